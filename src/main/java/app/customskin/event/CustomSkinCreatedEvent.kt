/*
 * Holds one optional CustomSkinData as field 1 and converts it to and from protobuf bytes through
 * the companion ADAPTER. Decoding reads tags until the message ends, keeps field 1, and copies
 * every other field into unknownFields. Encoding writes field 1 and then those saved bytes, so
 * fields this class does not know survive a round trip.
 */
package app.customskin.event

import app.profile.CustomSkinData
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class CustomSkinCreatedEvent(
    val custom_skin: CustomSkinData? = null,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<CustomSkinCreatedEvent, Nothing>(ADAPTER, unknownFields) {
    /**
     * No builder exists for this type, so calling newBuilder always throws; instances come only
     * from the constructor or from decoding.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CustomSkinCreatedEvent) return false
        // Preserved bytes take part in equality, so two events with equal skins but different
        // unknown fields are not equal.
        return custom_skin == other.custom_skin && unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        var result = custom_skin?.hashCode() ?: 0
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    override fun toString(): String = "CustomSkinCreatedEvent(custom_skin=$custom_skin, unknownFields=$unknownFields)"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CustomSkinCreatedEvent> = object : ProtoAdapter<CustomSkinCreatedEvent>(
            FieldEncoding.LENGTH_DELIMITED,
            CustomSkinCreatedEvent::class.java
        ) {
            // A null skin adds 0 bytes. A skin that encodes to 10 bytes costs 10 plus 1 length
            // byte plus 1 tag byte, 12 in all, before the unknown bytes are counted.
            override fun encodedSize(value: CustomSkinCreatedEvent): Int = CustomSkinData.ADAPTER.encodedSizeWithTag(1, value.custom_skin) + value.unknownFields.size

            override fun encode(writer: com.squareup.wire.ProtoWriter, value: CustomSkinCreatedEvent) {
                CustomSkinData.ADAPTER.encodeWithTag(writer, 1, value.custom_skin)
                // Preserved fields are appended after field 1, so after re-encoding they follow it
                // wherever they first appeared.
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: com.squareup.wire.ProtoReader): CustomSkinCreatedEvent {
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                var customSkin: CustomSkinData? = null
                val token = reader.beginMessage()
                while (true) {
                    val field = reader.nextTag()
                    when (field) {
                        -1 -> break
                        // If field 1 occurs more than once, the last occurrence replaces the
                        // earlier ones.
                        1 -> customSkin = CustomSkinData.ADAPTER.decode(reader)
                        else -> {
                            // Unknown fields are copied into a buffer created on first use.
                            if (unknownFieldsBuffer == null) {
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            // The wire type of the current tag selects a raw adapter that reads
                            // the value without knowing its meaning, so it can be rewritten under
                            // the same tag number.
                            val fieldEncoding = reader.peekFieldEncoding()!!
                            val adapter = fieldEncoding.rawProtoAdapter()
                            val value = adapter.decode(reader)
                            (adapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, field, value)
                        }
                    }
                }
                reader.endMessage(token)
                return CustomSkinCreatedEvent(custom_skin = customSkin, unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY)
            }

            // Redaction of the skin is delegated to CustomSkinData's adapter, while the preserved
            // unknown bytes are copied over unchanged.
            override fun redact(value: CustomSkinCreatedEvent): CustomSkinCreatedEvent = CustomSkinCreatedEvent(custom_skin = value.custom_skin?.let { CustomSkinData.ADAPTER.redact(it) }, unknownFields = value.unknownFields)
        }
    }
}
