/*
 * Defines the history-page request as an immutable protobuf message with its own Wire adapter.
 * encodedSize and encode walk the same five fields, tags 1 to 5, and then the unknown bytes.
 * decode reads them back into locals seeded with the constructor's defaults, so a field missing on
 * the wire ends up equal to its default. Unknown tags survive a decode and are written out again
 * on encode.
 */
package app.chat.history

import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import com.squareup.wire.WireEnum
import okio.ByteString

/**
 * Asks for one page of a dialog's messages, read from the position timeCursor (and cursorId,
 * when set) in the given direction.
 */
data class MessageHistoryRequest(
  val direction: Direction = Direction.BEFORE,
  val dialogId: String = "",
  val timeCursor: Long = 0L,
  val pageSize: Int = 0,
  val cursorId: String = "",
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<MessageHistoryRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * There is no builder, and calling newBuilder always throws, so changed requests are made with
   * copy().
   */
  override fun newBuilder(): Nothing = throw AssertionError()

  /**
   * BEFORE is 0, so it is also what a request with no direction on the wire decodes to.
   */
  enum class Direction(
    @get:JvmName("value") val value: Int
  ) : WireEnum {
    UNRECOGNIZED(-1),
    BEFORE(0),
    AFTER(1),
    ;
    override fun getValue() = value

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<Direction> = object : EnumAdapter<Direction>(
        Direction::class.java
      ) {
        override fun fromValue(`value`: Int): Direction = Direction.fromValue(value)
      }

      /**
       * Numbers other than 0 and 1, such as 3, become UNRECOGNIZED rather than failing the decode.
       */
      @JvmStatic
      fun fromValue(`value`: Int): Direction = when (value) {
        0 -> BEFORE
        1 -> AFTER
        else -> UNRECOGNIZED
      }
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<MessageHistoryRequest> = object : ProtoAdapter<MessageHistoryRequest>(
      FieldEncoding.LENGTH_DELIMITED,
      MessageHistoryRequest::class.java
    ) {
      // Must add exactly the bytes that encode writes, field for field; a field added to one
      // method and not the other makes the size disagree with the output.
      override fun encodedSize(`value`: MessageHistoryRequest): Int {
        var size = value.unknownFields.size
        size += Direction.ADAPTER.encodedSizeWithTag(1, value.direction)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.dialogId)
        size += ProtoAdapter.INT64.encodedSizeWithTag(3, value.timeCursor)
        size += ProtoAdapter.INT32.encodedSizeWithTag(4, value.pageSize)
        size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.cursorId)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: MessageHistoryRequest) {
        Direction.ADAPTER.encodeWithTag(writer, 1, value.direction)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.dialogId)
        ProtoAdapter.INT64.encodeWithTag(writer, 3, value.timeCursor)
        ProtoAdapter.INT32.encodeWithTag(writer, 4, value.pageSize)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.cursorId)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): MessageHistoryRequest {
        var direction: Direction = Direction.BEFORE
        var dialogId: String = ""
        var timeCursor: Long = 0L
        var pageSize: Int = 0
        var cursorId: String = ""
        // Each known tag sets its local, so a tag seen twice keeps the later value; any other tag
        // number is kept in unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> direction = Direction.ADAPTER.decode(reader)
            2 -> dialogId = ProtoAdapter.STRING.decode(reader)
            3 -> timeCursor = ProtoAdapter.INT64.decode(reader)
            4 -> pageSize = ProtoAdapter.INT32.decode(reader)
            5 -> cursorId = ProtoAdapter.STRING.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return MessageHistoryRequest(
          direction = direction,
          dialogId = dialogId,
          timeCursor = timeCursor,
          pageSize = pageSize,
          cursorId = cursorId,
          unknownFields = unknownFields
        )
      }

      // Drops only the unknown bytes; every declared field, including dialogId and cursorId, is
      // kept as is.
      override fun redact(`value`: MessageHistoryRequest): MessageHistoryRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
