/*
 * Carries an authorization code, an optional Device and an app version as a Wire protobuf message,
 * and the companion ADAPTER reads and writes it. decode fills in defaults first, overwrites them
 * as tags 1, 2 and 3 arrive, and then builds the instance. encode writes those tags in ascending
 * order and then appends unknownFields, and encodedSize must add up exactly the same bytes.
 */
package app.auth

import app.device.Device
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

class MiAuthenticationRequest(
        val authorization_code: String = "",
        val device: Device? = null,
        val app_version: String = "",
        val unknownFields: ByteString = ByteString.EMPTY
) : Message<MiAuthenticationRequest, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is MiAuthenticationRequest) return false
        return authorization_code == other.authorization_code
                && device == other.device
                && app_version == other.app_version
                && unknownFields == other.unknownFields
    }

    /**
     * Folds each field in declaration order with multiplier 31; a null device adds 0, which agrees
     * with equals treating two null devices as equal.
     */
    override fun hashCode(): Int {
        var result = authorization_code.hashCode()
        result = result * 31 + (device?.hashCode() ?: 0)
        result = result * 31 + app_version.hashCode()
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    override fun toString() =
            "MiAuthenticationRequest(authorization_code=$authorization_code, device=$device, app_version=$app_version, unknownFields=$unknownFields)"

    companion object {
        /**
         * LENGTH_DELIMITED means an embedded MiAuthenticationRequest is written as a length prefix
         * followed by its bytes.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<MiAuthenticationRequest> = object : ProtoAdapter<MiAuthenticationRequest>(
                FieldEncoding.LENGTH_DELIMITED,
                MiAuthenticationRequest::class.java
        ) {
            override fun decode(reader: ProtoReader): MiAuthenticationRequest {
                var authorization_code = ""
                var device: Device? = null
                var app_version = ""
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> authorization_code = ProtoAdapter.STRING.decode(reader)
                        // Device.ADAPTER reads the nested length-prefixed message; if tag 2 never
                        // appears, device stays null.
                        2 -> device = Device.ADAPTER.decode(reader)
                        3 -> app_version = ProtoAdapter.STRING.decode(reader)
                        else -> TagHandler.UNKNOWN_TAG
                    }
                }
                return MiAuthenticationRequest(authorization_code, device, app_version, unknownFields)
            }

            override fun encode(writer: ProtoWriter, value: MiAuthenticationRequest) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.authorization_code)
                Device.ADAPTER.encodeWithTag(writer, 2, value.device)
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.app_version)
                writer.writeBytes(value.unknownFields)
            }

            // This sum becomes the length prefix when the message is written under a tag inside
            // another message, so it must match encode byte for byte; a null device counts as 0.
            override fun encodedSize(value: MiAuthenticationRequest) = (ProtoAdapter.STRING.encodedSizeWithTag(1, value.authorization_code)
                    + Device.ADAPTER.encodedSizeWithTag(2, value.device)
                    + ProtoAdapter.STRING.encodedSizeWithTag(3, value.app_version)
                    + value.unknownFields.size)
        }
    }
}
