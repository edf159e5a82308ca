/*
 * Holds a request carrying a world id, an optional byte payload and a custom-thumbnail flag, and
 * converts it to and from protobuf bytes through the companion ADAPTER. Instances come only from
 * the constructor or from decode, because newBuilder cannot return. Decode reads tags 1 to 3 into
 * locals and keeps any other tag as unknown bytes. Encode writes those tags and then the unknown
 * bytes, and encodedSize must add up to exactly what encode writes.
 */
package app.world

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Message
import okio.Buffer
import okio.ByteString

class UploadWorldThumbnailRequest(
    val worldId: String = "",
    val data: ByteString? = null,
    val isCustomThumbnail: Boolean = false,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<UploadWorldThumbnailRequest, Nothing>(ADAPTER, unknownFields) {
    /**
     * The Nothing builder type means this override can never return a value, so calling it always
     * throws AssertionError.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        return other is UploadWorldThumbnailRequest &&
            worldId == other.worldId &&
            data == other.data &&
            isCustomThumbnail == other.isCustomThumbnail &&
            unknownFields == other.unknownFields
    }

    /**
     * A null data adds 0 through Kotlin's nullable hashCode. The flag adds 1 or 0 before the last
     * multiplication by 31, so two requests that differ only in the flag have hashes 31 apart.
     */
    override fun hashCode(): Int {
        var result = worldId.hashCode()
        result = result * 31 + data.hashCode()
        result = result * 31 + (if (isCustomThumbnail) 1 else 0)
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    override fun toString(): String = buildString {
        append("UploadWorldThumbnailRequest(")
        append("world_id=").append(worldId)
        append(", data=").append(data)
        append(", is_custom_thumbnail=").append(isCustomThumbnail)
        append(", unknownFields=").append(unknownFields)
        append(")")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<UploadWorldThumbnailRequest> = object : ProtoAdapter<UploadWorldThumbnailRequest>(FieldEncoding.LENGTH_DELIMITED, UploadWorldThumbnailRequest::class.java) {
            override fun decode(reader: ProtoReader): UploadWorldThumbnailRequest {
                // Absent tags leave these defaults in place. If a tag repeats, each case
                // overwrites its local, so the last value read wins.
                var worldId = ""
                var data: ByteString? = null
                var isCustomThumbnail = false
                val token = reader.beginMessage()
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                while (true) {
                    val field = reader.nextTag()
                    when (field) {
                        -1 -> break
                        1  -> worldId = ProtoAdapter.STRING.decode(reader)
                        2  -> data = ProtoAdapter.BYTES.decode(reader)
                        3  -> isCustomThumbnail = ProtoAdapter.BOOL.decode(reader)
                        else -> {
                            // Unrecognized tags are copied into the unknown fields
                            when {
                                unknownFieldsBuffer == null -> {
                                    unknownFieldsBuffer = Buffer()
                                    unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                                }
                            }
                            // The peeked encoding selects a raw adapter that reads the value and
                            // writes it again under the same tag. The kept bytes are therefore a
                            // re-encoding of each unknown field, in input order.
                            val encoding = reader.peekFieldEncoding()!!
                            val adapter = encoding.rawProtoAdapter()
                            val value = adapter.decode(reader)
                            (adapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, field, value)
                        }
                    }
                }
                // Unknown fields come from the local buffer, not from the value returned by
                // reader.beginMessage(). When no unrecognized tag was seen, the shared ByteString.EMPTY is
                // used.
                return UploadWorldThumbnailRequest(worldId, data, isCustomThumbnail, if (unknownFieldsBuffer != null) unknownFieldsBuffer.readByteString() ?: ByteString.EMPTY else ByteString.EMPTY).also {
                    reader.endMessage(token)
                }
            }

            override fun encode(writer: ProtoWriter, value: UploadWorldThumbnailRequest) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.worldId)
                // Wire's encodeWithTag writes nothing for a null value, so a request without data
                // emits no tag 2. Unknown bytes always follow tags 1 to 3, whatever their position
                // in the input.
                ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.data)
                ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.isCustomThumbnail)
                writer.writeBytes(value.unknownFields)
            }

            // For example, worldId "abc", data null, flag true and no unknown fields give 1 key +
            // 1 length + 3 = 5 bytes for tag 1, 0 for the null data and 2 for tag 3, a total of 7.
            override fun encodedSize(value: UploadWorldThumbnailRequest): Int = ProtoAdapter.STRING.encodedSizeWithTag(1, value.worldId) + ProtoAdapter.BYTES.encodedSizeWithTag(2, value.data) + ProtoAdapter.BOOL.encodedSizeWithTag(3, value.isCustomThumbnail) + value.unknownFields.size
        }
    }
}
