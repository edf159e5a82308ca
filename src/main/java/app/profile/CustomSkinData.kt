/*
 * Holds four string fields and a 64-bit timestamp as protobuf tags 1 to 5 and converts them
 * through the companion ADAPTER. Every field has a non-null default, so a message that lacks a tag
 * decodes to an empty string or zero rather than null. CustomSkinResponse reuses the same adapter
 * to read and write each element of its list.
 */
package app.profile

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class CustomSkinData(
  public val skin_id: String = "",
  public val avatar_id: String = "",
  public val photo_url: String = "",
  public val face_mesh_url: String = "",
  public val updated_timestamp: Long = 0L,
  public val unknownFields: ByteString = ByteString.EMPTY,
) : Message<CustomSkinData, Nothing>(ADAPTER, unknownFields) {
  /**
   * No builder exists for this message, so calling newBuilder always throws; new values come from
   * the constructor or copy.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<CustomSkinData> = object : ProtoAdapter<CustomSkinData>(
      FieldEncoding.LENGTH_DELIMITED,
      CustomSkinData::class.java
    ) {
      override fun encodedSize(`value`: CustomSkinData): Int {
        // Must add up exactly what encode writes, tag for tag. For example, a skin_id of three
        // ASCII characters takes one key byte, one length byte and three data bytes, 5 in all.
        return ProtoAdapter.STRING.encodedSizeWithTag(1, value.skin_id) +
          ProtoAdapter.STRING.encodedSizeWithTag(2, value.avatar_id) +
          ProtoAdapter.STRING.encodedSizeWithTag(3, value.photo_url) +
          ProtoAdapter.STRING.encodedSizeWithTag(4, value.face_mesh_url) +
          ProtoAdapter.INT64.encodedSizeWithTag(5, value.updated_timestamp) +
          value.unknownFields.size
      }

      override fun encode(writer: ProtoWriter, `value`: CustomSkinData) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.skin_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.avatar_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.photo_url)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.face_mesh_url)
        ProtoAdapter.INT64.encodeWithTag(writer, 5, value.updated_timestamp)
        // Unknown fields are appended after the known ones, so bytes from an unrecognised tag
        // survive a decode-then-encode round trip.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): CustomSkinData {
        var skin_id: String = ""
        var avatar_id: String = ""
        var photo_url: String = ""
        var face_mesh_url: String = ""
        var updated_timestamp: Long = 0L
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> skin_id = ProtoAdapter.STRING.decode(reader)
            2 -> avatar_id = ProtoAdapter.STRING.decode(reader)
            3 -> photo_url = ProtoAdapter.STRING.decode(reader)
            4 -> face_mesh_url = ProtoAdapter.STRING.decode(reader)
            5 -> updated_timestamp = ProtoAdapter.INT64.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return CustomSkinData(
          skin_id = skin_id,
          avatar_id = avatar_id,
          photo_url = photo_url,
          face_mesh_url = face_mesh_url,
          updated_timestamp = updated_timestamp,
          unknownFields = unknownFields
        )
      }

      // Only unknownFields is cleared; the id and URL strings and the timestamp come back
      // unchanged.
      override fun redact(`value`: CustomSkinData): CustomSkinData = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
