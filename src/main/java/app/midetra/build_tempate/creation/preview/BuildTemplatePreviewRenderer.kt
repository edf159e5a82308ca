/*
 * Implements a GLSurfaceView renderer whose drawing, touch handling and thumbnails all pass to
 * external native functions. The constructor creates the native object from the asset bundle and
 * close deletes it, so calls are valid only between the two. Thumbnails are requested from any
 * thread through requestThumbnail, which stores one pending task. The next onDrawFrame, on the GL
 * thread, draws the frame, completes that task with native thumbnail bytes of the requested size,
 * and clears it.
 */
package app.midetra.build_tempate.creation.preview

import android.opengl.GLES20
import android.opengl.GLSurfaceView
import androidx.annotation.Keep
import app.midetra.avatars.data.AssetsBundle
import app.zaltavan.WorldRenderer
import app.zaltavan.input.TouchInputEvent
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlinx.coroutines.CompletableDeferred

class BuildTemplatePreviewRenderer(
    bundle: AssetsBundle,
) : GLSurfaceView.Renderer, AutoCloseable {

    @Keep
    private var nativeHandle: Long = 0

    /**
     * Holds at most one pending request and is null when none is waiting.
     */
    private var thumbnailTask: ThumbnailTask? = null

    init {
        createObjectNative(bundle)
    }

    private data class ThumbnailTask(
        val width: Int,
        val height: Int,
        val thumbnailCompletion: CompletableDeferred<ByteArray>,
    )

    fun setMaterialColors(buildShapeColors: List<Int>) {
        /**
         * Colors are converted to a float array by WorldRenderer.toColorArray before reaching
         * native code.
         */
        setupMaterialColorsNative(WorldRenderer.toColorArray(buildShapeColors))
    }

    private external fun createObjectNative(bundle: AssetsBundle)
    private external fun deleteObjectNative()

    override fun close() {
        deleteObjectNative()
    }

    fun requestThumbnail(width: Int, height: Int): CompletableDeferred<ByteArray> {
        // Only one caller may wait at a time, and a second request before completion throws.
        if (thumbnailTask != null) {
            throw IllegalStateException("Someone already waiting thumbnail!")
        }
        val deferred = CompletableDeferred<ByteArray>()
        // The slot is cleared on any completion, including cancellation, so an abandoned await
        // does not block later requests.
        deferred.invokeOnCompletion {
            thumbnailTask = null
        }
        thumbnailTask = ThumbnailTask(
            width,
            height,
            deferred,
        )
        return deferred
    }

    fun onTouchEvent(event: TouchInputEvent) {
        onTouchEventNative(event.x, event.y, event.action)
    }

    fun setTemplateBinary(data: ByteArray) {
        setTemplateBinaryNative(data)
    }

    override fun onDrawFrame(gl: GL10?) {
        drawFrameNative()

        // A pending thumbnail request is served from the frame just drawn
        val task = thumbnailTask
        if (task != null) {
            task.thumbnailCompletion.complete(
                takeThumbnailNative(
                    task.width,
                    task.height
                )
            )
            // The identity check keeps a newer task that was registered after this one completed
            // from being erased.
            if (thumbnailTask === task) thumbnailTask = null
        }
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        surfaceChangedNative(width, height)
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        surfaceCreatedNative()
    }

    // Native calls:

    private external fun onTouchEventNative(x: Float, y: Float, action: Int)

    private external fun takeThumbnailNative(width: Int, height: Int): ByteArray

    private external fun surfaceChangedNative(width: Int, height: Int)

    private external fun surfaceCreatedNative()

    private external fun drawFrameNative()

    private external fun setupMaterialColorsNative(floats: FloatArray)

    private external fun setTemplateBinaryNative(data: ByteArray)
}
