/*
 * Defines a request message that carries a dialog type, a list of member ids and an optional
 * parameter block, plus the adapter that sizes, writes and reads it. The parameter block is held
 * as a one-case sealed type. encodedSize and encode walk tags 1, 2 and 3 in the same order and
 * then append the unrecognized bytes, so the computed size must keep matching what encode writes.
 * decode starts from the constructor's defaults and fills them tag by tag until the input ends.
 */
package app.dialog.proto

import app.dialog.proto.Dialog2.DialogType
import app.dialog.proto.Dialog2.GroupDialogParams
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

class CreateDialogRequest(
  val type: DialogType = DialogType.SINGLE,
  val members: List<Long> = emptyList(),
  val params: Params? = null,
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<CreateDialogRequest, Nothing>(ADAPTER, unknownFields) {

  @Deprecated(message = "Builders are not used for Kotlin messages", level = DeprecationLevel.HIDDEN)
  override fun newBuilder(): Nothing {
    throw AssertionError()
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is CreateDialogRequest) return false
    // Unknown bytes count toward equality, so two requests with the same known fields but
    // different carried-over bytes are not equal.
    return unknownFields == other.unknownFields
        && type == other.type
        && members == other.members
        && params == other.params
  }

  override fun hashCode(): Int {
    var result = type.hashCode()
    result = result * 31 + members.hashCode()
    result = result * 31 + (params?.hashCode() ?: 0)
    result = result * 31 + unknownFields.hashCode()
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """type=$type"""
    result += """members=${members}"""
    result += """params=$params"""
    result += """unknownFields=$unknownFields"""
    return result.joinToString(prefix = "CreateDialogRequest(", separator = ", ", postfix = ")")
  }

  /**
   * Stands for the oneof: a null params means no case is set, and each case wraps one value. Each
   * of the three `when` blocks in the adapter lists every case plus null, so a new case must be
   * added to all of them.
   */
  sealed class Params {
    class GroupParamsCase(
      val group_params: GroupDialogParams
    ) : Params() {
      override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is GroupParamsCase) return false
        return group_params == other.group_params
      }

      override fun hashCode(): Int = group_params.hashCode()

      override fun toString(): String = "Group_params(group_params=$group_params)"
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<CreateDialogRequest> = object :
        ProtoAdapter<CreateDialogRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      CreateDialogRequest::class.java
    ) {
      override fun encodedSize(value: CreateDialogRequest): Int {
        var size = value.unknownFields.size
        size += DialogType.ADAPTER.encodedSizeWithTag(1, value.type)
        // Each member is written as its own tag-2 varint entry. For example, members [5, 7] add
        // four bytes: a one-byte key and a one-byte value per element.
        size += ProtoAdapter.UINT64.asRepeated().encodedSizeWithTag(2, value.members)
        size += when (value.params) {
          is Params.GroupParamsCase -> GroupDialogParams.ADAPTER.encodedSizeWithTag(3,
              value.params.group_params)
          null -> 0
        }
        return size
      }

      override fun encode(writer: ProtoWriter, value: CreateDialogRequest) {
        DialogType.ADAPTER.encodeWithTag(writer, 1, value.type)
        ProtoAdapter.UINT64.asRepeated().encodeWithTag(writer, 2, value.members)
        when (value.params) {
          is Params.GroupParamsCase -> GroupDialogParams.ADAPTER.encodeWithTag(writer, 3,
              value.params.group_params)
          null -> {}
        }
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): CreateDialogRequest {
        var type: DialogType = DialogType.SINGLE
        val members = mutableListOf<Long>()
        var params: Params? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> type = DialogType.ADAPTER.decode(reader)
            // Each tag-2 entry appends one id, so the list keeps wire order and repeated ids stay
            // in it.
            2 -> members.add(ProtoAdapter.UINT64.decode(reader))
            // A later tag 3 replaces an earlier one rather than merging with it.
            3 -> params = Params.GroupParamsCase(GroupDialogParams.ADAPTER.decode(reader))
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return CreateDialogRequest(
          type = type,
          members = members,
          params = params,
          unknownFields = unknownFields
        )
      }
    }
  }
}
