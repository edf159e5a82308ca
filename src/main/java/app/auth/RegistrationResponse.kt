/*
 * Defines the immutable protobuf registration response and the Wire adapter that serializes it.
 * The fields are an id string, a RegistrationMethod and two Int delays. encodedSize and encode
 * walk tags 1 to 4 in the same order and then append the preserved unknown bytes. decode loops
 * over tags into local defaults, copies any unfamiliar field into a lazily created buffer, and
 * builds one instance when the reader reports the end of the message. The class has no builder;
 * values are made with the constructor.
 */
package app.auth

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

/**
 * All parameters default, so a response decoded from empty input equals RegistrationResponse().
 */
class RegistrationResponse(
        val regId: String = "",
        val method: RegistrationMethod = RegistrationMethod.DEFAULT,
        val smsRequestDelay: Int = 0,
        val callRequestDelay: Int = 0,
        val unknownFields: ByteString = ByteString.EMPTY
) : Message<RegistrationResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * Always throws: the builder type is Nothing, so no builder can exist for this message.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    /**
     * Compares all five fields, unknownFields included, so extra bytes received from a peer make
     * otherwise identical responses unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is RegistrationResponse) return false
        return regId == other.regId
                && method == other.method
                && smsRequestDelay == other.smsRequestDelay
                && callRequestDelay == other.callRequestDelay
                && unknownFields == other.unknownFields
    }

    /**
     * Uses the same fields as equals, combined with the multiply-by-31 step. Overflow wraps, and
     * equal responses always hash alike.
     */
    override fun hashCode(): Int {
        var result = regId.hashCode()
        result = result * 31 + method.hashCode()
        result = result * 31 + smsRequestDelay.hashCode()
        result = result * 31 + callRequestDelay.hashCode()
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    /**
     * The output uses snake_case labels, for example RegistrationResponse(reg_id=..., method=...,
     * sms_request_delay=..., ...).
     */
    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """reg_id=$regId"""
        result += """method=$method"""
        result += """sms_request_delay=$smsRequestDelay"""
        result += """call_request_delay=$callRequestDelay"""
        result += """unknownFields=$unknownFields"""
        return result.joinToString(prefix = "RegistrationResponse(", separator = ", ", postfix = ")")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<RegistrationResponse> = object : ProtoAdapter<RegistrationResponse>(
                FieldEncoding.LENGTH_DELIMITED,
                RegistrationResponse::class.java
        ) {
            // The sum must mirror encode field for field. For example, regId "abc" costs 1 tag
            // byte, 1 length byte and 3 UTF-8 bytes, which is 5.
            override fun encodedSize(value: RegistrationResponse): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.regId)
                size += RegistrationMethod.ADAPTER.encodedSizeWithTag(2, value.method)
                // INT32 is a varint. A delay of 300 costs 1 tag byte plus 2 value bytes, which is
                // 3. A negative delay is sign-extended to 10 value bytes, which is 11 in total.
                size += ProtoAdapter.INT32.encodedSizeWithTag(3, value.smsRequestDelay)
                size += ProtoAdapter.INT32.encodedSizeWithTag(4, value.callRequestDelay)
                return size
            }

            // Fields are written in tag order, and the unknown bytes are copied verbatim after
            // them.
            override fun encode(writer: ProtoWriter, value: RegistrationResponse) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.regId)
                RegistrationMethod.ADAPTER.encodeWithTag(writer, 2, value.method)
                ProtoAdapter.INT32.encodeWithTag(writer, 3, value.smsRequestDelay)
                ProtoAdapter.INT32.encodeWithTag(writer, 4, value.callRequestDelay)
                writer.writeBytes(value.unknownFields)
            }

            // Locals start at the constructor defaults, so any tag absent from the input keeps its
            // default.
            override fun decode(reader: ProtoReader): RegistrationResponse {
                var regId: String = ""
                var method: RegistrationMethod = RegistrationMethod.DEFAULT
                var smsRequestDelay: Int = 0
                var callRequestDelay: Int = 0
                // Created only when the first unrecognized tag is read, so responses with only
                // known fields skip the allocation.
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                // The token from beginMessage pairs with endMessage below and has to reach it once
                // the loop exits.
                val token = reader.beginMessage()
                loop@ while (true) {
                    // -1 marks the end of this message's bytes.
                    val tag = reader.nextTag()
                    when (tag) {
                        -1 -> break@loop
                        // A repeated tag overwrites the earlier value, so the last one read is
                        // kept.
                        1 -> regId = ProtoAdapter.STRING.decode(reader)
                        2 -> method = RegistrationMethod.ADAPTER.decode(reader)
                        3 -> smsRequestDelay = ProtoAdapter.INT32.decode(reader)
                        4 -> callRequestDelay = ProtoAdapter.INT32.decode(reader)
                        else -> {
                            // Unrecognized fields are copied so they survive re-encoding.
                            if (unknownFieldsBuffer == null) {
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            // The raw adapter chosen from the field's wire encoding can read the
                            // value without knowing its declared type.
                            val fieldEncoding = reader.peekFieldEncoding()!!
                            @Suppress("UNCHECKED_CAST")
                            val adapter = fieldEncoding.rawProtoAdapter() as ProtoAdapter<Any>
                            val fieldValue = adapter.decode(reader)
                            // Re-encoding under the same tag keeps the field's number, so encode
                            // writes it back as the same field.
                            adapter.encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
                        }
                    }
                }
                reader.endMessage(token)
                // The buffer is drained into an immutable ByteString, or EMPTY is used when no
                // unknown tag appeared.
                return RegistrationResponse(
                        regId = regId,
                        method = method,
                        smsRequestDelay = smsRequestDelay,
                        callRequestDelay = callRequestDelay,
                        unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                )
            }
        }
    }
}
