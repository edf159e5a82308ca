/*
 * Carries an optional face mesh URL, wrapped in a StringValue message under tag 1, through its
 * Wire adapter, and keeps any other tag as unknown bytes written back after it. Because the
 * wrapper is a message the field can be null, and a null value adds nothing to encodedSize and
 * writes no bytes in encode. newBuilder throws, so build instances with the constructor or copy.
 */
package app.profile

import app.proto.wrapper.StringValue
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

/**
 * The personalised avatar of a profile; faceMeshUrl stays null when the profile has no face scan.
 */
data class PersonalizedData(
  val faceMeshUrl: StringValue? = null,
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<PersonalizedData, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PersonalizedData> = object : ProtoAdapter<PersonalizedData>(
      FieldEncoding.LENGTH_DELIMITED,
      PersonalizedData::class.java
    ) {
      override fun encodedSize(`value`: PersonalizedData): Int {
        var size = value.unknownFields.size
        size += StringValue.ADAPTER.encodedSizeWithTag(1, value.faceMeshUrl)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: PersonalizedData) {
        StringValue.ADAPTER.encodeWithTag(writer, 1, value.faceMeshUrl)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): PersonalizedData {
        var faceMeshUrl: StringValue? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Without tag 1 the URL stays null; if tag 1 repeats, the last wrapper read replaces
            // the earlier one.
            1 -> faceMeshUrl = StringValue.ADAPTER.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return PersonalizedData(
          faceMeshUrl = faceMeshUrl,
          unknownFields = unknownFields
        )
      }

      // The wrapper goes through StringValue.ADAPTER.redact too, while a null URL stays null.
      override fun redact(`value`: PersonalizedData): PersonalizedData = value.copy(
        faceMeshUrl = value.faceMeshUrl?.let(StringValue.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
