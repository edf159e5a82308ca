package app.world

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.d_2
import h.f_2
import h.i_2

/**
 * Holds a list of worlds that is empty by default. An absent tag 1 gives an empty list, never
 * null.
 */
class UserWorldsResponse(
    val worlds: List<World> = emptyList(),
    val unknownFields: i_2 = i_2.g
) : d_2<UserWorldsResponse, Nothing>(ADAPTER, unknownFields) {
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        return other is UserWorldsResponse &&
            worlds == other.worlds &&
            unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        var result = worlds.hashCode()
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    override fun toString(): String = buildString {
        append("UserWorldsResponse(")
        append("worlds=").append(worlds)
        append(", unknownFields=").append(unknownFields)
        append(")")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<UserWorldsResponse> = object : ProtoAdapter<UserWorldsResponse>(FieldEncoding.LENGTH_DELIMITED, UserWorldsResponse::class.java) {
            override fun decode(reader: ProtoReader): UserWorldsResponse {
                var worlds = mutableListOf<World>()
                val unknownFields = reader.c()
                var writer: f_2? = null
                var unknown_buffer: ProtoWriter? = null
                while (true) {
                    val field = reader.f()
                    when (field) {
                        -1 -> break
                        // Each occurrence of tag 1 appends one decoded World, keeping wire order.
                        // Duplicates are kept rather than merged.
                        1  -> worlds.add(World.ADAPTER.decode(reader))
                        else -> {
                            // Unrecognized tags are copied into the unknown fields
                            when {
                                writer == null -> {
                                    writer = f_2()
                                    unknown_buffer = ProtoWriter(writer)
                                }
                            }
                            val encoding = reader.g()!!
                            val adapter = encoding.g()
                            val value = adapter.decode(reader)
                            (adapter as ProtoAdapter<Any>).encodeWithTag(unknown_buffer!!, field, value)
                        }
                    }
                }
                // The mutable list built during decoding is passed in as is, so the caller
                // receives that same list instance.
                return UserWorldsResponse(worlds, if (writer != null) writer.d0() ?: i_2.g else i_2.g).also {
                    reader.endMessage(unknownFields)
                }
            }

            override fun encode(writer: ProtoWriter, value: UserWorldsResponse) {
                // Uses the repeated form of the World adapter, writing one tagged entry per
                // element. An empty list writes nothing for tag 1.
                World.ADAPTER.a().encodeWithTag(writer, 1, value.worlds)
                writer.writeBytes(value.unknownFields)
            }

            // Sized with the same repeated adapter as encode, so an empty list adds 0 bytes.
            override fun h(value: UserWorldsResponse): Int = World.ADAPTER.a().encodedSizeWithTag(1, value.worlds) + value.unknownFields.size()
        }
    }
}
