/*
 * Holds the reply to a world edit, which declares no fields of its own: the companion ADAPTER
 * keeps whatever bytes arrive as unknownFields and writes them back unchanged, so encoding after a
 * decode reproduces the fields that were read.
 */
package app.world

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

class EditWorldResponse(
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<EditWorldResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * Always throws; build a changed instance with copy.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is EditWorldResponse) return false
        // Equality and hash depend only on the preserved bytes.
        return unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        return unknownFields.hashCode()
    }

    override fun toString(): String {
        return "EditWorldResponse(unknownFields=$unknownFields)"
    }

    fun copy(unknownFields: ByteString = this.unknownFields): EditWorldResponse =
            EditWorldResponse(unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<EditWorldResponse> = object : ProtoAdapter<EditWorldResponse>(
            FieldEncoding.LENGTH_DELIMITED,
            EditWorldResponse::class.java
        ) {
            override fun encodedSize(`value`: EditWorldResponse): Int {
                // With no declared fields the size is just the preserved bytes, so an empty
                // response encodes to zero bytes.
                var size = value.unknownFields.size
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: EditWorldResponse) {
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): EditWorldResponse {
                // every tag is collected into unknownFields
                val unknownFields = reader.forEachTag { TagHandler.UNKNOWN_TAG }
                return EditWorldResponse(
                    unknownFields = unknownFields
                )
            }

            // Redaction leaves an empty message, since unknownFields is the only content.
            override fun redact(`value`: EditWorldResponse): EditWorldResponse =
                    value.copy(unknownFields = ByteString.EMPTY)
        }
    }
}
