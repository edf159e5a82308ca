/*
 * Carries a removal notice for one dialog, identified only by dialog_id, and converts it to and
 * from Wire protobuf bytes through the companion ADAPTER. Encoding writes tag 1 followed by the
 * unknown bytes kept from decoding. Decoding reads tag 1 into dialog_id and keeps every other tag
 * in unknownFields.
 */
package app.dialog.event

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class DialogRemovedEvent(
    val dialog_id: String = "",
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<DialogRemovedEvent, Nothing>(ADAPTER, unknownFields) {
    /**
     * Always throws, because the builder type is Nothing; use the constructor or copy.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<DialogRemovedEvent> = object : ProtoAdapter<DialogRemovedEvent>(
            FieldEncoding.LENGTH_DELIMITED, 
            DialogRemovedEvent::class.java
        ) {
            override fun encodedSize(value: DialogRemovedEvent): kotlin.Int {
                var size = value.unknownFields.size
                // For example, dialog_id "d1" gives 1 tag byte, 1 length byte and 2 content bytes,
                // so 4 in all, plus whatever unknown bytes are held.
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.dialog_id)
                return size
            }

            override fun encode(writer: ProtoWriter, value: DialogRemovedEvent) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.dialog_id)
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): DialogRemovedEvent {
                var dialog_id: String = ""
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> dialog_id = ProtoAdapter.STRING.decode(reader)
                        // marks the tag as unknown so that it is kept in unknownFields
                        else -> TagHandler.UNKNOWN_TAG
                    }
                }
                // unknownFields is passed in so that equals, hashCode and any later encode all see
                // the unrecognized bytes.
                return DialogRemovedEvent(
                    dialog_id = dialog_id,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
