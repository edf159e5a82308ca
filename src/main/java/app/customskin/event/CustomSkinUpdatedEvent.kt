/*
 * Holds one optional CustomSkinData as field 1 and moves it between object form and protobuf bytes
 * through the companion ADAPTER. Any field other than 1 is read as raw bytes into unknownFields
 * and written back after field 1, so re-encoding keeps data this class does not model.
 */
package app.customskin.event

import app.profile.CustomSkinData
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class CustomSkinUpdatedEvent(
    val custom_skin: CustomSkinData? = null,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<CustomSkinUpdatedEvent, Nothing>(ADAPTER, unknownFields) {
    /**
     * Calling newBuilder always throws, so instances are made only through the constructor or by
     * decoding.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CustomSkinUpdatedEvent) return false
        // The skin and the preserved bytes must both match for two events to be equal.
        return custom_skin == other.custom_skin && unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        var result = custom_skin?.hashCode() ?: 0
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    override fun toString(): String = "CustomSkinUpdatedEvent(custom_skin=$custom_skin, unknownFields=$unknownFields)"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CustomSkinUpdatedEvent> = object : ProtoAdapter<CustomSkinUpdatedEvent>(
            FieldEncoding.LENGTH_DELIMITED,
            CustomSkinUpdatedEvent::class.java
        ) {
            // Nothing is counted for a null skin. A skin that encodes to 200 bytes costs 200 plus
            // 2 bytes for the varint length (200 needs two 7-bit groups) plus 1 tag byte, 203 in
            // all.
            override fun encodedSize(value: CustomSkinUpdatedEvent): Int = CustomSkinData.ADAPTER.encodedSizeWithTag(1, value.custom_skin) + value.unknownFields.size

            override fun encode(writer: com.squareup.wire.ProtoWriter, value: CustomSkinUpdatedEvent) {
                CustomSkinData.ADAPTER.encodeWithTag(writer, 1, value.custom_skin)
                // The unknown bytes are written last, after field 1.
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: com.squareup.wire.ProtoReader): CustomSkinUpdatedEvent {
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                var customSkin: CustomSkinData? = null
                val token = reader.beginMessage()
                while (true) {
                    val field = reader.nextTag()
                    when (field) {
                        -1 -> break
                        // Each occurrence of field 1 replaces the previous one rather than merging
                        // with it.
                        1 -> customSkin = CustomSkinData.ADAPTER.decode(reader)
                        else -> {
                            // Unknown fields are copied into a buffer created on first use.
                            if (unknownFieldsBuffer == null) {
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            // The encoding peeked from the tag decides how many bytes the raw
                            // adapter consumes, which keeps the reader aligned for the next tag.
                            val fieldEncoding = reader.peekFieldEncoding()!!
                            val adapter = fieldEncoding.rawProtoAdapter()
                            val value = adapter.decode(reader)
                            (adapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, field, value)
                        }
                    }
                }
                reader.endMessage(token)
                // If no unknown field was read, the buffer is still null and unknownFields falls
                // back to ByteString.EMPTY.
                return CustomSkinUpdatedEvent(custom_skin = customSkin, unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY)
            }

            // The nested skin is redacted through its own adapter, and the unknown bytes are kept
            // as they are.
            override fun redact(value: CustomSkinUpdatedEvent): CustomSkinUpdatedEvent = CustomSkinUpdatedEvent(custom_skin = value.custom_skin?.let { CustomSkinData.ADAPTER.redact(it) }, unknownFields = value.unknownFields)
        }
    }
}
