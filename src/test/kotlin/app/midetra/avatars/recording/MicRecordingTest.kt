/*
 * Tests that MicMediaAudioEncoder reads Robolectric's AudioRecord and feeds RecordMuxer. Each test
 * registers one encoder on a muxer writing to a temporary file, starts the encoders and polls
 * under a 10-second timeout. The poll waits until the callback has seen enough microphone data and
 * the muxer reports started, then stops recording under the same bound. The second test swaps in a
 * microphone source with short reads and clears it afterwards.
 */
package app.midetra.avatars.recording

import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAudioRecord

/** A selfie video's sound: the microphone is encoded into the muxed file as OpenGLRecorder joins them. */
@RunWith(RobolectricTestRunner::class)
class MicRecordingTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun microphoneIsEncodedIntoTheFileAndHandedOn() = runBlocking {
        val file = folder.newFile("selfie.mp4")
        // The callback adds the size of each buffer it is handed, so this counts the bytes read
        // from the microphone.
        val heard = AtomicInteger()
        val muxer = RecordMuxer(file.path)
        muxer.addEncoder(MicMediaAudioEncoder(muxer, 16000) { heard.addAndGet(it.size) })
        muxer.releaseEncoders()
        muxer.startEncoders()
        // withTimeout throws if the data or the muxer's start does not arrive in time, which fails
        // the test.
        withTimeout(10_000) { while (heard.get() < 4096 || !muxer.isStarted) delay(10) }
        withTimeout(10_000) { muxer.stopRecording() }

        // the last track stopped finishes the file
        assertFalse(muxer.isStarted)
        assertTrue(file.length() > 0)
    }

    /**
     * Resets the shadow's source after each test so a replaced microphone does not carry into the
     * next one.
     */
    @After
    fun clearMicrophone() = ShadowAudioRecord.clearSource()

    @Test
    fun shortMicrophoneReadsAreHandedOnAtTheirLength() = runBlocking {
        // the microphone gives 320 bytes a read, less than the 1024 asked for
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInDirectBuffer(buffer: ByteBuffer, sizeInBytes: Int, isBlocking: Boolean) = 320
        })
        val heard = ConcurrentLinkedQueue<Int>()
        val muxer = RecordMuxer(folder.newFile("short.mp4").path)
        muxer.addEncoder(MicMediaAudioEncoder(muxer, 16000) { heard.add(it.size) })
        muxer.releaseEncoders()
        muxer.startEncoders()
        // Four handed-on buffers are enough to show the read size is kept each time.
        withTimeout(10_000) { while (heard.size < 4 || !muxer.isStarted) delay(10) }
        withTimeout(10_000) { muxer.stopRecording() }

        // Only the set of sizes is compared, so every buffer handed on must be exactly 320 bytes
        // and none is padded to the size asked for.
        assertEquals(setOf(320), heard.toSet())
    }
}
