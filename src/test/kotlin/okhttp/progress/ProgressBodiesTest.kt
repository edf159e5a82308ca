/*
 * Wraps an upload body and a download body with a recording listener. It checks that the bytes
 * pass through unchanged and that progress and completion are reported.
 */
package okhttp.progress

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Test

class ProgressBodiesTest {

    /**
     * Keeps each update as progress/total text and counts onDone calls, so a second completion
     * would show as 2.
     */
    private class Recorder : ProgressListener() {
        val updates = mutableListOf<String>()
        var done = 0
        override fun onUpdate(progressBytes: Long, totalBytes: Long, progress: Float, speed: Float) {
            updates += "$progressBytes/$totalBytes"
        }
        override fun onDone() {
            done++
        }
    }

    @Test
    fun uploadAndDownloadReportTheirProgress() {
        val upload = Recorder()
        val sink = Buffer()
        ProgressBodies.wrapRequest("hello".toRequestBody("text/plain".toMediaType()), upload).writeTo(sink)
        assertEquals("hello", sink.readUtf8())
        assertEquals(listOf("5/5"), upload.updates)
        assertEquals(1, upload.done)

        val download = Recorder()
        val body = ProgressBodies.wrapResponse("hello world".toResponseBody(), download)
        assertEquals("hello world", body.string())
        // Only the last update is checked, since the download may be read in several chunks; it
        // must reach all 11 bytes.
        assertEquals("11/11", download.updates.last())
        assertEquals(1, download.done)
    }
}
