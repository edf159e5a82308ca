/*
 * Holds an optional Dialog2 as field 1 of a protobuf message and converts it to and from wire
 * bytes through the companion ADAPTER. Decoding collects field 1 and stores any other field as raw
 * unknownFields, so encoding writes the dialog first and then writes those stored bytes back
 * unchanged.
 */
package app.dialog.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

class CreateDialogResponse(
    val dialog: Dialog2? = null,
    val unknownFields: ByteString = ByteString.EMPTY,
) : Message<CreateDialogResponse, Nothing>(ADAPTER, unknownFields) {
  // Built through the constructor; there is no builder
  override fun newBuilder(): Nothing = throw AssertionError()

  /**
   * Two responses are equal only when both the dialog and the retained unknown bytes match, so the
   * same dialog decoded from inputs carrying different extra fields compares unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is CreateDialogResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (dialog != other.dialog) return false
    return true
  }

  override fun hashCode(): Int {
    var result = dialog?.hashCode() ?: 0
    result = result * 31 + unknownFields.hashCode()
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """dialog=$dialog"""
    result += """unknownFields=$unknownFields"""
    return result.joinToString(prefix = "CreateDialogResponse(", separator = ", ", postfix = ")") 
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<CreateDialogResponse> = object : ProtoAdapter<CreateDialogResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      CreateDialogResponse::class.java
    ) {
      override fun encodedSize(`value`: CreateDialogResponse): Int {
        // The result must equal the number of bytes encode writes, because the writer uses it for
        // the length prefix when this message is nested; a null dialog adds nothing.
        var size = value.unknownFields.size
        size += Dialog2.ADAPTER.encodedSizeWithTag(1, value.dialog)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: CreateDialogResponse) {
        Dialog2.ADAPTER.encodeWithTag(writer, 1, value.dialog)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): CreateDialogResponse {
        var dialog: Dialog2? = null
        val unknownFields = reader.forEachTag { tag ->  
        	when (tag) {
        		// If field 1 appears again, the later dialog replaces the earlier one rather than
        		// merging with it.
        		1 -> dialog = Dialog2.ADAPTER.decode(reader)
        		else -> TagHandler.UNKNOWN_TAG
        	}
        }
        return CreateDialogResponse(
          dialog = dialog,
          unknownFields = unknownFields
        )
      }
    }
  }
}
