/*
 * Maps a shared location (latitude, longitude, name and address) to and from protobuf bytes
 * through ADAPTER. encodedSize must mirror encode tag for tag, because it supplies the length
 * prefix when this message is nested inside another. decode keeps tags it does not recognize in
 * unknownFields, and encode appends them after the known fields, so they survive a round trip.
 */
package app.chat.attachment

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class MessageGeoLocationAttachment(
    val lat: Double = 0.0,
    val lng: Double = 0.0,
    val name: String = "",
    val address: String = "",
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<MessageGeoLocationAttachment, Nothing>(ADAPTER, unknownFields) {
    /**
     * No builder exists because the builder type is Nothing; use the data class copy function to
     * change fields.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<MessageGeoLocationAttachment> = object :
            ProtoAdapter<MessageGeoLocationAttachment>(
                FieldEncoding.LENGTH_DELIMITED,
                MessageGeoLocationAttachment::class.java
            ) {
            override fun encodedSize(value: MessageGeoLocationAttachment): Int {
                var size = value.unknownFields.size
                // DOUBLE uses a fixed 64-bit encoding, 1 tag byte plus 8 value bytes, so lat and
                // lng together always cost 18 bytes whatever their values.
                size += ProtoAdapter.DOUBLE.encodedSizeWithTag(1, value.lat)
                size += ProtoAdapter.DOUBLE.encodedSizeWithTag(2, value.lng)
                // Strings are length-delimited: name = "Cafe" costs 1 tag byte, 1 length byte and
                // 4 data bytes, 6 in all.
                size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.name)
                size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.address)
                return size
            }

            override fun encode(writer: ProtoWriter, value: MessageGeoLocationAttachment) {
                ProtoAdapter.DOUBLE.encodeWithTag(writer, 1, value.lat)
                ProtoAdapter.DOUBLE.encodeWithTag(writer, 2, value.lng)
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.name)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.address)
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): MessageGeoLocationAttachment {
                var lat: Double = 0.0
                var lng: Double = 0.0
                var name: String = ""
                var address: String = ""
                // A tag seen twice overwrites the earlier value. A tag never seen leaves its 0.0
                // or empty-string default in place.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> lat = ProtoAdapter.DOUBLE.decode(reader)
                        2 -> lng = ProtoAdapter.DOUBLE.decode(reader)
                        3 -> name = ProtoAdapter.STRING.decode(reader)
                        4 -> address = ProtoAdapter.STRING.decode(reader)
                        // other tags are collected into unknownFields
                        else -> TagHandler.UNKNOWN_TAG
                    }
                }
                return MessageGeoLocationAttachment(
                    lat = lat,
                    lng = lng,
                    name = name,
                    address = address,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
