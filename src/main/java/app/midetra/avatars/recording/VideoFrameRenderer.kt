/*
 * Presents pooled offscreen frames on a window surface from one shared render thread. submit
 * queues a Frame through a channel sized to the pool. The coroutine started at construction calls
 * prepare once. It then locks each frame, lets the subclass draw it, stamps its timestamp, swaps
 * buffers and puts the frame back into framebuffers. stop cancels that coroutine, returns frames
 * still queued to the pool and calls release. BlitRenderer copies each frame with a framebuffer
 * blit and then blends a white quad into its transparent areas.
 */
package app.midetra.avatars.recording

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.opengl.GLES20.GL_COLOR_BUFFER_BIT
import android.opengl.GLES20.GL_LINEAR
import android.opengl.GLES20.GL_NEAREST
import android.opengl.GLES20.GL_ONE
import android.opengl.GLES20.GL_ONE_MINUS_DST_ALPHA
import android.opengl.GLES30
import android.opengl.GLES30.GL_READ_FRAMEBUFFER
import android.os.Process.THREAD_PRIORITY_DISPLAY
import android.util.Log
import app.midetra.avatars.gles.QuadRenderer
import app.midetra.avatars.gles.WindowSurface
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext

sealed class VideoFrameRenderer(
    private val inputSurface: WindowSurface,
    private val framebuffers: MutableList<Frame>
) : CoroutineScope {
    companion object {
        /**
         * One thread is shared by all instances, while each instance gets its own Job so that
         * stopping one does not cancel the others.
         */
        private val renderThread = newSingleThreadContext("VideoFrameRenderer")
    }

    private val context = renderThread + Job()
    override val coroutineContext: CoroutineContext
        get() = context

    /**
     * Capacity equals the pool size at construction, so offer normally has room for every pooled
     * frame.
     */
    private val frameChannel = Channel<Frame>(framebuffers.size)
    private val renderJob = launch {
        android.os.Process.setThreadPriority(THREAD_PRIORITY_DISPLAY)
        prepare()

        for(frame in frameChannel) {
            frame.lock()
            drawFrame(frame)
            inputSurface.setPresentationTime(frame.timestamp)
            inputSurface.swapBuffers()
            // A frame returns to the pool only after it has been presented.
            framebuffers.add(frame)
        }
        Log.d("VideoFrameRenderer", "stopped rendering video frames")
    }

    /**
     * Queues a frame for rendering. A frame that cannot be queued goes
     * straight back to [framebuffers].
     */
    fun submit(framebuffer: Frame) {
        if(renderJob.isActive) {
            // offer does not suspend; when the channel is full it returns false and the frame goes
            // back to the pool without being drawn.
            val result = frameChannel.offer(framebuffer)
            if (!result) {
                framebuffers.add(framebuffer)
            }
        } else {
            framebuffers.add(framebuffer)
        }
    }

    suspend fun stop() {
        // Waits for the render loop to end before the channel is emptied.
        renderJob.cancelAndJoin()
        // Frames still queued after the loop stops go back to the pool.
        frameChannel.close()
        while (true) {
            val frame = frameChannel.poll() ?: break
            framebuffers.add(frame)
        }
        release()
    }

    abstract fun drawFrame(framebuffer: Frame)
    abstract fun release()
    abstract fun prepare()
    protected fun getInputSurface() = inputSurface

    class BlitRenderer(
        inputSurface: WindowSurface,
        framebuffers: MutableList<Frame>,
        private val sourceRect: Rect,
        private val videoRect: Rect
    ) : VideoFrameRenderer(inputSurface, framebuffers) {
        private var offscreen: QuadRenderer? = null

        override fun prepare() {
            // The surface must be current on the render thread before GL objects are created.
            getInputSurface().makeCurrent()

            offscreen = QuadRenderer().also {
                // A 1×1 white bitmap serves as the quad's texture.
                val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                canvas.drawColor(Color.WHITE)

                it.loadBitmap(bitmap)
                // Blend factors (1 − destination alpha, 1) add white in proportion to how
                // transparent the blitted pixel is and leave opaque pixels unchanged.
                it.setBlendFunc(GL_ONE_MINUS_DST_ALPHA, GL_ONE)
                it.init()
            }
        }

        override fun release() {
            offscreen?.release()
        }

        override fun drawFrame(framebuffer: Frame) {
            framebuffer.bind(GL_READ_FRAMEBUFFER)
            // Nearest filtering is used when the sizes match, since nothing is scaled; linear
            // filtering is used otherwise.
            val filter = if(sourceRect.width() == videoRect.width() && sourceRect.height() == videoRect.height())
                GL_NEAREST else GL_LINEAR
            // Copies from the origin of both rectangles; abs turns negative widths or heights of
            // inverted Rects into positive sizes.
            GLES30.glBlitFramebuffer(
               0, 0, abs(sourceRect.width()), abs(sourceRect.height()),
                0, 0, abs(videoRect.width()), abs(videoRect.height()),
                GL_COLOR_BUFFER_BIT, filter
            )
            offscreen?.draw()
        }
    }
}
