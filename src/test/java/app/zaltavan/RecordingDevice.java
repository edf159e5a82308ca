package app.zaltavan;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.view.Surface;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import javax.microedition.khronos.opengles.GL;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * What a phone gives the world's video recording and Robolectric lacks (the world selfie's video test names these in its
 * @Config): one EGL, as GLSurfaceView's GL thread and the recorder (EGL14) use it, keeping each thread's current draw
 * surface and each window surface's size; and an encoder that hands out its input surface and ends its stream when told
 * to. Nothing is drawn: Robolectric's GL calls do nothing.
 */
public final class RecordingDevice {
    private static final AtomicLong handles = new AtomicLong(1000);
    /** each window surface's width and height */
    private static final Map<Long, int[]> sizes = new ConcurrentHashMap<>();
    private static final ThreadLocal<Long> current = ThreadLocal.withInitial(() -> 0L);

    /**
     * GLSurfaceView's EGL helper, on the view's GL thread: the window surface that it makes on the view's surface has
     * the view's size and stays current on that thread until it is destroyed. (Robolectric cannot run the helper's
     * own EGL10 calls: their classes, javax.microedition.khronos.egl, stay outside its sandbox, unshadowed.)
     */
    @Implements(className = "android.opengl.GLSurfaceView$EglHelper", isInAndroidSdk = false)
    public static class GlViewEgl {
        @RealObject
        private Object helper;
        private long surface;

        @Implementation
        protected void start() {}

        @Implementation
        @SuppressWarnings("unchecked")
        protected boolean createSurface() {
            GLSurfaceView view = ((WeakReference<GLSurfaceView>) ReflectionHelpers.getField(helper, "mGLSurfaceViewWeakRef")).get();
            if (view == null) return false;
            surface = handles.incrementAndGet();
            sizes.put(surface, new int[] {view.getWidth(), view.getHeight()});
            current.set(surface);
            return true;
        }

        @Implementation
        protected GL createGL() {
            return null;
        }

        @Implementation
        protected int swap() {
            return EGL14.EGL_SUCCESS;
        }

        @Implementation
        protected void destroySurface() {
            sizes.remove(surface);
            current.set(0L);
        }

        @Implementation
        protected void finish() {}
    }

    /** EGL14, as the recorder calls it, beside Robolectric's. */
    @Implements(EGL14.class)
    public static class Egl14 extends ShadowEGL14 {
        @Implementation
        protected static boolean eglMakeCurrent(android.opengl.EGLDisplay display, android.opengl.EGLSurface draw, android.opengl.EGLSurface read, android.opengl.EGLContext context) {
            current.set(draw == null ? 0L : draw.getNativeHandle());
            return true;
        }

        @Implementation
        protected static android.opengl.EGLSurface eglGetCurrentSurface(int which) {
            long id = current.get();
            return id == 0 ? EGL14.EGL_NO_SURFACE : ReflectionHelpers.callConstructor(android.opengl.EGLSurface.class, ClassParameter.from(long.class, id));
        }

        @Implementation
        protected static boolean eglQuerySurface(android.opengl.EGLDisplay display, android.opengl.EGLSurface surface, int attribute, int[] value, int offset) {
            int[] size = sizes.get(surface.getNativeHandle());
            if (size == null || (attribute != EGL14.EGL_WIDTH && attribute != EGL14.EGL_HEIGHT)) return false;
            value[offset] = size[attribute == EGL14.EGL_WIDTH ? 0 : 1];
            return true;
        }
    }

    /** An encoder fed through its input surface. */
    @Implements(MediaCodec.class)
    public static class Encoder extends ShadowMediaCodec {
        @RealObject
        private MediaCodec codec;

        @Implementation
        protected Surface createInputSurface() {
            return new Surface(new SurfaceTexture(false));
        }

        /** The end of the input: the codec takes an empty buffer that ends the stream, and its output ends with it. */
        @Implementation
        protected void signalEndOfInputStream() {
            codec.queueInputBuffer(codec.dequeueInputBuffer(-1), 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }
}
