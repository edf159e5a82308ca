/*
 * Reads and writes a message holding a latitude and longitude pair as two doubles, tags 1 and 2,
 * through the shared ADAPTER. decode starts both at 0.0, fills whichever tags appear in any order,
 * and saves every other field as unknown-field bytes. encode writes lat, then lng, then those
 * bytes, and encodedSize totals exactly those three parts.
 */
package app.profile

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

data class UpdateLocationRequest(
    val lat: Double = 0.0,
    val lng: Double = 0.0,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<UpdateLocationRequest, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<UpdateLocationRequest> = object : ProtoAdapter<UpdateLocationRequest>(FieldEncoding.LENGTH_DELIMITED, UpdateLocationRequest::class.java) {

            override fun decode(reader: ProtoReader): UpdateLocationRequest {
                // 0.0 is kept for a coordinate whose tag is missing, so an absent value and a real
                // 0.0 decode the same.
                var lat = 0.0
                var lng = 0.0
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                val token = reader.beginMessage()
                while (true) {
                    val tag = reader.nextTag()
                    when (tag) {
                        -1 -> break
                        1 -> lat = ProtoAdapter.DOUBLE.decode(reader)
                        // Each tag simply overwrites its variable, so a repeated tag keeps the
                        // last value.
                        2 -> lng = ProtoAdapter.DOUBLE.decode(reader)
                        else -> {
                            // Unknown tag: keep the raw field in the unknown-fields buffer
                            if (unknownFieldsBuffer == null) {
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            val fieldEncoding = reader.peekFieldEncoding()!!
                            @Suppress("UNCHECKED_CAST")
                            val adapter = fieldEncoding.rawProtoAdapter() as ProtoAdapter<Any>
                            val unknownField = adapter.decode(reader)
                            adapter.encodeWithTag(unknownFieldsWriter!!, tag, unknownField)
                        }
                    }
                }
                reader.endMessage(token)
                return UpdateLocationRequest(
                    lat,
                    lng,
                    unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                )
            }

            override fun encode(writer: ProtoWriter, value: UpdateLocationRequest) {
                ProtoAdapter.DOUBLE.encodeWithTag(writer, 1, value.lat)
                // Both coordinates are written in tag order ahead of the unknown-field bytes,
                // whatever order they arrived in.
                ProtoAdapter.DOUBLE.encodeWithTag(writer, 2, value.lng)
                writer.writeBytes(value.unknownFields)
            }

            override fun encodedSize(value: UpdateLocationRequest): Int {
                // Each double costs 1 tag byte plus 8 fixed bytes. With no unknown fields the
                // total is 9 + 9 = 18, whatever the coordinates are.
                return ProtoAdapter.DOUBLE.encodedSizeWithTag(1, value.lat) +
                        ProtoAdapter.DOUBLE.encodedSizeWithTag(2, value.lng) +
                        value.unknownFields.size
            }
        }
    }
}
