/*
 * Carries an identity token, an optional Device and an app version, and turns them into protobuf
 * bytes and back through Wire. The companion ADAPTER does the wire work: decode reads tags 1 to 3
 * into locals and builds an instance, and encode and encodedSize handle the same tags in the same
 * order. Other tags are kept as raw bytes in unknownFields, written back last and counted in
 * equality.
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

class GoogleAuthenticationRequest(
        val id_token: String = "",
        val device: Device? = null,
        val app_version: String = "",
        val unknownFields: ByteString = ByteString.EMPTY
) : Message<GoogleAuthenticationRequest, Nothing>(ADAPTER, unknownFields) {
    /**
     * No builder exists, so calling this always throws AssertionError; instances come only from
     * the constructor, whose defaults stand in for fields that are not set.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    /**
     * Compares every field including unknownFields, so two requests with equal known fields but
     * different unknown bytes are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is GoogleAuthenticationRequest) return false
        return id_token == other.id_token
                && device == other.device
                && app_version == other.app_version
                && unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        var result = id_token.hashCode()
        result = result * 31 + (device?.hashCode() ?: 0)
        result = result * 31 + app_version.hashCode()
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    override fun toString() =
            "GoogleAuthenticationRequest(id_token=$id_token, device=$device, app_version=$app_version, unknownFields=$unknownFields)"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<GoogleAuthenticationRequest> = object : ProtoAdapter<GoogleAuthenticationRequest>(
                FieldEncoding.LENGTH_DELIMITED,
                GoogleAuthenticationRequest::class.java
        ) {
            override fun decode(reader: ProtoReader): GoogleAuthenticationRequest {
                var id_token = ""
                var device: Device? = null
                var app_version = ""
                // forEachTag loops until the message ends and collects every tag answered with
                // UNKNOWN_TAG into the returned ByteString; if a known tag repeats, the later
                // value replaces the earlier one.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> id_token = ProtoAdapter.STRING.decode(reader)
                        2 -> device = Device.ADAPTER.decode(reader)
                        3 -> app_version = ProtoAdapter.STRING.decode(reader)
                        else -> TagHandler.UNKNOWN_TAG
                    }
                }
                return GoogleAuthenticationRequest(id_token, device, app_version, unknownFields)
            }

            override fun encode(writer: ProtoWriter, value: GoogleAuthenticationRequest) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id_token)
                // A null device writes nothing, so tag 2 is left out and decodes back to null.
                Device.ADAPTER.encodeWithTag(writer, 2, value.device)
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.app_version)
                writer.writeBytes(value.unknownFields)
            }

            override fun encodedSize(value: GoogleAuthenticationRequest) = (ProtoAdapter.STRING.encodedSizeWithTag(1, value.id_token)
                    + Device.ADAPTER.encodedSizeWithTag(2, value.device)
                    + ProtoAdapter.STRING.encodedSizeWithTag(3, value.app_version)
                    + value.unknownFields.size)
        }
    }
}
