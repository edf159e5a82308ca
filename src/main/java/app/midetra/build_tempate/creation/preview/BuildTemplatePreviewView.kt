/*
 * A GLES 3 surface view that keeps a typed reference to its preview renderer so it can capture
 * thumbnails. getThumbData asks the renderer for a 1024 by 1024 frame, waits for the GL thread to
 * supply it, then decodes, downscales with compressTo720p and encodes it as JPEG.
 */
package app.midetra.build_tempate.creation.preview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import app.midetra.avatars.BaseGlSurfaceView
import io.magic.common.util.compressTo720p
import io.magic.common.util.toByteArray

class BuildTemplatePreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseGlSurfaceView(context, attrs) {

    private var renderer: BuildTemplatePreviewRenderer? = null

    init {
        setEGLContextClientVersion(3)
    }

    /**
     * decodeByteArray returns null for bytes it cannot decode, and the whole chain then yields
     * null.
     */
    private fun ByteArray.toJpegThumbnail(): ByteArray? =
        BitmapFactory.decodeByteArray(this, 0, size, null)?.compressTo720p()
            ?.toByteArray(Bitmap.CompressFormat.JPEG, reuse = true)

    suspend fun getThumbData(): ByteArray? {
        // Null until setRenderer has been called.
        val localRenderer = renderer ?: return null
        val task = localRenderer.requestThumbnail(1024, 1024)
        val result = task.await()
        return result.toJpegThumbnail()
    }

    companion object;

    /**
     * GLSurfaceView has no renderer getter and allows setRenderer only once, so the reference is
     * stored here alongside the base call.
     */
    fun setRenderer(renderer: BuildTemplatePreviewRenderer) {
        super.setRenderer(renderer)
        this.renderer = renderer
    }
}
