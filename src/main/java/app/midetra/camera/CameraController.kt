/*
 * Runs a full-screen camera screen: a CameraView whose facing, capture mode and flash follow the
 * state published by CameraViewModel, with toolbar buttons that only ask the view model to change
 * that state. Captured photos and videos go back to the view model through the CameraListener
 * registered in onViewReady; a video is reported with the seconds counted by a once-per-second
 * coroutine. The capture button disables itself while a capture is in flight, and the listener
 * callbacks enable it again. The camera is opened on attach, closed on detach after the timer is
 * reset and the recording controls are restored, and destroyed with the view.
 */
package app.midetra.camera

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import app.midetra.R
import app.midetra.m.session.CacheDirHolder
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.BaseViewModel
import app.midetra.screens.base.ScreenTransitions
import app.midetra.screens.base.getColor
import app.midetra.screens.base.viewModel
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.VideoResult
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Flash
import com.otaliastudios.cameraview.controls.Mode
import com.otaliastudios.cameraview.gesture.Gesture
import com.otaliastudios.cameraview.gesture.GestureAction
import io.magic.common.MediaType2
import io.magic.common.TimeFormatter
import io.magic.common.util.clicks
import io.magic.common.util.debounce
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The controller itself serves as the coroutine scope: the click flows and the timer job are
 * launched in it.
 */
