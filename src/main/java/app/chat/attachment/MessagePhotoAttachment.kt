/*
 * Defines a photo attachment message and the adapter that turns it into protobuf bytes and back.
 * The adapter's encodedSize and encode go through the same fields in tag order 1 to 8 and then
 * append the unrecognised bytes. decode reads tags in any order into locals and builds one
 * immutable instance. Bytes with unknown tags are kept through a decode and re-encode.
 */
package app.chat.attachment

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import app.proto.wrapper.BytesValue

/**
 * The constructor defaults are the same values decode starts from, so a tag missing on the wire
 * gives "" for strings, 0 for ints and null for instantThumbnail.
 */
class MessagePhotoAttachment(
 val uri: String = "",
 val filename: String = "",
 val mimetype: String = "",
 val expireTime:Int = 0,
 val width: Int = 0,
 val height: Int  = 0,
 val thumbnailUri: String = "",
 val instantThumbnail: BytesValue? = null,
 val unknownFields: okio.ByteString = okio.ByteString.EMPTY
) : Message<MessagePhotoAttachment, Nothing>(ADAPTER, unknownFields) {
 /**
  * The builder type is Nothing, so no builder exists and any call throws AssertionError. To get a
  * changed copy, call the constructor.
  */
 override fun newBuilder(): Nothing = throw
 AssertionError()

 /**
  * All nine properties are compared, unknownFields included, so two photos with identical known
  * fields but different unrecognised bytes are not equal.
  */
 override fun equals(other: Any?): Boolean {
  if (other === this) return true
  if (other !is MessagePhotoAttachment) return false
  return unknownFields == other.unknownFields
          && uri == other.uri
          && filename == other.filename
          && mimetype == other.mimetype
          && expireTime == other.expireTime
          && width == other.width
          && height == other.height
          && thumbnailUri == other.thumbnailUri
          && instantThumbnail == other.instantThumbnail
 }

 /**
  * Folds the same nine values as equals with multiplier 31, so equal instances hash alike. A null
  * instantThumbnail counts as 0, and Int overflow simply wraps.
  */
 override fun hashCode(): Int {
  var result = uri.hashCode()
  result = result * 31 + filename.hashCode()
  result = result * 31 + mimetype.hashCode()
  result = result * 31 + expireTime.hashCode()
  result = result * 31 + width.hashCode()
  result = result * 31 + height.hashCode()
  result = result * 31 + thumbnailUri.hashCode()
  result = result * 31 + (instantThumbnail?.hashCode() ?: 0)
  result = result * 31 + unknownFields.hashCode()
  return result
 }

 /**
  * Labels use the snake_case field names, e.g. expire_time and thumbnail_uri.
  */
 override fun toString(): String =
  "MessagePhotoAttachment(uri=$uri, filename=$filename, mimetype=$mimetype, expire_time=$expireTime," +
          " width=$width, height=$height, thumbnail_uri=$thumbnailUri, instant_thumbnail=$instantThumbnail, unknownFields=$unknownFields)"

 companion object {
  @JvmField
  val ADAPTER: ProtoAdapter<MessagePhotoAttachment> =
   object : ProtoAdapter<MessagePhotoAttachment>(
    FieldEncoding.LENGTH_DELIMITED,
    MessagePhotoAttachment::class.java
   ) {
    // Must match the byte count encode produces exactly, because a length-delimited parent writes
    // this size as a prefix. Examples: uri "abc" costs 1 key byte + 1 length byte + 3 = 5. width
    // 640 costs 1 + 2 = 3. A negative int32 such as expireTime -1 is sign-extended to 10 varint
    // bytes, so it costs 11.
    override fun encodedSize(value: MessagePhotoAttachment): Int {
     // Starts from the unknown-field size because encode appends those bytes as they are.
     var size = value.unknownFields.size
     size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.uri)
     size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.filename)
     size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.mimetype)
     size += ProtoAdapter.INT32.encodedSizeWithTag(4, value.expireTime)
     size += ProtoAdapter.INT32.encodedSizeWithTag(5, value.width)
     size += ProtoAdapter.INT32.encodedSizeWithTag(6, value.height)
     size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.thumbnailUri)
     size += BytesValue.ADAPTER.encodedSizeWithTag(8, value.instantThumbnail)
     return size
    }

    // Fields go out in tag order and are not skipped when empty or zero. Adding, removing or
    // reordering a field here needs the same change in encodedSize and decode.
    override fun encode(writer: ProtoWriter, value: MessagePhotoAttachment) {
     ProtoAdapter.STRING.encodeWithTag(writer, 1, value.uri)
     ProtoAdapter.STRING.encodeWithTag(writer, 2, value.filename)
     ProtoAdapter.STRING.encodeWithTag(writer, 3, value.mimetype)
     ProtoAdapter.INT32.encodeWithTag(writer, 4, value.expireTime)
     ProtoAdapter.INT32.encodeWithTag(writer, 5, value.width)
     ProtoAdapter.INT32.encodeWithTag(writer, 6, value.height)
     ProtoAdapter.STRING.encodeWithTag(writer, 7, value.thumbnailUri)
     BytesValue.ADAPTER.encodeWithTag(writer, 8, value.instantThumbnail)
     writer.writeBytes(value.unknownFields)
    }

    // The locals start at the constructor defaults. forEachTag calls the lambda for each tag, and
    // the returned ByteString holds whatever it marked UNKNOWN_TAG.
    override fun decode(reader: ProtoReader): MessagePhotoAttachment {
     var uri: String = ""
     var filename: String = ""
     var mimetype: String = ""
     var expireTime:Int = 0
     var width: Int = 0
     var height: Int = 0
     var thumbnailUri: String = ""
     var instantThumbnail: BytesValue? = null
     val unknownFields = reader.forEachTag { tag -> when (tag) {
      // If a tag appears more than once, the later value replaces the earlier one. This holds for
      // tag 8 as well: nothing is merged.
      1 -> uri = ProtoAdapter.STRING.decode(reader)
      2 -> filename = ProtoAdapter.STRING.decode(reader)
      3 -> mimetype = ProtoAdapter.STRING.decode(reader)
      4 -> expireTime = ProtoAdapter.INT32.decode(reader)
      5 -> width = ProtoAdapter.INT32.decode(reader)
      6 -> height = ProtoAdapter.INT32.decode(reader)
      7 -> thumbnailUri = ProtoAdapter.STRING.decode(reader)
      8 -> instantThumbnail = BytesValue.ADAPTER.decode(reader)
      else -> TagHandler.UNKNOWN_TAG
     } }
     return MessagePhotoAttachment(
      uri = uri,
      filename = filename,
      mimetype = mimetype,
      expireTime = expireTime,
      width = width,
      height = height,
      thumbnailUri = thumbnailUri,
      instantThumbnail = instantThumbnail,
      unknownFields = unknownFields
     )
    }
   }
 }
}
