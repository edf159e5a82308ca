/*
 * Defines a protobuf message with no declared fields, plus its Wire adapter. Every byte it reads
 * is kept as unknown fields and written back unchanged, so a decode followed by an encode
 * reproduces the input. Its encoded size is just the length of those bytes.
 */
package app.auth

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class DeleteAccountRequest(
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<DeleteAccountRequest, Nothing>(ADAPTER, unknownFields) {
  // Built through the constructor only; there is no builder.
  override fun newBuilder(): Nothing = throw AssertionError()

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<DeleteAccountRequest> = object : ProtoAdapter<DeleteAccountRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      DeleteAccountRequest::class.java
    ) {
      override fun encodedSize(value: DeleteAccountRequest): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: DeleteAccountRequest) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): DeleteAccountRequest {
        // Every tag is kept as an unknown field
        val unknownFields = reader.forEachTag { TagHandler.UNKNOWN_TAG }
        return DeleteAccountRequest(
          unknownFields = unknownFields
        )
      }

      // Redaction drops the retained bytes, leaving an empty message that encodes to zero bytes.
      override fun redact(value: DeleteAccountRequest): DeleteAccountRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
