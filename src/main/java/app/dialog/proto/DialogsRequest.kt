/*
 * Describes a paged query for dialogs as protobuf fields 1 to 5: page number and size, a list of
 * Dialog2.DialogType values, the excludeBlocked boolean and a DialogFilter. The companion ADAPTER
 * writes these in tag order followed by the retained unknown bytes, and reads them back one tag at
 * a time. DialogFilter has its own enum adapter, used for field 5, that maps integers to
 * constants.
 */
package app.dialog.proto

import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import com.squareup.wire.WireEnum
import okio.ByteString

class DialogsRequest(
    val page: Int = 0,
    val pageSize: Int = 0,
    val types: List<Dialog2.DialogType> = emptyList(),
    val excludeBlocked: Boolean = false,
    val filter: DialogFilter = DialogFilter.ALL,
    val unknownFields: ByteString = ByteString.EMPTY,
) : Message<DialogsRequest, Nothing>(ADAPTER, unknownFields) {
  // Built through the constructor; there is no builder
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DialogsRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (page != other.page) return false
    if (pageSize != other.pageSize) return false
    if (types != other.types) return false
    if (excludeBlocked != other.excludeBlocked) return false
    if (filter != other.filter) return false
    return true
  }

  override fun hashCode(): Int {
    var result = page.hashCode()
    result = result * 31 + pageSize.hashCode()
    result = result * 31 + types.hashCode()
    // The boolean contributes 1 or 0, so flipping it changes the hash the same way any other field
    // would.
    result = result * 31 + (if (excludeBlocked) 1 else 0)
    result = result * 31 + filter.hashCode()
    result = result * 31 + unknownFields.hashCode()
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """page=$page"""
    result += """page_size=$pageSize"""
    result += """types=$types"""
    result += """excludeBlocked=$excludeBlocked"""
    result += """filter=$filter"""
    result += """unknownFields=$unknownFields"""
    return result.joinToString(prefix = "DialogsRequest(", separator = ", ", postfix = ")") 
  }

  /**
   * UNRECOGNIZED holds -1, which lies outside the declared wire values, and it is what any
   * unmatched integer decodes to.
   */
  enum class DialogFilter(
    @get:JvmName("value") val value: Int
  ) : WireEnum {
    UNRECOGNIZED(-1),
    ALL(0),
    REQUESTED(1),
    ACCEPTED(2),
    ;
    override fun getValue() = value

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<DialogFilter> = object : EnumAdapter<DialogFilter>(
        DialogFilter::class.java
      ) {
        // The companion fromValue never returns null, so this adapter returns UNRECOGNIZED for an
        // unknown number instead of failing.
        override fun fromValue(`value`: Int): DialogFilter? = DialogFilter.fromValue(value)
      }

      // Values without a matching constant map to UNRECOGNIZED
      fun fromValue(`value`: Int): DialogFilter = when (value) {
        // For example, 2 gives ACCEPTED while 7 gives UNRECOGNIZED, and encoding that constant
        // afterwards writes -1, not 7.
        0 -> ALL
        1 -> REQUESTED
        2 -> ACCEPTED
        else -> UNRECOGNIZED
      }
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<DialogsRequest> = object : ProtoAdapter<DialogsRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      DialogsRequest::class.java
    ) {
      override fun encodedSize(`value`: DialogsRequest): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.page)
        size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.pageSize)
        // Each list element is written as its own field-3 entry, so the size sums the per-element
        // sizes and an empty list adds nothing.
        size += Dialog2.DialogType.ADAPTER.asRepeated().encodedSizeWithTag(3, value.types)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.excludeBlocked)
        size += DialogFilter.ADAPTER.encodedSizeWithTag(5, value.filter)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: DialogsRequest) {
        ProtoAdapter.INT32.encodeWithTag(writer, 1, value.page)
        ProtoAdapter.INT32.encodeWithTag(writer, 2, value.pageSize)
        Dialog2.DialogType.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.types)
        ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.excludeBlocked)
        DialogFilter.ADAPTER.encodeWithTag(writer, 5, value.filter)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): DialogsRequest {
        var page: Int = 0
        var pageSize: Int = 0
        // The list is mutable only during decoding. Each field-3 occurrence appends one element,
        // which keeps the input order, and the list is then handed straight to the constructor.
        val types = mutableListOf<Dialog2.DialogType>()
        var excludeBlocked: Boolean = false
        // The defaults match the constructor, so an empty input gives page and pageSize of 0,
        // excludeBlocked false and filter ALL.
        var filter: DialogFilter = DialogFilter.ALL
        val unknownFields = reader.forEachTag { tag ->  
        	when (tag) {
        		1 -> page = ProtoAdapter.INT32.decode(reader)
        		2 -> pageSize = ProtoAdapter.INT32.decode(reader)
        		3 -> types.add(Dialog2.DialogType.ADAPTER.decode(reader))
        		4 -> excludeBlocked = ProtoAdapter.BOOL.decode(reader)
        		5 -> filter = DialogFilter.ADAPTER.decode(reader)
        		else -> TagHandler.UNKNOWN_TAG
        	}
        }
        return DialogsRequest(
          page = page,
          pageSize = pageSize,
          types = types,
          excludeBlocked = excludeBlocked,
          filter = filter,
          unknownFields = unknownFields
        )
      }
    }
  }
}
