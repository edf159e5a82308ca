/*
 * Defines a video attachment message: location, file name, type, expiry, size, thumbnail, duration
 * and an optional sticker wrapper. encodedSize and encode walk tags 1 to 9 in the same order and
 * then append unrecognised bytes. decode fills locals from whichever tags arrive and builds one
 * immutable instance. Bytes with unrecognised tags survive a decode followed by an encode.
 */
package app.chat.attachment

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import app.proto.wrapper.StringValue

/**
 * Defaults mirror decode's starting values, so a message with no tags decodes equal to
 * MessageVideoAttachment().
 */
class MessageVideoAttachment(
 val uri: String = "",
 val filename: String = "",
 val mimetype: String = "",
 val expireTime:Int = 0,
 val width: Int = 0,
 val height: Int  = 0,
 val thumbnailUri: String = "",
 val duration: Int = 0,
 val sticker: StringValue? = null,
 val unknownFields: okio.ByteString = okio.ByteString.EMPTY
) : Message<MessageVideoAttachment, Nothing>(ADAPTER, unknownFields) {
 /**
  * The builder type is Nothing; any call throws AssertionError, so copies go through the
  * constructor.
  */
 override fun newBuilder(): Nothing = throw AssertionError()

 /**
  * All ten properties take part, unknownFields included, so unrecognised bytes alone can make two
  * videos unequal.
  */
 override fun equals(other: Any?): Boolean {
  if (other === this) return true
  if (other !is MessageVideoAttachment) return false
  return unknownFields == other.unknownFields
          && uri == other.uri
          && filename == other.filename
          && mimetype == other.mimetype
          && expireTime == other.expireTime
          && width == other.width
          && height == other.height
          && thumbnailUri == other.thumbnailUri
          && duration == other.duration
          && sticker == other.sticker
 }

 /**
  * Combines the same ten values as equals with multiplier 31. A null sticker contributes 0, and
  * overflow wraps silently.
  */
 override fun hashCode(): Int {
  var result = uri.hashCode()
  result = result * 31 + filename.hashCode()
  result = result * 31 + mimetype.hashCode()
  result = result * 31 + expireTime.hashCode()
  result = result * 31 + width.hashCode()
  result = result * 31 + height.hashCode()
  result = result * 31 + thumbnailUri.hashCode()
  result = result * 31 + duration.hashCode()
  result = result * 31 + (sticker?.hashCode() ?: 0)
  result = result * 31 + unknownFields.hashCode()
  return result
 }

 /**
  * Uses snake_case field names such as thumbnail_uri, matching the wire fields rather than the
  * Kotlin properties.
  */
 override fun toString(): String =
  "MessageVideoAttachment(uri=$uri, filename=$filename, mimetype=$mimetype, expire_time=$expireTime," +
          " width=$width, height=$height, thumbnail_uri=$thumbnailUri, duration=$duration, sticker=$sticker, unknownFields=$unknownFields)"

 companion object {
  @JvmField
  val ADAPTER: ProtoAdapter<MessageVideoAttachment> =
   object : ProtoAdapter<MessageVideoAttachment>(
    FieldEncoding.LENGTH_DELIMITED,
    MessageVideoAttachment::class.java
   ) {
    // Has to agree byte-for-byte with encode, since an enclosing message writes this number as the
    // length prefix. Example: duration 300 is a 2-byte varint, so 3 bytes with its key. duration
    // -1 costs 1 + 10 = 11 because negative int32 values are sign-extended.
    override fun encodedSize(value: MessageVideoAttachment): Int {
     // The unknown bytes are counted first because encode appends them verbatim at the end.
     var size = value.unknownFields.size
     size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.uri)
     size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.filename)
     size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.mimetype)
     size += ProtoAdapter.INT32.encodedSizeWithTag(4, value.expireTime)
     size += ProtoAdapter.INT32.encodedSizeWithTag(5, value.width)
     size += ProtoAdapter.INT32.encodedSizeWithTag(6, value.height)
     size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.thumbnailUri)
     size += ProtoAdapter.INT32.encodedSizeWithTag(8, value.duration)
     size += StringValue.ADAPTER.encodedSizeWithTag(9, value.sticker)
     return size
    }

    // Every field is handed to its adapter in tag order, even "" and 0. A field added here must
    // also be added to encodedSize and decode, or sizes and contents drift apart.
    override fun encode(writer: ProtoWriter, value: MessageVideoAttachment) {
     ProtoAdapter.STRING.encodeWithTag(writer, 1, value.uri)
     ProtoAdapter.STRING.encodeWithTag(writer, 2, value.filename)
     ProtoAdapter.STRING.encodeWithTag(writer, 3, value.mimetype)
     ProtoAdapter.INT32.encodeWithTag(writer, 4, value.expireTime)
     ProtoAdapter.INT32.encodeWithTag(writer, 5, value.width)
     ProtoAdapter.INT32.encodeWithTag(writer, 6, value.height)
     ProtoAdapter.STRING.encodeWithTag(writer, 7, value.thumbnailUri)
     ProtoAdapter.INT32.encodeWithTag(writer, 8, value.duration)
     StringValue.ADAPTER.encodeWithTag(writer, 9, value.sticker)
     writer.writeBytes(value.unknownFields)
    }

    // Each local starts at the constructor default. forEachTag drives the loop and returns the
    // bytes of every tag that got UNKNOWN_TAG.
    override fun decode(reader: ProtoReader): MessageVideoAttachment {
     var uri: String = ""
     var filename: String = ""
     var mimetype: String = ""
     var expireTime:Int = 0
     var width: Int = 0
     var height: Int = 0
     var thumbnailUri: String = ""
     var duration: Int = 0
     var sticker: StringValue? = null
     val unknownFields = reader.forEachTag { tag ->
      when (tag) {
       // If a tag occurs twice, the later assignment wins; tag 9 replaces any earlier sticker
       // rather than merging.
       1 -> uri = ProtoAdapter.STRING.decode(reader)
       2 -> filename = ProtoAdapter.STRING.decode(reader)
       3 -> mimetype = ProtoAdapter.STRING.decode(reader)
       4 -> expireTime = ProtoAdapter.INT32.decode(reader)
       5 -> width = ProtoAdapter.INT32.decode(reader)
       6 -> height = ProtoAdapter.INT32.decode(reader)
       7 -> thumbnailUri = ProtoAdapter.STRING.decode(reader)
       8 -> duration = ProtoAdapter.INT32.decode(reader)
       9 -> sticker = StringValue.ADAPTER.decode(reader)
       else -> TagHandler.UNKNOWN_TAG
      }
     }
     // Builds the result once, after the whole message has been read, so fields never need to
     // arrive in tag order.
     return MessageVideoAttachment(
      uri = uri,
      filename = filename,
      mimetype = mimetype,
      expireTime = expireTime,
      width = width,
      height = height,
      thumbnailUri = thumbnailUri,
      duration = duration,
      sticker = sticker,
      unknownFields = unknownFields
     )
    }
   }
 }
}
