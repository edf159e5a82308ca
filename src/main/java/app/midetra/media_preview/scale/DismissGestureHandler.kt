/*
 * Lets the user drag the current ViewPager2 page up or down to dismiss it, while coordinating with
 * pinch-zoom so the two gestures do not fight. The adapter calls animateBetween to hand over the
 * page's content view and touch view. A touch listener is installed that feeds pinch detection to
 * a zoom helper and, while scale is 1, sends single-finger events to handleTouch. handleTouch
 * moves the content's translationY and reports progress; finishDrag either springs the content
 * back or reports the release to GestureListener. The pager's own swiping is turned off during
 * drags and pinches and turned on again by the spring's end listener or onPinchSettled.
 */
package app.midetra.media_preview.scale

import android.annotation.SuppressLint
import android.os.SystemClock
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.dynamicanimation.animation.FloatValueHolder
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.viewpager2.widget.ViewPager2
import app.midetra.media_preview.holder.CurrentPageHandler
import app.midetra.media_preview.holder.MediaGestureViewHolder
import app.midetra.media_preview.holder.MediaViewHolder
import io.magic.common.SpringAnimations
import io.magic.common.util.dipIntToPx
import io.magic.views.recycler.DiffableItem
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlin.math.abs

class DismissGestureHandler private constructor(
    private val pager: ViewPager2,
    private val listener: GestureListener,
) : CurrentPageHandler, ScaleStateListener {

    companion object {
        /**
         * The handler is built before the adapter because the adapter factory receives it as its
         * CurrentPageHandler; the adapter is only assigned to the pager once the handler is
         * constructed.
         */
        fun <Item : DiffableItem, ViewHolder : MediaGestureViewHolder<in Item>> create(
            viewPager: ViewPager2,
            gestureListener: GestureListener,
            adapterFactory: (CurrentPageHandler) -> MediaViewHolder<Item, ViewHolder>,
        ): DismissGestureHandler = DismissGestureHandler(
            viewPager,
            gestureListener,
        ).also { handler ->
            viewPager.adapter = adapterFactory(handler)
        }
    }

    /**
     * onDragProgress gets a value from 0 to 1 (distance over dismissDistance); onDragReleased gets
     * the content's translationY, or null when no content view is set.
     */
    interface GestureListener {

        fun onItemClick()

        fun onDragReleased(yOffset: Float?)

        fun onDragProgress(progress: Float)
    }

    private var contentView: View? = null
    private var touchListenerView: View? = null
    /**
     * True from onPinchStart until onPinchSettled; while set, single-finger events reach neither
     * dismiss dragging nor panning.
     */
    private var inputLocked: Boolean = false
    private val springAnimation: SpringAnimation

    private var isDragging: Boolean = false
    /**
     * The distance that counts as a full dismiss is one eighth of the screen height; on a 2000 px
     * tall display this is 250 px.
     */
    private val dismissDistance: Float = run {
        pager.context.resources.displayMetrics.heightPixels * 0.125f
    }

    /**
     * lastX and lastY hold the raw position of the ACTION_DOWN; lastY is shifted by the existing
     * translation once a drag starts.
     */
    private var lastY: Float = 0f
    private var lastX: Float = 0f
    private val imageViews: MutableList<ImageView> = mutableListOf()
    private val touchSlop = pager.context.dipIntToPx(5)
    /**
     * Replays the latest page to new collectors; with one replay slot and DROP_OLDEST, tryEmit
     * never fails and an older page is simply replaced.
     */
    private val pageFlow = MutableSharedFlow<Int>(1, 0, BufferOverflow.DROP_OLDEST)

    init {
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                pageFlow.tryEmit(position)
            }
        })
    }

    private val gestureDetector = GestureDetector(
        pager.context, object : GestureDetector.OnGestureListener {
            override fun onDown(e: MotionEvent): Boolean = false

            override fun onShowPress(e: MotionEvent) = Unit

            override fun onSingleTapUp(e: MotionEvent): Boolean = false

            override fun onScroll(
                e1: MotionEvent,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float,
            ): Boolean = false

            override fun onLongPress(e: MotionEvent) = Unit

            // A fling forces a release no matter how far the content moved, but finishDrag ignores
            // it unless a drag is active; returning true makes handleTouch return early, so that
            // ACTION_UP never reaches the tap check.
            override fun onFling(
                e1: MotionEvent,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float,
            ): Boolean {
                finishDrag(true)
                return true
            }
        },
    )

    init {
        springAnimation = with(SpringAnimations.SpringConfig.StiffSpringConfig()) {
            SpringAnimation(FloatValueHolder(0f)).apply {
                // Applies each spring frame to the current content view and reports progress, so a
                // spring-back looks the same to the listener as a finger drag.
                addUpdateListener { _, value, _ ->
                    contentView?.let {
                        it.translationY = value
                        listener.onDragProgress(computeProgress(it))
                    }
                }
                // Pager swiping comes back only when the spring actually settles; cancel() at the
                // start of a new drag leaves it disabled.
                addEndListener { _, isCanceled, _, _ ->
                    if (!isCanceled) {
                        pager.isUserInputEnabled = true
                    }
                }
                spring = SpringForce().also {
                    it.setDampingRatio(dampingRatio)
                    it.setStiffness(stiffness)
                }
                // A threshold of 1 suits pixel values such as translationY.
                setMinimumVisibleChange(1f)
            }
        }
    }

    /**
     * abs makes upward and downward drags count equally; for example, translationY of -125 with a
     * dismissDistance of 250 gives 0.5, and anything past 250 is clamped to 1.
     */
    private fun computeProgress(view: View): Float {
        return (abs(view.translationY) / dismissDistance)
            .coerceIn(0f, 1f)
    }

    private fun handleTouch(event: MotionEvent, view: View) {
        if (gestureDetector.onTouchEvent(event)) {
            return
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastY = event.rawY
                lastX = event.rawX
            }

            MotionEvent.ACTION_MOVE -> {
                // A drag starts only once vertical travel from the down point reaches touchSlop
                // while horizontal travel is still below it, so horizontal swipes stay with the
                // pager.
                if (!isDragging && abs(event.rawY - lastY) >= touchSlop &&
                    abs(event.rawX - lastX) < touchSlop
                ) {
                    isDragging = true
                    pager.isUserInputEnabled = false
                    springAnimation.cancel()
                    // Rebasing lets the drag continue from where a spring-back left the view: if
                    // the down was at 500 with translation 40, lastY becomes 460, and a move to
                    // 520 sets translation to 60.
                    lastY -= view.translationY
                }
                if (isDragging) {
                    view.translationY = event.rawY - lastY
                    listener.onDragProgress(computeProgress(view))
                }
            }

            MotionEvent.ACTION_UP -> {
                // A release within 200 ms of the down counts as a click whether or not a drag
                // started; finishDrag still runs afterwards.
                val eventTime = SystemClock.uptimeMillis() - event.downTime
                if (eventTime <= 200) {
                    listener.onItemClick()
                }
                finishDrag(false)
            }

            MotionEvent.ACTION_CANCEL -> finishDrag(false)
        }
    }

    private fun isPagerScrolling(): Boolean =
        pager.scrollState == ViewPager2.SCROLL_STATE_DRAGGING

    /**
     * Only the first call after a drag starts does anything, because isDragging is cleared at
     * once.
     */
    private fun finishDrag(forceClose: Boolean) {
        if (isDragging) {
            isDragging = false
            if (abs(contentView?.translationY ?: 0f) < dismissDistance &&
                !forceClose
            ) {
                // Not dragged far enough: spring the content back to its resting position
                springAnimation.setStartValue(contentView?.translationY ?: 0f)
                springAnimation.animateToFinalPosition(0f)
            } else {
                // On this path pager input stays disabled; what happens to the page next is up to
                // the listener.
                listener.onDragReleased(contentView?.translationY)
            }
        }
    }

    override fun onPinchStart() {
        pager.isUserInputEnabled = false
        inputLocked = true
    }

    override fun onPinchSettled(scale: Float) {
        // Pager swiping is restored only if the image ended at exactly its base scale; a zoomed
        // image keeps swipes for panning.
        pager.isUserInputEnabled = scale == 1f
        inputLocked = false
    }

    override fun observeCurrentPage(): Flow<Int> = pageFlow

    /**
     * Registers the image as zoomable; if it is already the bound content view, its touch handling
     * is reattached so zoom is switched on.
     */
    override fun bindImageView(imageView: ImageView) {
        imageViews.add(imageView)
        contentView
            ?.takeIf { it == imageView }
            ?.let { animateBetween(it, it) }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun animateBetween(contentView: View, touchListenerView: View) {
        // Clears the listener on the previous touch view so only one view drives the gestures at a
        // time.
        this.touchListenerView?.setOnTouchListener(null)
        this.touchListenerView = touchListenerView
        this.contentView = contentView
        if (contentView is ImageView) {
            // Images that have not been passed to bindImageView get the listener without pinch
            // zoom.
            attachImageTouch(
                contentView,
                touchListenerView,
                imageViews.contains(contentView),
            )
        } else {
            attachViewTouch(contentView, touchListenerView)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun attachImageTouch(
        imageView: ImageView,
        touchView: View,
        zoomable: Boolean
    ) {
        // A new zoom helper is made on each attach, so zoom state starts again for each bound
        // image.
        val zoomHandler = ZoomTouchHandler(imageView, this) {
            listener.onItemClick()
        }
        touchView.setOnTouchListener { _, event ->
            if (!isPagerScrolling() && !isDragging && zoomable) {
                zoomHandler.scaleDetector.onTouchEvent(event)
            }
            val currentScale = zoomHandler.currentScale
            if (!isPagerScrolling() && !inputLocked) {
                // One finger pans when zoomed in and starts dismiss dragging at exactly base
                // scale; below base scale, while the reset animation runs, neither happens.
                if (event.pointerCount == 1 && currentScale > 1f) {
                    zoomHandler.handleTouchEvent(event)
                } else if (event.pointerCount == 1 && currentScale == 1f) {
                    handleTouch(event, imageView)
                }
            }
            // Returning true consumes every event so the touch view receives the whole gesture
            // stream.
            true
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun attachViewTouch(contentView: View, touchView: View) {
        val pinchZoom = PinchZoomController(contentView, this)
        touchView.setOnTouchListener { _, event ->
            if (!isPagerScrolling() && !isDragging) {
                // Pinch input goes to the controller; single-finger events are still sent to
                // dismiss dragging, because there is no scale check on this path.
                pinchZoom.gestureDetector.onTouchEvent(event)
            }
            if (!isPagerScrolling() && !inputLocked) {
                if (event.pointerCount == 1) {
                    handleTouch(event, contentView)
                }
            }
            true
        }
    }
}
