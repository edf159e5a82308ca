/*
 * Defines an immutable protobuf registration request and the Wire ProtoAdapter that turns it into
 * bytes and back. The fields are a number, an optional Device, an app version string, a
 * RegistrationMethod and a flag. Writing uses two methods that must agree: encodedSize computes
 * the length and encode writes tags 1 to 5. Reading runs one tag loop that fills local defaults
 * and then calls the constructor once. Tags the loop does not know are re-encoded into
 * unknownFields, and encode writes those bytes back after the known fields. No builder exists, so
 * instances come from the constructor's named arguments.
 */
package app.auth

import app.device.Device
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

/**
 * Every parameter has a default. A request built with no arguments therefore equals one decoded
 * from zero input bytes, since both hold the same defaults and ByteString.EMPTY.
 */
class RegistrationRequest(
        val msisdn: Long = 0,
        val device: Device? = null,
        val appVersion: String = "",
        val method: RegistrationMethod = RegistrationMethod.DEFAULT,
        val withoutCode: Boolean = false,
        val unknownFields: ByteString = ByteString.EMPTY
) : Message<RegistrationRequest, Nothing>(ADAPTER, unknownFields) {
    /**
     * The builder type is Nothing, so there is nothing to return. This call always throws, and new
     * values have to be made through the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    /**
     * Equality covers every field, including the raw unknownFields bytes. Two requests with the
     * same known values but different extra fields are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is RegistrationRequest) return false
        return msisdn == other.msisdn
                && device == other.device
                && appVersion == other.appVersion
                && method == other.method
                && withoutCode == other.withoutCode
                && unknownFields == other.unknownFields
    }

    /**
     * Folds the same six fields that equals compares, in declaration order, using the
     * multiply-by-31 step. Int overflow simply wraps. Objects that are equal therefore always get
     * the same hash.
     */
    override fun hashCode(): Int {
        var result = msisdn.hashCode()
        // A null device contributes 0, which matches equals treating two null devices as equal.
        result = result * 31 + (device?.hashCode() ?: 0)
        result = result * 31 + appVersion.hashCode()
        result = result * 31 + method.hashCode()
        // The flag is mapped by hand to 1 when true and 0 when false before the next
        // multiplication.
        result = result * 31 + (if (withoutCode) 1 else 0)
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    /**
     * Labels use snake_case names such as app_version rather than the Kotlin property names. The
     * parts are joined into RegistrationRequest(msisdn=..., device=..., ...).
     */
    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """msisdn=$msisdn"""
        result += """device=$device"""
        result += """app_version=$appVersion"""
        result += """method=$method"""
        result += """without_code=$withoutCode"""
        result += """unknownFields=$unknownFields"""
        return result.joinToString(prefix = "RegistrationRequest(", separator = ", ", postfix = ")")
    }

    companion object {
        /**
         * LENGTH_DELIMITED means that a request nested inside another message is written as a
         * length prefix followed by its bytes. That prefix is taken from encodedSize.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<RegistrationRequest> = object : ProtoAdapter<RegistrationRequest>(
                FieldEncoding.LENGTH_DELIMITED,
                RegistrationRequest::class.java
        ) {
            // Must count exactly what encode writes, with the same tags and adapters, plus the
            // unknown bytes verbatim. If the two drift apart, the length prefix written for a
            // nested request no longer matches its body.
            override fun encodedSize(value: RegistrationRequest): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.msisdn)
                // Wire counts nothing for a null value here, and encodeWithTag below writes
                // nothing for it. An absent device therefore leaves no tag 2 in the output.
                size += Device.ADAPTER.encodedSizeWithTag(2, value.device)
                size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.appVersion)
                size += RegistrationMethod.ADAPTER.encodedSizeWithTag(4, value.method)
                size += ProtoAdapter.BOOL.encodedSizeWithTag(5, value.withoutCode)
                return size
            }

            // Known fields go out in tag order 1 to 5 and the preserved unknown bytes go last. A
            // message that is decoded and then re-encoded can list its fields in a different order
            // than its input did.
            override fun encode(writer: ProtoWriter, value: RegistrationRequest) {
                ProtoAdapter.INT64.encodeWithTag(writer, 1, value.msisdn)
                Device.ADAPTER.encodeWithTag(writer, 2, value.device)
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.appVersion)
                RegistrationMethod.ADAPTER.encodeWithTag(writer, 4, value.method)
                ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.withoutCode)
                writer.writeBytes(value.unknownFields)
            }

            // Each local starts at the same default as the constructor parameter, so a field
            // missing from the input decodes to that default.
            override fun decode(reader: ProtoReader): RegistrationRequest {
                var msisdn: Long = 0
                var device: Device? = null
                var appVersion: String = ""
                var method: RegistrationMethod = RegistrationMethod.DEFAULT
                var withoutCode: Boolean = false
                // Buffer and writer stay null until the first unknown tag appears. A message with
                // only known fields allocates nothing extra and ends with ByteString.EMPTY.
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                // The token from beginMessage must be handed to endMessage once the loop ends; the
                // two calls bracket this message.
                val token = reader.beginMessage()
                loop@ while (true) {
                    // nextTag returns -1 once this message's bytes are used up, which is what ends
                    // the loop.
                    val tag = reader.nextTag()
                    when (tag) {
                        -1 -> break@loop
                        // If a tag occurs more than once, each later value overwrites the earlier
                        // one, so the last occurrence wins. For tag 2 the whole Device is
                        // replaced, not merged.
                        1 -> msisdn = ProtoAdapter.INT64.decode(reader)
                        2 -> device = Device.ADAPTER.decode(reader)
                        3 -> appVersion = ProtoAdapter.STRING.decode(reader)
                        4 -> method = RegistrationMethod.ADAPTER.decode(reader)
                        5 -> withoutCode = ProtoAdapter.BOOL.decode(reader)
                        else -> {
                            // Unrecognized fields are copied so they survive re-encoding.
                            if (unknownFieldsBuffer == null) {
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            // peekFieldEncoding gives the wire encoding of the tag nextTag just
                            // returned. rawProtoAdapter picks the matching raw reader (varint,
                            // fixed32, fixed64 or length-delimited), so the value is read without
                            // knowing its schema type.
                            val fieldEncoding = reader.peekFieldEncoding()!!
                            @Suppress("UNCHECKED_CAST")
                            val adapter = fieldEncoding.rawProtoAdapter() as ProtoAdapter<Any>
                            val fieldValue = adapter.decode(reader)
                            // The raw value is written back under its original tag, so a later
                            // encode emits an equivalent field.
                            adapter.encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
                        }
                    }
                }
                reader.endMessage(token)
                // readByteString drains the buffer into an immutable ByteString. When no unknown
                // tag was seen, the buffer is null and EMPTY is used instead.
                return RegistrationRequest(
                        msisdn = msisdn,
                        device = device,
                        appVersion = appVersion,
                        method = method,
                        withoutCode = withoutCode,
                        unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                )
            }
        }
    }
}
