/*
 * Wraps an optional EvvoVanTemplate as field 1 of a protobuf message. The companion ADAPTER
 * serializes the wrapper and hands the nested template to EvvoVanTemplate.ADAPTER. Decoding
 * collects unrecognised tags into unknownFields, and encoding appends them unchanged after the
 * template.
 */
package template.events

import app.evvovan.EvvoVanTemplate
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class EvvoVanTemplateCreatedEvent(
    val template: EvvoVanTemplate? = null,
    val unknownFields: ByteString = ByteString.EMPTY,
) : Message<EvvoVanTemplateCreatedEvent, Nothing>(ADAPTER, unknownFields) {
  /**
   * The builder type is Nothing, so calling newBuilder always throws; change fields with the
   * constructor or the data class copy.
   */
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<EvvoVanTemplateCreatedEvent> = object :
        ProtoAdapter<EvvoVanTemplateCreatedEvent>(
      FieldEncoding.LENGTH_DELIMITED,
      EvvoVanTemplateCreatedEvent::class.java
    ) {
      override fun encodedSize(value: EvvoVanTemplateCreatedEvent): Int {
        // unknownFields are counted by raw length because encode writes them back byte for byte,
        // with their own tags already inside.
        var size = value.unknownFields.size
        size += EvvoVanTemplate.ADAPTER.encodedSizeWithTag(1, value.template)
        return size
      }

      override fun encode(writer: ProtoWriter, value: EvvoVanTemplateCreatedEvent) {
        EvvoVanTemplate.ADAPTER.encodeWithTag(writer, 1, value.template)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): EvvoVanTemplateCreatedEvent {
        var template: EvvoVanTemplate? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A null template stays null when tag 1 is absent, and a repeated tag 1 keeps only the
            // last template read.
            1 -> template = EvvoVanTemplate.ADAPTER.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return EvvoVanTemplateCreatedEvent(
          template = template,
          unknownFields = unknownFields
        )
      }
    }
  }
}
