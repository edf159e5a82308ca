/*
 * A TextureView that runs a pluggable Renderer on its own GL thread, taken from a shared thread
 * pool. Attaching to a window installs an internal surface listener and starts a RenderThread;
 * each surface callback goes to that thread first and then to any listener set from outside. The
 * RenderThread waits for a SurfaceTexture, builds an EGL context and window surface, calls
 * onSurfaceCreated and onSurfaceChanged, then loops, running queued events and drawing requested
 * frames. When the loop ends it releases EGL and waits again, until it is stopped. The renderer
 * lock, shared by all of a view's render threads, is held for the whole loop.
 */
package app.midetra.avatars;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.GLES20;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import app.midetra.avatars.gles.EglCore;
import app.midetra.avatars.gles.WindowSurface;

import io.magic.common.NamedThreadFactory;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.Delegates;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

/**
 * The type parameter fixes the Renderer type that getRenderer and setRenderer use; the view keeps
 * at most one live RenderThread reference at a time.
 */
public class MagicTextureView<T extends MagicTextureView.Renderer> extends TextureView {
    /**
     * Holds the renderer property reference, which is passed as the key on every read or write of
     * the notNull delegate.
     */
    static final KProperty[] properties;

    static {
        MutablePropertyReference1Impl rendererProperty = new MutablePropertyReference1Impl(MagicTextureView.class,
                "renderer",
                "getRenderer()Lapp/midetra/avatars/MagicTextureView$Renderer;",
                0);
        Reflection.mutableProperty1(rendererProperty);
        properties = new KProperty[]{rendererProperty};
    }

    public static final Companion Companion = new Companion(null);
    /**
     * Key/value int list passed to eglChooseConfig through getGlAttribs; a subclass can return a
     * different list by overriding that method.
     */
    private static final int[] eglConfigAttribs = {12329,
            0,
            12351,
            12430,
            12324,
            8,
            12323,
            8,
            12322,
            8,
            12321,
            0,
            12325,
            24,
            12326,
            8,
            12344};
    /**
     * Shared by every view. With a SynchronousQueue nothing is buffered, and the pool has no
     * upper bound, so each submit gets a thread of its own. Idle threads above the core size exit
     * after 15 seconds.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors(),
            Integer.MAX_VALUE,
            15L,
            TimeUnit.SECONDS,
            new SynchronousQueue<>(),
            new NamedThreadFactory("MagicTextureView"));
    /**
     * Kotlin notNull delegate: reading before any setRenderer call throws IllegalStateException
     * instead of returning null.
     */
    private final ReadWriteProperty rendererDelegate = Delegates.INSTANCE.notNull();
    /**
     * Replaced whenever a new thread is created, on attach or when a surface arrives after the old
     * thread stopped.
     */
    private RenderThread renderThread;
    /**
     * Defaults to true, so a RenderThread created before this is changed starts with a draw
     * already requested.
     */
    private boolean continuousRendering = true;
    /**
     * Fair lock created once per view and handed to each RenderThread it starts. Each thread holds
     * it for its whole render loop, so a new thread cannot start drawing until the previous one
     * has left its loop and run onRenderLoopEnd.
     */
    private ReentrantLock rendererLock;

    private final SurfaceListenerDispatcher surfaceListener = new SurfaceListenerDispatcher();

    /**
     * Passes surface events to the render thread first, then to the listener set from outside.
     */
    private final class SurfaceListenerDispatcher implements SurfaceTextureListener {
        private SurfaceTextureListener delegate;

        public final SurfaceTextureListener getDelegate() {
            return delegate;
        }

