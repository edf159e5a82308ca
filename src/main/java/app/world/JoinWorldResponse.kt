/*
 * Carries an optional World as field 1 of a protobuf message, with a companion Wire adapter that
 * sizes, writes, reads and redacts it. Reading collects field 1 through World.ADAPTER and keeps
 * the bytes of every other tag in unknownFields. Writing appends those bytes after the known
 * field, so unrecognized data survives a decode then encode round trip.
 */
package app.world

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

@Suppress("NewApi", "ReplaceJavaStaticMethodWithKotlinAnalog")
data class JoinWorldResponse(
  val world: World? = null,
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<JoinWorldResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Instances are built only through the constructor or copy; asking for a builder always throws.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<JoinWorldResponse> = object : ProtoAdapter<JoinWorldResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      JoinWorldResponse::class.java
    ) {
      override fun encodedSize(`value`: JoinWorldResponse): Int {
        var size = value.unknownFields.size
        // A null world adds nothing here and encode writes nothing for it, so the size still
        // matches what encode emits.
        size += World.ADAPTER.encodedSizeWithTag(1, value.world)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: JoinWorldResponse) {
        World.ADAPTER.encodeWithTag(writer, 1, value.world)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): JoinWorldResponse {
        var world: World? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> world = World.ADAPTER.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return JoinWorldResponse(
          world = world,
          unknownFields = unknownFields
        )
      }

      override fun redact(`value`: JoinWorldResponse): JoinWorldResponse = value.copy(
        world = value.world?.let(World.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
