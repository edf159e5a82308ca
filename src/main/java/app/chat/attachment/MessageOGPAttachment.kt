/*
 * Carries link-preview data for a chat message (title, image, url, description, site name and
 * image size) and converts it to and from protobuf bytes through ADAPTER. Every field except url
 * is a nullable wrapper message, so a missing value stays null instead of falling back to a
 * default. A null field writes no tag, and a tag that never appears decodes back to null.
 * encodedSize and encode must list the same tags with the same adapters, since the size becomes
 * the length prefix when this message is nested.
 */
package app.chat.attachment

import app.proto.wrapper.Int32Value
import app.proto.wrapper.StringValue
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class MessageOGPAttachment(
    val title: StringValue? = null,
    val image: StringValue? = null,
    val url: String = "",
    val description: StringValue? = null,
    val site_name: StringValue? = null,
    val image_width: Int32Value? = null,
    val image_height: Int32Value? = null,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<MessageOGPAttachment, Nothing>(ADAPTER, unknownFields) {
    /**
     * No builder exists because the builder type is Nothing; use the data class copy function to
     * derive changed instances.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<MessageOGPAttachment> = object :
            ProtoAdapter<MessageOGPAttachment>(
                FieldEncoding.LENGTH_DELIMITED,
                MessageOGPAttachment::class.java
            ) {
            override fun encodedSize(value: MessageOGPAttachment): Int {
                var size = value.unknownFields.size
                // A null wrapper adds 0 bytes, because Wire's encodedSizeWithTag and encodeWithTag
                // skip null values. A present wrapper adds its tag plus its own tagged encoding.
                size += StringValue.ADAPTER.encodedSizeWithTag(1, value.title)
                size += StringValue.ADAPTER.encodedSizeWithTag(2, value.image)
                // url is a plain String, not a nullable wrapper, so an empty url is still written,
                // and an absent url decodes to the same empty string.
                size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.url)
                size += StringValue.ADAPTER.encodedSizeWithTag(4, value.description)
                size += StringValue.ADAPTER.encodedSizeWithTag(5, value.site_name)
                size += Int32Value.ADAPTER.encodedSizeWithTag(6, value.image_width)
                size += Int32Value.ADAPTER.encodedSizeWithTag(7, value.image_height)
                return size
            }

            override fun encode(writer: ProtoWriter, value: MessageOGPAttachment) {
                StringValue.ADAPTER.encodeWithTag(writer, 1, value.title)
                StringValue.ADAPTER.encodeWithTag(writer, 2, value.image)
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.url)
                StringValue.ADAPTER.encodeWithTag(writer, 4, value.description)
                StringValue.ADAPTER.encodeWithTag(writer, 5, value.site_name)
                Int32Value.ADAPTER.encodeWithTag(writer, 6, value.image_width)
                Int32Value.ADAPTER.encodeWithTag(writer, 7, value.image_height)
                // Unknown fields are appended after all the known ones, so tags from a newer
                // schema survive a decode and re-encode round trip.
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): MessageOGPAttachment {
                var title: StringValue? = null
                var image: StringValue? = null
                var url: String = ""
                var description: StringValue? = null
                var site_name: StringValue? = null
                var image_width: Int32Value? = null
                var image_height: Int32Value? = null
                // A repeated wrapper tag replaces the earlier value and is not merged with it, so
                // the last occurrence wins.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> title = StringValue.ADAPTER.decode(reader)
                        2 -> image = StringValue.ADAPTER.decode(reader)
                        3 -> url = ProtoAdapter.STRING.decode(reader)
                        4 -> description = StringValue.ADAPTER.decode(reader)
                        5 -> site_name = StringValue.ADAPTER.decode(reader)
                        // Width and height are decoded independently, so one can be present while
                        // the other stays null.
                        6 -> image_width = Int32Value.ADAPTER.decode(reader)
                        7 -> image_height = Int32Value.ADAPTER.decode(reader)
                        // other tags are collected into unknownFields
                        else -> TagHandler.UNKNOWN_TAG
                    }
                }
                return MessageOGPAttachment(
                    title = title,
                    image = image,
                    url = url,
                    description = description,
                    site_name = site_name,
                    image_width = image_width,
                    image_height = image_height,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
