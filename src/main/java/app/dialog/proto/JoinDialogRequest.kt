/*
 * Pairs a dialog id with a token string as a protobuf message, encoded and decoded by the
 * companion's Wire adapter under tags 1 and 2. decode starts both fields as empty strings,
 * overwrites them as their tags arrive and keeps unrecognised tags in unknownFields. encode
 * appends those bytes after the two strings.
 */
package app.dialog.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

class JoinDialogRequest(
  public val dialog_id: String = "",
  public val token: String = "",
  public val unknownFields: ByteString = ByteString.EMPTY,
) : Message<JoinDialogRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws because no builder is generated; use copy to change a field.
   */
  public override fun newBuilder(): Nothing = throw AssertionError()

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is JoinDialogRequest) return false
    // Unknown bytes are compared first, then each string, and any difference makes the two
    // messages unequal.
    if (unknownFields != other.unknownFields) return false
    if (dialog_id != other.dialog_id) return false
    if (token != other.token) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = dialog_id.hashCode()
    result = result * 31 + token.hashCode()
    result = result * 31 + unknownFields.hashCode()
    return result
  }

  public override fun toString(): String =
      "JoinDialogRequest(dialog_id=$dialog_id, token=$token, unknownFields=$unknownFields)"

  public inline fun copy(
    dialog_id: String = this.dialog_id,
    token: String = this.token,
    unknownFields: ByteString = this.unknownFields,
  ): JoinDialogRequest = JoinDialogRequest(dialog_id, token, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<JoinDialogRequest> = object :
        ProtoAdapter<JoinDialogRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      JoinDialogRequest::class.java
    ) {
      public override fun encodedSize(`value`: JoinDialogRequest): Int {
        var size = value.unknownFields.size
        // Each string costs a tag byte, a varint length and its UTF-8 bytes, so a three-character
        // ASCII id takes five bytes; keep this in step with encode.
        size += STRING.encodedSizeWithTag(1, value.dialog_id)
        size += STRING.encodedSizeWithTag(2, value.token)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: JoinDialogRequest): Unit {
        STRING.encodeWithTag(writer, 1, value.dialog_id)
        STRING.encodeWithTag(writer, 2, value.token)
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): JoinDialogRequest {
        var dialog_id: String = ""
        var token: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> dialog_id = STRING.decode(reader)
            // If a tag repeats, the last string read is kept.
            2 -> token = STRING.decode(reader)
            // marks the tag as unknown so it is kept in unknownFields
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return JoinDialogRequest(
          dialog_id = dialog_id,
          token = token,
          unknownFields = unknownFields
        )
      }

      // Only unknownFields is cleared; dialog_id and token are copied over unchanged.
      public override fun redact(`value`: JoinDialogRequest): JoinDialogRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
