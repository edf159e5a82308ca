/*
 * Holds two string ids, skin_id as field 1 and avatar_id as field 2, and converts them to and from
 * protobuf bytes through the companion ADAPTER. Both default to the empty string rather than null.
 * Decoding copies any field other than 1 or 2 into unknownFields, and encoding writes those bytes
 * after the two strings.
 */
package app.customskin.event

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class CustomSkinRemovedEvent(
    val skin_id: String = "",
    val avatar_id: String = "",
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<CustomSkinRemovedEvent, Nothing>(ADAPTER, unknownFields) {
    /**
     * This type has no builder, and calling newBuilder always throws.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CustomSkinRemovedEvent) return false
        return skin_id == other.skin_id && avatar_id == other.avatar_id && unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        // The hash folds each part in with a factor of 31, in the order skin_id, avatar_id, then
        // unknown bytes, which matches the parts compared in equals.
        var result = skin_id.hashCode()
        result = result * 31 + avatar_id.hashCode()
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    override fun toString(): String = "CustomSkinRemovedEvent(skin_id=$skin_id, avatar_id=$avatar_id, unknownFields=$unknownFields)"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CustomSkinRemovedEvent> = object : ProtoAdapter<CustomSkinRemovedEvent>(
            FieldEncoding.LENGTH_DELIMITED,
            CustomSkinRemovedEvent::class.java
        ) {
            // Each string costs its UTF-8 length plus 1 length byte plus 1 tag byte. For example,
            // a skin_id of "abc" costs 3 + 1 + 1 = 5 bytes.
            override fun encodedSize(value: CustomSkinRemovedEvent): Int = ProtoAdapter.STRING.encodedSizeWithTag(1, value.skin_id) +
                    ProtoAdapter.STRING.encodedSizeWithTag(2, value.avatar_id) + value.unknownFields.size

            override fun encode(writer: com.squareup.wire.ProtoWriter, value: CustomSkinRemovedEvent) {
                // Both fields are written in tag order 1 then 2 with no check for the default
                // value, so default ids still take up bytes on the wire.
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.skin_id)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.avatar_id)
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: com.squareup.wire.ProtoReader): CustomSkinRemovedEvent {
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                // A field missing from the input keeps the constructor default, so an absent id
                // and an explicitly empty one look the same after decoding.
                var skinId = ""
                var avatarId = ""
                val token = reader.beginMessage()
                while (true) {
                    val field = reader.nextTag()
                    when (field) {
                        -1 -> break
                        1 -> skinId = ProtoAdapter.STRING.decode(reader)
                        // A repeated tag overwrites the earlier value, so the last occurrence of
                        // each id wins.
                        2 -> avatarId = ProtoAdapter.STRING.decode(reader)
                        else -> {
                            // Unknown fields are copied into a buffer created on first use.
                            if (unknownFieldsBuffer == null) {
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            // The wire type of the current tag picks a raw adapter, which lets the
                            // value be copied and re-encoded under its original tag number without
                            // knowing its type.
                            val fieldEncoding = reader.peekFieldEncoding()!!
                            val adapter = fieldEncoding.rawProtoAdapter()
                            val value = adapter.decode(reader)
                            (adapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, field, value)
                        }
                    }
                }
                reader.endMessage(token)
                return CustomSkinRemovedEvent(skin_id = skinId, avatar_id = avatarId, unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY)
            }

            // Redaction returns a copy with both ids and the unknown bytes unchanged, so the
            // result is equal to its input.
            override fun redact(value: CustomSkinRemovedEvent): CustomSkinRemovedEvent = CustomSkinRemovedEvent(skin_id = value.skin_id, avatar_id = value.avatar_id, unknownFields = value.unknownFields)
        }
    }
}
