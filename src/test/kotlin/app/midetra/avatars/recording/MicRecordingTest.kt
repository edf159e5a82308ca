package app.midetra.avatars.recording

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A selfie video's sound: the microphone is encoded into the muxed file as OpenGLRecorder joins them. */
@RunWith(RobolectricTestRunner::class)
class MicRecordingTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun microphoneIsEncodedIntoTheFileAndHandedOn() = runBlocking {
        val file = folder.newFile("selfie.mp4")
        val heard = AtomicInteger()
        val muxer = RecordMuxer(file.path)
        muxer.addEncoder(MicMediaAudioEncoder(muxer, 16000) { heard.addAndGet(it.size) })
        muxer.releaseEncoders()
        muxer.startEncoders()
        withTimeout(10_000) { while (heard.get() < 4096 || !muxer.isStarted) delay(10) }
        withTimeout(10_000) { muxer.stopRecording() }

        // the last track stopped finishes the file
        assertFalse(muxer.isStarted)
        assertTrue(file.length() > 0)
    }
}
