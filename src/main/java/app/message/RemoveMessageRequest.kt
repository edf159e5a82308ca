/*
 * Describes a request that names a message by id and picks a RemoveTarget, stored at tags 1 and 2,
 * as a protobuf value. ADAPTER decodes from defaults (empty id, SELF), reads tag 2 through
 * RemoveTarget.ADAPTER and keeps every other tag as raw bytes. encode appends those bytes after
 * the two known fields, and encodedSize has to count the same bytes.
 */
package app.message

import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.WireEnum
import okio.Buffer
import okio.ByteString

/**
 * With no arguments the request has an empty id and target SELF, the same values decode yields
 * when both tags are absent.
 */
class RemoveMessageRequest(
    val message_id: String = "",

    val type: RemoveTarget = RemoveTarget.SELF,

    val unknownFields: ByteString = ByteString.EMPTY
) : com.squareup.wire.Message<RemoveMessageRequest, Nothing>(ADAPTER, unknownFields) {
    /**
     * No builder exists and this always throws; copies go through the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    /**
     * Wire numbers 0 and 1 map to SELF and BOTH. Any other number becomes UNRECOGNIZED, whose
     * value -1 is what gets written if that constant is encoded.
     */
    enum class RemoveTarget(@get:JvmName("value") val value: Int) : WireEnum {
        UNRECOGNIZED(-1),

        SELF(0),

        BOTH(1);
        override fun getValue() = value

        companion object {
            @JvmField
            val ADAPTER: ProtoAdapter<RemoveTarget> = object : EnumAdapter<RemoveTarget>(
                RemoveTarget::class.java
            ) {
                override fun fromValue(value: Int): RemoveTarget = RemoveTarget.fromValue(value)
            }

            /**
             * Example: 1 gives BOTH, while 3 or -5 both give UNRECOGNIZED, so the number read is
             * not kept.
             */
            fun fromValue(value: Int): RemoveTarget = when (value) {
                0 -> SELF
                1 -> BOTH
                else -> UNRECOGNIZED
            }
        }
    }

    /**
     * Equality also requires identical unknown bytes.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is RemoveMessageRequest) return false
        if (unknownFields != other.unknownFields) return false
        return message_id == other.message_id &&
                type == other.type
    }

    /**
     * Hashes the same three values equals compares, combined with the factor 31.
     */
    override fun hashCode(): Int {
        var result = message_id.hashCode()
        result = result * 31 + type.hashCode()
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    override fun toString(): String {
        return "RemoveMessageRequest(message_id=$message_id, type=$type, unknownFields=$unknownFields)"
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<RemoveMessageRequest> = object : ProtoAdapter<RemoveMessageRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            RemoveMessageRequest::class.java,
        ) {
            // Must count exactly what encode writes, because Wire uses it as the length prefix for
            // a nested request.
            override fun encodedSize(value: RemoveMessageRequest): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.message_id)
                size += RemoveTarget.ADAPTER.encodedSizeWithTag(2, value.type)
                return size
            }

            // Absent tags leave the defaults; if a tag repeats, its last value wins.
            override fun decode(reader: ProtoReader): RemoveMessageRequest {
                var message_id: String = ""
                var type: RemoveTarget = RemoveTarget.SELF
                val token = reader.beginMessage()
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                while (true) {
                    when (val tag = reader.nextTag()) {
                        1 -> message_id = ProtoAdapter.STRING.decode(reader)
                        2 -> type = RemoveTarget.ADAPTER.decode(reader)
                        -1 -> {
                            reader.endMessage(token)
                            break
                        }
                        else -> {
                            // Unknown tag: copy the raw field into the unknown-fields buffer
                            if (unknownFieldsWriter == null) {
                                // The buffer exists only once an unknown tag has been met;
                                // otherwise unknownFields ends as ByteString.EMPTY.
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            // The peeked wire type selects a raw adapter, and the value is copied
                            // under its original tag.
                            val fieldEncoding = reader.peekFieldEncoding()!!
                            val protoAdapter = fieldEncoding.rawProtoAdapter()
                            val value = protoAdapter.decode(reader)
                            (protoAdapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, value)
                        }
                    }
                }
                val unknownFieldsBytes = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                return RemoveMessageRequest(
                    message_id = message_id,
                    type = type,
                    unknownFields = unknownFieldsBytes,
                )
            }

            // Both known fields are written even at their defaults, followed by the unknown bytes.
            override fun encode(writer: ProtoWriter, value: RemoveMessageRequest) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.message_id)
                RemoveTarget.ADAPTER.encodeWithTag(writer, 2, value.type)
                writer.writeBytes(value.unknownFields)
            }
        }
    }
}
