package app.midetra.avatars.recording

import android.media.MediaCodec
import java.nio.ByteBuffer

/**
 * The encoded packets of one track that wait for the muxer, oldest first, within a byte budget
 * that [increaseSize] doubles up to [maxCapacity]. A packet is always taken when none waits.
 */
class MuxerTrackInfo(private var capacity: Int, private val maxCapacity: Int = capacity * 8) {
    private val chunks = ArrayDeque<ByteArray>()
    private var used = 0

    /** Copies the packet that [info] describes; -1 when it does not fit now. */
    @Synchronized
    fun add(buffer: ByteBuffer, info: MediaCodec.BufferInfo): Int {
        if (chunks.isNotEmpty() && used + info.size > capacity) return -1
        val chunk = ByteArray(info.size)
        buffer.duplicate().apply { limit(info.offset + info.size); position(info.offset) }.get(chunk)
        chunks.addLast(chunk)
        used += chunk.size
        return chunks.size - 1
    }

    @Synchronized
    fun increaseSize(): Boolean {
        if (capacity >= maxCapacity) return false
        capacity = minOf(capacity * 2, maxCapacity)
        return true
    }

    /** The oldest packet, with [info]'s offset pointed at its start. */
    @Synchronized
    fun getChunk(info: MediaCodec.BufferInfo): ByteBuffer {
        info.offset = 0
        return ByteBuffer.wrap(chunks.first())
    }

    @Synchronized
    fun removeTail() {
        used -= chunks.removeFirst().size
    }
}
