/*
 * Holds one string identifier in a protobuf message and converts it to and from the wire format
 * through the ADAPTER in its companion object. encodedSize and encode must agree on the byte
 * count. Decoding rebuilds an instance from a ProtoReader and keeps unrecognised tags in
 * unknownFields, so they survive a round trip.
 */
package app.dialog.event

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

public class DialogAcceptedEvent(
  /**
   * Accepted dialog ID
   */
  public val dialog_id: String = "",
  public val unknownFields: ByteString = ByteString.EMPTY,
) : Message<DialogAcceptedEvent, Nothing>(ADAPTER, unknownFields) {
  /**
   * The builder type is Nothing, so a changed copy is made by calling the constructor; this method
   * only throws.
   */
  override fun newBuilder(): Nothing = throw AssertionError()
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DialogAcceptedEvent) return false
    if (unknownFields != other.unknownFields) return false
    if (dialog_id != other.dialog_id) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = dialog_id.hashCode()
    result = result * 31 + unknownFields.hashCode()
    return result
  }

  public override fun toString(): String {
    return "DialogAcceptedEvent(dialog_id=$dialog_id, unknownFields=$unknownFields)"
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<DialogAcceptedEvent> = object :
        ProtoAdapter<DialogAcceptedEvent>(
      FieldEncoding.LENGTH_DELIMITED, 
      DialogAcceptedEvent::class.java
    ) {
      // Example: dialog_id "abc" costs one key byte, one length byte and three data bytes, 5 in
      // all. That is added to the size of any kept unknown bytes.
      public override fun encodedSize(`value`: DialogAcceptedEvent): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.dialog_id)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: DialogAcceptedEvent): Unit {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.dialog_id)
        // Unknown bytes go after the known field, so a re-encoded message still carries the fields
        // this class could not read.
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): DialogAcceptedEvent {
        var dialog_id: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 appears more than once, the last value wins; if it is missing, the empty
            // string stays.
            1 -> dialog_id = ProtoAdapter.STRING.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return DialogAcceptedEvent(
          dialog_id = dialog_id,
          unknownFields = unknownFields
        )
      }
    }
  }
}
