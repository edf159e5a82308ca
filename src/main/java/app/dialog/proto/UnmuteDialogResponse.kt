/*
 * Defines a response message with no declared fields, plus its adapter. An instance carries only
 * the bytes of whatever fields arrived, and those bytes decide equality, hashing and the text
 * form. Encoding writes them back unchanged, so decoding and then encoding keeps fields this type
 * does not know.
 */
package app.dialog.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

class UnmuteDialogResponse(
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<UnmuteDialogResponse, Nothing>(ADAPTER, unknownFields) {

  @Deprecated(message = "Builders are not used for Kotlin messages", level = DeprecationLevel.HIDDEN)
  override fun newBuilder(): Nothing {
    // This is never meant to run, and the hidden deprecation removes it from Kotlin callers.
    throw AssertionError()
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UnmuteDialogResponse) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int {
    return unknownFields.hashCode()
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """unknownFields=$unknownFields"""
    return result.joinToString(prefix = "UnmuteDialogResponse(", separator = ", ", postfix = ")")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<UnmuteDialogResponse> = object : ProtoAdapter<UnmuteDialogResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      UnmuteDialogResponse::class.java
    ) {
      override fun encodedSize(value: UnmuteDialogResponse): Int {
        // With nothing else to count, the size equals the stored byte count, which must match what
        // encode writes.
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: UnmuteDialogResponse) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): UnmuteDialogResponse {
        // The message declares no fields, so every tag is kept as an unknown field.
        val unknownFields = reader.forEachTag { TagHandler.UNKNOWN_TAG }
        return UnmuteDialogResponse(
          unknownFields = unknownFields
        )
      }
    }
  }
}
