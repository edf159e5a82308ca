/*
 * Holds the five fields of a request to create a template and converts it to and from protobuf
 * wire bytes with Wire. The instance is immutable. The companion ADAPTER decodes fields by tag
 * into local variables and then builds one instance; encode and encodedSize walk the same five
 * tags in order. Tags the adapter does not know are re-encoded into a side buffer during decode
 * and kept as unknownFields, so a decode followed by an encode keeps them. encodedSize must agree
 * with encode byte for byte.
 */
package app.evvovan

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

/**
 * The strings default to empty and the three byte fields to null, so a field missing from the
 * input keeps its default. unknownFields holds the raw bytes of tags outside tags 1 to 5 and is
 * passed to Message together with ADAPTER.
 */
class CreateEvvoVanTemplateRequest(
    val id: String = "",
    val name: String = "",
    val data: ByteString? = null,
    val thumbnail: ByteString? = null,
    val hash: ByteString? = null,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<CreateEvvoVanTemplateRequest, Nothing>(ADAPTER, unknownFields) {
    /**
     * There is no builder type, since the second type argument is Nothing, so every call throws;
     * build instances through the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    /**
     * All six properties are compared, unknownFields included, so two requests with the same known
     * fields but different unrecognised bytes are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is CreateEvvoVanTemplateRequest &&
            id == other.id &&
            name == other.name &&
            data == other.data &&
            thumbnail == other.thumbnail &&
            hash == other.hash &&
            unknownFields == other.unknownFields
    }

    /**
     * Each property is folded in with the multiply-by-31 step, and the properties are the same
     * ones equals compares, so equal objects give equal hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + name.hashCode()
        // A null byte field adds 0, so with a running result r this step yields r * 31.
        result = result * 31 + (data?.hashCode() ?: 0)
        result = result * 31 + (thumbnail?.hashCode() ?: 0)
        result = result * 31 + (hash?.hashCode() ?: 0)
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    override fun toString(): String {
        return "CreateEvvoVanTemplateRequest(id=$id, name=$name, data=$data, thumbnail=$thumbnail, hash=$hash, unknownFields=$unknownFields)"
    }

    companion object {
        @JvmField
        val ADAPTER: com.squareup.wire.ProtoAdapter<CreateEvvoVanTemplateRequest> =
            object : com.squareup.wire.ProtoAdapter<CreateEvvoVanTemplateRequest>(
                com.squareup.wire.FieldEncoding.LENGTH_DELIMITED,
                CreateEvvoVanTemplateRequest::class.java
            ) {
                override fun decode(reader: com.squareup.wire.ProtoReader): CreateEvvoVanTemplateRequest {
                    var id: String = ""
                    var name: String = ""
                    var data: ByteString? = null
                    var thumbnail: ByteString? = null
                    var hash: ByteString? = null
                    // The token returned here must be passed to endMessage after the loop, because
                    // it marks where this message's bytes end.
                    val token = reader.beginMessage()
                    var unknownFieldsBuffer: Buffer? = null
                    var unknownFieldsWriter: ProtoWriter? = null
                    while (true) {
                        val tag = reader.nextTag()
                        // nextTag returns -1 once every field of this message has been read.
                        if (tag == -1) break
                        when (tag) {
                            // If a tag repeats, each assignment overwrites the previous one, so
                            // the last occurrence wins.
                            1 -> id = com.squareup.wire.ProtoAdapter.STRING.decode(reader)
                            2 -> name = com.squareup.wire.ProtoAdapter.STRING.decode(reader)
                            3 -> data = com.squareup.wire.ProtoAdapter.BYTES.decode(reader)
                            4 -> thumbnail = com.squareup.wire.ProtoAdapter.BYTES.decode(reader)
                            5 -> hash = com.squareup.wire.ProtoAdapter.BYTES.decode(reader)
                            else -> {
                                // Unrecognised fields are copied so they survive re-encoding.
                                if (unknownFieldsBuffer == null) {
                                    // The buffer is created only on the first unknown tag, so a
                                    // message without unknown fields allocates no buffer or
                                    // writer.
                                    unknownFieldsBuffer = Buffer()
                                    unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer!!)
                                }
                                val fieldEncoding =
                                    reader.peekFieldEncoding()!!
                                // The raw adapter for the field's wire type reads the value
                                // without any schema, for example a length-delimited field as
                                // bytes.
                                val protoAdapter = fieldEncoding.rawProtoAdapter() as ProtoAdapter<Any>
                                // Decoding and re-encoding under the same tag copies the field
                                // into the buffer in wire form.
                                protoAdapter.encodeWithTag(
                                    unknownFieldsWriter!!, tag, protoAdapter.decode(reader)
                                )
                            }
                        }
                    }
                    reader.endMessage(token)
                    // readByteString drains the buffer into an immutable ByteString. If no tag was
                    // unknown, the buffer is still null and EMPTY is used.
                    return CreateEvvoVanTemplateRequest(
                        id, name, data, thumbnail, hash,
                        unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                    )
                }

                override fun encode(writer: com.squareup.wire.ProtoWriter, value: CreateEvvoVanTemplateRequest) {
                    // Fields are written in tag order 1 to 5. Wire's encodeWithTag writes nothing
                    // for a null value, so an absent byte field adds no bytes.
                    com.squareup.wire.ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
                    com.squareup.wire.ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name)
                    com.squareup.wire.ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.data)
                    com.squareup.wire.ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.thumbnail)
                    com.squareup.wire.ProtoAdapter.BYTES.encodeWithTag(writer, 5, value.hash)
                    // The unknown bytes already carry their own tags and are appended after the
                    // known fields. An unknown tag that came before tag 5 in the input therefore
                    // re-encodes at the end.
                    writer.writeBytes(value.unknownFields)
                }

                // For example, id "abc" costs 5 bytes: one key byte for tag 1 as length-delimited,
                // one length byte, and three characters. unknownFields adds exactly its size
                // because it is written raw.
                override fun encodedSize(value: CreateEvvoVanTemplateRequest): Int {
                    return com.squareup.wire.ProtoAdapter.STRING.encodedSizeWithTag(1, value.id) +
                            com.squareup.wire.ProtoAdapter.STRING.encodedSizeWithTag(2, value.name) +
                            com.squareup.wire.ProtoAdapter.BYTES.encodedSizeWithTag(3, value.data) +
                            com.squareup.wire.ProtoAdapter.BYTES.encodedSizeWithTag(4, value.thumbnail) +
                            com.squareup.wire.ProtoAdapter.BYTES.encodedSizeWithTag(5, value.hash) + value.unknownFields.size
                }
            }
    }
}
