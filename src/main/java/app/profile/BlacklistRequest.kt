/*
 * Serializes an empty request message with Wire: the adapter writes only the unknown fields it was
 * decoded with, and decoding sends every tag to those unknown fields, so bytes from a newer schema
 * pass through unchanged. Instances come from the constructor or copy, since newBuilder throws.
 */
package app.profile

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

/**
 * Asks for the users the user has blocked; it has no fields, the whole list comes back at once.
 */
data class BlacklistRequest(
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<BlacklistRequest, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<BlacklistRequest> = object : ProtoAdapter<BlacklistRequest>(
      FieldEncoding.LENGTH_DELIMITED,
      BlacklistRequest::class.java
    ) {
      // The size is exactly the retained unknown bytes and must match what encode writes, for
      // example 0 for a freshly built instance.
      override fun encodedSize(`value`: BlacklistRequest): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: BlacklistRequest) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): BlacklistRequest {
        val unknownFields = reader.forEachTag { TagHandler.UNKNOWN_TAG }
        return BlacklistRequest(
          unknownFields = unknownFields
        )
      }

      override fun redact(`value`: BlacklistRequest): BlacklistRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
