/*
 * Runs a portrait capture screen that previews the camera, shows a horizontal mode picker and
 * records or snapshots the avatar surface view. Camera pose results are halved and sent to the
 * world client, while button clicks go to the view model. The view model answers with state
 * changes, which toggle the controls, and with events, which start or stop recording or take a
 * photo. Recording runs as one coroutine that streams microphone chunks through a channel to the
 * client and ticks an on-screen timer. The RecordAction.Done event cancels that coroutine.
 */
package app.midetra.capture

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import app.midetra.R
import app.midetra.avatars.MagicCamera
import app.midetra.avatars.cnn.PoseCallback
import app.midetra.avatars.render.RenderResult
import app.midetra.events2.AlertContent
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.BaseViewModel
import app.midetra.screens.base.CodeProvider
import app.midetra.screens.base.PermissionRequest
import app.midetra.screens.base.viewModel
import app.midetra.capture.action.ModeAction
import app.midetra.capture.action.RecordAction
import app.midetra.capture.mode.ModeAdapter
import app.zaltavan.WorldSurfaceView
import app.zaltavan.client.WorldClient
import com.bluelinelabs.conductor.ControllerChangeHandler
import io.magic.common.TimeFormatter
import io.magic.common.util.clicks
import io.magic.common.util.debounce
import io.magic.common.util.toByteArray
import java.io.File
import java.lang.System.currentTimeMillis
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.controller_world_selfie.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class WorldSelfieController(bundle: Bundle) :
    BaseController(R.layout.controller_world_selfie, "WorldSelfieController", bundle),
    ModeAdapter.ModeListener, CodeProvider, KoinComponent {
    override val viewModel: CaptureViewModel by viewModel()
    private val worldStore: WorldClient by inject()
    private val camera: MagicCamera by inject()

    private val cameraModeAdapter = ModeAdapter(this)
    private val snapHelper = ModeSnapHelper()
    /**
     * Holds the coroutine from startVideoRecording until a RecordAction.Done event cancels and
     * clears it.
     */
    private var recordingJob: Job? = null

    override fun getScreenOrientation(): Int = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT


    /**
     * The id may be stored as an int or as a string. Bundle.getInt returns the Int.MIN_VALUE
     * default when the key holds a string, which triggers parsing; for example "1234" yields 1234.
     * A missing or unparsable value falls back to 0.
     */
    private fun findSurfaceView(): WorldSurfaceView? {
        return activity?.findViewById(
            if (args.containsKey("surface_id")) {
                args.getInt("surface_id", Int.MIN_VALUE).takeIf {
                    it != Int.MIN_VALUE
                } ?: args.getString("surface_id")?.toIntOrNull() ?: 0
            } else {
                0
            }
        )
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        // Pending work is cleared on attach only when the voice capture is running. On detach it
        // is always cleared.
        if (worldStore.isVoiceCapturing) {
            worldStore.cancelPending()
        }

        // Marks the avatar as not displayed each time the view attaches.
        worldStore.updateAvatarState(displayed = false)
    }

    override fun onDetach(view: View) {
        worldStore.cancelPending()
        super.onDetach(view)
    }

    /**
     * Scrolls first so the tapped mode is centred right away; the view model's new state then
     * reaches applyViewState.
     */
    override fun onModeSelected(modePosition: Int) {
        centerModeAt(modePosition)
        viewModel.selectMode(modePosition)

    }

    /**
     * The supplied change handler is dropped and null is pushed instead.
     */
    override fun navigateTo(controller: BaseController, changeHandler: ControllerChangeHandler?) {
        pushController(controller, null)
    }


    /**
     * The base class sees every event first; events of other types are left to it.
     */
    override fun handleEvent(event: AlertContent) {
        super.handleEvent(event)
        when (event) {
            is RecordAction.StartRecord -> startVideoRecording(event.file)
            is RecordAction.StopRecord -> {
                Log.d("WorldSelfieController", "stop record event")
                // Stopping the surface lets the pending recordTo call in startVideoRecording
                // return its result.
                launch { findSurfaceView()?.stopRecording() }
            }
            is RecordAction.Done -> {
                recordingJob?.cancel()
                recordingJob = null
            }
            is ModeAction.Make -> makePhoto(event.file)
        }
    }


    /**
     * Does nothing when there is no surface view or bitmap, so showResult is not called.
     * toByteArray recycles the bitmap, so it must not be used afterwards. Write failures are only
     * logged, and the view model hears nothing.
     */
    private fun makePhoto(file: File) {
        findSurfaceView()?.bitmap?.let { bitmap ->
            launch {
                try {
                    file.writeBytes(bitmap.toByteArray(recycle = true))
                    viewModel.showResult(file)
                } catch (e: Exception) {
                    Log.e("happy", "safe call caught exception")
                    e.printStackTrace()
                }
            }
        }
    }


    override fun onViewReady(view: View) {
        super.onViewReady(view)

        // Cancel button handling
        world_camera_cancel
            .clicks()
            .debounce()
            .onEach { viewModel.handleBack() }
            .launchIn(this)

        // Mode selector setup
        setupModeSelector()

        // Record button handling
        world_camera_rec_button
            .clicks()
            .debounce()
            .onEach {
                // Camera permission is always requested first. In the Idle state recording starts
                // straight away; in any other state microphone permission is requested before
                // recording starts.
                applyStatusBar(PermissionRequest.CameraPermission(true, {
                    if (viewModel.state.value is CaptureState.Idle) {
                        viewModel.startRecording()
                    } else {
                        applyStatusBar(
                            PermissionRequest.MicrophonePermission(
                                true, {
                                    viewModel.startRecording()
                                })
                        )
                    }
                }))

            }
            .launchIn(this)

        // Stop recording handling
        world_camera_stop_button
            .clicks()
            .debounce()
            .onEach { viewModel.stopRecording() }
            .launchIn(this)

        // The camera observes the lifecycle from here until onDestroyView removes it.
        lifecycle.addObserver(camera)
        startCamera()
    }

    private fun startCamera() {
        camera.start(true, false, null, object :
            PoseCallback {
            override fun isActive(): Boolean
                = true

            override fun onResult(angles: FloatArray, au: FloatArray, crop: FloatArray) {
                // Angles are halved before sending, e.g. [30, -10] becomes [15, -5]; au values
                // pass through unchanged.
                worldStore.sendPose(au, angles.halveValues())
            }

            override fun onStart() {

            }

            override fun onStop() {

            }
        }, null, "WorldSelfieController")
    }

    private fun setupModeSelector() {
        world_camera_mode_selector.apply {
            context.resources.displayMetrics.widthPixels.let {
                // Half the screen width as side padding lets the first and last modes scroll to
                // the centre; a 1080 px screen gives 540 px on each side.
                setPadding(it / 2, paddingTop, it / 2, paddingBottom)
            }

            adapter = cameraModeAdapter
            setHasFixedSize(true)

            snapHelper.attachToRecyclerView(this)
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // Without an item animator, list updates apply without animation.
            itemAnimator = null
            overScrollMode = View.OVER_SCROLL_NEVER

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Once a scroll or fling settles, the snapped child's adapter position becomes
                    // the selected mode.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val lm = layoutManager ?: return
                        val snapView = snapHelper.findSnapView(lm) ?: return

                        val modePosition = recyclerView.getChildAdapterPosition(snapView)
                        viewModel.selectMode(modePosition)
                    }
                }
            })
        }

        // Set initial mode
        val currentState = viewModel.state.value as CaptureState?
        currentState?.modes?.indexOfFirst { it.isSelected }?.let { position ->
            if (position >= 0) {
                // Waits for layout so view holders exist and centerModeAt can measure the item
                // width.
                world_camera_mode_selector.doOnPreDraw {
                    centerModeAt(position)
                }
            }
        }
    }

    override fun observeDefaultEvents() {
        super.observeDefaultEvents()
        viewModel.state.observe(this) { state ->
            val captureState = state as? CaptureState ?: return@observe
            applyViewState(captureState)
        }
    }

    private fun applyViewState(state: CaptureState) {
        // Read before submitList, because currentList holds the new list once the diff is applied.
        val selectedIdx = cameraModeAdapter.currentList.indexOfFirst { it.isSelected }

        // Update adapter data
        cameraModeAdapter.submitList(state.modes) {
            // Center the selected mode if the selection changed
            state.modes.indexOfFirst { it.isSelected }
                .let { targetIdx ->
                    if (targetIdx >= 0) {
                        // Recentres only when the selected index changed, so repeated states don't
                        // fight a user's scroll.
                        if (selectedIdx != targetIdx) {
                            world_camera_mode_selector
                                .doOnPreDraw {
                                    centerModeAt(targetIdx)
                                }
                        }
                    }
                }
        }

        // A Recording state whose isRecording is false shows the same controls as Idle.
        when (state) {
            is CaptureState.Recording -> {
                world_camera_rec_button.isVisible = !state.isRecording
                world_camera_cancel.isVisible = !state.isRecording
                world_camera_mode_selector.isVisible = !state.isRecording
                world_camera_stop_button.isVisible = state.isRecording
                record_avatar_video_timer.isVisible =
                    state.isRecording
            }
            is CaptureState.Idle -> {
                world_camera_rec_button.isVisible = true
                world_camera_cancel.isVisible = true
                world_camera_mode_selector.isVisible = true
                world_camera_stop_button.isVisible = false
                record_avatar_video_timer.isVisible = false
            }
        }
    }

    /**
     * Video and audio run in one job. The timer and the audio pump are children, and the outer
     * coroutine waits for the surface's recordTo to finish.
     */
    private fun startVideoRecording(file: File) {
        // UNLIMITED buffers every chunk, so when sendPcm falls behind, audio chunks are queued
        // instead of blocking the recorder callback.
        val audioChannel = Channel<ByteArray>(Channel.UNLIMITED)

        recordingJob = launch(Dispatchers.Default) {
            Log.d("WorldSelfieController", "start video recording")

            val startTime = currentTimeMillis()
            // Child of the recording job, so the timer stops together with it
            val job = Job(coroutineContext[Job])

            // The timer runs on Main because it writes to a view, and refreshes every 300 ms.
            launch(Dispatchers.Main + job) {
                while (isActive) {
                    val delta = currentTimeMillis() - startTime
                    record_avatar_video_timer.text = TimeFormatter.ElapsedFormatter.format(delta)
                    delay(300L)
                }
            }

            launch(Dispatchers.IO) {
                // The loop ends once the channel is closed and drained, so buffered chunks are
                // still sent after recording stops.
                for (audioChunk in audioChannel) {
                    worldStore.sendPcm(audioChunk)
                }
            }


            // Pending client work is cleared before recording begins.
            worldStore.cancelPending()
            val surfaceView = findSurfaceView()
            // Audio chunks from the recorder go into the channel. A missing surface view gives a
            // null result, and no file is shown.
            val result = surfaceView?.recordTo(file) {
                audioChannel.offer(it)
            }
            Log.d("WorldSelfieController", "Recording result is $result")

            if (result is RenderResult.Success) {
                viewModel.showFile(result.file)
            }
            // Closing the channel lets the IO pump finish. Cancelling job stops the timer, so the
            // outer coroutine can complete.
            audioChannel.close()
            job.cancel()
        }.also {
            // Runs on success, cancellation or failure. A second close on an already closed
            // channel has no effect, so the error only reaches the pump when recording ended
            // abnormally.
            it.invokeOnCompletion { err ->
                audioChannel.close(err)
                worldStore.updateAvatarState(displayed = false)
            }
        }
    }

    /**
     * The offset is half the item width plus its left margin, negated. For a 200 px item with an 8
     * px margin, toCenter is 108 and the call is scrollToPositionWithOffset(position, -108). When
     * the item has no bound view holder, the offset is 0.
     */
    private fun centerModeAt(position: Int) {

        val rv = world_camera_mode_selector
        val lm = rv.layoutManager as? LinearLayoutManager ?: return

        val toCenter = rv.findViewHolderForAdapterPosition(position)?.let {
            val center = (it.itemView.width / 2.0f).roundToInt()
            center + ((it.itemView.layoutParams as? ViewGroup.MarginLayoutParams)
                ?.leftMargin ?: 0)
        } ?: 0

        lm.scrollToPositionWithOffset(position, -toCenter)
    }

    private fun FloatArray.halveValues(): FloatArray {
        return map { it / 2f }.toFloatArray()
    }

    /**
     * Back is always consumed; the view model decides what leaving means.
     */
    override fun handleBack(): Boolean {
        viewModel.handleBack()
        return true
    }

    override fun onDestroyView(view: View) {
        // Uses the same tag that startCamera passed to camera.start.
        camera.stop("WorldSelfieController")
        lifecycle.removeObserver(camera)
        super.onDestroyView(view)
    }

    class ModeSnapHelper : LinearSnapHelper() {
        /**
         * Velocity size is ignored, so any fling moves exactly one item from the snapped view.
         * Negative velocity moves back, and zero or positive moves forward. The result is clamped
         * to the list, so a forward fling from the last of 5 items stays at 4. With no snap view
         * it returns -1.
         */
        override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager?, velocityX: Int, velocityY: Int): Int {
            layoutManager ?: return -1
            val snapView = findSnapView(layoutManager) ?: return -1
            val currentPosition = layoutManager.getPosition(snapView)
            val direction = if (velocityX < 0) -1 else 1
            return (currentPosition + direction).coerceIn(0, layoutManager.itemCount - 1)
        }
    }

    companion object

}
