/*
 * Holds an audio attachment's fields as an immutable protobuf message and converts it to and from
 * bytes through the companion ADAPTER. decode reads tagged fields until the message ends and keeps
 * the last value seen for each of tags 1 to 7. It copies any other tag into unknownFields, and
 * encode writes those bytes back after the known fields, so a decode-then-encode round trip keeps
 * them. encodedSize has to count exactly what encode writes, and equals and hashCode compare every
 * field, unknownFields included.
 */
package app.chat.attachment

import app.profile.UserPca
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.Buffer
import okio.ByteString

/**
 * Every parameter has a default, so callers build instances with named arguments. userPca is the
 * only nullable field, and unknownFields holds raw tagged bytes for fields this class has no
 * property for.
 */
class AudioAttachment(
    val uri: String = "",
    val filename: String = "",
    val mimetype: String = "",
    val expireTime: Int = 0,
    val duration: Int = 0,
    val thumbnailUri: String = "",
    val userPca: UserPca? = null,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<AudioAttachment, Nothing>(ADAPTER, unknownFields) {
    /**
     * No builder exists for this message, so a changed copy has to be made through the
     * constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<AudioAttachment> = object : ProtoAdapter<AudioAttachment>(
            FieldEncoding.LENGTH_DELIMITED,
            AudioAttachment::class.java
        ) {
            override fun decode(reader: ProtoReader): AudioAttachment {
                var uri = ""
                var filename = ""
                var mimetype = ""
                var expireTime = 0
                var duration = 0
                var thumbnailUri = ""
                var userPca: UserPca? = null
                // nextTag returns -1 once this message's bytes are used up, and the token pairs
                // that scope with endMessage after the loop.
                val token = reader.beginMessage()
                var __buffer: Buffer?=null
                var __writer: ProtoWriter? = null
                while(true) {
                    val __tag = reader.nextTag()
                    if (__tag == -1) break
                    val __r = when (__tag) {
                        // A repeated tag overwrites the earlier value, so input with tag 1 set to
                        // "a" and then "b" yields uri "b".
                        1 -> { uri = ProtoAdapter.STRING.decode(reader) }
                        2 -> { filename = ProtoAdapter.STRING.decode(reader) }
                        3 -> { mimetype = ProtoAdapter.STRING.decode(reader) }
                        4 -> { expireTime = ProtoAdapter.INT32.decode(reader) }
                        5 -> { duration = ProtoAdapter.INT32.decode(reader) }
                        6 -> { thumbnailUri = ProtoAdapter.STRING.decode(reader) }
                        // A second tag 7 replaces the first nested value rather than merging with
                        // it.
                        7 -> { userPca = UserPca.ADAPTER.decode(reader) }
                        else -> TagHandler.UNKNOWN_TAG
                    }
                    if (__r !== TagHandler.UNKNOWN_TAG) continue
                    // Unknown tag: copy it into the buffered unknown fields.
                    if (__buffer == null) {
                        __buffer = Buffer()
                        __writer = ProtoWriter(__buffer!!)
                    }
                    val __fieldEncoding = reader.peekFieldEncoding()
                    // The raw adapter picked by wire encoding reads and rewrites the value under
                    // its original tag without knowing its schema; the cast below is needed
                    // because rawProtoAdapter has no concrete type argument.
                    val __protoAdapter = __fieldEncoding!!.rawProtoAdapter()
                    val __value = __protoAdapter.decode(reader)
                    (__protoAdapter as ProtoAdapter<Any>).encodeWithTag(
                        __writer!!,
                        __tag,
                        __value
                    )
                }
                reader.endMessage(token)
                // When no unknown tag was met the buffer was never created, so the shared EMPTY
                // value is used.
                val __unknownFields = __buffer?.readByteString() ?: ByteString.EMPTY
                return AudioAttachment(
                    uri,
                    filename,
                    mimetype,
                    expireTime,
                    duration,
                    thumbnailUri,
                    userPca,
                    __unknownFields
                )
            }

            // Known fields go out in tag order, with the kept unknown bytes last; a null userPca
            // writes no tag 7 field.
            override fun encode(__writer: ProtoWriter, __value: AudioAttachment) {
                ProtoAdapter.STRING.encodeWithTag(__writer, 1, __value.uri)
                ProtoAdapter.STRING.encodeWithTag(__writer, 2, __value.filename)
                ProtoAdapter.STRING.encodeWithTag(__writer, 3, __value.mimetype)
                ProtoAdapter.INT32.encodeWithTag(__writer, 4, __value.expireTime)
                ProtoAdapter.INT32.encodeWithTag(__writer, 5, __value.duration)
                ProtoAdapter.STRING.encodeWithTag(__writer, 6, __value.thumbnailUri)
                UserPca.ADAPTER.encodeWithTag(__writer, 7, __value.userPca)
                __writer.writeBytes(__value.unknownFields)
            }

            // This must mirror encode field for field, because the size becomes the length prefix
            // when this message is nested inside another. Under protobuf int32 rules, a negative
            // expireTime or duration counts as a ten-byte varint.
            override fun encodedSize(__value: AudioAttachment): Int {
                var __size = 0
                __size += ProtoAdapter.STRING.encodedSizeWithTag(1, __value.uri)
                __size += ProtoAdapter.STRING.encodedSizeWithTag(2, __value.filename)
                __size += ProtoAdapter.STRING.encodedSizeWithTag(3, __value.mimetype)
                __size += ProtoAdapter.INT32.encodedSizeWithTag(4, __value.expireTime)
                __size += ProtoAdapter.INT32.encodedSizeWithTag(5, __value.duration)
                __size += ProtoAdapter.STRING.encodedSizeWithTag(6, __value.thumbnailUri)
                __size += UserPca.ADAPTER.encodedSizeWithTag(7, __value.userPca)
                __size += __value.unknownFields.size
                return __size
            }
        }
    }

    /**
     * Messages with equal known fields but different unknown bytes are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is AudioAttachment) return false
        return uri == other.uri &&
                filename == other.filename &&
                mimetype == other.mimetype &&
                expireTime == other.expireTime &&
                duration == other.duration &&
                thumbnailUri == other.thumbnailUri &&
                userPca == other.userPca &&
                unknownFields == other.unknownFields
    }

    /**
     * Folds the fields in declaration order with multiplier 31, and Int overflow wraps silently.
     */
    override fun hashCode(): Int {
        var result = uri.hashCode()
        result = result * 31 + filename.hashCode()
        result = result * 31 + mimetype.hashCode()
        result = result * 31 + expireTime.hashCode()
        result = result * 31 + duration.hashCode()
        result = result * 31 + thumbnailUri.hashCode()
        result = result * 31 + (userPca?.hashCode() ?: 0)
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    override fun toString(): String {
        val __kotlin__fields = ArrayList<kotlin.String>()
        __kotlin__fields += "uri=$uri"
        __kotlin__fields += "filename=$filename"
        __kotlin__fields += "mimetype=$mimetype"
        __kotlin__fields += "expire_time=$expireTime"
        __kotlin__fields += "duration=$duration"
        __kotlin__fields += "thumbnail_uri=$thumbnailUri"
        __kotlin__fields += "user_pca=$userPca"
        __kotlin__fields += "unknownFields=$unknownFields"
        return __kotlin__fields.joinToString(
            separator = ", ",
            prefix = "MessageAudioAttachment(",
            postfix = ")"
        )
    }
}
