/*
 * Carries a phone number, a nickname and two paging integers as an immutable Wire protobuf
 * message, read and written only through ADAPTER. decode maps tags 1 to 4 onto local variables
 * that start at zero or an empty string, and saves any other tag into unknownFields. At the end of
 * the message it builds the instance. encode writes the four fields in tag order and then the
 * saved bytes, and encodedSize must return exactly that byte count.
 */
package app.profile

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

/**
 * Search profiles request
 *
 * @property msisdn user's phone number
 * @property nickname user's nickname
 * @property page page number
 * @property pageSize page size
 */
class SearchProfilesRequest(
    msisdn: Long = 0L,
    nickname: String = "",
    page: Int = 0,
    pageSize: Int = 0,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<SearchProfilesRequest, Nothing>(ADAPTER, unknownFields) {
    /**
     * This always throws, so any changed copy must be built through the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    /**
     * Encoded as INT64, so a negative number takes ten bytes on the wire.
     */
    val msisdn: Long = msisdn

    val nickname: String = nickname

    val page: Int = page

    val pageSize: Int = pageSize

    override fun equals(other: Any?) = when {
        this === other -> true
        other !is SearchProfilesRequest -> false
        msisdn != other.msisdn -> false
        nickname != other.nickname -> false
        page != other.page -> false
        pageSize != other.pageSize -> false
        unknownFields != other.unknownFields -> false
        else -> true
    }

    /**
     * Folds the same five values that equals compares, using factor 31. A default request has 0
     * for each of the first four, so it hashes to unknownFields.hashCode().
     */
    override fun hashCode(): Int = (((msisdn.hashCode() * 31 + nickname.hashCode()) * 31 + page.hashCode()) * 31 + pageSize.hashCode()) * 31 +
            unknownFields.hashCode()

    override fun toString(): String =
        "SearchProfilesRequest(msisdn=$msisdn, nickname=$nickname, page=$page, page_size=$pageSize, unknownFields=$unknownFields)"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<SearchProfilesRequest> = object : ProtoAdapter<SearchProfilesRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            SearchProfilesRequest::class.java
        ) {
            override fun decode(reader: ProtoReader): SearchProfilesRequest {
                val token = reader.beginMessage()
                // msisdn and nickname keep these values when tags 1 and 2 are absent, and a
                // repeated tag keeps only its last value.
                var msisdn = 0L
                var nickname = ""
                var page = 0
                var pageSize = 0
                var buffer: Buffer? = null
                var writer: ProtoWriter? = null
                while (true)
                    when (val tag = reader.nextTag()) {
                        // INT64, STRING and INT32 must match the adapters used in encode for tags 1 to 4,
                        // or values are misread on decode.
                        1 -> msisdn = ProtoAdapter.INT64.decode(reader)
                        2 -> nickname = ProtoAdapter.STRING.decode(reader)
                        // Page and pageSize both use INT32; with no tag 3 or 4 on the wire, they stay
                        // 0.
                        3 -> page = ProtoAdapter.INT32.decode(reader)
                        4 -> pageSize = ProtoAdapter.INT32.decode(reader)
                        -1 -> {
                            // endMessage gets the token from beginMessage before the result is
                            // built, so the reader returns to the enclosing message.
                            reader.endMessage(token)
                            return SearchProfilesRequest(
                                msisdn = msisdn,
                                nickname = nickname,
                                page = page,
                                pageSize = pageSize,
                                unknownFields = buffer?.readByteString() ?: ByteString.EMPTY
                            )
                        }
                        else -> {
                            // copy the unknown field so it is kept in unknownFields
                            if (buffer == null) {
                                // Allocated on the first unknown tag only. Without unknown tags,
                                // unknownFields ends as ByteString.EMPTY.
                                buffer = Buffer()
                                writer = ProtoWriter(buffer)
                            }
                            // If the reader has no encoding for the current field, decoding stops
                            // with NullPointerException.
                            val fieldEncoding = reader.peekFieldEncoding() ?: throw NullPointerException()
                            val value = (fieldEncoding.rawProtoAdapter() as ProtoAdapter<Any>).decode(reader)
                            (fieldEncoding.rawProtoAdapter() as ProtoAdapter<Any>).encodeWithTag(writer!!, tag, value)
                        }
                    }
            }

            // Every field is written even at its default, because encodeWithTag skips only null
            // values. A default request therefore still carries all four tags.
            override fun encode(writer: ProtoWriter, value: SearchProfilesRequest) {
                ProtoAdapter.INT64.encodeWithTag(writer, 1, value.msisdn)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.nickname)
                ProtoAdapter.INT32.encodeWithTag(writer, 3, value.page)
                ProtoAdapter.INT32.encodeWithTag(writer, 4, value.pageSize)
                // Unknown bytes go after tag 4, whatever their original position.
                writer.writeBytes(value.unknownFields)
            }

            // Sums a key plus a varint per number and a key, a length and the bytes for nickname.
            // All defaults give 2+2+2+2 = 8 bytes, and page = -1 alone costs 1 + 10 = 11, because
            // negative INT32 values are sign-extended.
            override fun encodedSize(value: SearchProfilesRequest) =
                ProtoAdapter.INT64.encodedSizeWithTag(1, value.msisdn) + ProtoAdapter.STRING.encodedSizeWithTag(2, value.nickname) + ProtoAdapter.INT32.encodedSizeWithTag(3, value.page) +
                        ProtoAdapter.INT32.encodedSizeWithTag(4, value.pageSize) + value.unknownFields.size
        }
    }
}
