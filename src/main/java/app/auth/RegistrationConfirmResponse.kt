/*
 * Holds the reply to a registration confirmation (two 64-bit numbers, a token string and a
 * new_user flag) and converts it to and from protobuf bytes through the companion ADAPTER. decode
 * starts from zero, empty and false defaults and overwrites them tag by tag. encode writes tags 1
 * to 4 in order and then unknownFields, and encodedSize measures the same sequence.
 */
package app.auth

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

class RegistrationConfirmResponse(
        val user_id: Long = 0L,
        val token: String = "",
        val msisdn: Long = 0L,
        val new_user: Boolean = false,
        val unknownFields: ByteString = ByteString.EMPTY
) : Message<RegistrationConfirmResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * Calling newBuilder always throws AssertionError; build instances with the constructor and
     * named arguments instead.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is RegistrationConfirmResponse) return false
        return user_id == other.user_id
                && token == other.token
                && msisdn == other.msisdn
                && new_user == other.new_user
                && unknownFields == other.unknownFields
    }

    /**
     * The Boolean folds in as 1 or 0, and each Long uses its own hashCode, which mixes its high
     * and low 32 bits.
     */
    override fun hashCode(): Int {
        var result = user_id.hashCode()
        result = result * 31 + token.hashCode()
        result = result * 31 + msisdn.hashCode()
        result = result * 31 + (if (new_user) 1 else 0)
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    override fun toString() =
            "RegistrationConfirmResponse(user_id=$user_id, token=$token, msisdn=$msisdn, new_user=$new_user, unknownFields=$unknownFields)"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<RegistrationConfirmResponse> = object : ProtoAdapter<RegistrationConfirmResponse>(
                FieldEncoding.LENGTH_DELIMITED,
                RegistrationConfirmResponse::class.java
        ) {
            override fun decode(reader: ProtoReader): RegistrationConfirmResponse {
                var user_id = 0L
                var token = ""
                var msisdn = 0L
                var new_user = false
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // Tags 1 and 3 both go through INT64, so user_id and msisdn share one wire
                        // encoding; encode and encodedSize use the same adapter for both.
                        1 -> user_id = ProtoAdapter.INT64.decode(reader)
                        2 -> token = ProtoAdapter.STRING.decode(reader)
                        3 -> msisdn = ProtoAdapter.INT64.decode(reader)
                        4 -> new_user = ProtoAdapter.BOOL.decode(reader)
                        else -> TagHandler.UNKNOWN_TAG
                    }
                }
                // Fields left out of the input arrive as 0, empty or false, the same as if those
                // values had been sent explicitly.
                return RegistrationConfirmResponse(user_id, token, msisdn, new_user, unknownFields)
            }

            override fun encode(writer: ProtoWriter, value: RegistrationConfirmResponse) {
                ProtoAdapter.INT64.encodeWithTag(writer, 1, value.user_id)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.token)
                ProtoAdapter.INT64.encodeWithTag(writer, 3, value.msisdn)
                ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.new_user)
                // unknownFields are appended raw after tag 4, which keeps fields this class does
                // not know through a decode followed by an encode.
                writer.writeBytes(value.unknownFields)
            }

            // Worked size: user_id 5 costs 1 key byte + 1 varint byte = 2, while a negative value
            // costs 1 + 10 = 11 because INT64 sign-extends to ten varint bytes. new_user adds 2
            // whether it is true or false, since BOOL is one varint byte.
            override fun encodedSize(value: RegistrationConfirmResponse) = (ProtoAdapter.INT64.encodedSizeWithTag(1, value.user_id)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.token)
                    + ProtoAdapter.INT64.encodedSizeWithTag(3, value.msisdn)
                    + ProtoAdapter.BOOL.encodedSizeWithTag(4, value.new_user)
                    + value.unknownFields.size)
        }
    }
}
