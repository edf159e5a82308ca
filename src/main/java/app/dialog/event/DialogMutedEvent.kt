/*
 * Carries a mute notice for one dialog, holding the dialog id and an Int till_timestamp, and
 * converts it to and from Wire protobuf bytes. The companion ADAPTER writes tag 1, then tag 2,
 * then the preserved unknown bytes. decode fills both fields whatever order the tags arrive in,
 * and it leaves the defaults for any tags that are missing.
 */
package app.dialog.event

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class DialogMutedEvent(
    val dialog_id: String = "",
    val till_timestamp: kotlin.Int = 0,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<DialogMutedEvent, Nothing>(ADAPTER, unknownFields) {
    /**
     * No builder exists for this message, so calling this throws AssertionError.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<DialogMutedEvent> = object : ProtoAdapter<DialogMutedEvent>(
            FieldEncoding.LENGTH_DELIMITED, 
            DialogMutedEvent::class.java
        ) {
            override fun encodedSize(value: DialogMutedEvent): kotlin.Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.dialog_id)
                // INT32 is a plain varint, so a negative till_timestamp takes 10 bytes while 0
                // takes 1; with its tag byte, a value of 0 adds 2 to the size.
                size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.till_timestamp)
                return size
            }

            override fun encode(writer: ProtoWriter, value: DialogMutedEvent) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.dialog_id)
                ProtoAdapter.INT32.encodeWithTag(writer, 2, value.till_timestamp)
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): DialogMutedEvent {
                var dialog_id: String = ""
                var till_timestamp: kotlin.Int = 0
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> dialog_id = ProtoAdapter.STRING.decode(reader)
                        // A later tag 2 overwrites an earlier one, and a missing tag leaves
                        // till_timestamp at 0.
                        2 -> till_timestamp = ProtoAdapter.INT32.decode(reader)
                        // marks the tag as unknown so that it is kept in unknownFields
                        else -> TagHandler.UNKNOWN_TAG
                    }
                }
                return DialogMutedEvent(
                    dialog_id = dialog_id,
                    till_timestamp = till_timestamp,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
