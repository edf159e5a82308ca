/*
 * Defines a dialog record for protobuf and the group, mute and request records nested in it. Each
 * record has a Wire ProtoAdapter in its companion that reads and writes the wire format by hand.
 * Decoding starts every field at its default and reads tags until the reader reports -1. Any tag
 * the decoder does not know is copied into a side buffer that becomes unknownFields. Encoding
 * writes the known fields and then those saved bytes, and each adapter's encodedSize must add up
 * the same fields as its encode.
 */
package app.dialog.proto

import app.message.Message as Message2
import app.profile.Profile
import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.WireEnum
import okio.Buffer
import okio.ByteString

/** The name the dialog messages and events give to [Dialog2]. */
typealias Dialog = Dialog2

/**
 * Immutable dialog record in which every constructor parameter has a default, so Dialog2() equals
 * what the adapter decodes from an empty input. params holds the group settings read from tag 9,
 * and unknownFields carries the raw bytes of every tag the adapter does not list.
 */
class Dialog2(
    val id: String = "",
    val type: DialogType = DialogType.SINGLE,
    val members: List<Profile> = listOf(),
    val lastMessage: Message2? = null,
    val firstUnreadTimestamp: Long = 0L,
    val unreadCount: Int = 0,
    val createTimestamp: Long = 0L,
    val isRequest: Boolean = false,
    val muteSettings: MuteSettings? = null,
    val requestInfo: RequestInfo? = null,
    val sortingOrderTimestamp: Long = 0L,
    val params: DialogParams? = null,

    val unknownFields: ByteString = ByteString.EMPTY
) : Message<Dialog2, Nothing>(ADAPTER, unknownFields) {
    /**
     * Builders are not available for this type: newBuilder always throws AssertionError, so a
     * changed copy must be made through the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    companion object {
        // @JvmField exposes ADAPTER as a static field, so Java code reads it as Dialog2.ADAPTER
        // rather than through the companion.
        @JvmField
        val ADAPTER: ProtoAdapter<Dialog2> = object : ProtoAdapter<Dialog2>(
            FieldEncoding.LENGTH_DELIMITED,
            Dialog2::class.java
        ) {
            // Reads one Dialog2 from the current message scope. Each local starts at the same
            // default as the constructor, so a field absent from the input keeps that default. For
            // a tag that appears more than once, the last value wins, except members, which
            // gathers every tag 3 entry in arrival order.
            override fun decode(reader: ProtoReader): Dialog2 {
                var id = ""
                var type = DialogType.SINGLE
                val members = mutableListOf<Profile>()
                var lastMessage: Message2? = null
                var firstUnreadTimestamp = 0L
                var unreadCount = 0
                var createTimestamp = 0L
                var isRequest = false
                var muteSettings: MuteSettings? = null
                var requestInfo: RequestInfo? = null
                var sortingOrderTimestamp = 0L
                var params: DialogParams? = null

                // beginMessage marks where this message's bytes end, and the token must be handed
                // back to endMessage before returning so the reader's nesting state is right for
                // the caller.
                val token = reader.beginMessage()
                // The buffer and its writer are created only when the first unknown tag shows up,
                // so a message with only known tags ends with ByteString.EMPTY.
                var buffer: Buffer? = null
                var writer: ProtoWriter? = null
                while (true) {
                    // nextTag returns -1 once this message's bytes are used up; any other value is
                    // the field number just read, and its value must be consumed before the next
                    // call.
                    when (val tag = reader.nextTag()) {
                        -1 -> {
                            reader.endMessage(token)
                            // Example: an input holding only tag 1 = "a" and tag 6 = 3 yields a
                            // dialog with id "a" and unreadCount 3, with every other field at its
                            // default and no unknown bytes.
                            return Dialog2(
                                id, type, members, lastMessage, firstUnreadTimestamp, unreadCount,
                                createTimestamp, isRequest, muteSettings, requestInfo, sortingOrderTimestamp, params,
                                buffer?.readByteString() ?: ByteString.EMPTY,
                            )
                        }
                        1 -> id = STRING.decode(reader)
                        2 -> type = DialogType.ADAPTER.decode(reader)
                        // Repeated field: each occurrence appends one Profile, so three tag 3
                        // records give a three-member list.
                        3 -> members += Profile.ADAPTER.decode(reader)
                        4 -> lastMessage = Message2.ADAPTER.decode(reader)
                        5 -> firstUnreadTimestamp = ProtoAdapter.INT64.decode(reader)
                        6 -> unreadCount = ProtoAdapter.INT32.decode(reader)
                        7 -> createTimestamp = ProtoAdapter.INT64.decode(reader)
                        8 -> isRequest = BOOL.decode(reader)
                        // Tag 9 is the only source of params and always becomes a GroupParams
                        // wrapper; a later tag 9 replaces an earlier one instead of merging with
                        // it.
                        9 -> params = DialogParams.GroupParams(GroupDialogParams.ADAPTER.decode(reader))
                        10 -> muteSettings = MuteSettings.ADAPTER.decode(reader)
                        11 -> requestInfo = RequestInfo.ADAPTER.decode(reader)
                        12 -> sortingOrderTimestamp = ProtoAdapter.INT64.decode(reader)
                        else -> {
                            // Unknown tags are kept so they are written back unchanged
                            if (buffer == null) {
                                buffer = Buffer()
                                // The ProtoWriter over the buffer is the normal encoder, so
                                // unknown values are stored already in wire format, ready to be
                                // appended on encode.
                                writer = ProtoWriter(buffer)
                            }
                            // Right after nextTag the field's wire type is known, and it selects a
                            // raw adapter (varint, fixed32, fixed64 or length-delimited) that can
                            // read the value without knowing what it means.
                            val encoding: FieldEncoding = reader.peekFieldEncoding()!!
                            encoding.rawProtoAdapter().run {
                                // The value is read and written straight back under its original
                                // tag, so the saved bytes keep the same field number and wire
                                // type; the cast lets the raw adapter accept the untyped value.
                                decode(reader).also { value ->
                                    (this as ProtoAdapter<Any>).encodeWithTag(writer!!, tag, value)
                                }
                            }
                        }
                    }
                }
            }

            // Writes the known fields in tag order 1 to 8 and 10 to 12, then tag 9, then the saved
            // unknown bytes. Decoders accept fields in any order, so this order only shapes the
            // byte layout, but encodedSize below must cover exactly the same fields.
            override fun encode(writer: ProtoWriter, value: Dialog2) {
                STRING.encodeWithTag(writer, 1, value.id)
                DialogType.ADAPTER.encodeWithTag(writer, 2, value.type)
                // asRepeated writes one tag 3 record per profile, so an empty list writes nothing
                // for this field.
                Profile.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.members)
                Message2.ADAPTER.encodeWithTag(writer, 4, value.lastMessage)
                ProtoAdapter.INT64.encodeWithTag(writer, 5, value.firstUnreadTimestamp)
                ProtoAdapter.INT32.encodeWithTag(writer, 6, value.unreadCount)
                ProtoAdapter.INT64.encodeWithTag(writer, 7, value.createTimestamp)
                BOOL.encodeWithTag(writer, 8, value.isRequest)
                MuteSettings.ADAPTER.encodeWithTag(writer, 10, value.muteSettings)
                RequestInfo.ADAPTER.encodeWithTag(writer, 11, value.requestInfo)
                ProtoAdapter.INT64.encodeWithTag(writer, 12, value.sortingOrderTimestamp)

                // params is written only when it is a GroupParams; any other value, null included,
                // emits no tag 9, so decoding the output gives null params.
                when(value.params) {
                    is DialogParams.GroupParams -> GroupDialogParams.ADAPTER.encodeWithTag(writer, 9, (value.params as DialogParams.GroupParams).groupParams)
                    else -> {}
                }

                // The unknown bytes are already complete tagged records produced by decode, so
                // they are appended raw, with no new tag or length.
                writer.writeBytes(value.unknownFields)
            }

            // Sums the same fields that encode writes: the params branch mirrors encode's when,
            // and the unknown bytes count by their raw length. If a field is added to encode but
            // not here, the length prefix of any enclosing message will not match the bytes
            // written.
            override fun encodedSize(value: Dialog2): Int =
                STRING.encodedSizeWithTag(1, value.id) +
                        DialogType.ADAPTER.encodedSizeWithTag(2, value.type) +
                        Profile.ADAPTER.asRepeated().encodedSizeWithTag(3, value.members) +
                        Message2.ADAPTER.encodedSizeWithTag(4, value.lastMessage) +
                        ProtoAdapter.INT64.encodedSizeWithTag(5, value.firstUnreadTimestamp) +
                        ProtoAdapter.INT32.encodedSizeWithTag(6, value.unreadCount) +
                        ProtoAdapter.INT64.encodedSizeWithTag(7, value.createTimestamp) +
                        BOOL.encodedSizeWithTag(8, value.isRequest) +
                        MuteSettings.ADAPTER.encodedSizeWithTag(10, value.muteSettings) +
                        RequestInfo.ADAPTER.encodedSizeWithTag(11, value.requestInfo) +
                        ProtoAdapter.INT64.encodedSizeWithTag(12, value.sortingOrderTimestamp) +
                        value.let { dialog: Dialog2 ->
                            when (dialog.params) {
                                is DialogParams.GroupParams -> GroupDialogParams.ADAPTER.encodedSizeWithTag(9, dialog.params.groupParams)
                                else -> 0
                            }
                        } + value.unknownFields.size
        }
    }

    /**
     * The dialog kind as written on the wire. The int value, not the ordinal, is what gets
     * encoded, and UNRECOGNIZED stands for any number this enum does not list.
     */
    enum class DialogType(@get:JvmName("value") val value: Int) : WireEnum {
        UNRECOGNIZED(-1),
        SINGLE(0),
        GROUP(1);
        override fun getValue() = value

        companion object {
            @JvmField
            val ADAPTER: ProtoAdapter<DialogType> = object : EnumAdapter<DialogType>(DialogType::class.java) {
                // EnumAdapter delegates the mapping from number to constant to the companion's
                // fromValue.
                override fun fromValue(value: Int): DialogType = DialogType.fromValue(value)
            }

            /**
             * Maps a wire number to a constant. For example, 1 gives GROUP, while 2 or -7 give
             * UNRECOGNIZED, so an unexpected number still decodes to a constant instead of null.
             */
            fun fromValue(value: Int): DialogType {
                return when (value) {
                    0 -> SINGLE
                    1 -> GROUP
                    else -> UNRECOGNIZED
                }
            }
        }
    }

    /**
     * Holds the kind-specific settings read from tag 9; GroupParams is the only subtype, so encode
     * and encodedSize check for just that one.
     */
    sealed class DialogParams {
        /**
         * As a data class, two wrappers are equal when their GroupDialogParams are equal, and that
         * comparison includes unknown fields.
         */
        data class GroupParams(val groupParams: GroupDialogParams) : DialogParams() {
            override fun toString(): String = "Group_params(group_params=$groupParams)"
        }
    }

    /**
     * Group settings carried inside tag 9 of a dialog; its tag numbers 1 to 3 are independent of
     * those in the outer message.
     */
    class GroupDialogParams(
        val name: String = "",
        val owner: Long = 0L,
        val privacyType: PrivacyType = PrivacyType.PRIVATE,

        val unknownFields: ByteString = ByteString.EMPTY
    ) : Message<GroupDialogParams, Nothing>(ADAPTER, unknownFields) {
        override fun newBuilder(): Nothing = throw AssertionError()
        /**
         * Group visibility: PRIVATE (0) is the default both in the constructor and in decode, and
         * unlisted numbers map to UNRECOGNIZED in the same way as DialogType.
         */
        enum class PrivacyType(@get:JvmName("value") val value: Int) : WireEnum {
            UNRECOGNIZED(-1),
            PRIVATE(0),
            PUBLIC(1);
            override fun getValue() = value

            companion object {
                @JvmField
                val ADAPTER: ProtoAdapter<PrivacyType> = object : EnumAdapter<PrivacyType>(PrivacyType::class.java) {
                    override fun fromValue(value: Int): PrivacyType = PrivacyType.fromValue(value)
                }

                /**
                 * Example: 1 gives PUBLIC, and 3 gives UNRECOGNIZED, whose own value is -1.
                 */
                fun fromValue(value: Int): PrivacyType {
                    return when (value) {
                        0 -> PRIVATE
                        1 -> PUBLIC
                        else -> UNRECOGNIZED
                    }
                }
            }
        }

        companion object {
            @JvmField
            val ADAPTER: ProtoAdapter<GroupDialogParams> = object : ProtoAdapter<GroupDialogParams>(
                FieldEncoding.LENGTH_DELIMITED,
                GroupDialogParams::class.java
            ) {
                // Follows the same scheme as Dialog2's decoder: defaults first, the last value
                // wins for each tag, and unknown tags are kept as raw bytes.
                override fun decode(reader: ProtoReader): GroupDialogParams {
                    var name = ""
                    var owner = 0L
                    var privacyType = PrivacyType.PRIVATE

                    val token = reader.beginMessage()
                    var buffer: Buffer? = null
                    var writer: ProtoWriter? = null
                    while (true) {
                        when (val tag = reader.nextTag()) {
                            -1 -> {
                                reader.endMessage(token)
                                // The unknown bytes collected during the loop become
                                // unknownFields, so re-encoding writes them back after tag 3.
                                return GroupDialogParams(
                                    name, owner, privacyType, buffer?.readByteString() ?: ByteString.EMPTY,
                                )
                            }
                            1 -> name = STRING.decode(reader)
                            2 -> owner = ProtoAdapter.INT64.decode(reader)
                            3 -> privacyType = PrivacyType.ADAPTER.decode(reader)
                            else -> {
                                if (buffer == null) {
                                    buffer = Buffer()
                                    writer = ProtoWriter(buffer)
                                }
                                val encoding: FieldEncoding = reader.peekFieldEncoding()!!
                                encoding.rawProtoAdapter().run {
                                    decode(reader).also { value ->
                                        (this as ProtoAdapter<Any>).encodeWithTag(writer!!, tag, value)
                                    }
                                }
                            }
                        }
                    }
                }

                // Writes tags 1, 2 and 3 in order, then appends the unknown bytes kept by decode.
                override fun encode(writer: ProtoWriter, value: GroupDialogParams) {
                    STRING.encodeWithTag(writer, 1, value.name)
                    ProtoAdapter.INT64.encodeWithTag(writer, 2, value.owner)
                    PrivacyType.ADAPTER.encodeWithTag(writer, 3, value.privacyType)
                    writer.writeBytes(value.unknownFields)
                }

                // Must count the same three fields and the same unknown bytes that encode writes.
                override fun encodedSize(value: GroupDialogParams): Int =
                    STRING.encodedSizeWithTag(1, value.name) +
                            ProtoAdapter.INT64.encodedSizeWithTag(2, value.owner) +
                            PrivacyType.ADAPTER.encodedSizeWithTag(3, value.privacyType) + value.unknownFields.size
            }
        }

        /**
         * Also compares unknownFields, so two groups with equal name, owner and privacy still
         * differ if one carries extra unrecognised tags.
         */
        override fun equals(other: Any?): Boolean {
            if (other === this) return true
            if (other !is GroupDialogParams) return false
            return unknownFields == other.unknownFields &&
                    name == other.name &&
                    owner == other.owner &&
                    privacyType == other.privacyType
        }

        /**
         * Combines all four fields in a fixed order with factor 31, covering the fields that
         * equals checks, so equal objects get the same hash.
         */
        override fun hashCode(): Int {
            var result = name.hashCode()
            result = result * 31 + owner.hashCode()
            result = result * 31 + privacyType.hashCode()
            result = result * 31 + unknownFields.hashCode()
            return result
        }

        override fun toString(): String = "GroupDialogParams(name=$name, owner=$owner, privacy_type=$privacyType, unknownFields=$unknownFields)"
    }

    /**
     * Mute state of a dialog, written under its own tags 10 and 11 rather than 1 and 2;
     * tillTimestamp is a 32-bit Int, unlike the Long timestamps on Dialog2.
     */
    class MuteSettings(
        val isMuted: Boolean = false,
        val tillTimestamp: Int = 0,

        val unknownFields: ByteString = ByteString.EMPTY
    ) : Message<MuteSettings, Nothing>(ADAPTER, unknownFields) {
override fun newBuilder(): Nothing = throw AssertionError()

        companion object {
            @JvmField
            val ADAPTER: ProtoAdapter<MuteSettings> = object : ProtoAdapter<MuteSettings>(
                FieldEncoding.LENGTH_DELIMITED,
                MuteSettings::class.java
            ) {
                override fun decode(reader: ProtoReader): MuteSettings {
                    var isMuted = false
                    var tillTimestamp = 0

                    val token = reader.beginMessage()
                    var buffer: Buffer? = null
                    var writer: ProtoWriter? = null
                    while (true) {
                        when (val tag = reader.nextTag()) {
                            -1 -> {
                                reader.endMessage(token)
                                return MuteSettings(
                                    isMuted,
                                    tillTimestamp,
                                    buffer?.readByteString() ?: ByteString.EMPTY,
                                )
                            }
                            // Field numbers here are 10 and 11, so any other tag, including 1 or
                            // 2, lands in unknownFields.
                            10 -> isMuted = BOOL.decode(reader)
                            11 -> tillTimestamp = ProtoAdapter.INT32.decode(reader)
                            else -> {
                                if (buffer == null) {
                                    buffer = Buffer()
                                    writer = ProtoWriter(buffer)
                                }
                                val encoding: FieldEncoding = reader.peekFieldEncoding()!!
                                encoding.rawProtoAdapter().run {
                                    decode(reader).also { value ->
                                        (this as ProtoAdapter<Any>).encodeWithTag(writer!!, tag, value)
                                    }
                                }
                            }
                        }
                    }
                }

                override fun encode(writer: ProtoWriter, value: MuteSettings) {
                    BOOL.encodeWithTag(writer, 10, value.isMuted)
                    ProtoAdapter.INT32.encodeWithTag(writer, 11, value.tillTimestamp)
                    writer.writeBytes(value.unknownFields)
                }

                // Counts tags 10 and 11 plus the raw unknown bytes, matching what encode writes.
                override fun encodedSize(value: MuteSettings): Int =
                    BOOL.encodedSizeWithTag(10, value.isMuted) +
                            ProtoAdapter.INT32.encodedSizeWithTag(11, value.tillTimestamp) +
                            value.unknownFields.size
            }
        }

        /**
         * component1 and component2 allow destructuring in that order, as in val (muted, till) =
         * settings.
         */
        operator fun component1(): Boolean = isMuted

        operator fun component2(): Int = tillTimestamp

        /**
         * As with the other types, extra unknown bytes alone make two settings unequal.
         */
        override fun equals(other: Any?): Boolean {
            if (other === this) return true
            if (other !is MuteSettings) return false
            return unknownFields == other.unknownFields &&
                    isMuted == other.isMuted &&
                    tillTimestamp == other.tillTimestamp
        }

        /**
         * Example: isMuted = true and tillTimestamp = 5 give (1 * 31 + 5) * 31 = 1116, plus the
         * hash of unknownFields.
         */
        override fun hashCode(): Int {
            var result = if (isMuted) 1 else 0
            result = result * 31 + tillTimestamp.hashCode()
            result = result * 31 + unknownFields.hashCode()
            return result
        }

        override fun toString(): String = "MuteSettings(is_muted=$isMuted, till_timestamp=$tillTimestamp, unknownFields=$unknownFields)"
    }

    /**
     * Request state with a Long requestedBy, written under tags 1 and 2. Dialog2 also has its own
     * isRequest at tag 8, and nothing here keeps the two flags in step.
     */
    class RequestInfo(
        val isRequest: Boolean = false,
        val requestedBy: Long = 0L,

        val unknownFields: ByteString = ByteString.EMPTY
    ) : Message<RequestInfo, Nothing>(ADAPTER, unknownFields) {
override fun newBuilder(): Nothing = throw AssertionError()

        companion object {
            @JvmField
            val ADAPTER: ProtoAdapter<RequestInfo> = object : ProtoAdapter<RequestInfo>(
                FieldEncoding.LENGTH_DELIMITED,
                RequestInfo::class.java
            ) {
                // Same loop as the other decoders: a missing tag leaves false or 0L, and any other
                // field number goes to unknownFields.
                override fun decode(reader: ProtoReader): RequestInfo {
                    var isRequest = false
                    var requestedBy = 0L

                    val token = reader.beginMessage()
                    var buffer: Buffer? = null
                    var writer: ProtoWriter? = null
                    while (true) {
                        when (val tag = reader.nextTag()) {
                            -1 -> {
                                reader.endMessage(token)
                                return RequestInfo(
                                    isRequest, requestedBy, buffer?.readByteString() ?: ByteString.EMPTY,
                                )
                            }
                            1 -> isRequest = BOOL.decode(reader)
                            2 -> requestedBy = ProtoAdapter.INT64.decode(reader)
                            else -> {
                                if (buffer == null) {
                                    buffer = Buffer()
                                    writer = ProtoWriter(buffer)
                                }
                                val encoding: FieldEncoding = reader.peekFieldEncoding()!!
                                encoding.rawProtoAdapter().run {
                                    decode(reader).also { value: Any? ->
                                        (this as ProtoAdapter<Any>).encodeWithTag(writer!!, tag, value)
                                    }
                                }
                            }
                        }
                    }
                }

                // Writes tags 1 and 2, then the saved unknown bytes; encodedSize below counts the
                // same three parts.
                override fun encode(writer: ProtoWriter, value: RequestInfo) {
                    BOOL.encodeWithTag(writer, 1, value.isRequest)
                    ProtoAdapter.INT64.encodeWithTag(writer, 2, value.requestedBy)
                    writer.writeBytes(value.unknownFields)
                }

                override fun encodedSize(value: RequestInfo): Int =
                    BOOL.encodedSizeWithTag(1, value.isRequest) +
                            ProtoAdapter.INT64.encodedSizeWithTag(2, value.requestedBy) +
                            value.unknownFields.size
            }
        }

        override fun equals(other: Any?): Boolean {
            if (other === this) return true
            if (other !is RequestInfo) return false
            return unknownFields == other.unknownFields &&
                    isRequest == other.isRequest &&
                    requestedBy == other.requestedBy
        }

        /**
         * Example: isRequest = false and requestedBy = 2 give (0 * 31 + 2) * 31 = 62, plus the
         * hash of unknownFields.
         */
        override fun hashCode(): Int {
            var result = if (isRequest) 1 else 0
            result = result * 31 + requestedBy.hashCode()
            result = result * 31 + unknownFields.hashCode()
            return result
        }

        override fun toString(): String = "RequestInfo(is_request=$isRequest, requestedBy=$requestedBy, unknownFields=$unknownFields)"
    }

    /**
     * Compares every field plus unknownFields. members uses list equality, so order matters, and
     * params compares through GroupParams' data-class equals.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Dialog2) return false
        return unknownFields == other.unknownFields &&
                id == other.id &&
                type == other.type &&
                members == other.members &&
                lastMessage == other.lastMessage &&
                firstUnreadTimestamp == other.firstUnreadTimestamp &&
                unreadCount == other.unreadCount &&
                createTimestamp == other.createTimestamp &&
                isRequest == other.isRequest &&
                muteSettings == other.muteSettings &&
                requestInfo == other.requestInfo &&
                sortingOrderTimestamp == other.sortingOrderTimestamp &&
                params == other.params

    }

    /**
     * Nullable fields go through Kotlin's Any?.hashCode, which gives 0 for null, so a dialog with
     * no lastMessage, muteSettings, requestInfo or params still hashes without error.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + type.hashCode()
        result = result * 31 + members.hashCode()
        result = result * 31 + lastMessage.hashCode()
        result = result * 31 + firstUnreadTimestamp.hashCode()
        result = result * 31 + unreadCount.hashCode()
        result = result * 31 + createTimestamp.hashCode()
        // The Boolean is mapped to 1 or 0 before mixing, as in the nested types.
        result = result * 31 + (if (isRequest) 1 else 0)
        result = result * 31 + muteSettings.hashCode()
        result = result * 31 + requestInfo.hashCode()
        result = result * 31 + sortingOrderTimestamp.hashCode()
        result = result * 31 + params.hashCode()
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    /**
     * Uses the wire-style snake_case names and prints nested messages through their own toString,
     * unknown bytes included.
     */
    override fun toString(): String =
        "Dialog(" +
                "id=$id, type=$type, members=$members, last_message=$lastMessage, " +
                "first_unread_timestamp=$firstUnreadTimestamp, unread_count=$unreadCount, create_timestamp=$createTimestamp, " +
                "is_request=$isRequest, mute_settings=$muteSettings, request_info=$requestInfo, sorting_order_timestamp=$sortingOrderTimestamp" +
                ", params=$params" +
                ", unknownFields=$unknownFields)"
}
