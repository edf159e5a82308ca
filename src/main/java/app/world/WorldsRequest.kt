/*
 * Describes a paged query for worlds: a page number and size, a list of world types, a Filter and
 * a PrivacyType, each encoded with Wire under tags 1 to 5. The two nested enums map wire numbers
 * to constants through fromValue, which their EnumAdapters call while decoding, so unknown numbers
 * turn into UNRECOGNIZED instead of failing. The top-level adapter decodes by starting from the
 * constructor defaults and overwriting them tag by tag. It collects repeated type entries into a
 * list and keeps unrecognized tags in unknownFields.
 */
package app.world

import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import com.squareup.wire.WireEnum
import okio.ByteString

@Suppress("NewApi", "ReplaceJavaStaticMethodWithKotlinAnalog")
data class WorldsRequest(
  val page: Int = 0,
  val page_size: Int = 0,
  val types: List<World.WorldType> = emptyList(),
  val filter: Filter = app.world.WorldsRequest.Filter.RECENT,
  val privacyType: PrivacyType = app.world.WorldsRequest.PrivacyType.ANY,
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<WorldsRequest, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()

  enum class Filter(
    @get:JvmName("value") val value: Int
  ) : WireEnum {
    // UNRECOGNIZED carries -1, a number no other constant uses; fromValue returns it for any
    // number outside 0 to 3, such as 7.
    UNRECOGNIZED(-1),
    RECENT(0),
    TOP_BUILDINGS(1),
    MY(2),
    MOST_VISITED(3),
    ;
    override fun getValue() = value

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<Filter> = object : EnumAdapter<Filter>(
        Filter::class.java,
      ) {
        override fun fromValue(value: Int): Filter? = Filter.fromValue(value)
      }

      @JvmStatic
      fun fromValue(`value`: Int): Filter? = when (value) {
        0 -> RECENT
        1 -> TOP_BUILDINGS
        2 -> MY
        3 -> MOST_VISITED
        else -> UNRECOGNIZED
      }
    }
  }

  enum class PrivacyType(
    @get:JvmName("value") val value: Int
  ) : WireEnum {
    UNRECOGNIZED(-1),
    ANY(0),
    PRIVATE(1),
    PUBLIC(2),
    ;
    override fun getValue() = value

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<PrivacyType> = object : EnumAdapter<PrivacyType>(
        PrivacyType::class.java,
      ) {
        override fun fromValue(value: Int): PrivacyType? = PrivacyType.fromValue(value)
      }

      @JvmStatic
      fun fromValue(`value`: Int): PrivacyType? = when (value) {
        0 -> ANY
        1 -> PRIVATE
        2 -> PUBLIC
        else -> UNRECOGNIZED
      }
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<WorldsRequest> = object : ProtoAdapter<WorldsRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      WorldsRequest::class.java
    ) {
      override fun encodedSize(`value`: WorldsRequest): Int {
        var size = value.unknownFields.size
        // Each int32 costs a one-byte key plus its varint: a page of 2 adds 2 bytes, while a
        // negative page adds 11, because int32 negatives are sign-extended to ten varint bytes.
        size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.page)
        size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.page_size)
        // Each element of types is written as its own tag-3 entry, so the size grows with the list
        // length; an empty list adds nothing.
        size += World.WorldType.ADAPTER.asRepeated().encodedSizeWithTag(3, value.types)
        size += app.world.WorldsRequest.Filter.ADAPTER.encodedSizeWithTag(4, value.filter)
        size += app.world.WorldsRequest.PrivacyType.ADAPTER.encodedSizeWithTag(5, value.privacyType)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: WorldsRequest) {
        ProtoAdapter.INT32.encodeWithTag(writer, 1, value.page)
        ProtoAdapter.INT32.encodeWithTag(writer, 2, value.page_size)
        World.WorldType.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.types)
        app.world.WorldsRequest.Filter.ADAPTER.encodeWithTag(writer, 4, value.filter)
        app.world.WorldsRequest.PrivacyType.ADAPTER.encodeWithTag(writer, 5, value.privacyType)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): WorldsRequest {
        var page: Int = 0
        var page_size: Int = 0
        val types = mutableListOf<World.WorldType>()
        var filter: Filter = app.world.WorldsRequest.Filter.RECENT
        var privacyType: PrivacyType = app.world.WorldsRequest.PrivacyType.ANY
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> page = ProtoAdapter.INT32.decode(reader)
            2 -> page_size = ProtoAdapter.INT32.decode(reader)
            // Each tag-3 occurrence decodes one enum value and appends it, rebuilding the list in
            // wire order.
            3 -> types.add(World.WorldType.ADAPTER.decode(reader))
            4 -> filter = app.world.WorldsRequest.Filter.ADAPTER.decode(reader)
            5 -> privacyType = app.world.WorldsRequest.PrivacyType.ADAPTER.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return WorldsRequest(
          page = page,
          page_size = page_size,
          types = types,
          filter = filter,
          privacyType = privacyType,
          unknownFields = unknownFields
        )
      }

      override fun redact(`value`: WorldsRequest): WorldsRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
