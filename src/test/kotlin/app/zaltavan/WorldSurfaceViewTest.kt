/*
 * Checks that WorldSurfaceView.bitmap is null while no frame is drawn and, once a thread keeps
 * calling the renderer's onDrawFrame, returns a 1920 by 1080 frame.
 */
package app.zaltavan

import app.midetra.avatars.data.AssetsBundle
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WorldSurfaceViewTest {

    @Test
    fun photoOfTheWorldIsTheNextFrameDrawnAndNoneWhileNothingDraws() {
        // The native library is loaded before WorldRenderer is built.
        System.loadLibrary("au-lib")
        val renderer = WorldRenderer(AssetsBundle())
        val surface = WorldSurfaceView(RuntimeEnvironment.getApplication()).apply { setRenderer(renderer) }

        // nothing draws: the photo is skipped
        assertNull(surface.bitmap)

        // the GL thread's draw loop, which Robolectric does not run
        val drawing = AtomicBoolean(true)
        val glThread = thread { while (drawing.get()) { renderer.onDrawFrame(null); Thread.sleep(5) } }
        // The finally stops the draw loop and joins its thread even if bitmap throws, so no thread
        // keeps drawing once the renderer is closed.
        val photo = try { surface.bitmap } finally { drawing.set(false); glThread.join() }
        assertEquals(1920 to 1080, photo!!.width to photo.height)
        renderer.close()
    }
}
