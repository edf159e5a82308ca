package app.midetra.avatars.gles;

import android.graphics.SurfaceTexture;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * EGL window surface.
 *
 * It's good practice to explicitly release() the surface, preferably from a "finally" block.
 */
public final class WindowSurface extends EglSurfaceBase {
    /**
     * Ownership flag: only the Surface constructor can set it true, so a SurfaceTexture or
     * EGLSurface is never released here.
     */
    private final boolean releaseSurface;
    private Surface surface;

    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        // base class with its default EGL surface
        super(eglCore, null);
        // The EGL surface is created before the field is stored; if creation throws, this object
        // holds no Surface.
        createWindowSurface(surface);
        this.surface = surface;
        this.releaseSurface = releaseSurface;
    }

    /**
     * Release the EGL surface, and the Surface too if this object owns it.
     */
    public final void release() {
        // The EGL surface goes first so it no longer references the Surface when that is released.
        releaseEglSurface();
        Surface surface = this.surface;
        if (surface != null) {
            if (releaseSurface) {
                surface.release();
            }
            // Clearing the field makes a second release skip releasing the Surface again.
            this.surface = null;
        }
    }

    public WindowSurface(EglCore eglCore, SurfaceTexture surfaceTexture) {
        super(eglCore, null);
        // No Surface is stored for this path, so release() only frees the EGL surface.
        createWindowSurface(surfaceTexture);
        releaseSurface = false;
    }

    public WindowSurface(EglCore eglCore, EGLSurface eglSurface) {
        super(eglCore, eglSurface);
        releaseSurface = false;
    }
}
