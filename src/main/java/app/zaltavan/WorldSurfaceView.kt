/*
 * A GLES 3 surface view that passes avatar, world and animation commands to a WorldRenderer by
 * queueing them onto the GL thread, so the renderer is driven there rather than on the caller's
 * thread. setRenderer registers the renderer with the base class and keeps its own reference,
 * which every command reads when it runs. Queued commands are dropped if the view is detached by
 * then. Suspending helpers connect GL-thread work back to coroutines: stopRecording first waits
 * for earlier queued events, recordTo resumes when the renderer reports a result, and
 * takeWorldThumbnail awaits a requested frame, then decodes and flips it.
 */
package app.zaltavan

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.ArrayMap
import android.util.AttributeSet
import app.midetra.avatars.BaseGlSurfaceView
import app.midetra.avatars.render.RenderResult
import app.midetra.data.model.AvatarBundle
import app.zaltavan.view.JoystickView
import io.magic.common.BinaryProvider
import io.magic.common.util.BitmapUtilsKt.flipY
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class WorldSurfaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : BaseGlSurfaceView(context, attrs) {

    private var renderer: WorldRenderer? = null

    init {
        setEGLContextClientVersion(3)
        chooseEglConfig(8, 8, 8, 8, 24, 8)
    }

    fun getJoystickListener(): JoystickView.MoveListener? {
        return renderer
    }

    var showNicknames: Boolean
        get() = renderer?.tooltipsEnabled ?: false
        set(value) {
            // The setter is queued but the getter reads the renderer directly, so the getter may
            // return the old value until the GL thread runs this event.
            queueEvent { renderer?.tooltipsEnabled = value }
        }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        renderer?.close()
    }

    fun submitTrack(avatarId: Long, track: ByteArray, isLoop: Boolean) {
        // isAttachedToWindow is checked when the event runs, not when it is queued, so a track
        // submitted just before detaching is discarded.
        queueEvent { if (isAttachedToWindow) renderer?.addAction(avatarId, track, isLoop) }
    }

    fun submitBundle(avatarId: Long, bundle: AvatarBundle) {
        queueEvent {
            if (isAttachedToWindow) {
                // The avatar is added from its base bundle before any attribute or color bundle is
                // applied to the same id.
                val (baseBundle, attributesBundles, colorAttributesBundles) = Triple(bundle.baseBundle, bundle.attributesBundle, bundle.colorsBundle)
                renderer?.addAvatar(avatarId, baseBundle)
                for (attributesBundle in attributesBundles) {
                    renderer?.setAvatarAttribute(avatarId, attributesBundle)
                }
                for (colorAttributesBundle in colorAttributesBundles) {
                    renderer?.setAttributeColor(avatarId, colorAttributesBundle)
                }
            }
        }
    }

    fun submitBundles(worldBundles: List<ArrayMap<String, BinaryProvider>>) {
        queueEvent {
            if (isAttachedToWindow) {
                worldBundles.forEach {
                    renderer?.addWorld(it)
                }
            }
        }
    }

    /**
     * Resumes once the GL thread reaches this event, after events queued earlier have run.
     */
    private suspend fun awaitGlThread() = suspendCancellableCoroutine<Unit> { cont ->
        queueEvent {
            cont.resume(Unit)
        }
    }

    internal fun setRenderer(renderer: WorldRenderer?) {
        super.setRenderer(renderer)
        this.renderer = renderer
    }

    fun clearAction(avatarId: Long) {
        queueEvent { if (isAttachedToWindow) renderer?.clearAction(avatarId) }
    }

    /**
     * Runs on the caller's thread, not queued, and throws when no renderer has been set.
     */
    suspend fun setFrameListener(listener: (suspend (Long) -> Unit)?) {
        renderer?.setFrameListener(listener)
            ?: throw IllegalArgumentException("Renderer should be set before using that callback")
    }

    fun removeAvatar(avatarId: Long) {
        queueEvent { if (isAttachedToWindow) renderer?.removeAvatar(avatarId) }
    }

    fun setMaterialId(materialId: Int, textureId: Int) {
        // Called directly rather than queued, so it runs on the caller's thread.
        renderer?.setMaterialId(materialId, textureId)
    }

    suspend fun recordTo(file: File, onFrame: ((ByteArray) -> Unit)?): RenderResult =
        suspendCancellableCoroutine {
            queueEvent {
                // The continuation is handed to the renderer, which resumes it with the
                // RenderResult when recording ends.
                renderer?.startRecording(file, it, onFrame)
            }
        }

    suspend fun stopRecording() {
        awaitGlThread()
        renderer?.stopRecording()
    }

    /** A photo of the world as the user sees it: the next frame drawn, or null when none comes within a second. */
    val bitmap: Bitmap? get() = runBlocking { takeWorldThumbnail(false, 1000L)?.second }

    suspend fun takeWorldThumbnail(showNickname: Boolean, frameTimeout: Long = Long.MAX_VALUE): Pair<String, Bitmap>? {
        val renderer = renderer ?: throw IllegalArgumentException("Renderer should be set before using that callback")
        // The size is fixed at 1920 by 1080, whatever the view's own size.
        val asyncCallback = renderer.requestThumbnail(showNickname, 1920, 1080)
        // Awaiting and bitmap decoding run on Dispatchers.Default so the caller's thread is not
        // blocked; a caller that stops waiting withdraws the request, which frees the slot.
        return withContext(Dispatchers.Default) {
            // Yields null on timeout; the finally block cancels the request on every exit,
            // including success and cancellation. The default timeout waits without limit.
            val result = try { withTimeoutOrNull(frameTimeout) { asyncCallback.await() } } finally { asyncCallback.cancel() } ?: return@withContext null
            // Empty thumbnail bytes, a failed decode or a failed flip each give null; otherwise
            // the metadata string is paired with the flipped bitmap.
            result.thumbnail.takeIf { it.isNotEmpty() }?.let {
                val bitmap = BitmapFactory.decodeByteArray(it, 0, it.size)
                val flip = bitmap?.let { flipY(it, true) }
                if (flip != null) {
                    Pair(result.meta, flip)
                } else null
            }
        }
    }

}
