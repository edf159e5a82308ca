/*
 * Represents a reply with no declared fields: its whole content is whatever unknown bytes were
 * read, and the adapter only measures, writes back or drops those bytes.
 */
package app.world

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

@Suppress("NewApi", "ReplaceJavaStaticMethodWithKotlinAnalog")
data class LeaveWorldResponse(
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<LeaveWorldResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Only the constructor or copy makes instances; newBuilder always throws.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<LeaveWorldResponse> = object : ProtoAdapter<LeaveWorldResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      LeaveWorldResponse::class.java
    ) {
      override fun encodedSize(`value`: LeaveWorldResponse): Int {
        // The encoded size is exactly the byte count of the retained unknown fields, so an empty
        // response encodes to zero bytes.
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: LeaveWorldResponse) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): LeaveWorldResponse {
        // Every tag is kept as an unknown field.
        val unknownFields = reader.forEachTag { TagHandler.UNKNOWN_TAG }
        return LeaveWorldResponse(
          unknownFields = unknownFields
        )
      }

      // Redaction discards all retained content, leaving a message equal to the default
      // LeaveWorldResponse().
      override fun redact(`value`: LeaveWorldResponse): LeaveWorldResponse = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
