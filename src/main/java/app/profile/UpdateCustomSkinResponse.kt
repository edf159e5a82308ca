/*
 * Carries an int64 updatedTimestamp as protobuf field 1 and converts it through the ADAPTER
 * companion. decode assigns tag 1 to the timestamp and re-encodes every other field into a buffer
 * that becomes unknownFields. encode writes the timestamp and then appends those bytes, so fields
 * this class does not recognize are passed through on re-encoding. If tag 1 is absent, the
 * timestamp decodes as 0.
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

class UpdateCustomSkinResponse(
  val updatedTimestamp: Long = 0L,
  val unknownFields: ByteString = ByteString.EMPTY,
) : Message<UpdateCustomSkinResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Nothing is the builder type, so this always throws instead of returning a builder.
   */
  override fun newBuilder(): Nothing = throw AssertionError()
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UpdateCustomSkinResponse) return false
    if (unknownFields != other.unknownFields) return false
    // Both the timestamp and the raw unknown bytes must match for equality.
    return updatedTimestamp == other.updatedTimestamp
  }

  override fun hashCode(): Int {
    var result = updatedTimestamp.hashCode()
    result = result * 31 + unknownFields.hashCode()
    return result
  }

  override fun toString(): String =
    "UpdateCustomSkinResponse(updated_timestamp=$updatedTimestamp, unknownFields=$unknownFields)"

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<UpdateCustomSkinResponse> = object : ProtoAdapter<UpdateCustomSkinResponse>(
      FieldEncoding.LENGTH_DELIMITED,
      UpdateCustomSkinResponse::class.java
    ) {
      override fun encodedSize(value: UpdateCustomSkinResponse): Int {
        var size = value.unknownFields.size
        // One key byte plus the timestamp's varint. A value of 1000 needs 2 varint bytes, giving
        // 3.
        size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.updatedTimestamp)
        return size
      }

      override fun encode(writer: ProtoWriter, value: UpdateCustomSkinResponse) {
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.updatedTimestamp)
        // Saved unknown bytes always come after field 1 in the output.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): UpdateCustomSkinResponse {
        var updated_timestamp: Long = 0L
        val token = reader.beginMessage()
        var unknownFieldsBuffer: Buffer? = null
        var unknownFieldsWriter: ProtoWriter? = null
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          val handled: Any = when (tag) {
            1 -> {
              // A repeated tag 1 leaves only the last timestamp read.
              updated_timestamp = ProtoAdapter.INT64.decode(reader)
              Unit
            }
            else -> TagHandler.UNKNOWN_TAG
          }
          if (handled !== TagHandler.UNKNOWN_TAG) continue
          // Unrecognized tag: copy the raw field into the unknown fields.
          if (unknownFieldsBuffer == null) {
            // Created lazily on the first unknown tag; decoding without unknown tags never reaches
            // this.
            unknownFieldsBuffer = Buffer()
            unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
          }
          // For example, an incoming field 2 holding varint 7 is read as a raw varint and written
          // back as key 0x10 followed by 0x07.
          val fieldEncoding = reader.peekFieldEncoding()!!
          val adapter = fieldEncoding.rawProtoAdapter()
          val fieldValue = adapter.decode(reader)
          (adapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
        }
        reader.endMessage(token)
        // Without any unknown tag the result is EMPTY rather than an empty buffer's bytes.
        val unknownFields: ByteString = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
        return UpdateCustomSkinResponse(
          updatedTimestamp = updated_timestamp,
          unknownFields = unknownFields,
        )
      }
    }
  }
}
