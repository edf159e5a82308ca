/*
 * Checks the varint length prefix and the reader bound to a single frame.
 */
package app.midetra.protocol.utils

import java.io.EOFException
import java.net.ProtocolException
import okio.Buffer
import okio.buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** The frame length prefix and the reader bound to one frame, as ProtocolSocket uses them. */
class FramingTest {
    @Test
    fun varintLengthRoundTripsAndARunawayVarintIsRefused() {
        val buffer = Buffer()
        Varint.writeVarint(buffer, 300)
        // Varint encoding of 300: the low seven bits 0x2C with the continuation bit give 0xAC,
        // then 300 >> 7 = 2 gives 0x02.
        assertEquals("ac02", buffer.snapshot().hex())
        assertEquals(300, Varint.readVarint(buffer))

        // Every byte keeps its continuation bit, so the length never ends; reading must raise
        // ProtocolException.
        val runaway = Buffer().write(ByteArray(10) { 0x80.toByte() })
        assertThrows(ProtocolException::class.java) { Varint.readVarint(runaway) }
    }

    @Test
    fun limitedSourceStopsAtTheFrameAndFailsOnAShortOne() {
        val stream = Buffer().writeUtf8("abcde")
        assertEquals("abc", LimitedSource(stream, 3).buffer().readUtf8())
        // The limited source consumed only its three bytes, leaving the rest for the next frame.
        assertEquals("de", stream.readUtf8())

        // A frame shorter than its declared length is an EOF, not a short read.
        assertThrows(EOFException::class.java) { LimitedSource(Buffer().writeUtf8("ab"), 5).buffer().readUtf8() }
    }
}
