/*
 * Defines a settings message whose only known field, 1, is an optional PrivacySettings, and a
 * nested message whose only known field, 1, is an optional BoolValue called show_in_people. Each
 * level has its own companion ADAPTER. The outer adapter calls PrivacySettings.ADAPTER to size,
 * write, read and redact field 1, and that adapter in turn calls BoolValue.ADAPTER, so the bytes
 * pass through two levels of nesting. At both levels, tags other than 1 are kept as raw bytes in
 * unknownFields and written back after field 1.
 */
package app.settings

import app.proto.wrapper.BoolValue
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

/**
 * A null privacy means field 1 was absent when decoding, and it is left out when encoding.
 */
class Settings(
    val privacy: PrivacySettings? = null,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<Settings, Nothing>(ADAPTER, unknownFields) {
    /**
     * Calling newBuilder always throws, because this type offers no builder.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Settings) return false
        return privacy == other.privacy && unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        var result = privacy?.hashCode() ?: 0
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    override fun toString(): String = "Settings(privacy=$privacy, unknownFields=$unknownFields)"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<Settings> = object : ProtoAdapter<Settings>(
            FieldEncoding.LENGTH_DELIMITED,
            Settings::class.java
        ) {
            // Because PrivacySettings is length-delimited, one that encodes to 4 bytes costs 4 + 1
            // length byte + 1 tag byte = 6 here. Even an empty PrivacySettings costs 2 bytes, the
            // tag plus a zero length.
            override fun encodedSize(value: Settings): Int = PrivacySettings.ADAPTER.encodedSizeWithTag(1, value.privacy) + value.unknownFields.size

            override fun encode(writer: com.squareup.wire.ProtoWriter, value: Settings) {
                PrivacySettings.ADAPTER.encodeWithTag(writer, 1, value.privacy)
                // The unknown bytes go after field 1 regardless of where they were in the input.
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: com.squareup.wire.ProtoReader): Settings {
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                var privacy: PrivacySettings? = null
                val token = reader.beginMessage()
                while (true) {
                    val field = reader.nextTag()
                    when (field) {
                        -1 -> break
                        // If field 1 repeats, the later PrivacySettings replaces the earlier one
                        // as a whole.
                        1 -> privacy = PrivacySettings.ADAPTER.decode(reader)
                        else -> {
                            // Unknown fields are copied into a buffer created on first use.
                            if (unknownFieldsBuffer == null) {
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            // A raw adapter chosen by wire type reads the unknown value so it can
                            // be re-encoded with its original tag.
                            val fieldEncoding = reader.peekFieldEncoding()!!
                            val adapter = fieldEncoding.rawProtoAdapter()
                            val value = adapter.decode(reader)
                            (adapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, field, value)
                        }
                    }
                }
                reader.endMessage(token)
                return Settings(privacy = privacy, unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY)
            }

            // Redaction passes down the chain: PrivacySettings.ADAPTER redacts its BoolValue
            // through BoolValue.ADAPTER, while each level keeps its own unknown bytes.
            override fun redact(value: Settings): Settings = Settings(privacy = value.privacy?.let { PrivacySettings.ADAPTER.redact(it) }, unknownFields = value.unknownFields)
        }
    }

    /**
     * Nested message carried inside Settings as field 1. A null show_in_people marks the flag as
     * absent, which is distinct from any BoolValue instance.
     */
    class PrivacySettings(
        val show_in_people: BoolValue? = null,
        val unknownFields: ByteString = ByteString.EMPTY
    ) : Message<PrivacySettings, Nothing>(ADAPTER, unknownFields) {
/**
 * There is no builder here either, and calling newBuilder always throws.
 */
override fun newBuilder(): Nothing = throw AssertionError()

        override fun equals(other: Any?): Boolean {
            if (other === this) return true
            if (other !is PrivacySettings) return false
            return show_in_people == other.show_in_people && unknownFields == other.unknownFields
        }

        override fun hashCode(): Int {
            // A null show_in_people contributes 0 before the unknown bytes' hash is folded in with
            // a factor of 31.
            var result = show_in_people?.hashCode() ?: 0
            result = result * 31 + unknownFields.hashCode()
            return result
        }

        override fun toString(): String = "PrivacySettings(show_in_people=$show_in_people, unknownFields=$unknownFields)"

        companion object {
            @JvmField
            val ADAPTER: ProtoAdapter<PrivacySettings> = object : ProtoAdapter<PrivacySettings>(
                FieldEncoding.LENGTH_DELIMITED,
                PrivacySettings::class.java
            ) {
                // A null show_in_people adds nothing, so a PrivacySettings with no flag and no
                // unknown fields encodes to 0 bytes.
                override fun encodedSize(value: PrivacySettings): Int = BoolValue.ADAPTER.encodedSizeWithTag(1, value.show_in_people) + value.unknownFields.size

                override fun encode(writer: com.squareup.wire.ProtoWriter, value: PrivacySettings) {
                    BoolValue.ADAPTER.encodeWithTag(writer, 1, value.show_in_people)
                    writer.writeBytes(value.unknownFields)
                }

                override fun decode(reader: com.squareup.wire.ProtoReader): PrivacySettings {
                    var unknownFieldsBuffer: Buffer? = null
                    var unknownFieldsWriter: ProtoWriter? = null
                    var showInPeople: BoolValue? = null
                    val token = reader.beginMessage()
                    while (true) {
                        val field = reader.nextTag()
                        when (field) {
                            -1 -> break
                            // The last occurrence of field 1 wins, and unread BoolValue contents
                            // are left to BoolValue.ADAPTER.
                            1 -> showInPeople = BoolValue.ADAPTER.decode(reader)
                            else -> {
                                // Unknown fields are copied into a buffer created on first use.
                                if (unknownFieldsBuffer == null) {
                                    unknownFieldsBuffer = Buffer()
                                    unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                                }
                                // The peeked encoding tells the raw adapter how much to consume,
                                // so the next nextTag call starts at the following field.
                                val fieldEncoding = reader.peekFieldEncoding()!!
                                val adapter = fieldEncoding.rawProtoAdapter()
                                val value = adapter.decode(reader)
                                (adapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, field, value)
                            }
                        }
                    }
                    reader.endMessage(token)
                    // The buffer exists only if some unknown field was seen; otherwise
                    // unknownFields is ByteString.EMPTY.
                    return PrivacySettings(show_in_people = showInPeople, unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY)
                }

                // The flag is redacted by BoolValue's own adapter, and the unknown bytes are
                // carried over untouched.
                override fun redact(value: PrivacySettings): PrivacySettings = PrivacySettings(show_in_people = value.show_in_people?.let { BoolValue.ADAPTER.redact(it) }, unknownFields = value.unknownFields)
            }
        }
    }
}
