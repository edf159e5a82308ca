/*
 * Holds a message type with no declared fields and provides the adapter that sizes, writes and
 * reads it. Its only content is the raw bytes of whatever fields it received. Equality, hashing
 * and the text form all depend on those bytes alone, so an instance built with defaults equals one
 * decoded from empty input.
 */
package app.dialog.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

class AddDialogMemberResponse(
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<AddDialogMemberResponse, Nothing>(ADAPTER, unknownFields) {

  @Deprecated(message = "Builders are not used for Kotlin messages", level = DeprecationLevel.HIDDEN)
  override fun newBuilder(): Nothing {
    // The hidden deprecation keeps Kotlin callers from reaching this, and any call that still gets
    // through fails at once.
    throw AssertionError()
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AddDialogMemberResponse) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int {
    return unknownFields.hashCode()
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """unknownFields=$unknownFields"""
    return result.joinToString(prefix = "AddDialogMemberResponse(", separator = ", ", postfix = ")")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<AddDialogMemberResponse> = object : ProtoAdapter<AddDialogMemberResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      AddDialogMemberResponse::class.java
    ) {
      override fun encodedSize(value: AddDialogMemberResponse): Int {
        // The size is just the stored byte count, so a default instance encodes to zero bytes.
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: AddDialogMemberResponse) {
        // The carried-over bytes are written back unchanged, so decoding and then encoding keeps
        // fields this type does not know.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): AddDialogMemberResponse {
        // The message declares no fields, so every tag is kept as an unknown field.
        val unknownFields = reader.forEachTag { TagHandler.UNKNOWN_TAG }
        return AddDialogMemberResponse(
          unknownFields = unknownFields
        )
      }
    }
  }
}
