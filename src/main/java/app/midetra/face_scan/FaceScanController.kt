/*
 * Runs the face scan screen: it starts the camera with three callback objects, reads the user's
 * face pose and crop from them, and swaps between a live framing state and a preview of the
 * scanned avatar. scanCamera.start receives a Tracker that answers from the FaceScanFeature view
 * model's capture state, plus listeners that forward tracking results and camera frames to both
 * the preview views and the view model. The view model answers through two LiveData streams: hint
 * drives the hint text, its color animation, sound and vibration, and resultLiveData switches the
 * visible controls. The flow type read from the arguments decides the apply button's look, which
 * back buttons appear and whether system back is allowed. The camera lifecycle observer is added
 * in observeDefaultEvents and removed before scanCamera.stop in onDestroyView, and the sound
 * players are released only in onDestroy.
 */
package app.midetra.face_scan

import android.Manifest
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Observer
import app.midetra.R
import app.midetra.avatars.FaceTrackForwarder
import app.midetra.avatars.MagicCamera
import app.midetra.avatars.camera.CameraFeedListener
import app.midetra.avatars.camera.YuvFrame
import app.midetra.avatars.cnn.Pca
import app.midetra.avatars.cnn.PoseCallback
import app.midetra.avatars.cnn.Tracker
import app.midetra.avatars.data.AssetLoader
import app.midetra.data.model.AvatarBundle
import app.midetra.events2.AlertContent
import app.midetra.face_scan.FaceScanFeature.ScanHint
import app.midetra.face_scan.events.FaceScanEvent
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.BaseViewModel
import app.midetra.screens.base.ScreenTransitions
import app.midetra.screens.base.findViewLazy
import app.midetra.screens.base.getColor
import app.midetra.screens.base.getString
import app.midetra.screens.base.sharedViewModel
import app.midetra.screens.base.viewModel
import app.midetra.onboarding2.SetUserInfoViewModel
import app.midetra.util.GammaColorEvaluator
import com.bluelinelabs.conductor.ControllerChangeHandler
import io.magic.common.util.clicks
import io.magic.common.util.debounce
import io.magic.common.util.dpToPx
import kotlinx.android.synthetic.main.controller_face_scan.*
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

