/*
 * Pairs a user_id with two strings, pca_uri and avatar, at tags 1 to 3, plus unrecognized fields.
 * encodedSize, encode and decode walk the same three tags with matching adapters: INT64 for the id
 * and STRING for the others. That way the computed size equals the bytes written. Unknown bytes go
 * last on write and come from unmatched tags on read.
 */
package app.profile

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class UserPca(
  val user_id: Long = 0L,
  val pca_uri: String = "",
  val avatar: String = "",
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<UserPca, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<UserPca> = object : ProtoAdapter<UserPca>(
      FieldEncoding.LENGTH_DELIMITED, 
      UserPca::class.java
    ) {
      override fun encodedSize(`value`: UserPca): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.user_id)
        // A string costs a key byte, a length varint and its UTF-8 bytes, so a pca_uri of "ab"
        // adds 1 + 1 + 2 = 4.
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.pca_uri)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.avatar)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: UserPca) {
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.user_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.pca_uri)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.avatar)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): UserPca {
        var user_id: Long = 0L
        var pca_uri: String = ""
        var avatar: String = ""
        // UNKNOWN_TAG marks a tag as unknown so that it is kept in unknownFields
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> user_id = ProtoAdapter.INT64.decode(reader)
            2 -> pca_uri = ProtoAdapter.STRING.decode(reader)
            // Fields may arrive in any order. Each assignment overwrites, so a repeated tag keeps
            // its last value and a missing one keeps the default set above.
            3 -> avatar = ProtoAdapter.STRING.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return UserPca(
          user_id = user_id,
          pca_uri = pca_uri,
          avatar = avatar,
          unknownFields = unknownFields
        )
      }

      // Redaction clears neither the id nor the strings; only unknownFields are dropped.
      override fun redact(`value`: UserPca): UserPca = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
