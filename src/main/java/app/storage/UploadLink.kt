/*
 * Describes an upload location made of two URI strings, an int32 expiry and an optional nested
 * Storage, converted to and from protobuf bytes with the Wire adapter in the companion object.
 * Decoding starts every field at its default (empty string, 0 or null) and overwrites it each time
 * its tag appears, so a repeated tag keeps its last value. Any other tag is kept as raw bytes in
 * unknownFields. Encoding writes fields 1 to 4 in order and then the saved bytes, and encodedSize
 * sums the same parts.
 */
package app.storage

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.Buffer
import okio.ByteString

/**
 * UploadLink represents a temporary link where a client can upload a file.
 */
public data class UploadLink(
        public val upload_uri: String = "",
        public val download_uri: String = "",
        public val expire_time: Int = 0,
        public val storage: Storage? = null,
        public val unknownFields: ByteString = ByteString.EMPTY
) : Message<UploadLink, Nothing>(ADAPTER, unknownFields) {
    /**
     * There is no builder because newBuilder throws, so new values come from the constructor or
     * copy.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<UploadLink> = object : ProtoAdapter<UploadLink>(
                FieldEncoding.LENGTH_DELIMITED,
                UploadLink::class.java
        ) {
            override fun decode(reader: ProtoReader): UploadLink {
                var upload_uri = ""
                var download_uri = ""
                var expire_time = 0
                var storage: Storage? = null
                val token = reader.beginMessage()
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                while (true) {
                    val tag = reader.nextTag()
                    if (tag == -1) break
                    val result: Any = when (tag) {
                        1 -> {
                            upload_uri = ProtoAdapter.STRING.decode(reader)
                            Unit
                        }
                        2 -> {
                            download_uri = ProtoAdapter.STRING.decode(reader)
                            Unit
                        }
                        3 -> {
                            // INT32 reads the varint as a signed 32-bit int, so negative expiry
                            // values decode as well.
                            expire_time = ProtoAdapter.INT32.decode(reader)
                            Unit
                        }
                        4 -> {
                            // The nested Storage bytes are decoded by Storage.ADAPTER within the
                            // bounds set by their length prefix, and any unknown fields inside
                            // them stay in that Storage.
                            storage = Storage.ADAPTER.decode(reader)
                            Unit
                        }
                        else -> TagHandler.UNKNOWN_TAG
                    }
                    // UNKNOWN_TAG signals an unmatched tag. The assignments above yield Unit, which lets
                    // the loop skip the unknown-field copy.
                    if (result != TagHandler.UNKNOWN_TAG) continue
                    // Unhandled tag: copy the raw field into the unknown fields.
                    if (unknownFieldsBuffer == null) {
                        unknownFieldsBuffer = Buffer()
                        unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                    }
                    val adapter = reader.peekFieldEncoding()!!.rawProtoAdapter() as ProtoAdapter<Any>
                    val value = adapter.decode(reader)
                    adapter.encodeWithTag(unknownFieldsWriter!!, tag, value)
                }
                reader.endMessage(token)
                // readByteString drains the buffer the writer filled; with no unknown tags the
                // buffer is null and the result is ByteString.EMPTY.
                val unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                return UploadLink(
                        upload_uri = upload_uri,
                        download_uri = download_uri,
                        expire_time = expire_time,
                        storage = storage,
                        unknownFields = unknownFields
                )
            }

            override fun encode(writer: ProtoWriter, value: UploadLink) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.upload_uri)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.download_uri)
                ProtoAdapter.INT32.encodeWithTag(writer, 3, value.expire_time)
                // A null storage writes no tag 4 at all, and the matching size call below adds 0.
                Storage.ADAPTER.encodeWithTag(writer, 4, value.storage)
                writer.writeBytes(value.unknownFields)
            }

            // Wire uses this for the length prefix when this message is nested, so every field
            // that encode writes must be counted here too.
            override fun encodedSize(value: UploadLink): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.upload_uri)
                size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.download_uri)
                size += ProtoAdapter.INT32.encodedSizeWithTag(3, value.expire_time)
                size += Storage.ADAPTER.encodedSizeWithTag(4, value.storage)
                return size
            }
        }
    }
}
