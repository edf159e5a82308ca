/*
 * Defines a protobuf message with no declared fields, whose only state is the bytes of whatever
 * fields arrive on the wire, together with its ProtoAdapter. Decoding stores every incoming field
 * as unknown bytes and encoding writes those bytes back as they are, so a round trip keeps them.
 */
package app.profile

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

public class ProfilePhotoUploadLinkRequest(
  val unknownFields: ByteString = ByteString.EMPTY,
) : Message<ProfilePhotoUploadLinkRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * The builder type is Nothing, so this always throws; instances are built through the
   * constructor.
   */
  override fun newBuilder(): Nothing = throw AssertionError()
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProfilePhotoUploadLinkRequest) return false
    // Equality and hashing depend only on the preserved bytes, so any two empty requests are equal
    // and share the hash of ByteString.EMPTY.
    if (unknownFields != other.unknownFields) return false
    return true
  }

  public override fun hashCode(): Int {
    return unknownFields.hashCode()
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """unknownFields=$unknownFields"""
    return result.joinToString(prefix = "ProfilePhotoUploadLinkRequest(", separator = ", ", postfix =
        ")")
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ProfilePhotoUploadLinkRequest> = object : ProtoAdapter<ProfilePhotoUploadLinkRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      ProfilePhotoUploadLinkRequest::class.java
    ) {
      public override fun encodedSize(value: ProfilePhotoUploadLinkRequest): Int {
        // With no declared fields the size is just the stored byte count, 0 for an empty request,
        // which matches what encode writes.
        var size = value.unknownFields.size
        return size
      }

      public override fun encode(writer: ProtoWriter, value: ProfilePhotoUploadLinkRequest) {
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): ProfilePhotoUploadLinkRequest {
        // An empty input leaves the buffer null and yields ByteString.EMPTY, so the result equals
        // a request made with the default constructor.
        val token = reader.beginMessage()
        var unknownFieldsBuffer: Buffer? = null
        var unknownFieldsWriter: ProtoWriter? = null
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          // The message declares no fields, so every tag is kept as an unknown field.
          if (unknownFieldsBuffer == null) {
            unknownFieldsBuffer = Buffer()
            unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
          }
          val fieldEncoding = reader.peekFieldEncoding()!!
          @Suppress("UNCHECKED_CAST")
          val adapter = fieldEncoding.rawProtoAdapter() as ProtoAdapter<Any>
          val value = adapter.decode(reader)
          // Each field is written back under its original tag, so a varint read under tag 1 keeps
          // that tag and value when the request is encoded again.
          adapter.encodeWithTag(unknownFieldsWriter!!, tag, value)
        }
        reader.endMessage(token)
        val unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
        return ProfilePhotoUploadLinkRequest(
          unknownFields = unknownFields
        )
      }
    }
  }
}
