/*
 * Defines a chat message as an immutable protobuf value, plus the Wire adapter that turns it into
 * bytes and back. The adapter's encode writes tags 1, 2, 3 and 5 to 10 in that order, then any
 * preserved unknown bytes. encodedSize must add up the same fields under the same conditions.
 * decode rebuilds a Message from a ProtoReader. The two nested enums carry their own adapters,
 * which the message adapter calls for tags 7 and 8. Any tag decode does not list, tag 4 included,
 * is kept as raw bytes in unknownFields, so it survives a decode and re-encode.
 */
package app.message

import app.chat.attachment.MessageAttachment
import app.dialog.proto.DialogInfo
import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.WireEnum
import app.proto.wrapper.Int64Value
import okio.Buffer
import okio.ByteString

/**
 * Every property takes its protobuf default, so Message() is the empty message. dialogInfo and
 * editTimestamp use null for "absent", and unknownFields holds raw bytes of fields the decoder did
 * not recognize.
 */
class Message(
    val id: String = "",

    val timestamp: Long = 0L,

    val from: Long = 0L,

    val text: String = "",

    val dialogInfo: DialogInfo? = null,

    val state: MessageState = MessageState.UNDELIVERED,

    val type: MessageType = MessageType.REGULAR_MESSAGE,

    val attachments: List<MessageAttachment> = emptyList(),

    val editTimestamp: Int64Value? = null,

    val unknownFields: ByteString = ByteString.EMPTY
) : com.squareup.wire.Message<Message, Nothing>(ADAPTER, unknownFields) {
    /**
     * No builder exists and this always throws, so a changed copy has to be made with the
     * constructor and named arguments.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    /**
     * Delivery state stored at tag 7. value is the number written on the wire, and UNRECOGNIZED
     * stands in for any number other than 0, 1 or 2.
     */
    enum class MessageState(@get:JvmName("value") val value: Int) : WireEnum {
        UNRECOGNIZED(-1),

        UNDELIVERED(0),

        DELIVERED(1),

        DISPLAYED(2);
        override fun getValue() = value

        companion object {
            @JvmField
            val ADAPTER: ProtoAdapter<MessageState> = object : EnumAdapter<MessageState>(
                MessageState::class.java
            ) {
                override fun fromValue(value: Int): MessageState = MessageState.fromValue(value)
            }

            /**
             * Maps a wire number to a constant: 1 gives DELIVERED and 7 gives UNRECOGNIZED. Once a
             * number falls outside the list it is not kept, and re-encoding writes -1.
             */
            fun fromValue(value: Int): MessageState = when (value) {
                0 -> UNDELIVERED
                1 -> DELIVERED
                2 -> DISPLAYED
                else -> UNRECOGNIZED
            }
        }
    }

    /**
     * Message kind stored at tag 8, built like MessageState. fromValue turns 0 and 1 into
     * constants and any other number, such as 2, into UNRECOGNIZED.
     */
    enum class MessageType(@get:JvmName("value") val value: Int) : WireEnum {
        UNRECOGNIZED(-1),

        REGULAR_MESSAGE(0),

        USER_JOINED_EVENT(1);
        override fun getValue() = value

        companion object {
            @JvmField
            val ADAPTER: ProtoAdapter<MessageType> = object : EnumAdapter<MessageType>(
                MessageType::class.java
            ) {
                override fun fromValue(value: Int): MessageType = MessageType.fromValue(value)
            }

            fun fromValue(value: Int): MessageType = when (value) {
                0 -> REGULAR_MESSAGE
                1 -> USER_JOINED_EVENT
                else -> UNRECOGNIZED
            }
        }
    }

    /**
     * Unknown bytes take part in equality. A decoded message that carried an extra field is
     * therefore not equal to one built with the same known values.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Message) return false
        if (unknownFields != other.unknownFields) return false
        return id == other.id &&
                timestamp == other.timestamp &&
                from == other.from &&
                text == other.text &&
                dialogInfo == other.dialogInfo &&
                state == other.state &&
                type == other.type &&
                attachments == other.attachments &&
                editTimestamp == other.editTimestamp
    }

    /**
     * Folds each value into the total with the factor 31, in declaration order, and a null
     * dialogInfo or editTimestamp adds 0. It covers the same ten values equals compares, so equal
     * messages hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + timestamp.hashCode()
        result = result * 31 + from.hashCode()
        result = result * 31 + text.hashCode()
        result = result * 31 + (dialogInfo?.hashCode() ?: 0)
        result = result * 31 + state.hashCode()
        result = result * 31 + type.hashCode()
        result = result * 31 + attachments.hashCode()
        result = result * 31 + (editTimestamp?.hashCode() ?: 0)
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    override fun toString(): String {
        return "Message(id=$id, timestamp=$timestamp, from=$from, text=$text, dialog_info=$dialogInfo, state=$state, type=$type, attachments=$attachments, edit_timestamp=$editTimestamp, unknownFields=$unknownFields)"
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<Message> = object : ProtoAdapter<Message>(
            FieldEncoding.LENGTH_DELIMITED,
            Message::class.java,
        ) {
            // Must count exactly the bytes encode writes, under the same null and empty checks.
            // Wire uses this number as the length prefix when a Message is nested in another
            // message.
            override fun encodedSize(
                value: Message,
            ): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.id)
                size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.timestamp)
                size += ProtoAdapter.INT64.encodedSizeWithTag(3, value.from)
                size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.text)
                val dialogInfo = value.dialogInfo
                if (dialogInfo != null) size += DialogInfo.ADAPTER.encodedSizeWithTag(6, dialogInfo)
                size += MessageState.ADAPTER.encodedSizeWithTag(7, value.state)
                size += MessageType.ADAPTER.encodedSizeWithTag(8, value.type)
                // Each attachment becomes its own tag-9 entry; an empty list adds nothing.
                if (value.attachments.isNotEmpty()) size += MessageAttachment.ADAPTER.asRepeated().encodedSizeWithTag(9, value.attachments)
                val editTimestamp = value.editTimestamp
                if (editTimestamp != null) size += Int64Value.ADAPTER.encodedSizeWithTag(10, editTimestamp)

                return size
            }

            // Starts from the defaults, so a field missing from the input keeps its default. When
            // a single-valued tag appears twice, the later value replaces the earlier one.
            override fun decode(
                reader: ProtoReader,
            ): Message {
                var id: String = ""
                var timestamp: Long = 0L
                var from: Long = 0L
                var text: String = ""
                var dialogInfo: DialogInfo? = null
                var state: MessageState = MessageState.UNDELIVERED
                var type: MessageType = MessageType.REGULAR_MESSAGE
                // Gains one attachment per tag-9 field, in input order.
                val attachments = mutableListOf<MessageAttachment>()
                var editTimestamp: Int64Value? = null
                // Opens the nested scope; the returned token must go back to endMessage once
                // nextTag reports -1.
                val token = reader.beginMessage()
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                while (true) {
                    // nextTag returns -1 when the bytes of this message are used up.
                    when (val tag = reader.nextTag()) {
                        -1 -> {
                            reader.endMessage(token)
                            break
                        }

                        1 -> id = ProtoAdapter.STRING.decode(reader)
                        2 -> timestamp = ProtoAdapter.INT64.decode(reader)
                        3 -> from = ProtoAdapter.INT64.decode(reader)
                        5 -> text = ProtoAdapter.STRING.decode(reader)
                        6 -> dialogInfo = DialogInfo.ADAPTER.decode(reader)
                        7 -> state = MessageState.ADAPTER.decode(reader)
                        8 -> type = MessageType.ADAPTER.decode(reader)
                        9 -> attachments.add(MessageAttachment.ADAPTER.decode(reader))
                        10 -> editTimestamp = Int64Value.ADAPTER.decode(reader)
                        else -> {
                            // Unknown tag: copy the raw field into the unknown-fields buffer
                            if (unknownFieldsWriter == null) {
                                // The buffer is made only on the first unknown tag, so a message
                                // without any ends with ByteString.EMPTY.
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            // peekFieldEncoding gives the wire type, which selects a raw adapter
                            // able to read the value without knowing its schema. The value is then
                            // rewritten under its original tag.
                            val fieldEncoding = reader.peekFieldEncoding()!!
                            val protoAdapter = fieldEncoding.rawProtoAdapter()
                            val value = protoAdapter.decode(reader)
                            (protoAdapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, value)
                        }
                    }
                }
                // Reading drains the buffer into an immutable ByteString.
                val unknownFieldsBytes = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                return Message(
                    id = id,
                    timestamp = timestamp,
                    from = from,
                    text = text,
                    dialogInfo = dialogInfo,
                    state = state,
                    type = type,
                    attachments = attachments,
                    editTimestamp = editTimestamp,
                    unknownFields = unknownFieldsBytes,
                )
            }

            // Writes in tag order. encodeWithTag skips only null values, so id, timestamp, from,
            // text, state and type are written even when they hold their defaults.
            override fun encode(
                writer: ProtoWriter,
                value: Message,
            ) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
                ProtoAdapter.INT64.encodeWithTag(writer, 2, value.timestamp)
                ProtoAdapter.INT64.encodeWithTag(writer, 3, value.from)
                ProtoAdapter.STRING.encodeWithTag(writer, 5, value.text)
                val dialogInfo = value.dialogInfo
                if (dialogInfo != null) DialogInfo.ADAPTER.encodeWithTag(writer, 6, dialogInfo)
                MessageState.ADAPTER.encodeWithTag(writer, 7, value.state)
                MessageType.ADAPTER.encodeWithTag(writer, 8, value.type)
                if (value.attachments.isNotEmpty()) MessageAttachment.ADAPTER.asRepeated().encodeWithTag(writer, 9, value.attachments)
                val editTimestamp = value.editTimestamp
                if (editTimestamp != null) Int64Value.ADAPTER.encodeWithTag(writer, 10, editTimestamp)

                // Unknown fields go last, so after a decode and re-encode they follow the known
                // fields whatever their original position.
                writer.writeBytes(value.unknownFields)
            }
        }
    }
}
