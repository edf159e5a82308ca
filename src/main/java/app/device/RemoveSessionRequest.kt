/*
 * Defines a request message that holds a list of session ids, together with a Wire adapter that
 * sizes, writes and reads it. The ids use field number 2, and encodedSize and encode both go
 * through the repeated string adapter. Decode appends each tag-2 record in the order it is read
 * and keeps any other tag as unknown bytes.
 */
package app.device

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

/**
 * session_ids keeps order and duplicates; the default is an empty list.
 */
data class RemoveSessionRequest(
  val session_ids: List<String> = emptyList(),
  val unknownFields: ByteString = ByteString.EMPTY,
) : Message<RemoveSessionRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws AssertionError; changed requests are built with copy().
   */
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<RemoveSessionRequest> = object : ProtoAdapter<RemoveSessionRequest>(
      FieldEncoding.LENGTH_DELIMITED,
      RemoveSessionRequest::class.java
    ) {
      override fun encodedSize(`value`: RemoveSessionRequest): Int {
        var size = value.unknownFields.size
        // Each id is its own tag-2 record, e.g. ["a", "bc"] sizes to (1+1+1) + (1+1+2) = 7 bytes.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.session_ids)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: RemoveSessionRequest) {
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.session_ids)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): RemoveSessionRequest {
        // Ids go into a fresh mutable list that becomes the message's list, with duplicates kept.
        val session_ids = mutableListOf<String>()
        val token = reader.beginMessage()
        var unknownFieldsBuffer: Buffer? = null
        var unknownFieldsWriter: ProtoWriter? = null
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          when (tag) {
            2 -> session_ids.add(ProtoAdapter.STRING.decode(reader))
            else -> {
              // Unrecognized tags are kept as unknown fields.
              if (unknownFieldsBuffer == null)  {
                unknownFieldsBuffer = Buffer()
                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
              }
              val protoAdapter = reader.peekFieldEncoding()!!.rawProtoAdapter()
              val fieldValue = protoAdapter.decode(reader)
              (protoAdapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
            }
          }
        }
        // endMessage takes the token from beginMessage to close this record.
        reader.endMessage(token)
        return RemoveSessionRequest(
          session_ids = session_ids,
          unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
        )
      }
    }
  }
}
