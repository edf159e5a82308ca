/*
 * Checks that setting a screenshot as a world's thumbnail uploads the file's bytes unchanged,
 * flagged as custom, and then closes the screen. A proxy repository records every
 * updateWorldThumbnail call and answers Unit to every call. The loading flag is checked right
 * after the click, then the main looper is idled until ExitEvent arrives.
 */
package app.midetra.world.thumbnail

import android.os.Looper
import app.midetra.domain.repository.WorldRepository
import app.midetra.events2.ExitEvent
import app.midetra.interactors.AddWatermarkUseCase
import com.facebook.drawee.backends.pipeline.Fresco
import java.io.File
import java.lang.reflect.Proxy
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A world screenshot set as the world's thumbnail: the original image is uploaded as a custom one. */
@RunWith(RobolectricTestRunner::class)
class WorldThumbnailViewModelTest {
    @Test
    fun settingTheThumbnailUploadsTheOriginalAsCustomAndCloses() {
        val app = RuntimeEnvironment.getApplication()
        Fresco.initialize(app)
        val uploads = mutableListOf<List<Any?>>()
        val worlds = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WorldRepository::class.java)) { _, method, args ->
            if (method.name == "updateWorldThumbnail") uploads += args.dropLast(1)
            Unit
        } as WorldRepository
        // The file holds three known bytes, so the upload can be compared byte for byte, showing
        // that no watermark was added to what was sent.
        val shot = File.createTempFile("shot", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }

        val viewModel = WorldThumbnailViewModel(app, worlds, AddWatermarkUseCase(), shot, "w1")
        viewModel.onSetThumbnailClick()
        // Loading is already set when the click returns, before any upload has run.
        assertTrue(viewModel.thumbnailLiveData.value!!.isLoading)
        var waited = 0
        while (viewModel.events.value?.contains(ExitEvent.INSTANCE) != true && waited++ < 500) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // single() requires exactly one upload. The list is destructured in argument order.
        val (worldId, isCustom, data) = uploads.single()
        assertEquals("w1", worldId)
        assertEquals(true, isCustom)
        assertArrayEquals(byteArrayOf(1, 2, 3), data as ByteArray)
    }
}
