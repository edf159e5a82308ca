/*
 * Sets up EGL for one thread and makes its surfaces. The main constructor initialises the default
 * display, tries a GLES 3 context when asked, and tries GLES 2 if that failed. It keeps the
 * display, context and chosen config in fields that every surface method uses; the other
 * constructors adopt an existing display, context and config instead. Surfaces from
 * createWindowSurface or createPbuffer are made current with makeCurrent, drawn, stamped with
 * setPresentationTime and shown with swapBuffers. releaseSurface frees a surface and release frees
 * the context.
 */
package app.midetra.avatars.gles;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

/**
 * EGL display, context and config of one GL thread. Surfaces made from it are current on that
 * thread only; release() frees the context.
 */
public final class EglCore {
    /** The surface is used by a MediaCodec encoder, which needs EGL_RECORDABLE_ANDROID. */
    public static final int FLAG_RECORDABLE = 1;
    /** Ask for a GLES 3 context first, then fall back to GLES 2. */
    public static final int FLAG_TRY_GLES3 = 2;
    /**
     * The EGL config attribute that createContext adds when FLAG_RECORDABLE is set.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLConfig eglConfig;
    /**
     * Stays -1 until a context is made or adopted. It is then 3 or 2 for a created context, or the
     * client version an adopted context reports.
     */
    private int glVersion = -1;

    public EglCore(EGLContext sharedContext, int flags) {
        // EGL needs EGL_NO_CONTEXT rather than null to mean no sharing.
        if (sharedContext == null) sharedContext = EGL14.EGL_NO_CONTEXT;
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // eglInitialize writes the major and minor version into version[0] and version[1]; neither
        // is used further.
        if (eglDisplay == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            eglDisplay = null;
            throw new RuntimeException("unable to initialize EGL14");
        }
        if ((flags & FLAG_TRY_GLES3) != 0) {
            createContext(sharedContext, flags, 3);
        }
        // createContext leaves eglContext at EGL_NO_CONTEXT when it fails, which is how this check
        // knows to fall back to GLES 2.
        if (eglContext == EGL14.EGL_NO_CONTEXT) {
            createContext(sharedContext, flags, 2);
        }
        if (eglContext == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("unable to create EGL context");
        }
    }

    public EglCore() {
        this(null, 0);
    }

    /** Adopts a display, context and config made elsewhere. */
    public EglCore(EGLDisplay display, EGLContext context, EGLConfig config) {
        eglDisplay = display;
        eglContext = context;
        eglConfig = config;
        int[] clientVersion = new int[1];
        // The adopted context's GL version is read from EGL rather than passed in.
        EGL14.eglQueryContext(display, context, EGL14.EGL_CONTEXT_CLIENT_VERSION, clientVersion, 0);
        glVersion = clientVersion[0];
    }

    /** The flags used when the caller has no preference: GLES 3 if the device has it. */
    public static int defaultFlags() {
        return FLAG_TRY_GLES3;
    }

    /** Wraps the display and context that are current on this thread. */
    public static EglCore fromCurrentContext() {
        EGLDisplay display = EGL14.eglGetCurrentDisplay();
        EGLContext context = EGL14.eglGetCurrentContext();
        int[] id = new int[1];
        // The current context does not hand out its config, so its config ID is read and
        // eglChooseConfig with only that ID returns the matching config.
        EGL14.eglQueryContext(display, context, EGL14.EGL_CONFIG_ID, id, 0);
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_CONFIG_ID, id[0], EGL14.EGL_NONE}, 0, configs, 0, 1, count, 0);
        return new EglCore(display, context, configs[0]);
    }

    private void createContext(EGLContext sharedContext, int flags, int version) {
        // The last three slots are EGL_NONE, 0, EGL_NONE. Without FLAG_RECORDABLE the first
        // EGL_NONE ends the list. With it, slots 10 and 11 of the 13 become EGL_RECORDABLE_ANDROID
        // and 1, and the final EGL_NONE still ends the list.
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, version >= 3 ? EGLExt.EGL_OPENGL_ES3_BIT_KHR : EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE, 0, EGL14.EGL_NONE};
        if ((flags & FLAG_RECORDABLE) != 0) {
            attributes[attributes.length - 3] = EGL_RECORDABLE_ANDROID;
            attributes[attributes.length - 2] = 1;
        }
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Returns with no error when no config matches, leaving the fields unchanged so the caller
        // can try another version.
        if (!EGL14.eglChooseConfig(eglDisplay, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) return;
        EGLContext context = EGL14.eglCreateContext(eglDisplay, configs[0], sharedContext,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, version, EGL14.EGL_NONE}, 0);
        // The fields change only on success, so a failed GLES 3 attempt leaves no half-set config
        // behind.
        if (context != null && EGL14.eglGetError() == EGL14.EGL_SUCCESS) {
            eglConfig = configs[0];
            eglContext = context;
            glVersion = version;
        }
    }

    public int getGlVersion() {
        return glVersion;
    }

    public void release() {
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            // Unbinds the context from this thread before destroying it.
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(eglDisplay, eglContext);
            EGL14.eglReleaseThread();
        }
        // These are reset even when the display was already gone, so a second release makes no EGL
        // calls.
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglConfig = null;
    }

    /** surface is a Surface or a SurfaceTexture. */
    public EGLSurface createWindowSurface(Object surface) {
        // Passes an empty attribute list; a null result throws rather than being returned.
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, surface, new int[]{EGL14.EGL_NONE}, 0);
        if (eglSurface == null) throw new RuntimeException("surface was null");
        return eglSurface;
    }

    public EGLSurface createPbuffer(int width, int height) {
        // Makes an offscreen surface of the given size with the same config; the result is not
        // checked here.
        return EGL14.eglCreatePbufferSurface(eglDisplay, eglConfig,
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
    }

    public void releaseSurface(EGLSurface eglSurface) {
        EGL14.eglDestroySurface(eglDisplay, eglSurface);
    }

    public void makeCurrent(EGLSurface eglSurface) {
        // Binds the same surface for both drawing and reading.
        if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    public boolean swapBuffers(EGLSurface eglSurface) {
        return EGL14.eglSwapBuffers(eglDisplay, eglSurface);
    }

    public void setPresentationTime(EGLSurface eglSurface, long nsecs) {
        // Sets the timestamp in nanoseconds that the next swapBuffers attaches to the frame, which
        // an encoder reading the surface uses as the frame's time.
        EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, nsecs);
    }

    public boolean isCurrent(EGLSurface eglSurface) {
        // True only when both this context and this surface are current for drawing on the calling
        // thread.
        return eglContext.equals(EGL14.eglGetCurrentContext()) && eglSurface.equals(EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW));
    }

    public int querySurface(EGLSurface eglSurface, int what) {
        int[] value = new int[1];
        EGL14.eglQuerySurface(eglDisplay, eglSurface, what, value, 0);
        return value[0];
    }
}
