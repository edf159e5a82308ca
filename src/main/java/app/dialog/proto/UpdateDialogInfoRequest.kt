/*
 * Defines a request message with a string id in field 1 and an optional wrapped name in field 3,
 * plus the adapter that sizes, writes and reads it. The nullable wrapper lets an absent name
 * (null) be told apart from a name message that is present. encodedSize and encode handle fields 1
 * and 3 in the same order and then append the carried-over bytes, and decode mirrors them.
 */
package app.dialog.proto

import app.proto.wrapper.StringValue
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

class UpdateDialogInfoRequest(
  val dialog_id: String = "",
  val name: StringValue? = null,
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<UpdateDialogInfoRequest, Nothing>(ADAPTER, unknownFields) {

  @Deprecated(message = "Builders are not used for Kotlin messages", level = DeprecationLevel.HIDDEN)
  override fun newBuilder(): Nothing {
    throw AssertionError()
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UpdateDialogInfoRequest) return false
    return unknownFields == other.unknownFields
        && dialog_id == other.dialog_id
        && name == other.name
  }

  override fun hashCode(): Int {
    var result = dialog_id.hashCode()
    // A null name contributes 0, which keeps the hash defined for requests that have no name.
    result = result * 31 + (name?.hashCode() ?: 0)
    result = result * 31 + unknownFields.hashCode()
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """dialog_id=$dialog_id"""
    result += """name=$name"""
    result += """unknownFields=$unknownFields"""
    return result.joinToString(prefix = "UpdateDialogInfoRequest(", separator = ", ", postfix = ")")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<UpdateDialogInfoRequest> = object :
        ProtoAdapter<UpdateDialogInfoRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      UpdateDialogInfoRequest::class.java
    ) {
      override fun encodedSize(value: UpdateDialogInfoRequest): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.dialog_id)
        // A null name adds no bytes, which matches encode, since it writes nothing for a null
        // name.
        size += StringValue.ADAPTER.encodedSizeWithTag(3, value.name)
        return size
      }

      override fun encode(writer: ProtoWriter, value: UpdateDialogInfoRequest) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.dialog_id)
        StringValue.ADAPTER.encodeWithTag(writer, 3, value.name)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): UpdateDialogInfoRequest {
        var dialog_id: String = ""
        var name: StringValue? = null
        // No number 2 is handled here, so a tag-2 field lands in the unknown bytes and is written
        // back out after the known fields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> dialog_id = ProtoAdapter.STRING.decode(reader)
            // A later tag 3 replaces an earlier name rather than merging the two.
            3 -> name = StringValue.ADAPTER.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return UpdateDialogInfoRequest(
          dialog_id = dialog_id,
          name = name,
          unknownFields = unknownFields
        )
      }
    }
  }
}
