/*
 * Holds a video attachment as an immutable protobuf message with a uri, two Int fields for expire
 * time and duration, and any unrecognised fields kept as raw bytes. The nested adapter decodes
 * tags 1 to 3 into locals, copies any other tag into a buffer, and builds the message when the
 * reader reaches the end. encode writes the known fields in tag order and then the saved bytes,
 * and encodedSize sums the same pieces. equals, hashCode and toString use all four properties.
 */
package app.chat.attachment

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class VideoAttachment(
    val uri: String = "",
    val expireTime: Int = 0,
    val duration: Int = 0,
    val unknownFields: ByteString = ByteString.EMPTY,
) : Message<VideoAttachment, Nothing>(ADAPTER, unknownFields) {
    /**
     * Always throws AssertionError; there is no builder, so changed copies go through the
     * constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<VideoAttachment> = ChumojiVideo()
    }

    /**
     * LENGTH_DELIMITED means a nested VideoAttachment is written after a length prefix taken from
     * encodedSize.
     */
    private class ChumojiVideo : ProtoAdapter<VideoAttachment>(
        FieldEncoding.LENGTH_DELIMITED,
        VideoAttachment::class.java,
    ) {
        override fun decode(reader: ProtoReader): VideoAttachment {
            var uri = ""
            var expireTime = 0
            var duration = 0
            var unknownFields: Buffer? = null

            // The token from beginMessage must be passed to endMessage once nextTag returns -1,
            // closing this message on the reader.
            val token = reader.beginMessage()
            var writer: ProtoWriter? = null
            while (true) {
                val tag = reader.nextTag()
                if (tag == -1) {
                    reader.endMessage(token)
                    return VideoAttachment(uri, expireTime, duration, unknownFields = unknownFields?.readByteString() ?: ByteString.EMPTY)
                }
                when (tag) {
                    1 -> {
                        uri = STRING.decode(reader)
                    }

                    2 -> {
                        // Tags 2 and 3 each read one varint into an Int; if a tag repeats, its
                        // last value wins.
                        expireTime = ProtoAdapter.INT32.decode(reader)
                    }

                    3 -> {
                        duration = ProtoAdapter.INT32.decode(reader)
                    }

                    else -> {
                        // Unknown tag: copy the raw field into the unknown-fields buffer
                        if (unknownFields == null) {
                            // Buffer and writer are made together on the first unknown tag only,
                            // so writer!! below always has a value and a message with no unknown
                            // fields gets ByteString.EMPTY.
                            unknownFields = Buffer()
                            writer = ProtoWriter(unknownFields)
                        }
                        // The field's wire encoding picks a raw adapter, so the unknown value is
                        // read and rewritten under its original tag without being interpreted.
                        val fieldEncoding = reader.peekFieldEncoding()
                        @Suppress("UNCHECKED_CAST")
                        val adapter = fieldEncoding!!.rawProtoAdapter() as ProtoAdapter<Any>
                        val value = adapter.decode(reader)
                        adapter.encodeWithTag(writer!!, tag, value)
                    }
                }
            }
        }

        override fun encode(writer: ProtoWriter, value: VideoAttachment) {
            STRING.encodeWithTag(writer, 1, value.uri)
            ProtoAdapter.INT32.encodeWithTag(writer, 2, value.expireTime)
            // Each INT32 is a signed varint: duration 100 takes one byte after its tag, while a
            // negative value takes ten.
            ProtoAdapter.INT32.encodeWithTag(writer, 3, value.duration)
            // Unknown fields always follow the known ones, so their position may differ from the
            // decoded input.
            writer.writeBytes(value.unknownFields)
        }

        override fun encodedSize(value: VideoAttachment): Int {
            // Must add up exactly what encode writes, since an enclosing message uses this total
            // as its length prefix.
            return STRING.encodedSizeWithTag(1, value.uri) +
                    ProtoAdapter.INT32.encodedSizeWithTag(2, value.expireTime) +
                    ProtoAdapter.INT32.encodedSizeWithTag(3, value.duration) +
                    value.unknownFields.size
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is VideoAttachment) {
            return false
        }
        return this.uri == other.uri &&
                this.expireTime == other.expireTime &&
                this.duration == other.duration &&
                this.unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        var result = this.uri.hashCode()
        // Int.hashCode is the value itself, so expireTime 10 adds 10 here before the next multiply
        // by 31.
        result = 31 * result + this.expireTime.hashCode()
        result = 31 * result + this.duration.hashCode()
        result = 31 * result + this.unknownFields.hashCode()
        return result
    }

    override fun toString(): String {
        return "MessageChumojiVideoAttachment(" +
                "uri=$uri, " +
                "expire_time=$expireTime, " +
                "duration=$duration, " +
                "unknownFields=$unknownFields)"
    }
}
