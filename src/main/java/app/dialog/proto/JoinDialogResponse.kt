/*
 * Models a protobuf reply with no known fields, so its Wire adapter only moves bytes between the
 * wire and unknownFields. Whatever a sender includes is kept as raw bytes on decode and written
 * back unchanged on encode.
 */
package app.dialog.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

class JoinDialogResponse(
  public val unknownFields: ByteString = ByteString.EMPTY,
) : Message<JoinDialogResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws because this type has no builder; use copy to derive an instance.
   */
  public override fun newBuilder(): Nothing = throw AssertionError()

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is JoinDialogResponse) return false
    if (unknownFields != other.unknownFields) return false
    return true
  }

  /**
   * Equality and the hash depend only on the unknown bytes, so two decoded replies are equal
   * exactly when their raw bytes match.
   */
  public override fun hashCode(): Int = unknownFields.hashCode()

  public override fun toString(): String = "JoinDialogResponse(unknownFields=$unknownFields)"

  public inline fun copy(unknownFields: ByteString = this.unknownFields): JoinDialogResponse =
      JoinDialogResponse(unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<JoinDialogResponse> = object :
        ProtoAdapter<JoinDialogResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      JoinDialogResponse::class.java
    ) {
      // The size is just the length of the unknown bytes, since there is nothing else to write.
      public override fun encodedSize(`value`: JoinDialogResponse): Int {
        var size = value.unknownFields.size
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: JoinDialogResponse): Unit {
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): JoinDialogResponse {
        // every tag is unknown and kept in unknownFields
        val unknownFields = reader.forEachTag { TagHandler.UNKNOWN_TAG }
        return JoinDialogResponse(
          unknownFields = unknownFields
        )
      }

      // Redaction leaves an instance that holds no bytes at all.
      public override fun redact(`value`: JoinDialogResponse): JoinDialogResponse = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
