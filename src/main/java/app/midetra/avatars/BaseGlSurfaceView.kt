package app.midetra.avatars

import android.content.Context
import android.opengl.GLSurfaceView
import android.util.AttributeSet

/**
 * The GL surface that the world and the build template preview draw on; subclasses pick their
 * EGL configuration by the bits of each buffer.
 */
open class BaseGlSurfaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : GLSurfaceView(context, attrs) {

    fun chooseEglConfig(red: Int, green: Int, blue: Int, alpha: Int, depth: Int, stencil: Int) =
        setEGLConfigChooser(red, green, blue, alpha, depth, stencil)
}
