/*
 * Describes a storage provider as an enum plus a string-to-string parameter map, and converts it
 * to and from protobuf bytes with Wire adapters. Field 1 holds the provider, which is read and
 * written through the nested enum's adapter. Field 2 holds the map, which goes through a map
 * adapter kept as a private field of the message adapter. Decoding starts from AZURE and an empty
 * map, overwrites them as fields arrive, and keeps unmatched fields in unknownFields, which encode
 * writes after the known ones.
 */
package app.storage

import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.WireEnum
import com.squareup.wire.TagHandler
import okio.Buffer
import okio.ByteString

/**
 * Storage describes a file storage provider and its parameters.
 */
public data class Storage(
        public val provider: Provider,
        public val params: Map<String, String>,
        public val unknownFields: ByteString
) : Message<Storage, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    /**
     * Each constant carries the int written on the wire, which Java sees as value() through
     * JvmName.
     */
    public enum class Provider(
            @get:JvmName("value") val value: Int
    ) : WireEnum {
        // UNRECOGNIZED stands for any wire value that fromValue cannot match, and its own value is
        // -1.
        UNRECOGNIZED(-1),

        AZURE(0);
        override fun getValue() = value

        public companion object {
            @JvmField
            public val ADAPTER: ProtoAdapter<Provider> = object : EnumAdapter<Provider>(Provider::class.java) {
                override fun fromValue(value: Int): Provider = Provider.fromValue(value)
            }

            /**
             * Only 0 maps to a named provider: 0 gives AZURE, while 7 or -3 gives UNRECOGNIZED.
             */
            public fun fromValue(value: Int): Provider = when (value) {
                0 -> AZURE
                else -> UNRECOGNIZED
            }
        }
    }

    public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<Storage> = object : ProtoAdapter<Storage>(
                FieldEncoding.LENGTH_DELIMITED,
                Storage::class.java
        ) {
            // Built once per adapter and shared by decode, encode and encodedSize, so all three
            // treat field 2 as string keys mapped to string values.
            private val paramsAdapter: ProtoAdapter<Map<String, String>> =
                    ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING)

            override fun decode(reader: ProtoReader): Storage {
                // AZURE, whose value is 0, is kept when tag 1 never appears.
                var provider: Provider = Storage.Provider.AZURE
                val params = mutableMapOf<String, String>()
                val token = reader.beginMessage()
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                while (true) {
                    val tag = reader.nextTag()
                    if (tag == -1) break
                    val result: Any = when (tag) {
                        1 -> {
                            provider = Storage.Provider.ADAPTER.decode(reader)
                            Unit
                        }
                        2 -> {
                            // putAll merges each decoded entry into the map, and if a key appears
                            // twice the later entry replaces the earlier one.
                            params.putAll(paramsAdapter.decode(reader))
                            Unit
                        }
                        else -> TagHandler.UNKNOWN_TAG
                    }
                    // UNKNOWN_TAG marks a tag with no matching field. Handled fields yield Unit and
                    // continue.
                    if (result != TagHandler.UNKNOWN_TAG) continue
                    // Unhandled tag: copy the raw field into the unknown fields.
                    if (unknownFieldsBuffer == null) {
                        unknownFieldsBuffer = Buffer()
                        unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                    }
                    val adapter = reader.peekFieldEncoding()!!.rawProtoAdapter() as ProtoAdapter<Any>
                    val value = adapter.decode(reader)
                    adapter.encodeWithTag(unknownFieldsWriter!!, tag, value)
                }
                reader.endMessage(token)
                val unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                return Storage(
                        provider = provider,
                        params = params,
                        unknownFields = unknownFields
                )
            }

            override fun encode(writer: ProtoWriter, value: Storage) {
                Storage.Provider.ADAPTER.encodeWithTag(writer, 1, value.provider)
                paramsAdapter.encodeWithTag(writer, 2, value.params)
                writer.writeBytes(value.unknownFields)
            }

            override fun encodedSize(value: Storage): Int {
                var size = value.unknownFields.size
                size += Storage.Provider.ADAPTER.encodedSizeWithTag(1, value.provider)
                // The map size counts every entry with its tag and length prefix, so an empty map
                // adds 0.
                size += paramsAdapter.encodedSizeWithTag(2, value.params)
                return size
            }
        }
    }
}
