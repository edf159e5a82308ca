/*
 * Holds a protobuf request with two optional wrapped string tokens and a provider enum, and
 * converts it to and from wire bytes with the Wire library. The companion ADAPTER does both
 * directions. decode reads tags until the reader reports the end, fills fields 1 to 3 and copies
 * any other field into unknownFields. encode writes fields 1 to 3 and then those saved bytes.
 * encodedSize must count exactly what encode writes, because Wire uses it for the length prefix
 * when this message is embedded.
 */
package app.device

import app.proto.wrapper.StringValue
import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.WireEnum
import okio.Buffer
import okio.ByteString

class SubscribeNotificationRequest(
    val push_token: StringValue? = null,
    val voip_token: StringValue? = null,
    val provider: PushProvider = PushProvider.UNKNOWN,
    val unknownFields: ByteString = ByteString.EMPTY,
) : Message<SubscribeNotificationRequest, Nothing>(ADAPTER, unknownFields) {
    /**
     * The builder type is Nothing, so there is no builder and this call always throws; a changed
     * request is made by calling the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    public override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SubscribeNotificationRequest) return false
        // Saved unknown bytes count toward equality, so two requests with the same known fields
        // but different unrecognized data are not equal.
        if (unknownFields != other.unknownFields) return false
        if (push_token != other.push_token) return false
        if (voip_token != other.voip_token) return false
        if (provider != other.provider) return false
        return true
    }

    public override fun hashCode(): Int {
        var result = push_token?.hashCode() ?: 0
        result = result * 31 + (voip_token?.hashCode() ?: 0)
        // An enum's hashCode is its JVM identity hash, so this result can differ from one run to
        // the next even for identical field values.
        result = result * 31 + provider.hashCode()
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    public override fun toString(): String =
        "SubscribeNotificationRequest(push_token=$push_token, voip_token=$voip_token, provider=$provider, unknownFields=$unknownFields)"

    public enum class PushProvider(
        @get:JvmName("value") public val `value`: Int,
    ) : WireEnum {
        UNRECOGNIZED(-1),
        UNKNOWN(0),
        FCM(1),
        XIAOMI(2),
        ;
        override fun getValue() = value

        public companion object {
            @JvmField
            public val ADAPTER: ProtoAdapter<PushProvider> = object : EnumAdapter<PushProvider>(
                PushProvider::class.java
            ) {
                override fun fromValue(`value`: Int): PushProvider = PushProvider.fromValue(value)
            }

            /**
             * Every number maps to a constant, for example 7 or -3 gives UNRECOGNIZED, so decoding
             * does not fail on an unfamiliar provider number, though that number is not kept.
             */
            public fun fromValue(`value`: Int): PushProvider = when (value) {
                0 -> UNKNOWN
                1 -> FCM
                2 -> XIAOMI
                else -> UNRECOGNIZED
            }
        }
    }

    public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<SubscribeNotificationRequest> = object : ProtoAdapter<SubscribeNotificationRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            SubscribeNotificationRequest::class.java
        ) {
            public override fun encode(writer: ProtoWriter, `value`: SubscribeNotificationRequest) {
                // encodeWithTag writes nothing for a null token; unknownFields go last, so
                // unrecognized fields follow the known ones whatever their position in the decoded
                // input.
                StringValue.ADAPTER.encodeWithTag(writer, 1, value.push_token)
                StringValue.ADAPTER.encodeWithTag(writer, 2, value.voip_token)
                PushProvider.ADAPTER.encodeWithTag(writer, 3, value.provider)
                writer.writeBytes(value.unknownFields)
            }

            public override fun decode(reader: ProtoReader): SubscribeNotificationRequest {
                var push_token: StringValue? = null
                var voip_token: StringValue? = null
                var provider: PushProvider = PushProvider.UNKNOWN
                // The token from beginMessage must be handed to endMessage after the loop; nextTag
                // returns -1 once this message's bytes are used up.
                val token = reader.beginMessage()
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                while (true) {
                    val tag = reader.nextTag()
                    when (tag) {
                        -1 -> break
                        // If a tag repeats, the later value replaces the earlier one, so the last
                        // occurrence on the wire wins.
                        1 -> push_token = StringValue.ADAPTER.decode(reader)
                        2 -> voip_token = StringValue.ADAPTER.decode(reader)
                        3 -> provider = PushProvider.ADAPTER.decode(reader)
                        else -> {
                            // Unrecognized fields are copied into the unknown fields.
                            if (unknownFieldsBuffer == null) {
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            // The raw adapter for the field's wire type reads the value without a
                            // schema, and writing it back under the same tag keeps the field for
                            // the next encode.
                            val adapter = reader.peekFieldEncoding()!!.rawProtoAdapter()
                            val fieldValue = adapter.decode(reader)
                            val anyAdapter = adapter as ProtoAdapter<Any>
                            anyAdapter.encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
                        }
                    }
                }
                reader.endMessage(token)
                val unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                return SubscribeNotificationRequest(
                    push_token = push_token,
                    voip_token = voip_token,
                    provider = provider,
                    unknownFields = unknownFields
                )
            }

            // encodedSizeWithTag counts nothing for a null token, just as encode writes nothing
            // for one, so the two stay in step.
            public override fun encodedSize(`value`: SubscribeNotificationRequest): Int {
                var size = value.unknownFields.size
                size += StringValue.ADAPTER.encodedSizeWithTag(1, value.push_token)
                size += StringValue.ADAPTER.encodedSizeWithTag(2, value.voip_token)
                size += PushProvider.ADAPTER.encodedSizeWithTag(3, value.provider)
                return size
            }
        }
    }
}
