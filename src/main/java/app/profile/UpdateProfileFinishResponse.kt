/*
 * Models a response with no declared fields, so its adapter only carries unrecognised tags.
 * Decoding stores every tag it reads in unknownFields, encoding writes those bytes back out, and
 * encodedSize is their length. A decoded message therefore re-encodes with the same fields it was
 * read with.
 */
package app.profile

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class UpdateProfileFinishResponse(
  public val unknownFields: ByteString = ByteString.EMPTY,
) : Message<UpdateProfileFinishResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Calling newBuilder always throws AssertionError, so instances must be built with the
   * constructor instead.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<UpdateProfileFinishResponse> = object : ProtoAdapter<UpdateProfileFinishResponse>(
      FieldEncoding.LENGTH_DELIMITED,
      UpdateProfileFinishResponse::class.java
    ) {
      override fun encodedSize(`value`: UpdateProfileFinishResponse): Int {
        return value.unknownFields.size
      }

      override fun encode(writer: ProtoWriter, `value`: UpdateProfileFinishResponse) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): UpdateProfileFinishResponse {
        val unknownFields = reader.forEachTag { TagHandler.UNKNOWN_TAG }
        return UpdateProfileFinishResponse(
          unknownFields = unknownFields
        )
      }

      // Redaction drops the retained unknown bytes, leaving a message that encodes to zero bytes.
      override fun redact(`value`: UpdateProfileFinishResponse): UpdateProfileFinishResponse = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
