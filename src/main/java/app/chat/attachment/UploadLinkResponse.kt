/*
 * Holds a list of UploadLink entries as a protobuf message that the companion ADAPTER reads and
 * writes. decode appends one entry for each tag 1 occurrence and buffers other tags into
 * unknownFields. encode writes one tag 1 field per list element, followed by the buffered bytes.
 * encodedSize must add the same parts as encode.
 */
package app.chat.attachment

import app.storage.UploadLink
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.Buffer
import okio.ByteString

/**
 * An empty links list is the default, and encoding it adds no tag 1 field.
 */
class UploadLinkResponse(
    val links: List<UploadLink> = emptyList(),
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<UploadLinkResponse, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<UploadLinkResponse> = object : ProtoAdapter<UploadLinkResponse>(
            FieldEncoding.LENGTH_DELIMITED,
            UploadLinkResponse::class.java
        ) {
            override fun decode(reader: ProtoReader): UploadLinkResponse {
                // The mutable list built here is handed to the constructor directly as the
                // message's links.
                val links = mutableListOf<UploadLink>()
                val token = reader.beginMessage()
                var __buffer: Buffer?=null
                var __writer: ProtoWriter? = null
                while(true) {
                    val __tag = reader.nextTag()
                    if (__tag == -1) break
                    val __r = when (__tag) {
                        // add returns a Boolean rather than UNKNOWN_TAG, so the loop continues.
                        // Entries keep their input order, and repeated equal entries are all kept.
                        1 -> links.add(UploadLink.ADAPTER.decode(reader))
                        else -> TagHandler.UNKNOWN_TAG
                    }
                    if (__r !== TagHandler.UNKNOWN_TAG) continue
                    // Unknown tag: copy it into the buffered unknown fields.
                    if (__buffer == null) {
                        __buffer = Buffer()
                        __writer = ProtoWriter(__buffer!!)
                    }
                    val __fieldEncoding = reader.peekFieldEncoding()
                    // Unknown fields are copied through the raw adapter for their wire encoding,
                    // keeping their tags.
                    val __protoAdapter = __fieldEncoding!!.rawProtoAdapter()
                    val __value = __protoAdapter.decode(reader)
                    (__protoAdapter as ProtoAdapter<Any>).encodeWithTag(
                        __writer!!,
                        __tag,
                        __value
                    )
                }
                reader.endMessage(token)
                // The shared EMPTY value stands in when no unknown tag was buffered.
                val __unknownFields = __buffer?.readByteString() ?: ByteString.EMPTY
                return UploadLinkResponse(
                    links,
                    __unknownFields
                )
            }

            override fun encode(__writer: ProtoWriter, __value: UploadLinkResponse) {
                // The repeated adapter writes each element as its own tag 1 field in list order.
                UploadLink.ADAPTER.asRepeated().encodeWithTag(__writer, 1, __value.links)
                __writer.writeBytes(__value.unknownFields)
            }

            override fun encodedSize(__value: UploadLinkResponse): Int {
                var __size = 0
                // This must cover the same elements as encode, because the sum becomes the length
                // prefix when the message is nested.
                __size += UploadLink.ADAPTER.asRepeated().encodedSizeWithTag(1,   __value.links)
                __size += __value.unknownFields.size
                return __size
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is UploadLinkResponse) return false
        // List equality depends on order, so the same links in a different order compare unequal.
        return links == other.links &&
                unknownFields == other.unknownFields
    }

    /**
     * The list's own hash already depends on element order, and the unknown-field hash is folded
     * in with 31.
     */
    override fun hashCode(): Int {
        var result = links.hashCode()
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    /**
     * The whole links list is rendered through each UploadLink's toString.
     */
    override fun toString(): String {
        val __kotlin__fields = ArrayList<kotlin.String>()
        __kotlin__fields += "links=$links"
        __kotlin__fields += "unknownFields=$unknownFields"
        return __kotlin__fields.joinToString(
            separator = ", ",
            prefix = "MessageAttachmentUploadLinkResponse(",
            postfix = ")"
        )
    }
}
