/*
 * Base controller for a full-screen media viewer: it shows and hides the top and bottom bars,
 * drives a pooled video player, and reacts to the drag-to-dismiss gesture. onViewReady sizes the
 * bars from dimension resources plus the cutout and the stable bottom inset, subscribes to player
 * events, then lets the subclass set up its controls. Every write to barsVisible restarts a single
 * ValueAnimator that moves the two offset views' margins. The gesture listener toggles the bars,
 * fades them while dragging and pops the viewer on release. bindPlayer takes a player from
 * PlayerPool for the selected item, and onDestroyView releases the pool.
 */
package app.midetra.media_preview

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation

import app.midetra.R
import app.midetra.ViewIds
import app.midetra.media_preview.scale.DismissGestureHandler
import app.midetra.screens.base.BaseController
import app.midetra.util.PlayerPool
import app.midetra.util.getCutOutHeight
import app.midetra.view.PlaybackControls

import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.facebook.imagepipeline.common.ResizeOptions

import io.magic.common.ScreenInsets
import io.magic.common.SpringAnimations
import io.magic.common.util.getDimenPixelSize

import kotlin.math.abs

import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

abstract class BaseMediaViewerController(
    layoutResId: Int,
    tag: String,
    args: Bundle?,
) : BaseController(layoutResId, tag, args) {

    /**
     * Reset to false in onViewReady each time the view is created.
     */
    protected var playerReady = false
    /**
     * The setter animates on every assignment, so the bars move whenever this is written,
     * including the write from the tap handler and from onChangeEnded.
     */
    private var barsVisible = false
        set(value) {
            field = value
            updateBarAnimation()
        }

    /**
     * Key of the player bound by bindPlayer; pool events for any other key are filtered out, and
     * null unbinds.
     */
    private var playerKey: PlayerPool.PlayerKey? = null

    /**
     * Full heights of the top and bottom bars, including the window insets.
     */
    private var topBarHeight = 0
    private var bottomBarHeight = 0

    protected lateinit var topBarViews: List<View>
    protected lateinit var bottomBarViews: List<View>

    /**
     * Square decode size of one third of the screen width, e.g. 1080 px wide gives 360 x 360.
     */
    protected val thumbnailSize by lazy {
        ResizeOptions.forSquareSize(conductorActivity.resources.displayMetrics.widthPixels / 3)
    }

    protected val listener: DismissGestureHandler.GestureListener = object : DismissGestureHandler.GestureListener {
        override fun onItemClick() {
            barsVisible = !barsVisible
        }

        // A null translation resets the player view to 0 before the viewer is popped.
        override fun onDragReleased(translationY: Float?) {
            getPlayerView().translationY = translationY ?: 0f
            popCurrentIfNotEmpty()
        }

        // Bars and background fade together, e.g. percentage 0.25 gives bar alpha 0.75 and
        // background alpha 191; mutate keeps the alpha change from reaching other users of the
        // same drawable state.
        override fun onDragProgress(percentage: Float) {
            topBarViews.forEach { it.alpha = 1 - percentage }
            bottomBarViews.forEach { it.alpha = 1 - percentage }
            view?.background?.mutate()?.alpha = ((1 - percentage) * 255).toInt()
        }
    }

    /**
     * Fraction 0 means the offset margins are 0 and 1 means they equal the full bar heights, the
     * state layoutTopAndBottomBars starts from. The 300 ms set here is replaced on each run by
     * updateBarAnimation.
     */
    private val barVisibilityAnimator = ValueAnimator
        .ofFloat(0f, 1f)
        .apply {
            duration = 300
            addUpdateListener {
                val fraction = it.animatedValue as Float
                findChildView(ViewIds.topBarOffset)?.apply {
                    this.layoutParams = (this.layoutParams as ViewGroup.MarginLayoutParams)
                        .apply { bottomMargin = (topBarHeight * fraction).toInt() }
                }
                findChildView(ViewIds.bottomBarOffset)?.apply {
                    this.layoutParams = (this.layoutParams as ViewGroup.MarginLayoutParams)
                        .apply { topMargin = (bottomBarHeight * fraction).toInt() }
                }
            }
        }

    /**
     * Created lazily because the seek bar container only exists once the subclass view is ready.
     */
    private val seekBarView by lazy {
        PlaybackControls(findChildView(ViewIds.videoPlayerSeekBarContainer) as ConstraintLayout)
    }

    abstract fun findChildView(id: Int): View?

    abstract fun getPlayerView(): View

    abstract fun initControls()

    /**
     * The bars are measured before initControls so that subclass controls see the final heights
     * and insets.
     */
    override fun onViewReady(view: View) {
        super.onViewReady(view)
        playerReady = false
        layoutTopAndBottomBars()
        subscribeOnPlayerState()
        initControls()
    }

    /**
     * Collection runs in the controller's own coroutine scope, and only events whose key equals
     * the current playerKey pass.
     */
    private fun subscribeOnPlayerState() {
        PlayerPool.eventFlow
            .filter { it.first == playerKey }
            .onEach { (_, player) ->
                when (player.playbackState) {
                    // ready
                    3 -> {
                        // The icon shows stop while the player is set to play and resume
                        // otherwise, faded in from 0 over 150 ms.
                        val icon =
                            if (player.playWhenReady) R.drawable.ic_stop else R.drawable.ic_resume
                        (findChildView(ViewIds.playPauseButton) as ImageView?)?.let { view ->
                            with(view) {
                                alpha = 0f
                                setImageResource(icon)
                                animate().alpha(1f).setDuration(150L).start()
                            }
                        }
                    }
                    // ended
                    4 -> {
                        // Rewinds and pauses at the end so that the next tap on the button plays
                        // from the start.
                        player.seekTo(0L)
                        player.playWhenReady = false
                        (findChildView(ViewIds.playPauseButton) as ImageView?)?.let { view ->
                            with(view) {
                                alpha = 0f
                                setImageResource(R.drawable.ic_resume)
                                animate().alpha(1f).setDuration(150L).start()
                            }
                        }
                    }
                    else -> Unit
                }
            }
            .launchIn(this)
    }

    override fun handleBack(): Boolean {
        return popCurrentIfNotEmpty()
    }

    /**
     * The change handler is ignored; every push goes through navigateTo with no handler.
     */
    override fun pushController(controller: BaseController, changeHandler: ControllerChangeHandler?) {
        navigateTo(controller, null)
    }

    /**
     * If the viewer container's parent holds more than one child, its first child is removed
     * before the normal pop.
     */
    override fun popCurrentIfNotEmpty(): Boolean {
        val parent = getViewerContainer().parent as ViewGroup
        if (parent.childCount > 1) parent.removeViewAt(0)
        return super.popCurrentIfNotEmpty()
    }

    /**
     * The seek bar drops its player before the whole pool is released.
     */
    override fun onDestroyView(view: View) {
        seekBarView.releasePlayer()
        PlayerPool.releaseAll()
        super.onDestroyView(view)
    }

    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        // No super call here; a pushed entry only shows the activity progress indicator.
        if (changeType.isEnter && changeType.isPush) {
            conductorActivity.showProgress()
        }
    }

    override fun onChangeEnded(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeEnded(changeHandler, changeType)
        if (changeType.isEnter && changeType.isPush) {
            // Shows the bars once the push transition has ended, starting from the hidden state
            // set up in layoutTopAndBottomBars.
            barsVisible = true
        }
    }

    /**
     * Resizes the bottom button bar to its large or small height, keeping room for the device
     * bottom insets.
     */
    protected fun resizeBottomBar(isPortrait: Boolean) {
        val bottomBarView = findChildView(ViewIds.bottomBarContainer)!!
        val bottomBarParams = bottomBarView.layoutParams
        val insetHeight = getStableInsetBottom()
        // Height is the inset plus the chosen dimension, e.g. a 48 px inset and a 120 px dimension
        // give 168 px.
        bottomBarParams.height = if (isPortrait) {
            insetHeight + getDimenPixelSize(
                bottomBarView.context,
                R.dimen.image_preview_bottom_bar_large_height
            )
        } else {
            insetHeight + getDimenPixelSize(
                bottomBarView.context,
                R.dimen.image_preview_bottom_bar_small_height
            )
        }
        bottomBarView.layoutParams = bottomBarParams
    }

    /**
     * Animation starts from the live value if it is running, otherwise from the opposite of the
     * new state. Showing runs 1 to 0 over 300 ms; reversing at 0.4 toward hidden runs 0.4 to 1
     * over 180 ms, so the speed stays constant.
     */
    private fun updateBarAnimation() {
        val currentPosition = if (barVisibilityAnimator.isRunning) {
            barVisibilityAnimator.animatedValue as Float
        } else {
            if (barsVisible) 1f else 0f
        }
        val targetPosition = if (barsVisible) 0f else 1f
        barVisibilityAnimator.setFloatValues(currentPosition, targetPosition)
        barVisibilityAnimator.duration = abs(
            currentPosition - targetPosition
        ).times(300L).toLong()
        barVisibilityAnimator.start()
    }

    /**
     * The top bar height adds the cutout height to the base dimension, and the bottom bar height
     * adds the stable bottom inset to the large dimension; both offsets are then set to these full
     * heights.
     */
    private fun layoutTopAndBottomBars() {
        val topBarContainer = findChildView(ViewIds.mediaViewerTopContainer)!!
        topBarHeight = getDimenPixelSize(
            topBarContainer.context,
            R.dimen.image_preview_top_bar_height
        ) + topBarContainer.getCutOutHeight(
            conductorActivity.isCutoutEnabled()
        )
        findChildView(ViewIds.mediaViewerTopContainer)!!.apply {
            layoutParams = layoutParams
                .also { params -> params.height = topBarHeight }
        }

        val bottomBarInset = getStableInsetBottom()
        bottomBarHeight = getDimenPixelSize(
            conductorActivity,
            R.dimen.image_preview_bottom_bar_large_height
        ) + bottomBarInset
        findChildView(ViewIds.topBarOffset)?.apply {
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams)
                .apply { bottomMargin = topBarHeight }
        }
        findChildView(ViewIds.bottomBarOffset)?.apply {
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams)
                .apply { topMargin = bottomBarHeight }
        }
        // Passes the raw inset to the subclass so that its own content can be laid out above it.
        setBottomInset(bottomBarInset)
    }

    /**
     * Falls back to 0 when the decor view has no root insets yet, for example before it is
     * attached.
     */
    private fun getStableInsetBottom() = conductorActivity
        .window
        .decorView
        .rootWindowInsets
        ?.stableInsetBottom
        ?: 0

    abstract fun getViewerContainer(): View
    abstract fun setBottomInset(bottomInsetHeight: Int)

    /**
     * When selected, the player is acquired for the new key and the play/pause button gets
     * spring-scaled touch handling; otherwise the key is cleared, the seek bar detached and its
     * container hidden.
     */
    protected fun bindPlayer(playerViewSelected: Boolean, newPlayerKey: PlayerPool.PlayerKey) {
        if (playerViewSelected) {
            playerKey = newPlayerKey
            val player = PlayerPool.acquirePlayer(requireNotNull(playerKey))
            seekBarView.setPlayer(player)
            (findChildView(ViewIds.playPauseButton) as ImageView).apply {
                setImageResource(R.drawable.ic_resume)
                // Damping ratio and stiffness are copied from the bouncy preset onto the spring
                // below.
                val x = SpringAnimations.SpringConfig.BouncySpringConfig()
                val pressedTouchListener = SpringAnimation(
                    this, SpringAnimations.scaleXYProperty, 1.0f
                )
                pressedTouchListener.addUpdateListener(object : DynamicAnimation.OnAnimationUpdateListener {
                    override fun onAnimationUpdate(b: DynamicAnimation<*>?, value: Float, velocity: Float) {
                    }
                })
                pressedTouchListener.addEndListener(object : DynamicAnimation.OnAnimationEndListener {
                    override fun onAnimationEnd(
                        b: DynamicAnimation<*>?,
                        canceled: Boolean,
                        value: Float,
                        velocity: Float
                    ) {
                    }
                })
                pressedTouchListener.spring.setDampingRatio(x.dampingRatio)
                pressedTouchListener.spring.setStiffness(x.stiffness)
                // Scale changes smaller than 0.002 end the spring, a fine threshold suited to a
                // scale value near 1.
                pressedTouchListener.setMinimumVisibleChange(0.002f)
                setOnTouchListener(object : View.OnTouchListener {

                    var checkBounds = false

                    /**
                     * Scales the button with a spring while it is pressed and toggles playback
                     * on release. With [checkBounds], a release outside the button is ignored.
                     */
                    @SuppressLint("ClickableViewAccessibility")
                    override fun onTouch(v: View, event: MotionEvent?): Boolean {
                        if (isEnabled) {
                            when (event!!.action) {
                                // Press plays the click sound and shrinks the button to 0.85.
                                MotionEvent.ACTION_DOWN -> {
                                    this@apply.playSoundEffect(SoundEffectConstants.CLICK)
                                    pressedTouchListener.animateToFinalPosition(ACTION_DOWN_SCALE)
                                }
                                // Release springs the button back to 1 and flips playWhenReady;
                                // the icon is not changed here but by the ready-state handler when
                                // an event for this key arrives.
                                MotionEvent.ACTION_UP -> {
                                    pressedTouchListener.animateToFinalPosition(ACTION_UP_SCALE)
                                    if (checkBounds) {
                                        val rect = Rect()
                                        this@apply.getGlobalVisibleRect(rect)
                                        val activity = this@apply.context as? AppCompatActivity
                                        val statusBarHeight = activity
                                            ?.window
                                            ?.decorView
                                            ?.rootWindowInsets
                                            ?.stableInsetTop
                                            ?: ScreenInsets.Defaults.statusBarHeight()
                                        rect.offset(0, statusBarHeight)
                                        rect.left -= paddingLeft
                                        rect.top -= paddingTop
                                        rect.right += paddingRight
                                        rect.bottom += paddingBottom
                                        if (!rect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                                            return true
                                        }
                                    }
                                    val isPlaying = player.playWhenReady
                                    player.playWhenReady = !isPlaying
                                }
                                // A cancelled gesture only restores the scale and leaves playback
                                // unchanged.
                                MotionEvent.ACTION_CANCEL -> {
                                    pressedTouchListener.animateToFinalPosition(ACTION_UP_SCALE)
                                }
                            }
                        }
                        // Every event is consumed, even while the button is disabled, so no click
                        // listener on the button is reached.
                        return true
                    }
                })
            }
            (findChildView(ViewIds.videoPlayerSeekBarContainer) as ConstraintLayout).visibility =
                View.VISIBLE
        } else {
            // Clearing the key makes the subscription ignore any later events from the previous
            // player.
            playerKey = null
            seekBarView.setPlayer(null)
            (findChildView(ViewIds.videoPlayerSeekBarContainer) as ConstraintLayout).visibility =
                View.GONE
        }
    }

    companion object {
        /**
         * Scale while pressed; ACTION_UP_SCALE is the resting scale.
         */
        private const val ACTION_DOWN_SCALE = 0.85f
        private const val ACTION_UP_SCALE = 1f
    }
}