        public final void setDelegate(SurfaceTextureListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            RenderThread renderThread;
            // A stopped thread exits instead of waiting for surfaces, so a new one is started
            // before the surface is passed on.
            if ((renderThread = MagicTextureView.this.renderThread) != null) {
                if (renderThread.isStopped()) {
                    MagicTextureView.this.createRenderThread();
                }
            }
            if ((renderThread = MagicTextureView.this.renderThread) != null) {
                renderThread.onSurfaceTextureAvailable(surface, width, height);
            }
            SurfaceTextureListener delegate = getDelegate();
            if (delegate != null) {
                delegate.onSurfaceTextureAvailable(surface, width, height);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            RenderThread renderThread;
            // The render thread decides the return value, or it is true when there is no thread;
            // the outside listener's answer is ignored.
            boolean res = (renderThread = MagicTextureView.this.renderThread) != null
                    ? renderThread.onSurfaceTextureDestroyed(surface) : true;
            SurfaceTextureListener delegate = getDelegate();
            if (delegate != null) {
                delegate.onSurfaceTextureDestroyed(surface);
            }
            return res;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            RenderThread renderThread;
            if ((renderThread = MagicTextureView.this.renderThread) != null) {
                renderThread.onSurfaceTextureSizeChanged(surface, width, height);
            }
            SurfaceTextureListener delegate = getDelegate();
            if (delegate != null) {
                delegate.onSurfaceTextureSizeChanged(surface, width, height);
            }
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            RenderThread renderThread;
            if ((renderThread = MagicTextureView.this.renderThread) != null)
                renderThread.onSurfaceTextureUpdated(surface);
            SurfaceTextureListener delegate = getDelegate();
            if (delegate != null) {
                delegate.onSurfaceTextureUpdated(surface);
            }
        }
    }

    public static final ThreadPoolExecutor getExecutor() {
        return executor;
    }

    @SuppressWarnings("unchecked")
    public final T getRenderer() {
        return (T) rendererDelegate.getValue(this, properties[0]);
    }

    @SuppressWarnings("unchecked")
    public final void setRenderer(T renderer) {
        rendererDelegate.setValue(this, properties[0], renderer);
    }

    /**
     * Passes only on the thread that is running the current RenderThread. Java thread ids are
     * positive and glThreadId stays 0 until run starts, so calls made earlier also throw.
     */
    public final void checkGlThread() {
        RenderThread rt;
        Thread thread = Thread.currentThread();
        long id = thread.getId();
        if ((rt = MagicTextureView.this.renderThread) != null) {
            if (id == rt.getGlThreadId()) return;
        }
        throw new IllegalStateException("GL thread assertion failed!");
    }

    protected int[] getGlAttribs() {
        return eglConfigAttribs;
    }

    /**
     * Returns the outside listener, not the internal dispatcher that is actually installed.
     */
    @Override
    public SurfaceTextureListener getSurfaceTextureListener() {
        return this.surfaceListener.getDelegate();
    }

    public final boolean isContinuousRendering() {
        return this.continuousRendering;
    }

    /**
     * Dropped when no thread exists yet. Otherwise the block runs on the GL thread in FIFO order,
     * one event per render-loop pass; events left in a stopped thread's queue are never run.
     */
    public final void queueEvent(Function0<Unit> block) {
        RenderThread renderThread = this.renderThread;
        if (renderThread != null) {
            renderThread.queueEvent(new BlockRunnable(block));
        }

    }

