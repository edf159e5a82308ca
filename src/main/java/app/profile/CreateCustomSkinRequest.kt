/*
 * Reads and writes a message that nests an optional CustomSkinData under tag 1, delegating that
 * field to CustomSkinData.ADAPTER. decode keeps other tags as unknown-field bytes, and encode
 * writes the nested field and then those bytes. encodedSize counts the same parts, so the length
 * prefix written for this length-delimited message matches its body.
 */
package app.profile

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

data class CreateCustomSkinRequest(
    val custom_skin: CustomSkinData? = null,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<CreateCustomSkinRequest, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CreateCustomSkinRequest> = object : ProtoAdapter<CreateCustomSkinRequest>(FieldEncoding.LENGTH_DELIMITED, CreateCustomSkinRequest::class.java) {

            override fun decode(reader: ProtoReader): CreateCustomSkinRequest {
                // Null means tag 1 never appeared, and the nested message is then left out on
                // encode.
                var customSkin: CustomSkinData? = null
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                val token = reader.beginMessage()
                while (true) {
                    val tag = reader.nextTag()
                    when (tag) {
                        -1 -> break
                        // A later tag 1 replaces the earlier decoded value instead of merging the
                        // two.
                        1 -> customSkin = CustomSkinData.ADAPTER.decode(reader)
                        else -> {
                            // Unknown tag: keep the raw field in the unknown-fields buffer
                            if (unknownFieldsBuffer == null) {
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            val fieldEncoding = reader.peekFieldEncoding()!!
                            @Suppress("UNCHECKED_CAST")
                            val adapter = fieldEncoding.rawProtoAdapter() as ProtoAdapter<Any>
                            val unknownField = adapter.decode(reader)
                            adapter.encodeWithTag(unknownFieldsWriter!!, tag, unknownField)
                        }
                    }
                }
                // endMessage takes the token from beginMessage and finishes this message's bounds
                // before the result is built.
                reader.endMessage(token)
                return CreateCustomSkinRequest(
                    customSkin,
                    unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                )
            }

            override fun encode(writer: ProtoWriter, value: CreateCustomSkinRequest) {
                // For a null custom_skin, encodeWithTag writes nothing, so only the unknown-field
                // bytes remain.
                CustomSkinData.ADAPTER.encodeWithTag(writer, 1, value.custom_skin)
                writer.writeBytes(value.unknownFields)
            }

            override fun encodedSize(value: CreateCustomSkinRequest): Int {
                // The null case sizes to 0 for tag 1, so an instance with no skin and no unknown
                // fields encodes to zero bytes.
                return CustomSkinData.ADAPTER.encodedSizeWithTag(1, value.custom_skin) + value.unknownFields.size
            }
        }
    }
}
