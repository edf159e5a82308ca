package app.midetra.avatars.gles;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

/**
 * An EGL surface of an EglCore: a window surface (see WindowSurface) or the surface that was
 * current when it was adopted.
 */
public class EglSurfaceBase {
    protected final EglCore eglCore;
    private EGLSurface eglSurface;
    private int width = -1;
    private int height = -1;

    protected EglSurfaceBase(EglCore eglCore, EGLSurface eglSurface) {
        this.eglCore = eglCore;
        this.eglSurface = eglSurface != null ? eglSurface : EGL14.EGL_NO_SURFACE;
    }

    public void createWindowSurface(Object surface) {
        if (eglSurface != EGL14.EGL_NO_SURFACE) throw new IllegalStateException("surface already created");
        eglSurface = eglCore.createWindowSurface(surface);
    }

    /** The width in pixels, asked of EGL unless it was given when the surface was made. */
    public int getWidth() {
        return width < 0 ? eglCore.querySurface(eglSurface, EGL14.EGL_WIDTH) : width;
    }

    public int getHeight() {
        return height < 0 ? eglCore.querySurface(eglSurface, EGL14.EGL_HEIGHT) : height;
    }

    public boolean hasValidEglSurface() {
        return eglSurface != EGL14.EGL_NO_SURFACE && eglSurface.equals(EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW));
    }

    /** Takes the surface that is current for drawing on this thread. */
    public void updateEglSurface() {
        eglSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
    }

    public void releaseEglSurface() {
        eglCore.releaseSurface(eglSurface);
        eglSurface = EGL14.EGL_NO_SURFACE;
        width = height = -1;
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public boolean swapBuffers() {
        return eglCore.swapBuffers(eglSurface);
    }

    public void setPresentationTime(long nsecs) {
        eglCore.setPresentationTime(eglSurface, nsecs);
    }
}