    /**
     * Only sets a flag, so several calls before the next loop pass still produce one frame.
     */
    public final void requestRender() {
        RenderThread renderThread = this.renderThread;
        if (renderThread != null) {
            renderThread.requestRender();
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Calls the superclass setter directly, because this class's override only stores an
        // outside delegate.
        super.setSurfaceTextureListener(this.surfaceListener);
        this.createRenderThread();
    }

    /**
     * Each call builds a new RenderThread holding a weak view reference and the view's shared
     * renderer lock. With the executor's SynchronousQueue, each RenderThread gets a pool thread of
     * its own. The field is assigned after submit, so the task may already be running by then.
     */
    private final void createRenderThread() {
        RenderThread renderThread = new RenderThread(new WeakReference<>(this), this.rendererLock);
        Companion.submitRender(Companion, renderThread);

        this.renderThread = renderThread;
    }

    @Override
    protected void onDetachedFromWindow() {
        RenderThread renderThread = this.renderThread;
        if (renderThread != null) {
            // Only sets the stop flag. The thread notices it at its next check, after the current
            // frame or within the 3 second surface wait, and then releases its EGL objects itself.
            renderThread.stop();
        }

        super.onDetachedFromWindow();
    }

    /**
     * Turning the mode on also requests one frame, which starts the self-repeating draw cycle.
     * Turning it off ends the cycle after the current frame, because the loop re-arms the flag
     * only while this is true.
     */
    public final void setContinuousRendering(boolean continuousRendering) {
        this.continuousRendering = continuousRendering;
        if (continuousRendering) {
            RenderThread renderThread = this.renderThread;
            if (renderThread != null) {
                renderThread.requestRender();
            }
        }

    }

    @Override
    public void setSurfaceTextureListener(SurfaceTextureListener listener) {
        this.surfaceListener.setDelegate(listener);
    }


    /**
     * Kotlin default-argument constructor. The fourth argument is a bitmask, not a style resource:
     * bit 2 replaces attrs with null and bit 4 replaces defStyleAttr with 0.
     */
    public MagicTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, DefaultConstructorMarker marker) {
        this(context, (defStyleRes & 2) != 0 ? null : attrs, (defStyleRes & 4) != 0 ? 0 : defStyleAttr);
    }


    public MagicTextureView(Context context, AttributeSet attrs) {
        // Mask 4 keeps attrs and sets defStyleAttr to 0.
        this(context, attrs, 0, 4, null);
    }

    public MagicTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // One fair lock per view, shared by every RenderThread this view creates later.
        this.rendererLock = new ReentrantLock(true);

    }


    /**
     * Callbacks run on the render thread. The render thread shown here passes null for every GL10
     * argument and for the EGLConfig.
     */
    public interface Renderer {
        /** @throws InterruptedException */
        void onDrawFrame(GL10 gl) throws InterruptedException;

        void onRenderLoopEnd();

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onSurfaceCreated(GL10 gl, EGLConfig config);

        /**
         * Gives onRenderLoopEnd an empty body.
         */
        public static final class RendererDefaults {
            public static void onRenderLoopEnd( Renderer rendererBase) {
            }
        }
    }


    /**
     * Submits render threads to the shared executor; the static method takes the companion
     * instance as an explicit argument.
     */
    public static final class Companion {
        private final Future<?> submitToExecutor(RenderThread r) {
            return MagicTextureView.getExecutor().submit(r);
        }

