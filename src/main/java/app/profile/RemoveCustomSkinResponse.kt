/*
 * Models a protobuf message with no declared fields. Its only content is unknownFields, so every
 * tag that is read is treated as unknown and kept. decode collects those tags into a buffer until
 * the reader reports the end, and encode writes the saved bytes back unchanged, with encodedSize
 * giving their length. Two instances are equal exactly when their unknown bytes are equal.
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
 * Remove custom skin response
 */
class RemoveCustomSkinResponse(val unknownFields: ByteString = ByteString.EMPTY) : Message<RemoveCustomSkinResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * This always throws, so new instances must come from the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    override fun equals(other: Any?) = when {
        this === other -> true
        other !is RemoveCustomSkinResponse -> false
        unknownFields != other.unknownFields -> false
        else -> true
    }

    override fun hashCode(): Int = unknownFields.hashCode()

    override fun toString(): String = "RemoveCustomSkinResponse(unknownFields=$unknownFields)"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<RemoveCustomSkinResponse> = object : ProtoAdapter<RemoveCustomSkinResponse>(
            FieldEncoding.LENGTH_DELIMITED,
            RemoveCustomSkinResponse::class.java
        ) {
            // Empty input yields ByteString.EMPTY, so the result equals
            // RemoveCustomSkinResponse().
            override fun decode(reader: ProtoReader): RemoveCustomSkinResponse {
                val token = reader.beginMessage()
                var buffer: Buffer? = null
                var writer: ProtoWriter? = null
                while (true)
                    when (val tag = reader.nextTag()) {
                        -1 -> {
                            reader.endMessage(token)
                            return RemoveCustomSkinResponse(unknownFields = buffer?.readByteString() ?: ByteString.EMPTY)
                        }
                        else -> {
                            // copy the unknown field so it is kept in unknownFields
                            if (buffer == null) {
                                // Created only when the first tag arrives, so empty input never
                                // allocates a buffer.
                                buffer = Buffer()
                                writer = ProtoWriter(buffer)
                            }
                            // If no encoding is available for the current field, decoding fails
                            // with NullPointerException.
                            val fieldEncoding = reader.peekFieldEncoding() ?: throw NullPointerException()
                            val value = (fieldEncoding.rawProtoAdapter() as ProtoAdapter<Any>).decode(reader)
                            (fieldEncoding.rawProtoAdapter() as ProtoAdapter<Any>).encodeWithTag(writer!!, tag, value)
                        }
                    }
            }

            // The stored bytes are written as they are, so the tags re-encode in the order they
            // were read.
            override fun encode(writer: ProtoWriter, value: RemoveCustomSkinResponse) = writer.writeBytes(value.unknownFields)

            // Returns 0 for a default instance, so such a message adds nothing to a parent's size
            // beyond its own tag and length.
            override fun encodedSize(value: RemoveCustomSkinResponse) = value.unknownFields.size
        }
    }
}
