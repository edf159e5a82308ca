/*
 * Holds a sticker attachment as an immutable protobuf message with a thumbnail string, a list of
 * UserPca members, a name and any fields it does not recognise. The nested adapter decodes tags 1,
 * 2 and 5 from a ProtoReader and keeps every other field as raw bytes. On encode it writes the
 * known fields and then those saved bytes, so unrecognised data survives a decode and encode round
 * trip. equals, hashCode and toString cover the same four properties, so messages that differ only
 * in unknown fields are not equal.
 */
package app.chat.attachment

import app.profile.UserPca
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class ChumojiStickerAttachment(
    val thumbnail: String = "",
    val members: List<UserPca> = emptyList(),
    val name: String = "",
    val unknownFields: ByteString = ByteString.EMPTY,
) : Message<ChumojiStickerAttachment, Nothing>(ADAPTER, unknownFields) {
    /**
     * Declared to return Nothing and always throws AssertionError; there is no builder, so a
     * changed copy must be made through the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ChumojiStickerAttachment> = ChumojiSticker()
    }

    /**
     * LENGTH_DELIMITED means that, when nested, this message is written as a length prefix
     * followed by its bytes, and that prefix is taken from encodedSize.
     */
    private class ChumojiSticker : ProtoAdapter<ChumojiStickerAttachment>(
        FieldEncoding.LENGTH_DELIMITED,
        ChumojiStickerAttachment::class.java,
    ) {
        override fun decode(reader: ProtoReader): ChumojiStickerAttachment {
            var thumbnail = ""
            val members = mutableListOf<UserPca>()
            var name = ""
            var unknownFields: Buffer? = null

            // The token from beginMessage must be handed back to endMessage once nextTag reports
            // -1, which closes this message's bounds on the reader.
            val token = reader.beginMessage()
            var writer: ProtoWriter? = null
            while (true) {
                val tag = reader.nextTag()
                if (tag == -1) {
                    reader.endMessage(token)
                    return ChumojiStickerAttachment(thumbnail, members, name, unknownFields = unknownFields?.readByteString() ?: ByteString.EMPTY)
                }
                when (tag) {
                    1 -> {
                        // Scalar tags overwrite the local, so if tag 1 appears twice the last
                        // value wins.
                        thumbnail = STRING.decode(reader)
                    }

                    2 -> {
                        // Each tag 2 entry appends one decoded UserPca, so wire order is kept and
                        // duplicate members are kept too.
                        members.add(UserPca.ADAPTER.decode(reader))
                    }

                    5 -> {
                        name = STRING.decode(reader)
                    }

                    else -> {
                        // Unknown tag: copy the raw field into the unknown-fields buffer
                        if (unknownFields == null) {
                            // Buffer and writer are created together on the first unknown tag
                            // only, which is why writer!! below is set, and why a message with no
                            // unknown fields ends up with ByteString.EMPTY.
                            unknownFields = Buffer()
                            writer = ProtoWriter(unknownFields)
                        }
                        // Tags 3 and 4, like any other unlisted number, land here; the field's
                        // wire encoding picks a raw adapter, so the value can be read and
                        // rewritten under the same tag without knowing its meaning.
                        val fieldEncoding = reader.peekFieldEncoding()
                        @Suppress("UNCHECKED_CAST")
                        val adapter = fieldEncoding!!.rawProtoAdapter() as ProtoAdapter<Any>
                        val value = adapter.decode(reader)
                        adapter.encodeWithTag(writer!!, tag, value)
                    }
                }
            }
        }

        override fun encode(writer: ProtoWriter, value: ChumojiStickerAttachment) {
            STRING.encodeWithTag(writer, 1, value.thumbnail)
            UserPca.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.members)
            STRING.encodeWithTag(writer, 5, value.name)
            // Saved unknown fields always go after the known ones, so their position among the
            // fields may differ from the bytes originally decoded.
            writer.writeBytes(value.unknownFields)
        }

        override fun encodedSize(value: ChumojiStickerAttachment): Int {
            // Must sum exactly the fields encode writes; a mismatch would make the length prefix
            // of an enclosing message disagree with the bytes actually written.
            return STRING.encodedSizeWithTag(1, value.thumbnail) +
                    UserPca.ADAPTER.asRepeated().encodedSizeWithTag(2, value.members) +
                    STRING.encodedSizeWithTag(5, value.name) +
                    value.unknownFields.size
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ChumojiStickerAttachment) {
            return false
        }
        return this.thumbnail == other.thumbnail &&
                this.members == other.members &&
                this.name == other.name &&
                this.unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        // With all defaults: thumbnail gives 0, the empty list gives 31*0+1 = 1, the empty name
        // gives 31*1+0 = 31, and the last step adds the unknown-fields hash to 31*31.
        var result = this.thumbnail.hashCode()
        result = 31 * result + this.members.hashCode()
        result = 31 * result + this.name.hashCode()
        result = 31 * result + this.unknownFields.hashCode()
        return result
    }

    override fun toString(): String {
        return "MessageChumojiStickerAttachment(" +
                "thumbnail=$thumbnail, " +
                "members=$members, " +
                "name=$name, " +
                "unknownFields=$unknownFields)"
    }
}
