/*
 * Carries two string identifiers, skinId and avatarId, as an immutable Wire protobuf message that
 * is read and written only through ADAPTER. decode takes tag 1 as skinId and tag 2 as avatarId,
 * and each stays an empty string when its tag is absent. Any other tag is copied into
 * unknownFields. encode writes both strings and then the copied bytes, so fields this class does
 * not know survive a decode and encode round trip.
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
 * Remove custom skin request
 *
 * @property skinId ID of skin to remove
 * @property avatarId ID of avatar
 */
class RemoveCustomSkinRequest(
    skinId: String = "",
    avatarId: String = "",
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<RemoveCustomSkinRequest, Nothing>(ADAPTER, unknownFields) {
    /**
     * This always throws, so the constructor is the only way to build or change an instance.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    val skinId: String = skinId

    val avatarId: String = avatarId

    override fun equals(other: Any?) = when {
        this === other -> true
        other !is RemoveCustomSkinRequest -> false
        skinId != other.skinId -> false
        avatarId != other.avatarId -> false
        unknownFields != other.unknownFields -> false
        else -> true
    }

    /**
     * Combines the same three values that equals compares, using factor 31. For example, two
     * default requests both hash to (0*31+0)*31 + ByteString.EMPTY.hashCode(), which matches their
     * equality.
     */
    override fun hashCode() = ((skinId.hashCode() * 31 + avatarId.hashCode()) * 31) + unknownFields.hashCode()

    /**
     * Prints the names skin_id and avatar_id rather than the Kotlin property names.
     */
    override fun toString() = "RemoveCustomSkinRequest(skin_id=$skinId, avatar_id=$avatarId, unknownFields=$unknownFields)"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<RemoveCustomSkinRequest> = object : ProtoAdapter<RemoveCustomSkinRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            RemoveCustomSkinRequest::class.java
        ) {
            override fun decode(reader: ProtoReader): RemoveCustomSkinRequest {
                // The token from beginMessage must be handed to endMessage once the loop ends, or
                // the reader stays inside this message.
                val token = reader.beginMessage()
                var skinId = ""
                var avatarId = ""
                var buffer: Buffer? = null
                var writer: ProtoWriter? = null
                while (true)
                    when (val tag = reader.nextTag()) {
                        // A repeated tag keeps its last value, because each case simply overwrites
                        // the variable.
                        1 -> skinId = ProtoAdapter.STRING.decode(reader)
                        2 -> avatarId = ProtoAdapter.STRING.decode(reader)
                        -1 -> {
                            reader.endMessage(token)
                            return RemoveCustomSkinRequest(
                                skinId = skinId,
                                avatarId = avatarId,
                                unknownFields = buffer?.readByteString() ?: ByteString.EMPTY
                            )
                        }
                        else -> {
                            // copy the unknown field so it is kept in unknownFields
                            if (buffer == null) {
                                // Allocated only on the first tag other than 1 or 2. When no such
                                // tag appears, buffer stays null and unknownFields becomes
                                // ByteString.EMPTY.
                                buffer = Buffer()
                                writer = ProtoWriter(buffer)
                            }
                            // If the reader gives no encoding for the current field, decoding
                            // stops with NullPointerException instead of skipping the field.
                            val fieldEncoding = reader.peekFieldEncoding() ?: throw NullPointerException()
                            val value = (fieldEncoding.rawProtoAdapter() as ProtoAdapter<Any>).decode(reader)
                            (fieldEncoding.rawProtoAdapter() as ProtoAdapter<Any>).encodeWithTag(writer!!, tag, value)
                        }
                    }
            }

            // Both strings are written even when empty, because encodeWithTag skips only null
            // values. The unknown bytes come after tags 1 and 2.
            override fun encode(writer: ProtoWriter, value: RemoveCustomSkinRequest) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.skinId)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.avatarId)
                writer.writeBytes(value.unknownFields)
            }

            // Each string costs a tag key, a length varint and its UTF-8 bytes, plus the unknown
            // bytes. For skinId "s1" and avatarId "" that is (1+1+2) + (1+1+0) = 6, which must
            // equal what encode writes.
            override fun encodedSize(value: RemoveCustomSkinRequest): Int = ProtoAdapter.STRING.encodedSizeWithTag(1, value.skinId) + ProtoAdapter.STRING.encodedSizeWithTag(2, value.avatarId) + value.unknownFields.size
        }
    }
}
