/*
 * Wraps an optional CustomSkinData as embedded-message field 1 and encodes and decodes it through
 * the ADAPTER companion. decode takes the nested skin from tag 1 and copies every other field,
 * still tagged, into unknownFields. encode writes the skin and then those bytes. A null skin adds
 * nothing to the output, so an input without tag 1 decodes back to null.
 */
package app.profile

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.Buffer
import okio.ByteString

class UpdateCustomSkinRequest(
  val customSkin: CustomSkinData? = null,
  val unknownFields: ByteString = ByteString.EMPTY,
) : Message<UpdateCustomSkinRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * With Nothing as the builder type, requesting a builder always throws.
   */
  override fun newBuilder(): Nothing = throw AssertionError()
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UpdateCustomSkinRequest) return false
    if (unknownFields != other.unknownFields) return false
    // Skins are compared with CustomSkinData's own equals; two null skins are equal.
    return customSkin == other.customSkin
  }

  override fun hashCode(): Int {
    // A null skin contributes 0 to the hash.
    var result = customSkin?.hashCode() ?: 0
    result = result * 31 + unknownFields.hashCode()
    return result
  }

  override fun toString(): String =
    "UpdateCustomSkinRequest(custom_skin=$customSkin, unknownFields=$unknownFields)"

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<UpdateCustomSkinRequest> = object : ProtoAdapter<UpdateCustomSkinRequest>(
      FieldEncoding.LENGTH_DELIMITED,
      UpdateCustomSkinRequest::class.java
    ) {
      override fun encodedSize(value: UpdateCustomSkinRequest): Int {
        var size = value.unknownFields.size
        // As an embedded message, the skin is sized as key byte 0x0A, a varint length, and its
        // body. A 200-byte body gives 1 + 2 + 200 = 203. Wire's adapter counts 0 for a null skin.
        size += CustomSkinData.ADAPTER.encodedSizeWithTag(1, value.customSkin)
        return size
      }

      override fun encode(writer: ProtoWriter, value: UpdateCustomSkinRequest) {
        CustomSkinData.ADAPTER.encodeWithTag(writer, 1, value.customSkin)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): UpdateCustomSkinRequest {
        var custom_skin: CustomSkinData? = null
        val token = reader.beginMessage()
        var unknownFieldsBuffer: Buffer? = null
        var unknownFieldsWriter: ProtoWriter? = null
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          val handled: Any = when (tag) {
            1 -> {
              // The nested adapter reads only within the embedded field's length. A second tag 1
              // replaces the first skin as a whole; the two are not merged.
              custom_skin = CustomSkinData.ADAPTER.decode(reader)
              Unit
            }
            else -> TagHandler.UNKNOWN_TAG
          }
          // Only unmatched tags fall through to be kept as unknown bytes.
          if (handled !== TagHandler.UNKNOWN_TAG) continue
          // Unrecognized tag: copy the raw field into the unknown fields.
          if (unknownFieldsBuffer == null) {
            unknownFieldsBuffer = Buffer()
            unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
          }
          // The key just read by nextTag fixes this encoding, which picks a raw adapter that reads
          // the value without interpreting it.
          val fieldEncoding = reader.peekFieldEncoding()!!
          val adapter = fieldEncoding.rawProtoAdapter()
          val fieldValue = adapter.decode(reader)
          (adapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
        }
        // Must match the beginMessage token taken at the top of decode.
        reader.endMessage(token)
        val unknownFields: ByteString = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
        return UpdateCustomSkinRequest(
          customSkin = custom_skin,
          unknownFields = unknownFields,
        )
      }
    }
  }
}
