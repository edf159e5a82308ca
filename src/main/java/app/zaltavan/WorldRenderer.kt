package app.zaltavan

import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.util.ArrayMap
import androidx.annotation.Keep
import app.midetra.avatars.FrameRateLimiter
import app.midetra.avatars.FrameTicker
import app.midetra.avatars.OpenGLRecorder
import app.midetra.avatars.data.AssetsBundle
import app.midetra.avatars.render.RenderResult
import app.zaltavan.view.JoystickView
import io.magic.common.BinaryProvider
import io.magic.common.util.argbToFloatArray
import java.io.File
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking

/**
 * Wraps a native scene object created from the asset bundle and drives it from two sources:
 * GLSurfaceView callbacks on the GL thread, and joystick move and release events. The native
 * object lives from construction until close.
 */
internal class WorldRenderer(
    assetBundle: AssetsBundle,
) : GLSurfaceView.Renderer, AutoCloseable, JoystickView.MoveListener {

    /**
     * хранит ссылку на нативный объект
     */
    @Keep
    var nativeHandle: Long = 0L
        private set

    /**
     * Null unless setFrameListener installed a listener; ticked once per drawn frame.
     */
    private var frameTicker: FrameTicker? = null

    /**
     * Holds at most one outstanding snapshot request, which the next onDrawFrame serves.
     */
    private var pendingThumbnail: ThumbnailTask? = null
    /**
     * Null until the first onSurfaceChanged, so the recording calls return null before then.
     */
    private var recorder: OpenGLRecorder? = null

    private val frameRateLimiter = FrameRateLimiter(30)

    /**
     * Completes on the first onSurfaceCreated. Completing it again on a later surface creation has
     * no effect, so waiters are released only once.
     */
    private var surfaceReady = CompletableDeferred<Unit>()

    /**
     * включить/выключить показ подсказок
     */
    var tooltipsEnabled: Boolean = true
        set(value) {
            field = value
            // Every assignment is forwarded to native, even when the value is unchanged.
            showTooltipsNative(value)
        }

    init {
        // The native object must exist before any other native call, so this comes first.
        createObjectNative(assetBundle)
        // The property initializer does not run the setter, so this assignment is what pushes the
        // initial tooltip state to native.
        tooltipsEnabled = true
    }

    /**
     * Joystick coordinates are passed to native unchanged.
     */
    override fun onMove(x: Float, y: Float) {
        processMoveEventNative(x, y)
    }

    override fun close() {
        deleteObjectNative()
    }

    override fun onRelease() {
        processMotionEndEventNative()
    }

    /**
     * создание окна
     */
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        surfaceCreatedNative()
        surfaceReady.complete(Unit)
    }

    /**
     * Suspends until the first surface creation, then hands the current handle to the block.
     */
    suspend fun doOnSurfaceCreated(block: suspend (nativeHandle: Long) -> Unit) {
        surfaceReady.await()
        block.invoke(nativeHandle)
    }

    /**
     * вызвается при изменении размера экрана
     */
    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        // On every resize, an active recording is cancelled while blocking the GL thread. A fresh
        // recorder then replaces the old one, so recordings never span a size change.
        if (recorder?.isRecording() == true) {
            runBlocking {
                recorder?.cancelRecording()
            }
        }
        surfaceChangedNative(width, height)
        recorder = OpenGLRecorder(16000)
    }

    /**
     * Order per frame: clear to opaque black, native draw, copy the frame to the recorder if
     * recording, throttle, notify the listener, then serve any snapshot request against the drawn
     * frame.
     */
    override fun onDrawFrame(gl: GL10?) {
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        drawFrameNative()
        if (recorder?.isRecording() == true){
            recorder?.drawFrame()
        }
        frameRateLimiter.throttle()
        frameTicker?.tick()
        pendingThumbnail?.apply {
            thumbnailCompletion.complete(
                takeThumbnailNative(useAutoCamera, width, height)
            )
            // Completing the deferred already runs the handler that nulls the field. This identity
            // check stops the clear from dropping a newer request stored in between.
            if (pendingThumbnail === this) pendingThumbnail = null
        }
    }

    /**
     * The start of a gesture needs no native call; only moves and release are forwarded.
     */
    override fun onStart() {}

    /**
     * Calls the listener with the native handle after each frame, on the GL thread.
     */
    fun setFrameListener(listener: (suspend (Long) -> Unit)?) {
        // Passing null removes the ticker. The listener runs via runBlocking on the GL thread, so
        // a slow listener delays the next frame.
        frameTicker = listener?.let { FrameTicker { runBlocking { it(nativeHandle) } } }
    }

    /**
     * загружает аватар
     */
    fun addAvatar(avatarId: Long, bundle: ArrayMap<String, BinaryProvider>) {
        addAvatarNative(avatarId, bundle)
    }

    /**
     * добавляет действие к аватару
     */
    fun addAction(avatarId: Long, track: ByteArray, loop: Boolean) =
        addActionNative(avatarId, track, loop)

    /**
     * очищает анимации действий
     */
    fun clearAction(avatarId: Long) = clearActionNative(avatarId)

    /**
     * назначить цвет конкретному аватару по id
     */
    fun setAttributeColor(avatarId: Long, bundle: ArrayMap<String, BinaryProvider>) {
        setAttributeColorNative(avatarId, bundle)
    }

    /**
     * удалить аватар по id
     */
    fun removeAvatar(avatarId: Long) {
        removeAvatarNative(avatarId)
    }

    /**
     * назначить другой аватар с заменой
     */
    fun setAvatarAttribute(avatarId: Long, bundle: ArrayMap<String, BinaryProvider>) {
        setAvatarAttributeNative(avatarId, bundle)
    }

    /**
     * добавляет мир
     */
    fun addWorld(bundle: ArrayMap<String, BinaryProvider>) {
        addWorldNative(bundle)
    }

    /**
     * установить текстуру для MaterialID; второй параметр не используется
     */
    fun setMaterialId(materialId: Int, textureId: Int) {
        setMaterialIdNative(materialId)
    }

    /**
     * Returned directly by takeThumbnailNative, so native code constructs it.
     */
    @Keep
    data class ThumbnailData(val thumbnail: ByteArray, val meta: String)
    /**
     * Captures the request arguments together with the deferred that the draw loop completes.
     */
    private data class ThumbnailTask(
        val useAutoCamera: Boolean,
        val width: Int,
        val height: Int,
        val thumbnailCompletion: CompletableDeferred<ThumbnailData>
    )

    /**
     * запрашивает снимок кадра, который будет сделан при следующей отрисовке
     */
    fun requestThumbnail(
        useAutoCamera: Boolean,
        width: Int,
        height: Int
    ): CompletableDeferred<ThumbnailData> {
        /**
         * Only one request may wait at a time; a second call before the first completes throws
         * IllegalStateException.
         */
        if (pendingThumbnail != null) {
            error("Someone already waiting thumbnail!")
        }
        return CompletableDeferred<ThumbnailData>().also {
            // Clears the slot whenever the deferred ends, including when a caller cancels it
            // before any frame is drawn.
            it.invokeOnCompletion { pendingThumbnail = null }
            pendingThumbnail = ThumbnailTask(useAutoCamera, width, height, it)
        }
    }

    /**
     * загружает шаблон постройки
     */
    fun loadBuildTemplate(data: ByteArray) {
        loadBuildTemplateNative(data)
    }

    /**
     * останавливает запись
     */
    suspend fun stopRecording(): Unit? = recorder?.stopRecording()

    /**
     * начинает запись в файл
     */
    fun startRecording(
        file: File,
        continuation: CancellableContinuation<RenderResult>,
        soundCallback: ((ByteArray) -> Unit)?,
    ): Unit? = recorder?.startRecording(file, continuation, soundCallback)

    /**
     * задаёт цвета материалов
     */
    fun setupMaterialColors(buildShapeColors: List<Int>) {
        // Colors are flattened into three floats each before crossing to native.
        setupMaterialColorsNative(toColorArray(buildShapeColors = buildShapeColors))
    }

    /**
     * создаёт нативный объект
     */
    private external fun createObjectNative(object3d: AssetsBundle)


    /**
     * вызывает перересовку окна
     */
    private external fun drawFrameNative()

    /**
     * показать или скрыть подсказки
     */
    private external fun showTooltipsNative(showTooltips: Boolean)

    /**
     * обрабатывает окончание движения
     */
    private external fun processMotionEndEventNative()

    /**
     * сообщает об изменении размера поверхности
     */
    private external fun surfaceChangedNative(width: Int, height: Int)

    /**
     * обрабатывает движение
     */
    private external fun processMoveEventNative(x: Float, y: Float)

    /**
     * создание окна
     */
    private external fun surfaceCreatedNative()

    /**
     * убирает анимацию движения аватара
     */
    private external fun clearActionNative(id: Long)

    /**
     * добавляет анимацию движения аватара
     */
    private external fun addActionNative(id: Long, action: ByteArray, loop: Boolean)

    /**
     * удаляет 3D-модель
     */
    private external fun deleteObjectNative()

    /**
     * загружает мир
     */
    private external fun addWorldNative(bundle: ArrayMap<String, BinaryProvider>)

    /**
     * загружает аватар
     */
    private external fun addAvatarNative(id: Long, bundle: ArrayMap<String, BinaryProvider>)

    /**
     * получает изображение прорисоваемое OpenGL
     */
    private external fun takeThumbnailNative(
        useAutoCamera: Boolean,
        width: Int,
        height: Int
    ): ThumbnailData

    /**
     * назначить цвет конкретному аватару по id
     */
    private external fun setAttributeColorNative(
        id: Long,
        bundle: ArrayMap<String, BinaryProvider>
    )

    /**
     * удалить аватар по id
     */
    private external fun removeAvatarNative(id: Long)

    /**
     * назначить другой аватар с заменой
     */
    private external fun setAvatarAttributeNative(
        id: Long,
        bundle: ArrayMap<String, BinaryProvider>
    )

    /**
     * Expects the flat array from toColorArray, three consecutive floats per color.
     */
    private external fun setupMaterialColorsNative(buildShapeColors: FloatArray)

    /**
     * Passes the raw template bytes to native without parsing.
     */
    private external fun loadBuildTemplateNative(data: ByteArray)

    /**
     * установка текстуры для MaterialID
     */
    private external fun setMaterialIdNative(materialId: Int)

    companion object {
        // Allocates three floats per input color; an empty list gives an empty array.
        fun toColorArray(buildShapeColors: List<Int>) = FloatArray(3 * buildShapeColors.size)
            .also {
                // The index only positions each triple: color k fills slots 3k, 3k+1 and 3k+2. For
                // example, two colors fill slots 0..2 and 3..5.
                buildShapeColors.mapIndexed { index, color ->
                    val colors = color.argbToFloatArray()
                    // Only the first three floats of each converted color are copied; anything
                    // after them is dropped.
                    repeat(3) { itemIndex ->
                        it[index * 3 + itemIndex] = colors[itemIndex]
                    }
                }
            }
    }
}
