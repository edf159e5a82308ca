/*
 * Models a protobuf message with no declared fields, so its whole content lives in unknownFields.
 * Decoding sends every tag to the unknown bucket and encoding writes those bytes back, so any
 * received fields survive a round trip. An empty input gives an empty message whose encoded size
 * is zero.
 */
package app.dialog.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

class UpdateDialogInfoResponse(
    val unknownFields: ByteString = ByteString.EMPTY,
) : Message<UpdateDialogInfoResponse, Nothing>(ADAPTER, unknownFields) {
  // Built through the constructor; there is no builder
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UpdateDialogInfoResponse) return false
    if (unknownFields != other.unknownFields) return false
    return true
  }

  /**
   * Hash and equality depend only on the retained bytes, so two messages decoded from different
   * field payloads are unequal.
   */
  override fun hashCode(): Int {
    return unknownFields.hashCode()
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """unknownFields=$unknownFields"""
    return result.joinToString(prefix = "UpdateDialogInfoResponse(", separator = ", ", postfix = ")")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<UpdateDialogInfoResponse> = object : ProtoAdapter<UpdateDialogInfoResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      UpdateDialogInfoResponse::class.java
    ) {
      override fun encodedSize(`value`: UpdateDialogInfoResponse): Int {
        return value.unknownFields.size
      }

      override fun encode(writer: ProtoWriter, `value`: UpdateDialogInfoResponse) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): UpdateDialogInfoResponse {
        // The when has only an else branch, so every tag read, whatever its number, is captured
        // into the returned ByteString.
        val unknownFields = reader.forEachTag { tag ->  
        	when (tag) {
        		else -> TagHandler.UNKNOWN_TAG
        	}
        }
        return UpdateDialogInfoResponse(
          unknownFields = unknownFields
        )
      }
    }
  }
}
