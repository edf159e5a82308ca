/*
 * Defines a response message with no declared fields, whose Wire adapter only carries unknown
 * fields through. Decode stores every tag it reads in unknownFields, and encode and encodedSize
 * write and count only those bytes. A response with nothing extra therefore encodes to zero bytes.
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
 * unknownFields is the message's only content, so data class equality between two responses
 * depends on those bytes.
 */
data class RemoveSessionResponse(
  val unknownFields: ByteString = ByteString.EMPTY,
) : Message<RemoveSessionResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws AssertionError because there is no builder.
   */
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<RemoveSessionResponse> = object : ProtoAdapter<RemoveSessionResponse>(
      FieldEncoding.LENGTH_DELIMITED,
      RemoveSessionResponse::class.java
    ) {
      // Equals the byte count of the kept unknown fields, e.g. 0 for RemoveSessionResponse().
      override fun encodedSize(`value`: RemoveSessionResponse): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: RemoveSessionResponse) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): RemoveSessionResponse {
        val token = reader.beginMessage()
        var unknownFieldsBuffer: Buffer? = null
        var unknownFieldsWriter: ProtoWriter? = null
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          when (tag) {
            else -> {
              // This message has no fields, so every tag is kept as an unknown field.
              if (unknownFieldsBuffer == null)  {
                unknownFieldsBuffer = Buffer()
                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
              }
              // The wire type of each field picks the raw adapter that reads it and writes it back
              // under its original tag.
              val protoAdapter = reader.peekFieldEncoding()!!.rawProtoAdapter()
              val fieldValue = protoAdapter.decode(reader)
              (protoAdapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
            }
          }
        }
        // Closes the record opened by beginMessage before the response is built.
        reader.endMessage(token)
        return RemoveSessionResponse(
          unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
        )
      }
    }
  }
}
