/*
 * Holds the two strings a registration confirmation sends, reg_id and code, and maps them to and
 * from protobuf bytes through the Wire ADAPTER in the companion object. decode and encode agree on
 * tag 1 for reg_id and tag 2 for code, and any other tags pass through unchanged in unknownFields.
 */
package app.auth

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

class RegistrationConfirmRequest(
        val reg_id: String = "",
        val code: String = "",
        val unknownFields: ByteString = ByteString.EMPTY
) : Message<RegistrationConfirmRequest, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is RegistrationConfirmRequest) return false
        return reg_id == other.reg_id
                && code == other.code
                && unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        var result = reg_id.hashCode()
        result = result * 31 + code.hashCode()
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    override fun toString() =
            "RegistrationConfirmRequest(reg_id=$reg_id, code=$code, unknownFields=$unknownFields)"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<RegistrationConfirmRequest> = object : ProtoAdapter<RegistrationConfirmRequest>(
                FieldEncoding.LENGTH_DELIMITED,
                RegistrationConfirmRequest::class.java
        ) {
            override fun decode(reader: ProtoReader): RegistrationConfirmRequest {
                var reg_id = ""
                var code = ""
                // Tags missing from the input keep the defaults set just above.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> reg_id = ProtoAdapter.STRING.decode(reader)
                        2 -> code = ProtoAdapter.STRING.decode(reader)
                        else -> TagHandler.UNKNOWN_TAG
                    }
                }
                return RegistrationConfirmRequest(reg_id, code, unknownFields)
            }

            override fun encode(writer: ProtoWriter, value: RegistrationConfirmRequest) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.reg_id)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.code)
                // Unknown bytes are written after the known tags, so a decode followed by an
                // encode keeps fields this class does not model, though they may end up in a
                // different position.
                writer.writeBytes(value.unknownFields)
            }

            // Example: reg_id "abc" costs 1 key byte + 1 length byte + 3 = 5, and code "12" costs
            // 1 + 1 + 2 = 4, so the total is 9 bytes with no unknown fields.
            override fun encodedSize(value: RegistrationConfirmRequest) = (ProtoAdapter.STRING.encodedSizeWithTag(1, value.reg_id)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.code)
                    + value.unknownFields.size)
        }
    }
}
