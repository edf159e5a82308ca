/*
 * Checks that DownloadManager.encodeAudio copies a recording given by a file Uri into the
 * attachments folder byte for byte and reports the duration read from its media metadata.
 * Robolectric's ShadowMediaMetadataRetriever supplies that duration from the value registered for
 * the recording.
 */
package app.midetra.m.session

import android.media.MediaMetadataRetriever
import android.net.Uri
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

/** A recorded voice message is copied into the attachments folder with its duration, ready to send. */
@RunWith(RobolectricTestRunner::class)
class DownloadManagerTest {
    @Test
    fun aRecordingIsCopiedWithItsDuration() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        // 20,000 bytes in a repeating 0..250 pattern, so a copy that is cut short or reordered
        // fails the array comparison.
        val bytes = ByteArray(20_000) { (it % 251).toByte() }
        val recording = File.createTempFile("voice", ".m4a").apply { writeBytes(bytes); deleteOnExit() }
        val uri = Uri.fromFile(recording)
        // The duration is registered under the DataSource built from this same Uri, so a retriever
        // given that Uri reads "1500" milliseconds.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, uri), MediaMetadataRetriever.METADATA_KEY_DURATION, "1500")
        val attachments = File(app.cacheDir, "attachments")

        val encoded = DownloadManager(app, attachments).encodeAudio("voice", uri)

        assertTrue(encoded.encodedAudio.path.startsWith(attachments.path))
        assertArrayEquals(bytes, encoded.encodedAudio.readBytes())
        // The "1500" metadata string comes back parsed as a Long.
        assertEquals(1500L, encoded.duration)
    }
}