        public static final Future submitRender(Companion companion, RenderThread r) {
            return companion.submitToExecutor(r);
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Body of one GL pool task. It also receives surface callbacks from the dispatcher on the
     * view's thread, so surfaceTexture and the event queue are guarded by queueLock.
     */
    private static final class RenderThread implements Runnable, SurfaceTextureListener {
        public static final Companion Companion = new Companion(null);

        /**
         * Written by queueEvent on any thread and drained by renderLoop, both under queueLock.
         */
        private final LinkedList<Runnable> eventQueue;

        /**
         * Set by onSurfaceTextureAvailable and cleared only when a window surface cannot be
         * created from it.
         */
        private SurfaceTexture surfaceTexture;

        private EglCore eglCore;

        private final ReentrantLock queueLock;

        /**
         * Signalled when a surface arrives, to wake run from its timed wait.
         */
        private final Condition surfaceAvailable;

        /**
         * Written from other threads and never reset once true, so a stopped instance is never
         * reused.
         */
        private volatile boolean stopped;

        private volatile long glThreadId;
        private final ReentrantLock rendererLock;

        private volatile boolean renderRequested;

        /**
         * Weak, so the pool thread does not keep the view alive; every access checks for null and
         * skips the work if the view is gone.
         */
        private final WeakReference<MagicTextureView<?>> viewRef;

        /**
         * Opens the default display, picks the first config matching the view's attribute list and
         * creates a context with a fixed attribute list. If the view is already gone, no context
         * is made and the method fails as createContext. Display and initialize failures throw
         * RuntimeException; config and context failures throw checked Exception, which leaves run
         * through sneakyThrow.
         */
        private final EglCore createEglCore() throws Exception {
            EGLDisplay eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
                Log.e("MagicTextureView.Renderer", "eglGetDisplay failed");
                throw new RuntimeException("eglGetDisplay failed");
            } else {
                // Both version numbers go into one array, major at index 0 and minor at index 1.
                int[] eglVersion = new int[2];
                if (!EGL14.eglInitialize(eglDisplay, eglVersion, 0, eglVersion, 1)) {
                    Log.e("MagicTextureView.Renderer", "eglInitialize failed");
                    throw new RuntimeException("eglInitialize failed");
                } else {
                    MagicTextureView<?> textureView = viewRef.get();
                    android.opengl.EGLConfig eglConfig = null;
                    EGLContext eglContext = null;
                    if (textureView != null) {
                        int[] attrList = textureView.getGlAttribs();
                        android.opengl.EGLConfig[] configs = new android.opengl.EGLConfig[1];
                        int[] numConfig = new int[1];
                        if (!EGL14.eglChooseConfig(eglDisplay, attrList, 0, configs, 0, 1, numConfig, 0)) {
                            Log.e("MagicTextureView.Renderer", "couldn't choose egl config");
                            throw new Exception("couldn't choose egl config");
                        }

                        eglConfig = configs[0];
                        eglContext = EGL14.eglCreateContext(eglDisplay,
                                eglConfig,
                                EGL14.EGL_NO_CONTEXT,
                                new int[]{12440, 3, 12344},
                                0);
                    }

                    if (eglContext != null && eglContext != EGL14.EGL_NO_CONTEXT) {

                        if (eglConfig == null)
                            throw new NullPointerException();
                        else return new EglCore(eglDisplay, eglContext, eglConfig);
                    } else {
                        Log.e("MagicTextureView.Renderer", "createContext failed");
                        throw new Exception("createContext");
                    }
                }
            }
        }

        /**
         * Clears a newly arrived surface once, on the calling thread, using a temporary EGL core
         * and window surface that are both released before returning. The colour is transparent
         * black when the view is not opaque, otherwise white with zero alpha.
         */
        private final void clearSurface(SurfaceTexture surfaceTexture) {
            String message = "clear surface " + surfaceTexture;
            Log.d("MagicTextureView.Renderer", message);
            EglCore core = new EglCore(null, 0);
            WindowSurface surface = new WindowSurface(core, surfaceTexture);
            surface.makeCurrent();
            MagicTextureView<?> textureView = viewRef.get();
            if (textureView != null && !textureView.isOpaque()) {
                GLES20.glClearColor(0F, 0F, 0F, 0F);
            } else {
                GLES20.glClearColor(1F, 1F, 1F, 0F);
            }

            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            surface.swapBuffers();
            surface.release();
            core.release();
        }

        public final boolean isStopped() {
            return stopped;
        }

        public final long getGlThreadId() {
            return glThreadId;
        }

        public final void stop() {
            stopped = true;
        }

        /**
         * Uses the given message when there is one, otherwise the throwable's own toString.
         */
        private final void logError(Throwable err, String msg) {
            Log.e("MagicTextureView.Renderer", msg != null ? msg : err.toString());
            err.printStackTrace();
        }

        public final void queueEvent(Runnable r) {
            ReentrantLock lock = this.queueLock;
            lock.lock();

            try {
                this.eventQueue.add(r);
            } finally {
                lock.unlock();
            }

        }

        public final void requestRender() {
            this.renderRequested = true;
        }

        /** @throws InterruptedException */
        private final void renderLoop(WindowSurface windowSurface) throws InterruptedException {
            MagicTextureView<?> textureView;
            while(true) {
                if (this.surfaceTexture != null && !this.stopped) {
                    ReentrantLock lock = this.queueLock;
                    lock.lock();

                    Runnable runnable;
                    try {
                        runnable = this.eventQueue.poll();
                    } finally {
                        lock.unlock();
                    }

                    if (runnable != null) {
                        try {
                            runnable.run();
                        } catch (Throwable error) {
                            this.logError(error, "Queued event has thrown " + error);
                            // Rethrown after logging, which ends this loop and, through run, the
                            // whole pool task.
                            throw error;
                        }
                    } else if (!this.renderRequested) {
                        Thread.sleep(1L);
                    }

                    if (this.renderRequested) {
                        // Cleared before drawing, so a requestRender that arrives during the draw
                        // is kept for the next pass.
                        this.renderRequested = false;
                        try {
                            textureView = this.viewRef.get();
                            if (textureView != null) {
                                MagicTextureView.Renderer renderer = textureView.getRenderer();
                                if (renderer != null) {
                                    renderer.onDrawFrame(null);
                                }
                            }
                        } catch (RuntimeException error) {
                            this.logError(error, "Draw frame has thrown " + error);
                            // Left set so the frame is drawn again once run has rebuilt EGL and
                            // called onSurfaceCreated again.
                            this.renderRequested = true;
                            return;
                        }

                        // A failed swap ends the loop like a draw error: EGL is released and
                        // rebuilt, and the pending frame is redrawn.
                        if (!windowSurface.swapBuffers()) {
                            Log.w("MagicTextureView.Renderer",
                                    "swap buffers failed! Recreating EGL");
                            this.renderRequested = true;
                            return;
                        }

                        textureView = this.viewRef.get();
                        if (textureView != null) {
                            // In continuous mode the request flag is set again, so the next pass
                            // draws again.
                            if (textureView.continuousRendering) {
                                this.renderRequested = true;
                                continue;
                            }
                        }

                        // In on-demand mode nothing more is drawn until the next requestRender.
                        continue;
                    }
                    continue;
                }
                break;
            }
        }

        /**
         * Clears the surface first on the caller's thread, then publishes it under queueLock and
         * wakes run if it is waiting.
         */
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture st, final int width, final int height) {
            String message = "onSurfaceTextureAvailable(" + width + 'x' + height + ')';
            Log.d("MagicTextureView.Renderer", message);
            this.clearSurface(st);
            Lock lock = this.queueLock;
            lock.lock();

            try {
                this.surfaceTexture = st;
                this.surfaceAvailable.signal();
            } finally {
                lock.unlock();
            }

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
            Log.d("MagicTextureView.Renderer", "onSurfaceTextureDestroyed");
            // Destroying the surface stops this thread for good; a later surface gets a new
            // RenderThread through the dispatcher.
            this.stop();
            // Returns true, so the SurfaceTexture is released by the system here.
            return true;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
            String message = "onSurfaceTextureSizeChanged(" + width + 'x' + height + ')';
            Log.d("MagicTextureView.Renderer", message);
            // Goes through the event queue so onSurfaceChanged runs on the GL thread between
            // frames. The event does not request a frame by itself.
            this.queueEvent(new Runnable() {
                @Override
                public final void run() {
                    MagicTextureView<?> textureView = viewRef.get();
                    if (textureView != null) {
                        MagicTextureView.Renderer renderer = textureView
                                .getRenderer();
                        if (renderer != null) {
                            renderer.onSurfaceChanged(null,
                                    width,
                                    height);
                        }
                    }

                }
            });
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture st) {
        }

