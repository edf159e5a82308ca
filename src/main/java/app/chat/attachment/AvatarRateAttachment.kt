/*
 * Wraps one photo URI string as a protobuf message that is read and written through the companion
 * ADAPTER. decode keeps the last tag 1 value and stores every other tag in unknownFields. encode
 * appends those bytes after photoUri, so unrecognised fields survive a round trip. equals and
 * hashCode cover both properties.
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
 * With no arguments this is the all-default instance: an empty photoUri and EMPTY unknown fields.
 */
class AvatarRateAttachment(
    val photoUri: String = "",
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<AvatarRateAttachment, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<AvatarRateAttachment> = object : ProtoAdapter<AvatarRateAttachment>(
            FieldEncoding.LENGTH_DELIMITED,
            AvatarRateAttachment::class.java
        ) {
            // When tag 1 is absent, photoUri stays the empty string.
            override fun decode(reader: ProtoReader): AvatarRateAttachment {
                var photoUri = ""
                val token = reader.beginMessage()
                var __buffer: Buffer?=null
                var __writer: ProtoWriter? = null
                while(true) {
                    val __tag = reader.nextTag()
                    if (__tag == -1) break
                    val __r = when (__tag) {
                        // If tag 1 repeats, the last value wins.
                        1 -> { photoUri = ProtoAdapter.STRING.decode(reader) }
                        else -> TagHandler.UNKNOWN_TAG
                    }
                    if (__r !== TagHandler.UNKNOWN_TAG) continue
                    // Unknown tag: copy it into the buffered unknown fields.
                    if (__buffer == null) {
                        __buffer = Buffer()
                        __writer = ProtoWriter(__buffer!!)
                    }
                    val __fieldEncoding = reader.peekFieldEncoding()
                    // The field is read with the adapter for its wire encoding and re-encoded
                    // under the same tag into the lazily created buffer.
                    val __protoAdapter = __fieldEncoding!!.rawProtoAdapter()
                    val __value = __protoAdapter.decode(reader)
                    (__protoAdapter as ProtoAdapter<Any>).encodeWithTag(
                        __writer!!,
                        __tag,
                        __value
                    )
                }
                reader.endMessage(token)
                // When nothing was buffered, this falls back to the shared EMPTY value.
                val __unknownFields = __buffer?.readByteString() ?: ByteString.EMPTY
                return AvatarRateAttachment(
                    photoUri,
                    __unknownFields
                )
            }

            // The unknown bytes are written verbatim after photoUri, so the output holds tag 1
            // first and then any kept tags in their input order.
            override fun encode(__writer: ProtoWriter, __value: AvatarRateAttachment) {
                ProtoAdapter.STRING.encodeWithTag(__writer, 1, __value.photoUri)
                __writer.writeBytes(__value.unknownFields)
            }

            // This has to add the same parts as encode, because the result serves as the length
            // prefix when this message is nested.
            override fun encodedSize(__value: AvatarRateAttachment): Int {
                var __size = 0
                __size += ProtoAdapter.STRING.encodedSizeWithTag(1, __value.photoUri)
                __size += __value.unknownFields.size
                return __size
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is AvatarRateAttachment) return false
        return photoUri == other.photoUri &&
                unknownFields == other.unknownFields
    }

    /**
     * With an empty photoUri its hash is 0, so the result is 0*31 plus the unknown-field hash,
     * which is just that hash.
     */
    override fun hashCode(): Int {
        var result = photoUri.hashCode()
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    /**
     * The label uses the snake_case name photo_uri, and the text is wrapped in the
     * MessageAvatarRateAttachment( prefix.
     */
    override fun toString(): String {
        val __kotlin__fields = ArrayList<kotlin.String>()
        __kotlin__fields += "photo_uri=$photoUri"
        __kotlin__fields += "unknownFields=$unknownFields"
        return __kotlin__fields.joinToString(
            separator = ", ",
            prefix = "MessageAvatarRateAttachment(",
            postfix = ")"
        )
    }
}
