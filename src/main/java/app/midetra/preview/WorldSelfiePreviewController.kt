/*
 * Shows a portrait preview of one captured file, either as a still image or as a looping video
 * with play/pause and mute buttons. The view model is built from the bundle's "preview_file"
 * entry. Its observed state drives `applyState`, which switches between the image view and the
 * video group. Video goes through `PlayerPool`, keyed by the `PlayerKey` in `playerSource`. The
 * player is not kept in a field, so every handler re-acquires it from the pool by that key.
 * `onDestroyView` detaches the player from the view and stops the pooled player.
 */
package app.midetra.preview

import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.CodeProvider
import app.midetra.screens.base.viewModel
import app.midetra.util.PlayerPool
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import io.magic.common.MagicDraweeView
import io.magic.common.util.clicks
import io.magic.common.util.debounce
import io.magic.views.MagicAnimatedButton
import java.io.File
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import org.koin.core.parameter.parametersOf

class WorldSelfiePreviewController(bundle: Bundle) : BaseController(
    R.layout.controller_world_selfie_preview,
    "WorldSelfiePreviewController",
    bundle
),
    CodeProvider {
    /**
     * The bundle must hold a serializable "preview_file", which is passed as the view model's
     * parameter.
     */
    private val _viewModel by viewModel<PreviewViewModel> {
        parametersOf(
            args.getSerializable("preview_file")
        )
    }

    /**
     * Stays null until the first video state arrives, so until then `buildPlayer` returns null and
     * the play and sound buttons do nothing to playback.
     */
    private var playerSource: PlayerPool.PlayerKey? = null

    override val viewModel: PreviewViewModel
        get() = _viewModel

    override fun getScreenOrientation(): Int = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

    /**
     * This controller ignores navigation requests because the body is empty.
     */
    override fun navigateTo(controller: BaseController, handler: ControllerChangeHandler?) {
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        // `take(1)` makes only the first back tap call `goBack`, so repeated taps cannot trigger
        // it twice.
        view.findViewById<ImageView>(ViewIds.worldSelfiePreviewBack)
            .clicks()
            .take(1)
            .onEach {
                viewModel.goBack()
            }
            .launchIn(this)
        val share = view.findViewById<MagicAnimatedButton>(ViewIds.worldSelfiePreviewShare)
        share.clicks()
            .debounce()
            .onEach {
                viewModel.editPreview()
            }
            .launchIn(this)
        // Both setups read `containerView!!`, so they must run after the view exists, which is why
        // they are called here after `super.onViewReady`.
        setupPlayPauseButton()
        setupSoundButton()
        with(viewModel) {
            // Any emitted value that is not a `PreviewState` is dropped by the safe cast.
            observeState().observe(this@WorldSelfiePreviewController, Observer<Any?> { state ->
                (state as? PreviewState)?.let(::applyState)
            })
        }
    }

    private fun buildPlayer(): SimpleExoPlayer? {
        // The pool is asked for the player on every call, using the current key.
        return playerSource?.let { PlayerPool.acquirePlayer(it) }
    }

    private fun applyState(state: PreviewState) {
        when (state) {
            is PreviewState.Photo -> {
                // A photo hides the video group and shows the image view, then loads the file with
                // local thumbnail previews enabled and no rotation options.
                containerView!!
                    .findViewById<Group>(ViewIds.worldSelfiePreviewVideoGroup)
                    .visibility = View.GONE
                containerView!!
                    .findViewById<MagicDraweeView>(ViewIds.worldSelfiePreviewImage)
                    .visibility = View.VISIBLE
                val request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(state.file))
                    .apply {
                        setLocalThumbnailPreviewsEnabled(true)
                        setRotationOptions(null)
                    }
                    .build()
                containerView!!
                    .findViewById<MagicDraweeView>(ViewIds.worldSelfiePreviewImage)
                    .loadImage(request)
            }
            is PreviewState.Video -> {
                // `loadVideo` runs first, so the pool has a player for the new key before it is
                // attached to the `PlayerView`.
                loadVideo(state.file)
                containerView!!
                    .findViewById<Group>(ViewIds.worldSelfiePreviewVideoGroup)
                    .visibility = View.VISIBLE
                containerView!!
                    .findViewById<MagicDraweeView>(ViewIds.worldSelfiePreviewImage)
                    .visibility = View.GONE
                containerView!!
                    .findViewById<PlayerView>(ViewIds.worldSelfiePreviewPlayer)
                    .setPlayer(buildPlayer())
            }
            else -> Unit
        }
    }

    private fun setupPlayPauseButton() {
        containerView!!
            .findViewById<ImageView>(ViewIds.worldSelfiePreviewPlayPause)
            .clicks()
            .debounce()
            .onEach {
                buildPlayer()?.also {
                    // This flips play-when-ready, then picks the icon from the new value: playing
                    // shows the stop icon and paused shows the play icon.
                    it.setPlayWhenReady(!it.getPlayWhenReady())

                    val icon = if (it.getPlayWhenReady()) {
                        R.drawable.ic_stop
                    } else {
                        R.drawable.ic_play
                    }
                    containerView!!
                        .findViewById<ImageView>(ViewIds.worldSelfiePreviewPlayPause)
                        .setImageResource(icon)
                }
            }
            .launchIn(this)
    }

    private fun loadVideo(file: File) {
        // The same file URI returns early, so a repeated video state does not restart or replace
        // playback.
        if (playerSource?.uri == Uri.fromFile(file)) {
            return
        }
        playerSource?.let {
            // The old key's player is released before the key is replaced, so only the current
            // file holds a pooled player here.
            PlayerPool.releasePlayer(it)
        }
        playerSource = PlayerPool.PlayerKey(file)
        buildPlayer()?.also {
            // A new video starts playing at once and repeats the whole item endlessly.
            it.setPlayWhenReady(true)
            it.setRepeatMode(Player.REPEAT_MODE_ALL)
        }
    }

    private fun setupSoundButton() {
        containerView!!
            .findViewById<ImageView>(ViewIds.worldSelfiePreviewSound)
            .clicks()
            .debounce()
            .onEach {
                // Only a volume of exactly 1 counts as on; any other value, including no player at
                // all, takes the else branch, which sets volume 1 and shows the speaker-on icon.
                val isVolumeOn = (buildPlayer()
                    ?.audioComponent
                    ?.volume == 1f)
                val image = if (isVolumeOn) {
                    buildPlayer()
                        ?.audioComponent
                        ?.setVolume(0f)
                    R.drawable.ic_speak_off
                } else {
                    buildPlayer()
                        ?.audioComponent
                        ?.setVolume(1f)
                    R.drawable.ic_speak_on
                }
                containerView!!
                    .findViewById<ImageView>(ViewIds.worldSelfiePreviewSound)
                    .setImageResource(image)
            }
            .launchIn(this)
    }

    override fun onDestroyView(view: View) {
        // The view is detached from the player before the pooled player is stopped; stopping does
        // not release the key.
        view.findViewById<PlayerView>(ViewIds.worldSelfiePreviewPlayer).setPlayer(null)
        playerSource?.let { PlayerPool.stopPlayer(it) }
        super.onDestroyView(view)
    }

    companion object
}
