/*
 * Holds a file attachment as an immutable protobuf message with uri, filename, mimetype, an Int
 * expireTime and any unrecognised fields kept as raw bytes. The nested adapter fills locals from
 * tags 1 to 4, copies any other tag into a buffer, and returns the message when the reader reports
 * the end of the message. encode writes the four fields in tag order and then the saved bytes, so
 * unknown data survives a round trip. equals, hashCode and toString all use the same five
 * properties.
 */
package app.chat.attachment

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class FileAttachment(
    val uri: String = "",
    val filename: String = "",
    val mimetype: String = "",
    val expireTime: Int = 0,
    val unknownFields: ByteString = ByteString.EMPTY,
) : Message<FileAttachment, Nothing>(ADAPTER, unknownFields) {
    /**
     * Always throws AssertionError; with no builder, a changed copy must be built through the
     * constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<FileAttachment> = File2()
    }

    /**
     * LENGTH_DELIMITED means a nested FileAttachment is written behind a length prefix taken from
     * encodedSize.
     */
    private class File2 : ProtoAdapter<FileAttachment>(
        FieldEncoding.LENGTH_DELIMITED,
        FileAttachment::class.java,
    ) {
        override fun decode(reader: ProtoReader): FileAttachment {
            var uri = ""
            var filename = ""
            var mimetype = ""
            // Defaults match the constructor, so a field missing from the input decodes as an
            // empty string or 0.
            var expireTime = 0
            var unknownFields: Buffer? = null

            // beginMessage marks this message's bounds; the same token must go to endMessage when
            // nextTag returns -1.
            val token = reader.beginMessage()
            var writer: ProtoWriter? = null
            while (true) {
                val tag = reader.nextTag()
                if (tag == -1) {
                    reader.endMessage(token)
                    return FileAttachment(uri, filename, mimetype, expireTime, unknownFields = unknownFields?.readByteString() ?: ByteString.EMPTY)
                }
                when (tag) {
                    1 -> {
                        uri = STRING.decode(reader)
                    }

                    2 -> {
                        filename = STRING.decode(reader)
                    }

                    3 -> {
                        // Tags 1 to 3 overwrite their local each time, so a repeated tag keeps its
                        // last value.
                        mimetype = STRING.decode(reader)
                    }

                    4 -> {
                        expireTime = ProtoAdapter.INT32.decode(reader)
                    }

                    else -> {
                        // Unknown tag: copy the raw field into the unknown-fields buffer
                        if (unknownFields == null) {
                            // Buffer and writer are created together on the first unknown tag
                            // only, so writer!! below always has a value and a message without
                            // unknown fields gets ByteString.EMPTY.
                            unknownFields = Buffer()
                            writer = ProtoWriter(unknownFields)
                        }
                        // The peeked wire encoding chooses a raw adapter that reads the value and
                        // writes it back under the same tag without knowing its meaning.
                        val fieldEncoding = reader.peekFieldEncoding()
                        @Suppress("UNCHECKED_CAST")
                        val adapter = fieldEncoding!!.rawProtoAdapter() as ProtoAdapter<Any>
                        val value = adapter.decode(reader)
                        adapter.encodeWithTag(writer!!, tag, value)
                    }
                }
            }
        }

        override fun encode(writer: ProtoWriter, value: FileAttachment) {
            STRING.encodeWithTag(writer, 1, value.uri)
            STRING.encodeWithTag(writer, 2, value.filename)
            STRING.encodeWithTag(writer, 3, value.mimetype)
            // INT32 is a signed varint: expireTime 0 takes two bytes with its tag, while a
            // negative value takes the tag plus ten bytes.
            ProtoAdapter.INT32.encodeWithTag(writer, 4, value.expireTime)
            // Saved unknown fields are always written after the known fields, whatever their
            // position in the decoded input.
            writer.writeBytes(value.unknownFields)
        }

        override fun encodedSize(value: FileAttachment): Int {
            // Has to add up exactly what encode writes, because an enclosing message uses this
            // total as the length prefix.
            return STRING.encodedSizeWithTag(1, value.uri) +
                    STRING.encodedSizeWithTag(2, value.filename) +
                    STRING.encodedSizeWithTag(3, value.mimetype) +
                    ProtoAdapter.INT32.encodedSizeWithTag(4, value.expireTime) +
                    value.unknownFields.size
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is FileAttachment) {
            return false
        }
        return this.uri == other.uri &&
                this.filename == other.filename &&
                this.mimetype == other.mimetype &&
                this.expireTime == other.expireTime &&
                this.unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        var result = this.uri.hashCode()
        result = 31 * result + this.filename.hashCode()
        result = 31 * result + this.mimetype.hashCode()
        // Int.hashCode is the value itself, so expireTime 60 adds 60 at this step before the next
        // multiply by 31.
        result = 31 * result + this.expireTime.hashCode()
        result = 31 * result + this.unknownFields.hashCode()
        return result
    }

    override fun toString(): String {
        return "MessageFileAttachment(" +
                "uri=$uri, " +
                "filename=$filename, " +
                "mimetype=$mimetype, " +
                "expire_time=$expireTime, " +
                "unknownFields=$unknownFields)"
    }
}
