/*
 * Defines an empty protobuf message and the Wire adapter that handles it. With no known tags,
 * decode files every incoming field under unknownFields, and encode writes those bytes back
 * verbatim. Any content received therefore passes through intact when re-sent.
 */
package app.auth

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class DeleteAccountResponse(
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<DeleteAccountResponse, Nothing>(ADAPTER, unknownFields) {
  // Built through the constructor only; there is no builder.
  override fun newBuilder(): Nothing = throw AssertionError()

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<DeleteAccountResponse> = object : ProtoAdapter<DeleteAccountResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      DeleteAccountResponse::class.java
    ) {
      // Size equals the retained byte count: an empty message is 0 bytes, and one holding a single
      // varint field with tag 1 and value 5 is 2 bytes.
      override fun encodedSize(value: DeleteAccountResponse): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: DeleteAccountResponse) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): DeleteAccountResponse {
        // Every tag is kept as an unknown field
        val unknownFields = reader.forEachTag { TagHandler.UNKNOWN_TAG }
        return DeleteAccountResponse(
          unknownFields = unknownFields
        )
      }

      // Clearing unknownFields here yields a value equal to a default-constructed instance.
      override fun redact(value: DeleteAccountResponse): DeleteAccountResponse = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
