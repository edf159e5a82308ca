/*
 * Holds one optional upload link as a Wire protobuf message and converts it to and from bytes
 * through ADAPTER. decode walks the tags until the reader reports the end of the message. It keeps
 * tag 1 as the link and copies every other tag into unknownFields. encode writes the link under
 * tag 1 and then those saved bytes, and encodedSize must add up to the same byte count.
 */
package app.profile

import app.storage.UploadLink
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

/**
 * Profile photo upload link response
 *
 * @property link upload link
 */
class ProfilePhotoUploadLinkResponse(
    link: UploadLink? = null,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<ProfilePhotoUploadLinkResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * Calling newBuilder always throws, so a changed copy has to be made by passing new values to
     * the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    val link: UploadLink? = link

    override fun equals(other: Any?) = when {
        this === other -> true
        other !is ProfilePhotoUploadLinkResponse -> false
        link != other.link -> false
        unknownFields != other.unknownFields -> false
        else -> true
    }

    /**
     * A null link counts as 0, so an empty message hashes to unknownFields.hashCode(). Messages
     * that are equal under equals get equal hashes, because both methods use only link and
     * unknownFields.
     */
    override fun hashCode() = (link?.hashCode() ?: 0) * 31 + unknownFields.hashCode()

    override fun toString() = "ProfilePhotoUploadLinkResponse(link=$link, unknownFields=$unknownFields)"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ProfilePhotoUploadLinkResponse> = object : ProtoAdapter<ProfilePhotoUploadLinkResponse>(
            FieldEncoding.LENGTH_DELIMITED,
            ProfilePhotoUploadLinkResponse::class.java
        ) {
            override fun decode(reader: ProtoReader): ProfilePhotoUploadLinkResponse {
                val token = reader.beginMessage()
                var link: UploadLink? = null
                var buffer: Buffer? = null
                var writer: ProtoWriter? = null
                while (true)
                    when (val tag = reader.nextTag()) {
                        // A repeated tag 1 replaces the earlier link outright instead of merging
                        // into it.
                        1 -> link = UploadLink.ADAPTER.decode(reader)
                        -1 -> {
                            reader.endMessage(token)
                            return ProfilePhotoUploadLinkResponse(
                                link = link,
                                unknownFields = buffer?.readByteString() ?: ByteString.EMPTY
                            )
                        }
                        else -> {
                            // copy the unknown field so it is kept in unknownFields
                            if (buffer == null) {
                                // The buffer is created only on the first unknown tag. A message
                                // without unknown tags therefore allocates nothing and ends with
                                // ByteString.EMPTY.
                                buffer = Buffer()
                                writer = ProtoWriter(buffer)
                            }
                            val fieldEncoding = reader.peekFieldEncoding() ?: throw NullPointerException()
                            val value = (fieldEncoding.rawProtoAdapter() as ProtoAdapter<Any>).decode(reader)
                            (fieldEncoding.rawProtoAdapter() as ProtoAdapter<Any>).encodeWithTag(writer!!, tag, value)
                        }
                    }
            }

            override fun encode(writer: ProtoWriter, value: ProfilePhotoUploadLinkResponse) {
                // With a null link encodeWithTag writes nothing, so an empty response encodes as
                // only its unknown fields. Those fields always follow tag 1, whatever position
                // they had when read.
                UploadLink.ADAPTER.encodeWithTag(writer, 1, value.link)
                writer.writeBytes(value.unknownFields)
            }

            // This must match encode byte for byte, because Wire uses it for the length prefix
            // when this message is nested. A null link adds 0.
            override fun encodedSize(value: ProfilePhotoUploadLinkResponse) =
                UploadLink.ADAPTER.encodedSizeWithTag(1, value.link) + value.unknownFields.size
        }
    }
}
