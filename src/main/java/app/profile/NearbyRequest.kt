/*
 * Carries the page and pageSize of a nearby-users query as int32 fields 1 and 2 through its Wire
 * adapter, with tags it does not read kept as unknown bytes. encode writes page, then pageSize,
 * then the unknown bytes, and encodedSize adds up the same three parts, so a new field has to be
 * added to encodedSize, encode and decode together. newBuilder throws, so use the constructor or
 * copy.
 */
package app.profile

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

/**
 * Asks for one page of the users near the user's last reported location.
 */
data class NearbyRequest(
  val page: Int = 0,
  val pageSize: Int = 0,
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<NearbyRequest, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<NearbyRequest> = object : ProtoAdapter<NearbyRequest>(
      FieldEncoding.LENGTH_DELIMITED,
      NearbyRequest::class.java
    ) {
      // For example page 3 and pageSize 20 take two bytes each, one tag byte and one varint byte,
      // giving 4 plus the unknown bytes.
      override fun encodedSize(`value`: NearbyRequest): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.page)
        size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.pageSize)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: NearbyRequest) {
        ProtoAdapter.INT32.encodeWithTag(writer, 1, value.page)
        ProtoAdapter.INT32.encodeWithTag(writer, 2, value.pageSize)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): NearbyRequest {
        var page: Int = 0
        var pageSize: Int = 0
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> page = ProtoAdapter.INT32.decode(reader)
            // Fields may arrive in any order, and a missing one stays 0.
            2 -> pageSize = ProtoAdapter.INT32.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return NearbyRequest(
          page = page,
          pageSize = pageSize,
          unknownFields = unknownFields
        )
      }

      override fun redact(`value`: NearbyRequest): NearbyRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
