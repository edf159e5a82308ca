/*
 * Defines an error message and its protobuf codec built on Wire. Decode reads field 1 (error
 * code), field 2 (text) and field 3 (phone error) into an Error, and encode and encodedSize write
 * them back. Enum numbers the local enums do not list decode to UNRECOGNIZED, and their raw
 * numbers travel through unknownFields, so a decode followed by an encode keeps the peer's value.
 * encodedSize must stay in step with encode byte for byte, which is why both filter UNRECOGNIZED
 * the same way.
 */
package app.protocol

import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.WireEnum
import okio.Buffer
import okio.ByteString

/**
 * As a data class, equals, hashCode and copy cover all four properties, unknownFields included, so
 * errors that differ only in their preserved bytes are not equal.
 */
public data class Error(
    public val code: ErrorCode = ErrorCode.BAD_REQUEST,
    public val text: String = "",
    public val body: Body? = null,
    public val unknownFields: ByteString = ByteString.EMPTY
) : Message<Error, Nothing>(ADAPTER, unknownFields) {
    /**
     * The Nothing builder type means no builder exists, and calling this throws AssertionError.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    public enum class ErrorCode(
        @get:JvmName("value") val `value`: Int
    ) : WireEnum {
        // Not a wire value: fromValue returns it for any number outside 0 to 5, and encode never
        // writes it.
        UNRECOGNIZED(-1),
        BAD_REQUEST(0),
        FORBIDDEN(1),
        NOT_FOUND(2),
        INTERNAL_SERVER_ERROR(3),
        UNAUTHORIZED(4),
        INVALID_PHONE_NUMBER(5),
        ;
        override fun getValue() = value

        public companion object {
            @JvmField
            public val ADAPTER: ProtoAdapter<ErrorCode> = object : EnumAdapter<ErrorCode>(
                ErrorCode::class.java
            ) {
                override fun fromValue(`value`: Int): ErrorCode = ErrorCode.fromValue(value)
            }

            /**
             * For example, 4 gives UNAUTHORIZED, while 6 or -3 give UNRECOGNIZED.
             */
            public fun fromValue(`value`: Int): ErrorCode = when (value) {
                0 -> BAD_REQUEST
                1 -> FORBIDDEN
                2 -> NOT_FOUND
                3 -> INTERNAL_SERVER_ERROR
                4 -> UNAUTHORIZED
                5 -> INVALID_PHONE_NUMBER
                else -> UNRECOGNIZED
            }
        }
    }

    /**
     * Holds the content of field 3, with Phone_error as its only case; a null body means field 3
     * is not written.
     */
    public sealed class Body {
        public class Phone_error(
            public val phone_error: PhoneError
        ) : Body() {
            /**
             * Equality and hashing rest on phone_error alone, so two bodies holding the same
             * constant are equal.
             */
            override fun equals(other: Any?): Boolean {
                if (other === this) return true
                if (other !is Phone_error) return false
                if (this.phone_error != other.phone_error) return false
                return true
            }

            override fun hashCode(): Int = phone_error.hashCode()

            override fun toString(): String {
                val result = mutableListOf<String>()
                result += """phone_error=$phone_error"""
                return result.joinToString(prefix = "Phone_error(", separator = ", ", postfix = ")")
            }
        }
    }

    public enum class PhoneError(
        @get:JvmName("value") val `value`: Int
    ) : WireEnum {
        UNRECOGNIZED(-1),
        UNKNOWN(0),
        TOO_SHORT(1),
        TOO_LONG(2),
        NOT_MOBILE(3),
        ;
        override fun getValue() = value

        public companion object {
            @JvmField
            public val ADAPTER: ProtoAdapter<PhoneError> = object : EnumAdapter<PhoneError>(
                PhoneError::class.java
            ) {
                override fun fromValue(`value`: Int): PhoneError = PhoneError.fromValue(value)
            }

            /**
             * Uses the same scheme as ErrorCode.fromValue: 0 to 3 map to constants, and any other
             * number maps to UNRECOGNIZED.
             */
            public fun fromValue(`value`: Int): PhoneError = when (value) {
                0 -> UNKNOWN
                1 -> TOO_SHORT
                2 -> TOO_LONG
                3 -> NOT_MOBILE
                else -> UNRECOGNIZED
            }
        }
    }

    public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<Error> = object : ProtoAdapter<Error>(
            FieldEncoding.LENGTH_DELIMITED,
            Error::class.java
        ) {
            // Starts from the constructor's defaults, so absent fields leave BAD_REQUEST, empty
            // text and a null body; when a tag repeats, the last value read wins.
            override fun decode(reader: ProtoReader): Error {
                var code: ErrorCode = ErrorCode.BAD_REQUEST
                var text: String = ""
                var body: Body? = null
                // The token from beginMessage must be handed to endMessage after the loop, which
                // ends when nextTag returns -1.
                val token = reader.beginMessage()
                // Created lazily on the first field that must be kept, so a message without such
                // fields gets ByteString.EMPTY.
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                while (true) {
                    when (val tag = reader.nextTag()) {
                        -1 -> break
                        1 -> {
                            val number = reader.readVarint32()
                            // Trace: a varint 9 here gives UNRECOGNIZED, so tag 1 with the value 9
                            // is copied into the buffer below.
                            code = ErrorCode.fromValue(number)
                            // A number fromValue does not list is kept in unknownFields under its
                            // tag, so encode writes the peer's number back instead of -1.
                            if (code == ErrorCode.UNRECOGNIZED) {
                                if (unknownFieldsBuffer == null) {
                                    unknownFieldsBuffer = Buffer()
                                    unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                                }
                                ProtoAdapter.INT32.encodeWithTag(unknownFieldsWriter!!, tag, number)
                            }
                        }
                        2 -> text = ProtoAdapter.STRING.decode(reader)
                        3 -> {
                            val number = reader.readVarint32()
                            val phoneError = PhoneError.fromValue(number)
                            // The body is set even for an unlisted number, so it then holds
                            // Phone_error(UNRECOGNIZED); encode drops field 3, and unknownFields
                            // carries the number.
                            body = Body.Phone_error(phoneError)
                            // As for field 1: an unlisted number is kept to be written back.
                            if (phoneError == PhoneError.UNRECOGNIZED) {
                                if (unknownFieldsBuffer == null) {
                                    unknownFieldsBuffer = Buffer()
                                    unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                                }
                                ProtoAdapter.INT32.encodeWithTag(unknownFieldsWriter!!, tag, number)
                            }
                        }
                        else -> {
                            // Fields this message does not declare are copied into unknownFields.
                            if (unknownFieldsBuffer == null) {
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            // The wire type picks a raw adapter that reads the value and writes it
                            // back unchanged under the same tag.
                            val fieldEncoding = reader.peekFieldEncoding()!!
                            val adapter = fieldEncoding.rawProtoAdapter()
                            val fieldValue = adapter.decode(reader)
                            @Suppress("UNCHECKED_CAST")
                            (adapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
                        }
                    }
                }
                reader.endMessage(token)
                return Error(
                    code = code,
                    text = text,
                    body = body,
                    unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                )
            }

            // Known fields go out first in tag order, followed by the preserved bytes verbatim, so
            // a kept unlisted code lands after field 2 on the wire.
            override fun encode(writer: ProtoWriter, `value`: Error) {
                // UNRECOGNIZED is skipped: the number it stands for is in unknownFields.
                ErrorCode.ADAPTER.encodeWithTag(writer, 1, value.code.takeIf { it != ErrorCode.UNRECOGNIZED })
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.text)
                // For Phone_error, takeIf turns UNRECOGNIZED into null, and encodeWithTag writes
                // nothing for a null value.
                when (value.body) {
                    is Body.Phone_error -> PhoneError.ADAPTER.encodeWithTag(writer, 3, (value.body as Body.Phone_error).phone_error.takeIf { it != PhoneError.UNRECOGNIZED })
                    null -> Unit
                }
                writer.writeBytes(value.unknownFields)
            }

            // Sums the same pieces that encode writes, so it must change whenever encode does, or
            // length prefixes computed from it will not match the bytes.
            override fun encodedSize(`value`: Error): Int {
                var size = value.unknownFields.size
                // A null from takeIf counts as zero bytes, as it writes none in encode.
                size += ErrorCode.ADAPTER.encodedSizeWithTag(1, value.code.takeIf { it != ErrorCode.UNRECOGNIZED })
                size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.text)
                when (value.body) {
                    is Body.Phone_error -> size += PhoneError.ADAPTER.encodedSizeWithTag(3, (value.body as Body.Phone_error).phone_error.takeIf { it != PhoneError.UNRECOGNIZED })
                    null -> Unit
                }
                return size
            }
        }
    }
}
