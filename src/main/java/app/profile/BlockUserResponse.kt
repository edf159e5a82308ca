/*
 * Wraps an int64 timestamp as protobuf field 1 and serializes it through the ADAPTER companion.
 * decode loops over tags until the reader returns -1 at the end of the message, taking the
 * timestamp from tag 1 and copying any other field into an unknown-fields buffer. encode emits the
 * timestamp and then those copied bytes. A message without tag 1 decodes with timestamp 0.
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

class BlockUserResponse(
  val timestamp: Long = 0L,
  val unknownFields: ByteString = ByteString.EMPTY,
) : Message<BlockUserResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * No builder exists because the builder type is Nothing, so this always throws.
   */
  override fun newBuilder(): Nothing = throw AssertionError()
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is BlockUserResponse) return false
    // Equality requires identical unknown bytes as well as the same timestamp.
    if (unknownFields != other.unknownFields) return false
    return timestamp == other.timestamp
  }

  override fun hashCode(): Int {
    var result = timestamp.hashCode()
    result = result * 31 + unknownFields.hashCode()
    return result
  }

  override fun toString(): String =
    "BlockUserResponse(timestamp=$timestamp, unknownFields=$unknownFields)"

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<BlockUserResponse> = object : ProtoAdapter<BlockUserResponse>(
      FieldEncoding.LENGTH_DELIMITED,
      BlockUserResponse::class.java
    ) {
      override fun encodedSize(value: BlockUserResponse): Int {
        var size = value.unknownFields.size
        // A timestamp of 2^35 has 36 significant bits and therefore needs a 6-byte varint. Adding
        // the key byte gives 7.
        size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.timestamp)
        return size
      }

      override fun encode(writer: ProtoWriter, value: BlockUserResponse) {
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.timestamp)
        // Unknown fields are written after field 1 whatever their original position, so
        // re-encoding can reorder fields but keeps every one.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): BlockUserResponse {
        var timestamp: Long = 0L
        val token = reader.beginMessage()
        var unknownFieldsBuffer: Buffer? = null
        var unknownFieldsWriter: ProtoWriter? = null
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          val handled: Any = when (tag) {
            1 -> {
              // A later tag 1 replaces the earlier timestamp.
              timestamp = ProtoAdapter.INT64.decode(reader)
              Unit
            }
            else -> TagHandler.UNKNOWN_TAG
          }
          if (handled !== TagHandler.UNKNOWN_TAG) continue
          // Unrecognized tag: copy the raw field into the unknown fields.
          if (unknownFieldsBuffer == null) {
            unknownFieldsBuffer = Buffer()
            unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
          }
          // The !! relies on nextTag having just read a key, which sets the encoding of the
          // current field.
          val fieldEncoding = reader.peekFieldEncoding()!!
          val adapter = fieldEncoding.rawProtoAdapter()
          val fieldValue = adapter.decode(reader)
          (adapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
        }
        // Must pair with the beginMessage token from the start of decode.
        reader.endMessage(token)
        val unknownFields: ByteString = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
        return BlockUserResponse(
          timestamp = timestamp,
          unknownFields = unknownFields,
        )
      }
    }
  }
}
