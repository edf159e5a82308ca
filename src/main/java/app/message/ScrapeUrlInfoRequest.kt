/*
 * Carries a single URL string as a protobuf message and converts it to and from wire bytes through
 * the companion ADAPTER. Decoding reads tag 1 into url and copies every other field into
 * unknownFields, keeping its tag and encoding. Encoding writes url under tag 1 and then those
 * saved bytes, so unrecognised fields survive a decode and re-encode. Equality, hashing and
 * toString use the same two properties, and the builder path is closed off, so instances come only
 * from the constructor or from decode.
 */
package app.message

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

/**
 * A request to scrape URL information, such as a preview of the contents.
 */
@Suppress("CanConvertToDataClass")
class ScrapeUrlInfoRequest(
    val url: String = "",

    val unknownFields: ByteString = ByteString.EMPTY
) : Message<ScrapeUrlInfoRequest, Nothing>(ADAPTER, unknownFields) {
    /**
     * Throws instead of returning a builder; a changed copy has to be made by calling the
     * constructor with the new url and the old unknownFields.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ScrapeUrlInfoRequest) return false
        // Two requests are equal only when both the URL and the preserved unknown bytes match, so
        // the same URL decoded from payloads with different extra fields compares unequal.
        return url == other.url && unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        // Example: url "" hashes to 0, so the result is just unknownFields.hashCode(); url "a"
        // (hash 97) gives 97 * 31 = 3007 plus that hash.
        return url.hashCode() * 31 + unknownFields.hashCode()
    }

    override fun toString(): String = "ScrapeUrlInfoRequest(url=$url, unknownFields=$unknownFields)"

    companion object {

        /** A [com.squareup.wire.ProtoAdapter] for [ScrapeUrlInfoRequest]. */
        @JvmField
        val ADAPTER: ProtoAdapter<ScrapeUrlInfoRequest> =
            object : ProtoAdapter<ScrapeUrlInfoRequest>(
                FieldEncoding.LENGTH_DELIMITED,
                ScrapeUrlInfoRequest::class.java
            ) {

                override fun decode(reader: ProtoReader): ScrapeUrlInfoRequest {
                    var url: String? = null

                    // The token from beginMessage must be passed back to endMessage after the field
                    // loop, which ends the message.
                    val token = reader.beginMessage()
                    var unknownFieldsBuffer: Buffer? = null
                    var unknownFieldsWriter: ProtoWriter? = null

                    while (true) {
                        var nextTag: Int
                        // nextTag returns -1 once the message's bytes are used up; a repeated tag
                        // 1 overwrites url, so the last occurrence wins.
                        while (reader.nextTag().also { nextTag = it } != -1) {
                            @Suppress("UNUSED_VALUE")
                            when (nextTag) {
                                1 -> url = STRING.decode(reader)
                                else -> {
                                    // Created lazily on the first unknown tag, so a message
                                    // holding only tag 1 allocates no buffer and ends with
                                    // ByteString.EMPTY.
                                    if (unknownFieldsBuffer == null) {
                                        unknownFieldsBuffer = Buffer()
                                        unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                                    }
                                    val fieldEncoding = reader.peekFieldEncoding()!!
                                    @Suppress("UNCHECKED_CAST")
                                    val adapter = fieldEncoding.rawProtoAdapter() as ProtoAdapter<Any>
                                    // The field is read with the raw adapter for its wire encoding
                                    // and written back under its original tag, keeping its bytes
                                    // without knowing what they mean.
                                    adapter.encodeWithTag(unknownFieldsWriter!!, nextTag, adapter.decode(reader))
                                }
                            }
                        }

                        reader.endMessage(token)

                        // A missing tag 1 yields the empty string rather than null.
                        return ScrapeUrlInfoRequest(
                            url = url ?: "",
                            unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                        )
                    }
                }

                override fun encode(writer: ProtoWriter, value: ScrapeUrlInfoRequest) {
                    STRING.encodeWithTag(writer, 1, value.url)
                    writer.writeBytes(value.unknownFields)
                }

                override fun encodedSize(value: ScrapeUrlInfoRequest): Int {
                    // Must count the same bytes encode writes, the saved unknown bytes plus the
                    // tagged url, or a length prefix computed from this size would not match the
                    // output.
                    var size = value.unknownFields.size
                    size += STRING.encodedSizeWithTag(1, value.url)
                    return size
                }
            }
    }
}
