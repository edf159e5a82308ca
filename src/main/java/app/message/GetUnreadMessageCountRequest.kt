/*
 * Defines the unread-count request as a protobuf message with no declared fields, so its adapter
 * sizes, writes and reads nothing but the unknown bytes it carries.
 */
package app.message

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

/**
 * Asks for the number of messages the user has not read yet; it has no fields.
 */
data class GetUnreadMessageCountRequest(
  val unknownFields: ByteString = ByteString.EMPTY
) : com.squareup.wire.Message<GetUnreadMessageCountRequest, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<GetUnreadMessageCountRequest> = object : ProtoAdapter<GetUnreadMessageCountRequest>(
      FieldEncoding.LENGTH_DELIMITED,
      GetUnreadMessageCountRequest::class.java
    ) {
      // With no fields, the size is just the length of the unknown bytes, which is 0 for a freshly
      // made request.
      override fun encodedSize(`value`: GetUnreadMessageCountRequest): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: GetUnreadMessageCountRequest) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): GetUnreadMessageCountRequest {
        // Every tag is unknown here, so all input ends up in unknownFields, and encode writes it
        // back unchanged.
        val unknownFields = reader.forEachTag { TagHandler.UNKNOWN_TAG }
        return GetUnreadMessageCountRequest(
          unknownFields = unknownFields
        )
      }

      // Redacting drops those bytes, leaving an empty request.
      override fun redact(`value`: GetUnreadMessageCountRequest): GetUnreadMessageCountRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
