/*
 * Holds a template_id string as field 1 of a protobuf message and converts it through the
 * companion ADAPTER. The ADAPTER's size, write and read steps agree on that single
 * length-delimited field. Any other fields read are carried in unknownFields. The message is
 * created only through its constructor.
 */
package template.events

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class EvvoVanTemplateRemovedEvent(
    val template_id: String = "",
    val unknownFields: ByteString = ByteString.EMPTY,
) : Message<EvvoVanTemplateRemovedEvent, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    // @JvmField exposes ADAPTER as a static field, so Java code can reach it without going through
    // Companion.
    @JvmField
    val ADAPTER: ProtoAdapter<EvvoVanTemplateRemovedEvent> = object :
        ProtoAdapter<EvvoVanTemplateRemovedEvent>(
      FieldEncoding.LENGTH_DELIMITED,
      EvvoVanTemplateRemovedEvent::class.java
    ) {
      override fun encodedSize(value: EvvoVanTemplateRemovedEvent): Int {
        var size = value.unknownFields.size
        // An empty template_id is still counted as a tag byte plus a zero length byte, because
        // Wire skips only null values.
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.template_id)
        return size
      }

      override fun encode(writer: ProtoWriter, value: EvvoVanTemplateRemovedEvent) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.template_id)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): EvvoVanTemplateRemovedEvent {
        var template_id: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // STRING.decode reads this field's length prefix and its UTF-8 bytes; if tag 1
            // repeats, the last id read is kept.
            1 -> template_id = ProtoAdapter.STRING.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return EvvoVanTemplateRemovedEvent(
          template_id = template_id,
          unknownFields = unknownFields
        )
      }
    }
  }
}