        @Override
        public void run() {
            try {
                Thread thread = Thread.currentThread();
                // Recorded first, so checkGlThread passes for renderer code running in this task.
                this.glThreadId = thread.getId();
                while (true) {
                    Lock lock = this.queueLock;
                    lock.lock();
                    SurfaceTexture mSurfaceTexture;
                    try {
                        while (!this.stopped && this.surfaceTexture == null) {
                            // The wait is capped at 3 seconds, so a stop set while no surface
                            // arrives is noticed without a signal.
                            this.surfaceAvailable.awaitNanos(3000000000L);
                        }

                        mSurfaceTexture = this.surfaceTexture;
                    } finally {
                        lock.unlock();
                    }
                    // Checked after unlocking, so a surface that arrived together with a stop is
                    // ignored.
                    if (this.stopped) {
                        return;
                    }
                    if (mSurfaceTexture == null) {
                        continue;
                    }

                    EglCore mEgl = this.createEglCore();
                    this.eglCore = mEgl;
                    WindowSurface windowSurface;
                    try {
                        windowSurface = new WindowSurface(mEgl, mSurfaceTexture);
                    } catch (RuntimeException error) {
                        this.logError(error, null);
                        mEgl.release();
                        lock.lock();
                        try {
                            // The surface is dropped only if no newer one has replaced it, so the
                            // thread waits for the next surface instead of retrying the failing
                            // one.
                            if (this.surfaceTexture == mSurfaceTexture) {
                                this.surfaceTexture = null;
                            }
                        } finally {
                            lock.unlock();
                        }
                        continue;
                    }

                    // Binds the new context to this thread before any renderer callback runs.
                    windowSurface.makeCurrent();
                    Lock renderLock = this.rendererLock;
                    // Held through onSurfaceCreated, the whole render loop and onRenderLoopEnd.
                    renderLock.lock();
                    try {
                        MagicTextureView<?> textureView = this.viewRef.get();
                        if (textureView != null && !this.stopped) {
                            MagicTextureView.Renderer rendererBase = textureView.getRenderer();
                            if (rendererBase != null) {
                                rendererBase.onSurfaceCreated(null, null);
                                // The size comes from the window surface, not from the size given
                                // in the availability callback.
                                rendererBase.onSurfaceChanged(null, windowSurface.getWidth(), windowSurface.getHeight());

                                try {
                                    this.renderLoop(windowSurface);
                                } finally {
                                    // Runs even when the loop throws, before the renderer lock is
                                    // released.
                                    rendererBase.onRenderLoopEnd();
                                }
                            }
                        }
                    } finally {
                        renderLock.unlock();
                        // Release the surface and context, then wait for the surface again to rebuild EGL
                        windowSurface.release();
                        mEgl.release();
                    }
                }
            } catch (Throwable error) {
                // Lets checked exceptions from createEglCore and onDrawFrame leave run, which
                // cannot declare them; the executor's Future captures them.
                throw sneakyThrow(error);
            }
        }

        /**
         * Rethrows any throwable, checked or not, without wrapping it.
         */
        @SuppressWarnings("unchecked")
        private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
            // The cast is erased and unchecked, so no ClassCastException occurs. The
            // RuntimeException return type only lets callers write throw.
            throw (E) thrown;
        }

        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }

        /**
         * A new thread starts with a frame pending only in continuous mode. Its queue lock and
         * condition belong to this thread alone, while the renderer lock is the view's shared one.
         */
        public RenderThread(WeakReference<MagicTextureView<?>> viewWeakRef, ReentrantLock rendererLock) {
            this.rendererLock = rendererLock;
            this.queueLock = new ReentrantLock();
            this.surfaceAvailable = queueLock.newCondition();
            this.eventQueue = new LinkedList<>();
            MagicTextureView<?> textureView = (this.viewRef = viewWeakRef).get();
            this.renderRequested = textureView != null ? textureView.isContinuousRendering() : false;
        }
    }
}
