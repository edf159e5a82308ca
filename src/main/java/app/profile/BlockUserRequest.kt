/*
 * Carries a single int64, userId, as protobuf field 1 and reads and writes it through the ADAPTER
 * companion. decode reads tags until the reader reports the end of the message, keeps the tag-1
 * value, and stores every other field, with its original tag, as unknown bytes. encode writes
 * field 1 and then appends those bytes. When tag 1 is absent from the input, userId stays 0.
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

class BlockUserRequest(
  val userId: Long = 0L,
  val unknownFields: ByteString = ByteString.EMPTY,
) : Message<BlockUserRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * The builder type is Nothing, so asking for a builder always throws.
   */
  override fun newBuilder(): Nothing = throw AssertionError()
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is BlockUserRequest) return false
    if (unknownFields != other.unknownFields) return false
    return userId == other.userId
  }

  override fun hashCode(): Int {
    var result = userId.hashCode()
    result = result * 31 + unknownFields.hashCode()
    return result
  }

  override fun toString(): String =
    "BlockUserRequest(user_id=$userId, unknownFields=$unknownFields)"

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<BlockUserRequest> = object : ProtoAdapter<BlockUserRequest>(
      FieldEncoding.LENGTH_DELIMITED,
      BlockUserRequest::class.java
    ) {
      override fun encodedSize(value: BlockUserRequest): Int {
        var size = value.unknownFields.size
        // The size is one key byte (0x08) plus the varint of the id. An id of 300 needs 2 varint
        // bytes, for 3 in total. A negative id takes the full 10-byte varint, for 11.
        size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.userId)
        return size
      }

      override fun encode(writer: ProtoWriter, value: BlockUserRequest) {
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.userId)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): BlockUserRequest {
        var user_id: Long = 0L
        val token = reader.beginMessage()
        var unknownFieldsBuffer: Buffer? = null
        var unknownFieldsWriter: ProtoWriter? = null
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          val handled: Any = when (tag) {
            1 -> {
              // A repeated tag 1 overwrites the earlier value, so the last one read wins.
              user_id = ProtoAdapter.INT64.decode(reader)
              Unit
            }
            else -> TagHandler.UNKNOWN_TAG
          }
          // Recognized tags end up here as Unit and skip to the next tag; only UNKNOWN_TAG falls
          // through to the copy below.
          if (handled !== TagHandler.UNKNOWN_TAG) continue
          // Unrecognized tag: copy the raw field into the unknown fields.
          if (unknownFieldsBuffer == null) {
            // The buffer and its writer are created only on the first unknown tag, so a message
            // without one allocates nothing extra.
            unknownFieldsBuffer = Buffer()
            unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
          }
          // nextTag has just read the key, so the current field's encoding is known. It selects a
          // raw adapter that reads the value without interpreting it.
          val fieldEncoding = reader.peekFieldEncoding()!!
          val adapter = fieldEncoding.rawProtoAdapter()
          val fieldValue = adapter.decode(reader)
          (adapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
        }
        // Closes the scope opened by beginMessage; the token pairs the two calls.
        reader.endMessage(token)
        val unknownFields: ByteString = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
        return BlockUserRequest(
          userId = user_id,
          unknownFields = unknownFields,
        )
      }
    }
  }
}
