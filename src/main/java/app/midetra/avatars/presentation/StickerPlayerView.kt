package app.midetra.avatars.presentation

import android.content.Context
import android.util.ArrayMap
import android.util.AttributeSet
import app.midetra.avatars.data.SceneInfo
import app.midetra.avatars.data.Track
import app.midetra.avatars.render.AvatarRenderer2
import app.midetra.avatars.speech.ChunkListener
import io.magic.common.BinaryProvider

/**
 * Plays a sticker (its avatars with the sticker's tracks and scenes) or an avatar speaking along
 * an audio message. Callers queue the calls on the render thread (queueEvent).
 */
class StickerPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AvatarView<AvatarRenderer2>(context, attrs, defStyleAttr) {

    /** Action units and head angles of the audio being played move the avatar's face. */
    val speechListener = ChunkListener { au, angles ->
        queueEvent { renderer.nativeRenderer?.updatePose(angles ?: FloatArray(3), au, null, true, false) }
    }

    init {
        setRenderer(AvatarRenderer2())
        isOpaque = false
    }

    fun setBundles(
        base: ArrayMap<String, BinaryProvider>,
        attributes: List<ArrayMap<String, BinaryProvider>>,
        colors: List<ArrayMap<String, BinaryProvider>>
    ) {
        renderer.setBundle(base)
        attributes.forEach(renderer::setBundle)
        colors.forEach(renderer::setBundle)
    }

    /** False when there is nothing to show: no avatar, or no renderer (no surface yet). */
    fun setAvatars(
        avatars: List<Triple<ArrayMap<String, BinaryProvider>, List<ArrayMap<String, BinaryProvider>>, List<ArrayMap<String, BinaryProvider>>>>
    ): Boolean {
        if (avatars.isEmpty() || renderer.nativeRenderer == null) return false
        avatars.forEachIndexed { index, (base, attributes, colors) ->
            renderer.setFaceIndex(index)
            setBundles(base, attributes, colors)
        }
        return true
    }

    fun reset() {
        renderer.nativeRenderer?.resetTracks()
    }

    fun loadTracksAndScenes(
        tracks: List<Track>,
        scenes: List<SceneInfo>,
        skipReset: Boolean = false,
        skipVisibility: Boolean = false
    ) {
        val nativeRenderer = renderer.nativeRenderer ?: return
        if (!skipReset) nativeRenderer.resetTracks()
        tracks.forEach { nativeRenderer.setTrack(it.dataBytes, it.index) }
        scenes.forEach { nativeRenderer.setBundle(it.bundle) }
        if (!skipVisibility) post { visibility = VISIBLE }
    }
}
