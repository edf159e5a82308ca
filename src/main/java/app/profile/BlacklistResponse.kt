/*
 * Holds a list of Profile messages as repeated protobuf field 1 and converts it to and from wire
 * bytes through the ADAPTER companion. decode collects each tag-1 Profile in wire order and
 * re-encodes every other field into an unknown-fields buffer. encode writes the list first and
 * then those saved bytes, so unrecognized fields survive a decode-then-encode round trip.
 * encodedSize must count exactly the bytes encode writes.
 */
package app.profile

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.Buffer
import okio.ByteString

class BlacklistResponse(
  val users: List<Profile> = emptyList(),
  val unknownFields: ByteString = ByteString.EMPTY,
) : Message<BlacklistResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * The builder type is Nothing, so there is no builder and this call always throws.
   */
  override fun newBuilder(): Nothing = throw AssertionError()
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is BlacklistResponse) return false
    // Unrecognized bytes count toward equality, so equal profile lists with different unknown
    // fields compare unequal.
    if (unknownFields != other.unknownFields) return false
    return users == other.users
  }

  override fun hashCode(): Int {
    var result = users.hashCode()
    result = result * 31 + unknownFields.hashCode()
    return result
  }

  override fun toString(): String =
    "BlacklistResponse(users=$users, unknownFields=$unknownFields)"

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<BlacklistResponse> = object : ProtoAdapter<BlacklistResponse>(
      FieldEncoding.LENGTH_DELIMITED,
      BlacklistResponse::class.java
    ) {
      override fun encodedSize(value: BlacklistResponse): Int {
        var size = value.unknownFields.size
        // Each profile is sized as its own tag-1 field: one key byte, a varint length, then its
        // body. For example, two 5-byte profiles give 2 × (1 + 1 + 5) = 14 bytes, and an empty
        // list adds 0.
        size += Profile.ADAPTER.asRepeated().encodedSizeWithTag(1, value.users)
        return size
      }

      override fun encode(writer: ProtoWriter, value: BlacklistResponse) {
        Profile.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.users)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): BlacklistResponse {
        val users = mutableListOf<Profile>()
        val token = reader.beginMessage()
        var unknownFieldsBuffer: Buffer? = null
        var unknownFieldsWriter: ProtoWriter? = null
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          val handled: Any = when (tag) {
            // Every tag-1 occurrence appends one more profile, so repeats accumulate rather than
            // overwrite. The true returned by add is not the UNKNOWN_TAG marker, so the loop
            // continues.
            1 -> users.add(Profile.ADAPTER.decode(reader))
            else -> TagHandler.UNKNOWN_TAG
          }
          if (handled !== TagHandler.UNKNOWN_TAG) continue
          // Unrecognized tag: copy the raw field into the unknown fields.
          if (unknownFieldsBuffer == null) {
            unknownFieldsBuffer = Buffer()
            unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
          }
          val fieldEncoding = reader.peekFieldEncoding()!!
          val adapter = fieldEncoding.rawProtoAdapter()
          val fieldValue = adapter.decode(reader)
          (adapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
        }
        reader.endMessage(token)
        // If no unknown tag appeared, the buffer was never created and the result falls back to
        // EMPTY.
        val unknownFields: ByteString = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
        return BlacklistResponse(users, unknownFields)
      }
    }
  }
}
