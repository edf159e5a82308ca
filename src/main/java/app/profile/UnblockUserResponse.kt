/*
 * Carries an int64 timestamp in protobuf field 1 and moves it to and from wire bytes via the
 * ADAPTER companion. decode reads keys until the reader signals the end, assigns tag 1 to the
 * timestamp, and re-encodes every other field into a lazily created buffer. That buffer becomes
 * unknownFields, which encode writes back after the timestamp. Missing input leaves the timestamp
 * at 0 and the unknown bytes EMPTY.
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

class UnblockUserResponse(
  val timestamp: Long = 0L,
  val unknownFields: ByteString = ByteString.EMPTY,
) : Message<UnblockUserResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * The builder type is Nothing; this method only throws.
   */
  override fun newBuilder(): Nothing = throw AssertionError()
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UnblockUserResponse) return false
    if (unknownFields != other.unknownFields) return false
    return timestamp == other.timestamp
  }

  override fun hashCode(): Int {
    // Long.hashCode folds the two 32-bit halves together, so non-negative timestamps below 2^31
    // hash to themselves before the unknown-field hash is mixed in with factor 31.
    var result = timestamp.hashCode()
    result = result * 31 + unknownFields.hashCode()
    return result
  }

  override fun toString(): String =
    "UnblockUserResponse(timestamp=$timestamp, unknownFields=$unknownFields)"

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<UnblockUserResponse> = object : ProtoAdapter<UnblockUserResponse>(
      FieldEncoding.LENGTH_DELIMITED,
      UnblockUserResponse::class.java
    ) {
      override fun encodedSize(value: UnblockUserResponse): Int {
        var size = value.unknownFields.size
        // One key byte plus the varint of the timestamp. For example, 100 fits in one varint byte,
        // giving 2, while any negative value takes 10 varint bytes, giving 11.
        size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.timestamp)
        return size
      }

      override fun encode(writer: ProtoWriter, value: UnblockUserResponse) {
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.timestamp)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): UnblockUserResponse {
        var timestamp: Long = 0L
        val token = reader.beginMessage()
        var unknownFieldsBuffer: Buffer? = null
        var unknownFieldsWriter: ProtoWriter? = null
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          val handled: Any = when (tag) {
            1 -> {
              // Several tag-1 fields in the input leave only the last value.
              timestamp = ProtoAdapter.INT64.decode(reader)
              Unit
            }
            else -> TagHandler.UNKNOWN_TAG
          }
          // Only fields not matched by the when reach the unknown-field copy; matched ones move on
          // to the next tag.
          if (handled !== TagHandler.UNKNOWN_TAG) continue
          // Unrecognized tag: copy the raw field into the unknown fields.
          if (unknownFieldsBuffer == null) {
            // Created at most once per decode, on the first unknown tag, and reused for all later
            // ones.
            unknownFieldsBuffer = Buffer()
            unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
          }
          val fieldEncoding = reader.peekFieldEncoding()!!
          val adapter = fieldEncoding.rawProtoAdapter()
          val fieldValue = adapter.decode(reader)
          (adapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
        }
        reader.endMessage(token)
        // Reading the buffer empties it into an immutable ByteString stored on the message.
        val unknownFields: ByteString = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
        return UnblockUserResponse(
          timestamp = timestamp,
          unknownFields = unknownFields,
        )
      }
    }
  }
}
