/*
 * Defines a request message with one string id and any unrecognized bytes, plus the adapter that
 * sizes, writes and reads it. encodedSize and encode both cover field 1 and then the carried-over
 * bytes, so they must change together. decode reads fields until the input ends and keeps any tag
 * it does not recognize.
 */
package app.dialog.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

class UnmuteDialogRequest(
  val dialog_id: String = "",
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<UnmuteDialogRequest, Nothing>(ADAPTER, unknownFields) {

  @Deprecated(message = "Builders are not used for Kotlin messages", level = DeprecationLevel.HIDDEN)
  override fun newBuilder(): Nothing {
    throw AssertionError()
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UnmuteDialogRequest) return false
    return unknownFields == other.unknownFields
        && dialog_id == other.dialog_id
  }

  override fun hashCode(): Int {
    // Combines the same fields that equals compares, so equal messages share a hash.
    var result = dialog_id.hashCode()
    result = result * 31 + unknownFields.hashCode()
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """dialog_id=$dialog_id"""
    result += """unknownFields=$unknownFields"""
    return result.joinToString(prefix = "UnmuteDialogRequest(", separator = ", ", postfix = ")")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<UnmuteDialogRequest> = object : ProtoAdapter<UnmuteDialogRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      UnmuteDialogRequest::class.java
    ) {
      override fun encodedSize(value: UnmuteDialogRequest): Int {
        var size = value.unknownFields.size
        // For example, an id of "ab" costs four bytes: one key byte, one length byte and two
        // content bytes.
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.dialog_id)
        return size
      }

      override fun encode(writer: ProtoWriter, value: UnmuteDialogRequest) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.dialog_id)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): UnmuteDialogRequest {
        // An input without tag 1 leaves the id empty, so an absent id and an empty one decode the
        // same. If tag 1 appears twice, the last value wins.
        var dialog_id: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> dialog_id = ProtoAdapter.STRING.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return UnmuteDialogRequest(
          dialog_id = dialog_id,
          unknownFields = unknownFields
        )
      }
    }
  }
}
