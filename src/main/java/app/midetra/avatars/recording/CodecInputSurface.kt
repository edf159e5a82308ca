package app.midetra.avatars.recording

import android.opengl.EGLContext
import android.view.Surface
import app.midetra.avatars.gles.EglCore
import app.midetra.avatars.gles.WindowSurface

/** An encoder's input Surface as an EGL window surface, on a recordable context of its own shared with sharedContext. */
class CodecInputSurface(surface: Surface, sharedContext: EGLContext) {
    private val eglCore = EglCore(sharedContext, EglCore.FLAG_RECORDABLE)
    private val windowSurface = WindowSurface(eglCore, surface, true)

    fun makeCurrent() = windowSurface.makeCurrent()

    fun swapBuffers() = windowSurface.swapBuffers()

    /** nsecs: the frame's time in nanoseconds. */
    fun setPresentationTime(nsecs: Long) = windowSurface.setPresentationTime(nsecs)

    fun release() {
        windowSurface.release()
        eglCore.release()
    }
}