class CameraController : BaseController(
    layoutRes = R.layout.controller_camera,
    tag = "camera",
) {
    companion object

    /**
     * Obtained through the viewModel delegate and also exposed as viewModel to the base class.
     */
    private val cameraViewModel by viewModel<CameraViewModel>()
    /**
     * Throws if read while the controller has no view, so every helper here must run only between
     * view creation and destruction.
     */
    override val containerView: View get() = view!!
    /**
     * Null when the layout has no view with this id.
     */
    override val guideline: Guideline?
        get() = containerView.findViewById(R.id.guideline)
    override val viewModel: BaseViewModel
        get() = cameraViewModel


    //TIMER things
    private fun resetTimer() {
        containerView.findViewById<View>(R.id.cameraTimerContainer).findViewById<TextView>(R.id.cameraTimer).text =
            conductorActivity.safeCall {
                resources.getString(R.string.zero_time)
            } ?: ""
        // Does nothing when no recording has started yet, because the job is then null.
        timerJob?.cancel()
        val container = containerView.findViewById<View>(R.id.cameraTimerContainer)
        container.visibility = View.GONE
    }

    /**
     * Written by the tick loop and read when a video result arrives; set back to zero only when a
     * recording starts.
     */
    private var seconds: Long = 0
    /**
     * Tick coroutine of the current recording; it is null until the first recording starts and is
     * kept, cancelled, afterwards.
     */
    private var timerJob: Job? = null

    /**
     * Pushes one view-model state onto the CameraView and the toolbar icons. Facing is assigned on
     * every call, while mode and flash are compared with the surface first, so their icons only
     * fade in when the value actually changes.
     */
    private fun applyCameraState(state: CameraViewModel.CameraState) {
        val surface = containerView.findViewById<CameraView>(R.id.cameraView)

        val facing = if (state.isFrontFacing) Facing.FRONT else Facing.BACK
        surface.facing = facing

        val mode = if (state.isPhotoMode) Mode.PICTURE else Mode.VIDEO
        // Example: a state with isPhotoMode false while the surface is in PICTURE sets VIDEO,
        // hides the flash button and shows the photo icon on the switch-type button, so that icon
        // names the mode a tap would switch to.
        if (mode != surface.mode) {
            // we calling peculiar animations for mode changes on this button
            surface.mode = mode
            containerView.findViewById<ImageView>(R.id.cameraFlash).apply {
                visibility =
                    if (surface.mode == Mode.PICTURE) View.VISIBLE else View.GONE
            }
            containerView.findViewById<ImageView>(R.id.cameraSwitchType).apply {
                val drawable = if (surface.mode == Mode.PICTURE) {
                    R.drawable.ic_video_rec
                } else {
                    R.drawable.ic_photo
                }
                // The icon starts transparent and fades to opaque over 150 ms.
                alpha = 0f
                setImageResource(drawable)
                animate()
                    .alpha(1f)
                    .setDuration(150)
                    .let { animation ->
                        animation.start()
                    }
            }
        }


        // Maps each view-model flash value one to one onto the library Flash value; the when is
        // exhaustive, so a new FlashMode needs a branch here and in the icon mapping below.
        val flashMode = when (state.flashMode) {
            CameraViewModel.CameraState.FlashMode.AUTO -> Flash.AUTO
            CameraViewModel.CameraState.FlashMode.ON -> Flash.ON
            CameraViewModel.CameraState.FlashMode.OFF -> Flash.OFF
        }
        if (flashMode != surface.flash) {
            // we calling peculiar animations for flashMode changes on this button
            surface.flash = flashMode
            containerView.findViewById<ImageView>(R.id.cameraFlash).apply {
                val drawable = when (state.flashMode) {
                    CameraViewModel.CameraState.FlashMode.AUTO -> R.drawable.ic_flash_auto
                    CameraViewModel.CameraState.FlashMode.ON -> R.drawable.ic_flash_on
                    CameraViewModel.CameraState.FlashMode.OFF -> R.drawable.ic_flash_off
                }
                alpha = 0f
                setImageResource(drawable)
                animate()
                    .alpha(1f)
                    .setDuration(150)
                    .let { animation ->
                        animation.start()
                    }
            }
        }
    }

    /**
     * The given change handler is ignored; every push from this screen uses the fade transition.
     * The progress shown in onViewReady is hidden first, so it does not cover the pushed preview.
     */
    override fun navigateTo(controller: BaseController, screen: ControllerChangeHandler?) {
        conductorActivity.hideProgress()
        pushController(controller, ScreenTransitions.FadeTransition.create())
    }

    /**
     * The progress indicator shown here is hidden in handleBack and before a push.
     */
    override fun onViewReady(view: View) {
        super.onViewReady(view)
        conductorActivity.showProgress()
        containerView.findViewById<View>(R.id.cameraTimerContainer).findViewById<TextView>(R.id.cameraTimer)
            .setTextColor(getColor(R.color.white))
        // The gestures and the result listener are only installed if the layout contains a
        // CameraView.
        containerView.findViewById<CameraView>(R.id.cameraView)?.apply {
            mapGesture(Gesture.PINCH, GestureAction.ZOOM)
            mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)
            addCameraListener(
                object : CameraListener() {
                    // Passes the captured bytes to the view model and enables the capture button
                    // again after it was disabled when takePicture was called.
                    override fun onPictureTaken(result: PictureResult) {
                        cameraViewModel.onPhotoReady(result.data)
                        containerView.findViewById<ImageView>(R.id.cameraAction).isEnabled =
                            true
                    }

                    // Reports the file with the tick count at the moment the result arrives.
                    // Example: a stop about 2.5 s after the start comes after the loop has run at
                    // 0, 1 and 2 s, so seconds is 3.
                    override fun onVideoTaken(result: VideoResult) {
                        cameraViewModel.onVideoReady(result.file, seconds)
                        containerView.findViewById<ImageView>(R.id.cameraAction).isEnabled =
                            true
                    }
                }
            )
        }

        containerView.findViewById<ImageView>(R.id.cameraClose)
            .clicks().take(1).onEach {
                handleBack()
            }.launchIn(this)


        // The toggle buttons are debounced and only ask the view model; the surface changes when
        // the resulting state reaches applyCameraState.
        containerView.findViewById<ImageView>(R.id.cameraSwitchLens)
            .clicks()
            .debounce()
            .onEach {
                cameraViewModel.toggleFacing()
            }.launchIn(this)

        containerView.findViewById<ImageView>(R.id.cameraSwitchType)
            .clicks()
            .debounce()
            .onEach {
                cameraViewModel.togglePhotoMode()
            }.launchIn(this)
        containerView.findViewById<ImageView>(R.id.cameraFlash)
            .clicks()
            .debounce()
            .onEach {
                cameraViewModel.cycleFlashMode()
            }.launchIn(this)

        // The capture button is not debounced; instead it disables itself for a photo or after a
        // stop, until the matching listener callback enables it again.
        containerView.findViewById<ImageView>(R.id.cameraAction)
            .setOnClickListener {
                containerView.findViewById<CameraView>(R.id.cameraView).let { surface ->
                    val takePic = containerView.findViewById<ImageView>(R.id.cameraAction)
                    when (surface.mode) {
                        Mode.PICTURE -> {
                            takePic.isEnabled = false
                            surface.takePicture()
                        }

                        Mode.VIDEO -> {
                            // The library's recording flag decides whether this tap starts or
                            // stops recording, so the buttons follow the camera rather than a
                            // local flag.
                            if (surface.isTakingVideo.not()) {
                                // Start
                                val container = containerView.findViewById<View>(R.id.cameraTimerContainer)
                                container.visibility = View.VISIBLE
                                takePic.alpha = 0f
                                takePic.setImageResource(R.drawable.ic_record_button_stop)
                                takePic.animate()
                                    .alpha(1f)
                                    .setDuration(150)
                                    .let { animation ->
                                        animation.start()
                                    }
                                // Records into a new video file in the shared cache directory.
                                surface.takeVideo(
                                    MediaType2.VIDEO.createFile(
                                        CacheDirHolder.INSTANCE.cacheDir, null, false
                                    )
                                )
                                // The count restarts only here, after the recording has been
                                // requested.
                                seconds = 0
                                timerJob = launch {
                                    // Each pass shows the current count, then adds one before
                                    // waiting a second, so the first label shows zero and each
                                    // later label is one second more.
                                    while (isActive) {
                                        containerView.findViewById<View>(R.id.cameraTimerContainer)
                                            ?.findViewById<TextView?>(R.id.cameraTimer)?.apply {
                                                text = TimeFormatter.ElapsedFormatter.format(seconds * 1000L)
                                            }

                                        seconds += 1
                                        delay(1000)
                                    }
                                }

                                // While recording, close and lens switching are hidden and
                                // disabled, and the type switch is removed from the layout, so the
                                // user cannot leave or change mode mid-recording.
                                containerView.findViewById<ImageView>(R.id.cameraClose).apply {
                                    visibility = View.INVISIBLE
                                }
                                containerView.findViewById<ImageView>(R.id.cameraSwitchLens).apply {
                                    visibility = View.INVISIBLE
                                }
                                containerView.findViewById<ImageView>(R.id.cameraSwitchType).apply {
                                    visibility = View.GONE
                                }
                                containerView.findViewById<ImageView>(R.id.cameraSwitchLens).apply {
                                    isEnabled = false
                                }
                                containerView.findViewById<ImageView>(R.id.cameraClose).apply {
                                    isEnabled = false
                                }

                            } else {
                                // Stops the tick loop first; seconds keeps its value for
                                // onVideoTaken.
                                resetTimer()
                                containerView.findViewById<ImageView>(R.id.cameraClose).apply {
                                    visibility = View.VISIBLE
                                }
                                containerView.findViewById<ImageView>(R.id.cameraSwitchLens).apply {
                                    visibility = View.VISIBLE
                                    isEnabled = true
                                }
                                containerView.findViewById<ImageView>(R.id.cameraClose).apply {
                                    isEnabled = true
                                }

                                containerView.findViewById<ImageView>(R.id.cameraSwitchType).apply {
                                    visibility = View.VISIBLE
                                }
                                takePic.alpha = 0f
                                takePic.setImageResource(R.drawable.ic_record_button)
                                takePic.animate()
                                    .alpha(1f)
                                    .setDuration(150)
                                    .let { animation ->
                                        animation.start()
                                        // Runs as soon as the fade is started, not when it
                                        // finishes; the button stays disabled until onVideoTaken.
                                        surface.stopVideo()
                                        takePic.isEnabled = false
                                    }
                            }
                        }
                    }
                }
            }
    }

    override fun observeDefaultEvents() {
        super.observeDefaultEvents()
        // Only CameraState values are applied; any other emission is ignored.
        cameraViewModel.state.observe(this) { state ->
            when (state) {
                is CameraViewModel.CameraState -> applyCameraState(state)
                else -> {}
            }
        }
    }

    /**
     * Always reports the back press as consumed, after hiding the progress shown in onViewReady.
     */
    override fun handleBack(): Boolean {
        conductorActivity.hideProgress()
        popCurrentIfNotEmpty()
        return true
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // The camera is opened each time the view is attached, which pairs with close in onDetach.
        containerView.findViewById<CameraView>(R.id.cameraView)?.open()
    }

    override fun onDestroyView(view: View) {
        // Releases the camera view before the base class tears the view down.
        containerView.findViewById<CameraView>(R.id.cameraView)?.destroy()
        super.onDestroyView(view)
    }

    override fun onDetach(view: View) {
        // The timer is reset before the recording check, so a detached screen never keeps ticking.
        resetTimer()
        // If the screen is detached mid-recording, the controls are put back to their idle look,
        // showing the record state again.
        if (containerView.findViewById<CameraView>(R.id.cameraView)?.isTakingVideo == true) {
            containerView.findViewById<ImageView>(R.id.cameraClose).apply {
                visibility = View.VISIBLE
                isEnabled = true
            }
            containerView.findViewById<ImageView>(R.id.cameraSwitchLens).apply {
                visibility = View.VISIBLE
                isEnabled = true
            }
            containerView.findViewById<ImageView>(R.id.cameraSwitchType).apply {
                visibility = View.VISIBLE
            }
            containerView.findViewById<ImageView>(R.id.cameraAction)
                .setImageResource(R.drawable.ic_record_button)
        }
        // The camera is closed last, after the controls have been restored.
        containerView.findViewById<CameraView>(R.id.cameraView)?.close()
        super.onDetach(view)
    }
}

/** What [block] gives, or null when it throws. */
private inline fun <T, R> T.safeCall(block: T.() -> R): R? = try {
    // Only Exception subclasses are caught; an Error thrown by the block still propagates.
    block()
} catch (e: Exception) {
    null
}
