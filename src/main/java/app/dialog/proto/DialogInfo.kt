/*
 * Carries per-dialog read state as protobuf fields 1 to 4: a string id, the first unread
 * timestamp, an unread count and a sorting timestamp. The companion ADAPTER sizes, writes and
 * reads these fields in tag order. It keeps any other field as raw unknownFields, which encode
 * appends after the known ones. Equality, hashing and toString all cover the same four values plus
 * those unknown bytes.
 */
package app.dialog.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

class DialogInfo(
    val dialogId: String = "",
    val firstUnreadTimestamp: Long = 0L,
    val unreadCount: Int = 0,
    val sortingOrderTimestamp: Long = 0L,
    val unknownFields: ByteString = ByteString.EMPTY,
) : Message<DialogInfo, Nothing>(ADAPTER, unknownFields) {
  // Built through the constructor; there is no builder
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DialogInfo) return false
    if (unknownFields != other.unknownFields) return false
    if (dialogId != other.dialogId) return false
    if (firstUnreadTimestamp != other.firstUnreadTimestamp) return false
    if (unreadCount != other.unreadCount) return false
    if (sortingOrderTimestamp != other.sortingOrderTimestamp) return false
    return true
  }

  /**
   * Folds each field in declaration order with a multiplier of 31, so instances that are equal by
   * equals always hash alike; Long.hashCode mixes the high and low 32 bits of each timestamp.
   */
  override fun hashCode(): Int {
    var result = dialogId.hashCode()
    result = result * 31 + firstUnreadTimestamp.hashCode()
    result = result * 31 + unreadCount.hashCode()
    result = result * 31 + sortingOrderTimestamp.hashCode()
    result = result * 31 + unknownFields.hashCode()
    return result
  }

  /**
   * The output uses the protobuf snake_case field names rather than the Kotlin property names.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """dialog_id=$dialogId"""
    result += """first_unread_timestamp=$firstUnreadTimestamp"""
    result += """unread_count=$unreadCount"""
    result += """sorting_order_timestamp=$sortingOrderTimestamp"""
    result += """unknownFields=$unknownFields"""
    return result.joinToString(prefix = "DialogInfo(", separator = ", ", postfix = ")") 
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<DialogInfo> = object : ProtoAdapter<DialogInfo>(
      FieldEncoding.LENGTH_DELIMITED, 
      DialogInfo::class.java
    ) {
      // The result is the unknown bytes plus each tagged field, and it must stay in step with
      // encode. Any field added to encode needs a matching line here with the same tag and
      // adapter, or the length prefix written for nested messages will be wrong.
      override fun encodedSize(`value`: DialogInfo): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.dialogId)
        size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.firstUnreadTimestamp)
        size += ProtoAdapter.INT32.encodedSizeWithTag(3, value.unreadCount)
        size += ProtoAdapter.INT64.encodedSizeWithTag(4, value.sortingOrderTimestamp)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: DialogInfo) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.dialogId)
        ProtoAdapter.INT64.encodeWithTag(writer, 2, value.firstUnreadTimestamp)
        ProtoAdapter.INT32.encodeWithTag(writer, 3, value.unreadCount)
        ProtoAdapter.INT64.encodeWithTag(writer, 4, value.sortingOrderTimestamp)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): DialogInfo {
        // These locals start at the constructor defaults, so a field missing from the input, or an
        // entirely empty input, yields those same defaults. A field that appears twice keeps its
        // last value.
        var dialogId: String = ""
        var firstUnreadTimestamp: Long = 0L
        var unreadCount: Int = 0
        var sortingOrderTimestamp: Long = 0L
        val unknownFields = reader.forEachTag { tag ->  
        	when (tag) {
        		1 -> dialogId = ProtoAdapter.STRING.decode(reader)
        		2 -> firstUnreadTimestamp = ProtoAdapter.INT64.decode(reader)
        		3 -> unreadCount = ProtoAdapter.INT32.decode(reader)
        		4 -> sortingOrderTimestamp = ProtoAdapter.INT64.decode(reader)
        		else -> TagHandler.UNKNOWN_TAG
        	}
        }
        return DialogInfo(
          dialogId = dialogId,
          firstUnreadTimestamp = firstUnreadTimestamp,
          unreadCount = unreadCount,
          sortingOrderTimestamp = sortingOrderTimestamp,
          unknownFields = unknownFields
        )
      }
    }
  }
}