class FaceScanController(args : Bundle? = null) : BaseController(R.layout.controller_face_scan, "FaceScanController", args),
    KoinComponent {

    /**
     * The arguments must hold a PcaScanMode under "flow_type"; a missing or differently typed
     * value makes the non-null cast throw while the controller is being constructed.
     */
    private val flowType : FaceScanFeature.PcaScanMode = this.args.getSerializable(
        "flow_type") as FaceScanFeature.PcaScanMode
    private val isRescan : Boolean = flowType == FaceScanFeature.PcaScanMode.RESCAN
    /**
     * Built on first use around the MagicCamera taken from Koin, so the camera object exists only
     * once onViewReady or observeDefaultEvents first touches it.
     */
    private val scanCamera : ScanCameraController by lazy { MagicCameraAdapter(get<MagicCamera>()) }
    private val sessionViewModel : SetUserInfoViewModel by sharedViewModel()
    /**
     * The flow type is passed as a Koin parameter, so the view model is created for the same mode
     * this controller reads from its arguments.
     */
    private val viewModelOf : FaceScanFeature by viewModel { parametersOf(flowType) }

    private val debugView : View? by findViewLazy(R.id.debug_view)
    private val debugCropView : View? by findViewLazy(R.id.debug_view_crop)

    private val overshootInterpolator = OvershootInterpolator()
    private val accelerateInterpolator = AccelerateDecelerateInterpolator()
    /**
     * Shared by every hint change: each update writes the interpolated color into the hint's
     * ColorDrawable background, which observeScanHint installs before the first hint arrives.
     */
    private val hintColorAnimator = ValueAnimator().apply {
        duration = 300L
        interpolator = accelerateInterpolator
        addUpdateListener {
            (scan_hint?.background as? ColorDrawable)?.color = it.animatedValue as Int
            scan_hint?.invalidate()
        }
    }
    private val vibrator : Vibrator? by lazy { ContextCompat.getSystemService(conductorActivity, Vibrator::class.java) }
    /**
     * Waveform timings alternate off and on starting with off, so the success pattern buzzes 200
     * ms, pauses 100 ms and buzzes 50 ms; the -1 repeat index plays it once. Below Android O these
     * stay null and the long-array vibrate overload is used instead.
     */
    private val successVibration = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        VibrationEffect.createWaveform(SUCCESS_PATTERN, -1)
    } else null
    private val failVibration = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        VibrationEffect.createWaveform(FAIL_PATTERN, -1)
    } else null

    /**
     * The Lazy delegates are kept as fields so onDestroy can test isInitialized and release only
     * players that were created, instead of creating a player just to release it.
     */
    private val successSoundDelegate = lazy { MediaPlayer.create(conductorActivity, R.raw.scan_success) }
    private val successSound by successSoundDelegate
    private val failSoundDelegate = lazy { MediaPlayer.create(conductorActivity, R.raw.scan_fail) }
    private val failSound by failSoundDelegate

    override val guideline : Guideline?
        get() = scan_content_guideline

    override val viewModel: BaseViewModel
        get() = viewModelOf

    private fun setupButtons() {
        rescan_button.clicks().debounce().onEach { viewModelOf.restartScan() }.launchIn(this)

        // Both back buttons call navigateToNext on the view model rather than popping this
        // controller directly.
        scan_bottom_back_button.clicks().debounce().onEach { viewModelOf.navigateToNext() }.launchIn(this)

        scan_top_back_button.clicks().debounce().onEach { viewModelOf.navigateToNext() }.launchIn(this)

        scan_apply_button.apply {
            clicks().debounce().onEach {
                // Disabled at once so repeated taps cannot apply the scan twice; showScanPreview
                // enables it again when a new result appears.
                isEnabled = false
                viewModelOf.applyScan()
                // Only the update flow also moves the shared onboarding view model to its next
                // step after applying.
                if (flowType == FaceScanFeature.PcaScanMode.UPDATE_PCA_SCAN) {
                    sessionViewModel.advanceFlow()
                }
            }.launchIn(this@FaceScanController)
            // Rescan mode shows a text label; the other modes show the back icon mirrored with
            // scaleX -1, so the arrow points forward.
            if (isRescan) {
                setText(getString(R.string.apply))
            } else {
                setDrawable(requireNotNull(ContextCompat.getDrawable(conductorActivity, R.drawable.ic_back)))
                scaleX = -1f
            }
        }
        scan_help_button.clicks().debounce().onEach { viewModelOf.openHelpLink() }.launchIn(this)
    }

    private fun applyAvatarData(data : AvatarBundle) {
        val (baseBundle, attributeBundle, attributeColorBundle) = Triple(data.baseBundle, data.attributesBundle, data.colorsBundle)
        val surface = face_scan_avatar_preview
        // The bundles are handed over through the surface's queueEvent; if the surface is not
        // attached yet, the same three calls wait until it attaches.
        if (ViewCompat.isAttachedToWindow(surface)) {
            surface.queueEvent {
                surface.setBaseBundle(baseBundle)
                surface.setAttributeBundle(attributeBundle)
                surface.setAttributeColorBundle(attributeColorBundle)
            }
        } else {
            surface.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(view : View) {
                    // The listener removes itself first, so the bundles are applied on the first
                    // attach only and not again on later re-attaches.
                    surface.removeOnAttachStateChangeListener(this)
                    val attached = view as AvatarSurface
                    attached.queueEvent {
                        attached.setBaseBundle(baseBundle)
                        attached.setAttributeBundle(attributeBundle)
                        attached.setAttributeColorBundle(attributeColorBundle)
                    }
                }

                override fun onViewDetachedFromWindow(view : View) {}
            })
        }
    }

    @SuppressLint("NewApi")
    override fun onViewReady(view : View) {
        conductorActivity.showProgress()
        // The progress indicator is shown before the base setup runs.
        super.onViewReady(view)
        val window = conductorActivity.window
        // rootWindowInsets is null while the decor view is not attached, and displayCutout needs
        // API 28, hence the SDK check and the NewApi suppression; without a cutout inset the hint
        // keeps its layout padding.
        val root = window.decorView.rootWindowInsets?.takeIf { Build.VERSION.SDK_INT >= 28 }
        val statusBarInset = root?.displayCutout?.safeInsetTop
        if (statusBarInset != null) {
            scan_hint?.apply {
                setPadding(paddingLeft, statusBarInset, paddingRight, paddingBottom)
            }
        }

        // The permission request is only issued here; the camera start on the next line does not
        // wait for its answer.
        requestCameraPermission()
        scanCamera.start(createFaceScanCallbacks(), wrapTrackingListener(face_scan_avatar_preview.trackingListener),
            wrapCameraListener(face_scan_camera_preview.cameraListener))

        setupButtons()
        // The photo frame gets equal start and end margins as a fixed fraction of the screen
        // width, e.g. 1080 px wide gives 1080 × 0.17066666 ≈ 184.3, truncated to 184 px on each
        // side.
        val width = (conductorActivity.resources.displayMetrics.widthPixels * 0.17066666f).toInt()
        photo_frame.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            marginStart = width
            marginEnd = width
        }
        "prodGoogle".equals("dev", ignoreCase = true)
    }

    override fun observeDefaultEvents() {
        super.observeDefaultEvents()
        // Registering the camera's lifecycle observer here ties camera start and stop to this
        // controller's lifecycle; onDestroyView removes it again.
        lifecycle.addObserver(scanCamera.lifecycleObserver)
        // observeScanHint must run before any hint arrives because it installs the ColorDrawable
        // the hint animator writes into.
        observeScanHint()
        observeState()
    }

    override fun onAttach(view : View) {
        super.onAttach(view)
        keepScreenOn()
        // When capture is locked a result may already exist, so the latest bundle is pushed to the
        // avatar surface again on every attach.
        if (viewModelOf.isCaptureLocked()) {
            viewModelOf.resultLiveData.value?.let {
                applyAvatarData(it)
            }
        }
    }

    override fun navigateTo(controller: BaseController, handler: ControllerChangeHandler?) {
        // The handler argument is ignored; every push from this screen uses the fade transition.
        pushController(controller, ScreenTransitions.FadeTransition.create())
    }

    private fun onNavigateBack() : Boolean {
        conductorActivity.onBeforeNavigateBack()
        return super.handleBack()
    }

    override fun handleBack() : Boolean {
        // Only the rescan flow lets back navigate; in every other mode returning true consumes the
        // back press so the screen cannot be left this way.
        return if (flowType == FaceScanFeature.PcaScanMode.RESCAN) onNavigateBack() else true
    }

    override fun onDetach(view : View) {
        super.onDetach(view)
        restoreBrightness()
    }

    private fun keepScreenOn() {
        conductorActivity.window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            attributes.screenBrightness = 1.0f
            // Changing the attributes object in place does not update the window; assigning it
            // back through the setter applies the full brightness.
            attributes = attributes
        }
    }

    @SuppressLint("NewApi")
    private fun vibrateSuccess() {
        // Nothing happens on devices without a vibrator or when the system service is unavailable.
        if (vibrator?.hasVibrator() == true) {
            if (successVibration != null) {
                vibrator?.vibrate(successVibration)
            } else {
                vibrator?.vibrate(SUCCESS_PATTERN, -1)
            }
        }
    }

    @SuppressLint("NewApi")
    private fun vibrateFail() {
        if (vibrator?.hasVibrator() == true) {
            if (failVibration != null) {
                vibrator?.vibrate(failVibration)
            } else {
                vibrator?.vibrate(FAIL_PATTERN, -1)
            }
        }
    }

    private fun restoreBrightness() {
        conductorActivity.window.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            // BRIGHTNESS_OVERRIDE_NONE hands brightness back to the user's setting; as in
            // keepScreenOn, the reassignment applies it.
            attributes.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            attributes = attributes
        }
    }

    private fun showScanPreview() {
        // The avatar becomes visible at once but fades in only after the next pre-draw of the
        // controller view, and the success sound plays together with that fade.
        face_scan_avatar_preview.run {
            visibility = View.VISIBLE
            queueEvent {
                this@FaceScanController.view?.doOnPreDraw {
                    it.findViewById<AvatarSurface>(R.id.face_scan_avatar_preview)?.animate()?.alpha(1f)?.start()
                    successSound.start()
                }
            }
        }

        scan_hint.animate().alpha(0f).withEndAction {
            scan_hint?.isVisible = false
        }.start()
        photo_frame.visibility = View.GONE

        rescan_button.run {
            // Reveal pattern used for several buttons: a hidden view that still has alpha 1 is
            // reset to 0 first, so it fades in instead of popping; a visible, fully opaque view is
            // left unchanged and the alpha animation does nothing.
            if (alpha < 1f || visibility != View.VISIBLE) {
                if (alpha == 1f) {
                    alpha = 0f
                }
                visibility = View.VISIBLE
            }
            animate().alpha(1f).start()
            // Starts 200 dp above its resting place; slideIntoPlace then brings it down to
            // translationY 0 with an overshoot.
            translationY = context.dpToPx(200) * -1f
            slideIntoPlace(this)
        }

        if (isRescan) {
            scan_top_back_button.run {
                if (alpha < 1f || visibility != View.VISIBLE) {
                    if (alpha == 1f) {
                        alpha = 0f
                    }
                    visibility = View.VISIBLE
                }
                animate().alpha(1f).start()
                translationY = context.dpToPx(200) * -1f
                slideIntoPlace(this)
            }

            // The bottom back button is faded out only if visible, and set to GONE when the fade
            // ends so it no longer takes touches.
            scan_bottom_back_button.takeIf { it.isVisible }?.apply {
                animate().alpha(0f).withEndAction { visibility = View.GONE }.start()
            }
        }

        scan_help_button.takeIf { it.isVisible }?.apply {
            animate().alpha(0f).withEndAction { visibility = View.GONE }.start()
        }

        scan_apply_button.run {
            if (alpha < 1f || visibility != View.VISIBLE) {
                if (alpha == 1f) {
                    alpha = 0f
                }
                visibility = View.VISIBLE
            }
            animate().alpha(1f).start()
            // Outside rescan mode the apply button rises from 200 dp below; in rescan mode it only
            // fades in.
            if (!isRescan) {
                translationY = context.dpToPx(200).toFloat()
                slideIntoPlace(this)
            }
            isEnabled = true
        }
    }

    private fun showPreviewState() {
        // Reverses showScanPreview: the avatar fades out, the hint and photo frame return, and the
        // result controls are hidden.
        face_scan_avatar_preview.animate().alpha(0f).withEndAction {
            face_scan_avatar_preview?.isVisible = false
        }.start()

        scan_hint.animate().alpha(1f).withStartAction {
            scan_hint?.isVisible = true
        }.start()
        photo_frame.visibility = View.VISIBLE

        rescan_button.takeIf { it.isVisible }?.apply {
            animate().alpha(0f).withEndAction { visibility = View.GONE }
                .start()
        }

        if (isRescan) {
            scan_top_back_button.takeIf { it.isVisible }?.apply {
                animate().alpha(0f).withEndAction { visibility = View.GONE }
                    .start()
            }

            scan_bottom_back_button.run {
                if (alpha < 1f || visibility != View.VISIBLE) {
                    if (alpha == 1f) {
                        alpha = 0f
                    }
                    visibility = View.VISIBLE
                }
                animate().alpha(1f).start()
            }
        }

        scan_apply_button.takeIf { it.isVisible }?.apply {
            animate().alpha(0f).withEndAction { visibility = View.GONE }
                .start()
        }

        // Disabled right away rather than at the end of the fade, so the button cannot be tapped
        // while it disappears.
        scan_apply_button.isEnabled = false

        scan_help_button.run {
            if (alpha < 1f || visibility != View.VISIBLE) {
                if (alpha == 1f) {
                    alpha = 0f
                }
                visibility = View.VISIBLE
            }
            animate().alpha(1f).start()
        }
    }

    private fun observeState() {
        viewModelOf.resultLiveData.observe(this, Observer {
            // A null value, for example after restartScan clears the result, brings back the
            // framing state; any AvatarBundle shows the preview.
            val data = it as? AvatarBundle
            if (data != null) {
                applyAvatarData(data)
                showScanPreview()
            } else {
                showPreviewState()
            }
        })
    }

    private fun observeScanHint() {
        scan_hint.background = ColorDrawable()
        // Kept by the observer closure across emissions so each hint can be compared with the one
        // before it.
        var previous : ScanHint? = null
        viewModelOf.hint.observe(this, Observer {
            val scanHint = it as? ScanHint
            if (scanHint != null) {
                // Success hides the photo frame; any other hint, including the neutral positioning
                // hints, calls fail on the frame.
                if (scanHint == ScanHint.Success) {
                    photo_frame.success()
                    photo_frame.visibility = View.GONE
                } else {
                    photo_frame.fail()
                }
                onScanStateChanged(scanHint, previous)
                setHintText(getHintText(scanHint), getHintColor(scanHint))
                previous = scanHint
            }
        })
    }

    private fun onScanStateChanged(state : ScanHint, previous : ScanHint?) {
        // Feedback plays only on entering a category: going from TooFar to TooClose stays inside
        // Fail and stays silent, while NotCentered to TooFar plays the fail sound and vibration.
        // Success vibrates but its sound is played by showScanPreview.
        if (state is ScanHint.Fail && previous !is ScanHint.Fail) {
            failSound.start()
            vibrateFail()
        } else if (state is ScanHint.Success && previous !is ScanHint.Success) {
            vibrateSuccess()
        }
    }

    @ColorRes
    private fun getHintColor(scanHint : ScanHint) : Int = when {
        scanHint == ScanHint.Success -> R.color.green
        scanHint is ScanHint.Fail -> R.color.red
        else -> R.color.dark30
    }

    private fun getHintText(scanHint : ScanHint) : String = getString(
        when (scanHint) {
            // HeadTurned and HeadTilted share one message, as do the three positioning hints.
            ScanHint.NoFace, ScanHint.OutOfFrame, ScanHint.NotCentered -> R.string.scan_position_face
            ScanHint.Fail.HeadTurned -> R.string.scan_straight
            ScanHint.Fail.TooFar -> R.string.scan_closer
            ScanHint.Fail.TooClose -> R.string.scan_further
            ScanHint.Fail.Glasses -> R.string.take_glasses_off
            ScanHint.Fail.HeadTilted -> R.string.scan_straight
            ScanHint.Fail.LowLight -> R.string.notification_not_enough_lighting
            ScanHint.Success -> R.string.scan_complete_position
        }
    )

    private fun setHintText(text : String, @ColorRes colorRes : Int) {
        // The running animation is cancelled first so it cannot keep writing its old target color;
        // the new one starts from whatever color is shown now, or from transparent if the
        // background is not a ColorDrawable.
        hintColorAnimator.cancel()
        hintColorAnimator.setIntValues(
            (scan_hint?.background as? ColorDrawable)?.color ?: Color.TRANSPARENT,
            getColor(colorRes)
        )
        // Colors are blended with GammaColorEvaluator instead of the animator's default integer
        // evaluator.
        hintColorAnimator.setEvaluator(GammaColorEvaluator.INSTANCE)
        hintColorAnimator.start()
        scan_hint.text = text
    }

    private fun slideIntoPlace(view : View) {
        // Shared 500 ms slide back to translationY 0 with an overshoot; callers set the start
        // offset first.
        view.animate().run {
            interpolator = overshootInterpolator
            duration = 500L
            translationY(0f)
            start()
        }
    }

    private fun wrapCameraListener(listener : CameraFeedListener) : CameraFeedListener {
        return object : CameraFeedListener {
            override fun onPreviewSizeChanged(size : Size, rotation : Float) {
                listener.onPreviewSizeChanged(size, rotation)
                // Besides forwarding the event, the avatar surface is sized to match the camera
                // preview, and the camera view is shown on a later UI pass through post.
                face_scan_avatar_preview?.setSurfaceSize(size, rotation)
                view?.post {
                    face_scan_camera_preview?.isVisible = true
                }
            }

            override fun onCameraStopped() {
                listener.onCameraStopped()
            }

            override fun onFrame(yuv : YuvFrame, flipHorizontally : Boolean) {
                listener.onFrame(yuv, flipHorizontally)
            }
        }
    }

    private fun wrapTrackingListener(listener : PoseCallback) : PoseCallback {
        return object : FaceTrackForwarder(listener) {
            /**
             * Always reports active, so every tracking event reaches the overrides below.
             */
            override fun isActive() : Boolean {
                return true
            }

            override fun onStart() {
                super.onStart()
                // Head tilt is allowed while tracking is running and disallowed once it stops.
                viewModelOf.setTiltAllowed(true)
            }

            override fun onStop() {
                super.onStop()
                viewModelOf.setTiltAllowed(false)
            }

            override fun onResult(angles : FloatArray, au : FloatArray, crop : FloatArray) {
                super.onResult(angles, au, crop)
                viewModelOf.onAnglesChanged(angles)
                // The crop array is read as left, top, right, bottom, the order RectF takes, so it
                // needs at least four values.
                viewModelOf.onCropChanged(RectF(crop[0], crop[1], crop[2], crop[3]))
                face_scan_camera_preview?.setCropRegion(crop)
            }
        }
    }

    private fun createFaceScanCallbacks() : Tracker {
        return object : Tracker {
            /**
             * Adapts the camera's tracker to the view model: the queries read capture, lock, pause
             * and completion state, and the commands change it.
             */
            override fun isDetecting() = viewModelOf.isCapturing()
            override fun isTracking() = viewModelOf.isCaptureLocked()
            override fun isPaused() = viewModelOf.isCropPaused()
            override fun setPaused(value: Boolean) = viewModelOf.setCropPaused(value)
            override fun isReady() = viewModelOf.isScanCompleted
            override fun reset() : Unit = viewModelOf.resetTiltState()
            override fun start() : Unit = viewModelOf.lockCapture()
            override fun stop() : Unit = viewModelOf.clearScanCompleted()
            /**
             * The brow vector bundle is loaded each time a PCA result arrives and sent to the view
             * model with it.
             */
            override fun setPca(pca : Pca) {
                viewModelOf.onPcaReady(
                    pca,
                    AssetLoader.loadBundle(AssetLoader.AssetType.BROW_VECTORS)
                )
            }
            /**
             * Each update passes its timestamp and mirroring flag to the view model's scan event
             * log.
             */
            override fun update(currentTimeMs: Long, flipHorizontal: Boolean) {
                viewModelOf.logScanEvent(currentTimeMs, flipHorizontal)
            }
        }
    }

    private fun requestCameraPermission() {
        // A permission request is sent only when the camera permission is not granted yet.
        if (arrayOf(Manifest.permission.CAMERA).any {
                conductorActivity.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED
            } ) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), 14892)
        }
    }

    override fun onDestroyView(view : View) {
        // The observer is removed before stopping the camera, so lifecycle callbacks stop reaching
        // it once the view is gone.
        lifecycle.removeObserver(scanCamera.lifecycleObserver)
        scanCamera.stop()
        super.onDestroyView(view)
    }

    override fun onDestroy() {
        // MediaPlayer.create can return null, so release is reached through a safe call.
        if (successSoundDelegate.isInitialized()) successSound?.release()
        if (failSoundDelegate.isInitialized()) failSound?.release()
        super.onDestroy()
    }

    private fun flashOverlay() {
        scan_flash_overlay.run {
            visibility = View.VISIBLE
            // The overlay becomes visible, fades out over one second, and then is hidden with
            // alpha reset to 1, so the next flash again starts fully opaque.
            animate().setDuration(1000).alpha(0f).withEndAction {
                isVisible = false
                alpha = 1f
            }.start()
        }
    }

    override fun handleEvent(event : AlertContent) {
        super.handleEvent(event)
        // Only FaceScanEvent alerts trigger the flash; all alerts still pass through the base
        // handler first.
        if (event is FaceScanEvent) {
            flashOverlay()
        }
    }

    companion object {
        private val SUCCESS_PATTERN = longArrayOf(
            0, 200, 100, 50
        )
        private val FAIL_PATTERN = longArrayOf(
            0, 50
        )
    }
}
