/*
 * Carries a URI and an int32 expiry value as an immutable protobuf message handled by the
 * companion ADAPTER. decode takes tag 1 as uri and tag 2 as expireTime, and buffers any other tag
 * into unknownFields. encode writes uri, then expireTime, then those buffered bytes, which keeps
 * unknown fields across a round trip. encodedSize must stay in step with encode.
 */
package app.chat.attachment

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.Buffer
import okio.ByteString

/**
 * Missing fields default to an empty uri and an expireTime of 0.
 */
class PhotoAttachment(
    val uri: String = "",
    val expireTime: Int = 0,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<PhotoAttachment, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<PhotoAttachment> = object : ProtoAdapter<PhotoAttachment>(
            FieldEncoding.LENGTH_DELIMITED,
            PhotoAttachment::class.java
        ) {
            override fun decode(reader: ProtoReader): PhotoAttachment {
                var uri = ""
                // This stays 0 when tag 2 never appears in the input.
                var expireTime = 0
                val token = reader.beginMessage()
                var __buffer: Buffer?=null
                var __writer: ProtoWriter? = null
                while(true) {
                    val __tag = reader.nextTag()
                    if (__tag == -1) break
                    val __r = when (__tag) {
                        1 -> { uri = ProtoAdapter.STRING.decode(reader) }
                        // Repeated tags overwrite earlier ones, so tag 2 read as 10 and then 20
                        // leaves expireTime at 20.
                        2 -> { expireTime = ProtoAdapter.INT32.decode(reader) }
                        else -> TagHandler.UNKNOWN_TAG
                    }
                    if (__r !== TagHandler.UNKNOWN_TAG) continue
                    // Unknown tag: copy it into the buffered unknown fields.
                    if (__buffer == null) {
                        __buffer = Buffer()
                        __writer = ProtoWriter(__buffer!!)
                    }
                    val __fieldEncoding = reader.peekFieldEncoding()
                    // The raw adapter for the peeked encoding copies the field without a schema;
                    // the cast lets it accept the untyped value.
                    val __protoAdapter = __fieldEncoding!!.rawProtoAdapter()
                    val __value = __protoAdapter.decode(reader)
                    (__protoAdapter as ProtoAdapter<Any>).encodeWithTag(
                        __writer!!,
                        __tag,
                        __value
                    )
                }
                reader.endMessage(token)
                // The shared EMPTY value is used when no unknown tag was buffered.
                val __unknownFields = __buffer?.readByteString() ?: ByteString.EMPTY
                return PhotoAttachment(
                    uri,
                    expireTime,
                    __unknownFields
                )
            }

            // The field order here (tag 1, tag 2, unknown bytes) must match what encodedSize adds
            // up.
            override fun encode(__writer: ProtoWriter, __value: PhotoAttachment) {
                ProtoAdapter.STRING.encodeWithTag(__writer, 1, __value.uri)
                ProtoAdapter.INT32.encodeWithTag(__writer, 2, __value.expireTime)
                __writer.writeBytes(__value.unknownFields)
            }

            // The result is used as this message's length prefix when it is nested, so any field
            // added to encode must also be added here.
            override fun encodedSize(__value: PhotoAttachment): Int {
                var __size = 0
                __size += ProtoAdapter.STRING.encodedSizeWithTag(1, __value.uri)
                __size += ProtoAdapter.INT32.encodedSizeWithTag(2, __value.expireTime)
                __size += __value.unknownFields.size
                return __size
            }
        }
    }

    /**
     * Equality also needs identical unknown bytes.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PhotoAttachment) return false
        return uri == other.uri &&
                expireTime == other.expireTime &&
                unknownFields == other.unknownFields
    }

    /**
     * For uri "" and expireTime 5 the running value is 0*31+5 = 5, then 5*31 = 155 plus the
     * unknown-field hash.
     */
    override fun hashCode(): Int {
        var result = uri.hashCode()
        result = result * 31 + expireTime.hashCode()
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    /**
     * The label expire_time is snake_case, and the text carries the MessageChumojiPhotoAttachment(
     * prefix.
     */
    override fun toString(): String {
        val __kotlin__fields = ArrayList<kotlin.String>()
        __kotlin__fields += "uri=$uri"
        __kotlin__fields += "expire_time=$expireTime"
        __kotlin__fields += "unknownFields=$unknownFields"
        return __kotlin__fields.joinToString(
            separator = ", ",
            prefix = "MessageChumojiPhotoAttachment(",
            postfix = ")"
        )
    }
}
