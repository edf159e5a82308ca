/*
 * Defines a search result holding a list of Dialog values, together with its protobuf wire
 * adapter. Each tag-1 field on the wire carries one Dialog, which decode parses with
 * Dialog.ADAPTER and appends in wire order; any other tag is copied raw into an unknown-fields
 * buffer. Encoding writes every list element under tag 1 and then the preserved unknown bytes, and
 * encodedSize sums the same parts.
 */
package app.dialog.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class SearchDialogsResponse(
    val dialogs: List<Dialog> = emptyList(),
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<SearchDialogsResponse, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<SearchDialogsResponse> = object : ProtoAdapter<SearchDialogsResponse>(
            FieldEncoding.LENGTH_DELIMITED, SearchDialogsResponse::class.java) {
            override fun decode(reader: ProtoReader): SearchDialogsResponse {
                val token = reader.beginMessage()
                // Elements may be spread across the message and mixed with other tags; each
                // occurrence adds to this list rather than replacing it.
                val dialogs = mutableListOf<Dialog>()
                var unknownFieldsWriter: ProtoWriter? = null
                var unknownFieldsBuffer: Buffer? = null
                while (true) {
                    val tag = reader.nextTag()
                    if (tag == -1) break
                    when (tag) {
                        1 -> dialogs += Dialog.ADAPTER.decode(reader)
                        else -> {
                            if (unknownFieldsWriter == null) {
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer!!)
                            }
                            // Unrecognized tag: copy the raw field into the unknown-fields buffer
                            @Suppress("UNCHECKED_CAST")
                            val rawAdapter = reader.peekFieldEncoding()!!.rawProtoAdapter() as ProtoAdapter<Any>
                            rawAdapter.encodeWithTag(unknownFieldsWriter!!, tag, rawAdapter.decode(reader))
                        }
                    }
                }
                reader.endMessage(token)
                // When no unknown tag was seen, the buffer stays null and the field falls back to
                // ByteString.EMPTY.
                val unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                return SearchDialogsResponse(dialogs, unknownFields)
            }

            override fun encode(writer: ProtoWriter, value: SearchDialogsResponse) {
                // asRepeated writes one tag-1 record per element, so an empty list writes nothing
                // and decodes back to an empty list.
                Dialog.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.dialogs)
                writer.writeBytes(value.unknownFields)
            }

            override fun encodedSize(value: SearchDialogsResponse): Int {
                var size = 0
                size += Dialog.ADAPTER.asRepeated().encodedSizeWithTag(1, value.dialogs)
                size += value.unknownFields.size
                return size
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchDialogsResponse) return false
        // List equality compares elements in order, so the same dialogs in a different order make
        // two responses unequal.
        return dialogs == other.dialogs && unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        var result = dialogs.hashCode()
        result = 31 * result + unknownFields.hashCode()
        return result
    }

    override fun toString(): String {
        return "SearchDialogsResponse(dialogs=$dialogs, unknownFields=$unknownFields)"
    }
}
