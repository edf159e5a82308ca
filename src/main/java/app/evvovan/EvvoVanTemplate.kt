/*
 * Holds one template record as an immutable Wire protobuf message, together with the adapter that
 * turns it into bytes and back. decode reads tags 1 to 7 into seven properties and copies any
 * other tag into unknownFields. encode writes the same seven tags in order and then appends the
 * saved bytes. encodedSize must add up to exactly what encode writes. equals, hashCode and
 * toString cover all eight properties.
 */
package app.evvovan

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

/**
 * World building template
 */
class EvvoVanTemplate(
    val id: String = "",
    val owner_id: Long = 0,
    val name: String = "",
    val data_uri: String = "",
    val thumbnail_uri: String = "",
    val create_timestamp: Long = 0L,
    val hash: ByteString? = null,
    val unknownFields: ByteString = ByteString.EMPTY,
) : Message<EvvoVanTemplate, Nothing>(ADAPTER, unknownFields) {
    /**
     * This message has no builder. newBuilder always throws AssertionError, so a changed copy must
     * be made through the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<EvvoVanTemplate> = object : ProtoAdapter<EvvoVanTemplate>(
            FieldEncoding.LENGTH_DELIMITED,
            EvvoVanTemplate::class.java
        ) {
            // The locals start from the constructor defaults, so a tag that is absent leaves its
            // property at "", 0 or null. A tag that appears twice keeps its later value.
            override fun decode(reader: ProtoReader): EvvoVanTemplate {
                var id: String = ""
                var owner_id: Long = 0
                var name: String = ""
                var data_uri: String = ""
                var thumbnail_uri: String = ""
                var create_timestamp: Long = 0L
                var hash: ByteString? = null
                // This token pairs with the endMessage call after the loop. nextTag returns -1
                // once this message's bytes are used up.
                val token = reader.beginMessage()
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                while (true) {
                    val field = reader.nextTag()
                    if (field == -1) break
                    when (field) {
                        1 -> id = ProtoAdapter.STRING.decode(reader)
                        // Tags 2 and 6 both use INT64, so owner_id and create_timestamp must stay
                        // the same wire type; changing one alone would make old and new data
                        // disagree.
                        2 -> owner_id = ProtoAdapter.INT64.decode(reader)
                        3 -> name = ProtoAdapter.STRING.decode(reader)
                        4 -> data_uri = ProtoAdapter.STRING.decode(reader)
                        5 -> thumbnail_uri = ProtoAdapter.STRING.decode(reader)
                        6 -> create_timestamp = ProtoAdapter.INT64.decode(reader)
                        // After decoding, hash is null only when tag 7 is absent. A present tag 7
                        // with an empty payload gives an empty ByteString, not null.
                        7 -> hash = ProtoAdapter.BYTES.decode(reader)
                        else -> {
                            // Keep fields this message doesn't know as unknown fields
                            if (unknownFieldsBuffer == null) {
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            // The wire type peeked from the tag picks a raw adapter. That lets the
                            // value be read and rewritten under the same tag without knowing its
                            // meaning.
                            val fieldEncoding = reader.peekFieldEncoding()!!
                            val adapter = fieldEncoding.rawProtoAdapter()
                            val fieldValue = adapter.decode(reader)
                            (adapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, field, fieldValue)
                        }
                    }
                }
                reader.endMessage(token)
                return EvvoVanTemplate(
                    id = id,
                    owner_id = owner_id,
                    name = name,
                    data_uri = data_uri,
                    thumbnail_uri = thumbnail_uri,
                    create_timestamp = create_timestamp,
                    hash = hash,
                    unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                )
            }

            // ProtoAdapter.encodeWithTag skips only null values, so "" and 0 are still written. An
            // empty id costs 2 bytes (a tag byte and a zero length byte), and owner_id = 0 also
            // costs 2 bytes (a tag byte and a one-byte varint).
            override fun encode(writer: ProtoWriter, value: EvvoVanTemplate) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
                ProtoAdapter.INT64.encodeWithTag(writer, 2, value.owner_id)
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.name)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.data_uri)
                ProtoAdapter.STRING.encodeWithTag(writer, 5, value.thumbnail_uri)
                ProtoAdapter.INT64.encodeWithTag(writer, 6, value.create_timestamp)
                ProtoAdapter.BYTES.encodeWithTag(writer, 7, value.hash)
                // Unknown fields are written after all known ones. A decode followed by an encode
                // therefore moves them to the end while keeping their bytes.
                writer.writeBytes(value.unknownFields)
            }

            // An enclosing message writes this total as the length prefix, so a field written by
            // encode but missed here would corrupt the framing. A negative owner_id is a ten-byte
            // varint, so with its tag it adds 11 bytes.
            override fun encodedSize(value: EvvoVanTemplate): Int {
                var size: Int = 0
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.id)
                size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.owner_id)
                size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.name)
                size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.data_uri)
                size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.thumbnail_uri)
                size += ProtoAdapter.INT64.encodedSizeWithTag(6, value.create_timestamp)
                size += ProtoAdapter.BYTES.encodedSizeWithTag(7, value.hash)
                size += value.unknownFields.size
                return size
            }
        }
    }

    /**
     * All eight properties are compared by value, unknownFields included. Templates with equal
     * known fields but different unknown bytes are therefore unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EvvoVanTemplate) return false
        if (id != other.id) return false
        if (owner_id != other.owner_id) return false
        if (name != other.name) return false
        if (data_uri != other.data_uri) return false
        if (thumbnail_uri != other.thumbnail_uri) return false
        if (create_timestamp != other.create_timestamp) return false
        if (hash != other.hash) return false
        if (unknownFields != other.unknownFields) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + owner_id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + data_uri.hashCode()
        result = 31 * result + thumbnail_uri.hashCode()
        result = 31 * result + create_timestamp.hashCode()
        result = 31 * result + (hash?.hashCode() ?: 0)
        result = 31 * result + unknownFields.hashCode()
        return result
    }

    override fun toString(): String {
        return "EvvoVanTemplate(id=$id, owner_id=$owner_id, name=$name, data_uri=$data_uri, thumbnail_uri=$thumbnail_uri, create_timestamp=$create_timestamp, hash=$hash, unknownFields=$unknownFields)"
    }
}
