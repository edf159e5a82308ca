/*
 * Encodes a request made of an int32 count and a boolean flag as a protobuf message through the
 * companion ADAPTER. decode reads tag 1 into count and tag 2 into stickerThumbnail, and copies any
 * other tag into unknownFields. encode writes them back in that order. encodedSize has to count
 * the same bytes as encode, and equals and hashCode include the unknown bytes.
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
 * With no arguments this is count 0, stickerThumbnail false and EMPTY unknown fields.
 */
class UploadLinkRequest(
    val count: Int = 0,
    val stickerThumbnail: Boolean = false,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<UploadLinkRequest, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<UploadLinkRequest> = object : ProtoAdapter<UploadLinkRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            UploadLinkRequest::class.java
        ) {
            override fun decode(reader: ProtoReader): UploadLinkRequest {
                var count = 0
                var stickerThumbnail = false
                val token = reader.beginMessage()
                var __buffer: Buffer?=null
                var __writer: ProtoWriter? = null
                while(true) {
                    val __tag = reader.nextTag()
                    if (__tag == -1) break
                    // Known tags yield Unit from the assignment, while any other tag yields the
                    // UNKNOWN_TAG marker; only that marker sends the field to the unknown-field copy
                    // below.
                    val __r = when (__tag) {
                        // A second tag 1 replaces the first count.
                        1 -> { count = ProtoAdapter.INT32.decode(reader) }
                        2 -> { stickerThumbnail = ProtoAdapter.BOOL.decode(reader) }
                        else -> TagHandler.UNKNOWN_TAG
                    }
                    if (__r !== TagHandler.UNKNOWN_TAG) continue
                    // Unknown tag: copy it into the buffered unknown fields.
                    if (__buffer == null) {
                        __buffer = Buffer()
                        __writer = ProtoWriter(__buffer!!)
                    }
                    val __fieldEncoding = reader.peekFieldEncoding()
                    // Each unknown field is decoded with the raw adapter for its wire encoding and
                    // written again under its own tag.
                    val __protoAdapter = __fieldEncoding!!.rawProtoAdapter()
                    val __value = __protoAdapter.decode(reader)
                    (__protoAdapter as ProtoAdapter<Any>).encodeWithTag(
                        __writer!!,
                        __tag,
                        __value
                    )
                }
                reader.endMessage(token)
                // This stays EMPTY when every tag was known.
                val __unknownFields = __buffer?.readByteString() ?: ByteString.EMPTY
                return UploadLinkRequest(
                    count,
                    stickerThumbnail,
                    __unknownFields
                )
            }

            // The unknown bytes go last, after count and stickerThumbnail.
            override fun encode(__writer: ProtoWriter, __value: UploadLinkRequest) {
                ProtoAdapter.INT32.encodeWithTag(__writer, 1, __value.count)
                ProtoAdapter.BOOL.encodeWithTag(__writer, 2, __value.stickerThumbnail)
                __writer.writeBytes(__value.unknownFields)
            }

            // For count 3 and true, each field costs a one-byte key plus a one-byte value, so the
            // total is 4 plus the unknown-field size. A negative count takes a ten-byte varint
            // under protobuf int32 rules.
            override fun encodedSize(__value: UploadLinkRequest): Int {
                var __size = 0
                __size += ProtoAdapter.INT32.encodedSizeWithTag(1, __value.count)
                __size += ProtoAdapter.BOOL.encodedSizeWithTag(2, __value.stickerThumbnail)
                __size += __value.unknownFields.size
                return __size
            }
        }
    }

    /**
     * All three properties must match, including the raw unknown bytes.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is UploadLinkRequest) return false
        return count == other.count &&
                stickerThumbnail == other.stickerThumbnail &&
                unknownFields == other.unknownFields
    }

    /**
     * The flag folds in as 1 or 0. For count 3 and true, the running value is 3*31+1 = 94, then
     * 94*31 = 2914 plus the unknown-field hash. Overflow wraps silently.
     */
    override fun hashCode(): Int {
        var result = count.hashCode()
        result = result * 31 + (if (stickerThumbnail) 1 else 0)
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    /**
     * The snake_case label sticker_thumbnail is used, inside the
     * MessageAttachmentUploadLinkRequest( prefix.
     */
    override fun toString(): String {
        val __kotlin__fields = ArrayList<kotlin.String>()
        __kotlin__fields += "count=$count"
        __kotlin__fields += "sticker_thumbnail=$stickerThumbnail"
        __kotlin__fields += "unknownFields=$unknownFields"
        return __kotlin__fields.joinToString(
            separator = ", ",
            prefix = "MessageAttachmentUploadLinkRequest(",
            postfix = ")"
        )
    }
}
