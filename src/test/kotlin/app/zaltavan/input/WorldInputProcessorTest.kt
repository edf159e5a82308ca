/*
 * Sends real touch events through TouchHandler into a WorldInputProcessor bound to a native
 * WorldRenderer that has one build template loaded. The building listener's reports are recorded
 * in order. The first tap is expected to select the building. A second tap, sent after the looper
 * has moved one second on, is expected to clear it. Listener calls arrive through the main looper,
 * so the test pumps it while waiting for each report.
 */
package app.zaltavan.input

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.midetra.avatars.data.AssetsBundle
import app.zaltavan.WorldRenderer
import java.util.zip.CRC32
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WorldInputProcessorTest {

    @Test
    fun tapOnTheWorldSelectsTheBuildingAndTapAgainClearsIt() {
        System.loadLibrary("au-lib")
        val renderer = WorldRenderer(AssetsBundle())
        val template = byteArrayOf(1, 2, 3)
        renderer.loadBuildTemplate(template)
        val seen = mutableListOf<String>()
        // wired as ZaltaVanActivity wires it: the controls' touch view, the processor on the renderer's handle
        val controls = View(RuntimeEnvironment.getApplication())
        val lifecycle = Job()
        // The processor gets the Job and 16L. The Job is cancelled before the renderer is closed,
        // so the native handle is released last.
        TouchHandler(controls).addProcessor(WorldInputProcessor(lifecycle, 16L).apply {
            setRendererHandle(renderer.nativeHandle)
            setBuildingListener(object : BuildingSelectionListener {
                override fun onBuildingSelected(name: ByteArray) { seen += name.joinToString() }
                override fun onBuildingCleared() { seen += "cleared" }
            })
        })
        fun tap() {
            val time = SystemClock.uptimeMillis()
            // Both events share the same down time and the point (10, 10); the up comes 50 ms
            // after the down, as one short tap.
            controls.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
            controls.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
        }
        fun settle(count: Int) {
            val end = System.currentTimeMillis() + 60_000
            // Same polling as elsewhere: up to 60 s in 20 ms steps, stopping once count reports
            // have arrived.
            while (seen.size < count && System.currentTimeMillis() < end) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        }
        tap()
        settle(1)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) // past the double-tap wait
        tap()
        settle(2)
        // the building's name is the CRC-32 of its template, big-endian
        val crc = CRC32().apply { update(template) }.value
        // Shifting takes the bytes from high to low; a CRC of 0x0A0B0C0D gives 10, 11, 12, 13,
        // joined the same way the listener joins the name.
        val name = byteArrayOf((crc shr 24).toByte(), (crc shr 16).toByte(), (crc shr 8).toByte(), crc.toByte())
        assertEquals(listOf(name.joinToString(), "cleared"), seen)
        lifecycle.cancel()
        renderer.close()
    }
}
