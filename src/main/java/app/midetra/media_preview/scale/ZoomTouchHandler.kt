/*
 * Pinch-zooms and pans an ImageView by editing its image matrix, measured against the base matrix
 * captured after layout. scaleDetector changes the matrix while the pinch is in progress. On scale
 * end it either clamps the translation to the image bounds or, if the image was shrunk below base
 * size, animates scale and translation back to base. handleTouchEvent pans with one finger and
 * reports short, nearly still touches as clicks. ScaleStateListener hears when a pinch starts and
 * the scale it settles at.
 */
package app.midetra.media_preview.scale

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.Matrix
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageView
import androidx.core.view.ViewCompat
import io.magic.common.util.dipIntToPx
import kotlin.math.pow
import kotlin.math.sqrt

class ZoomTouchHandler(
    private val imageView: ImageView,
    private val scaleStateListener: ScaleStateListener,
    private val onItemClick: () -> Unit,
) {

    companion object

    private var lastX: Float = 0f
    private var lastY: Float = 0f
    private var travelDistance: Float = 0f
    private val tapSlop = imageView.context.dipIntToPx(8)
    /**
     * Shared scratch array: currentScale reloads it from the image matrix, the animators and
     * clampTranslation write into it, and then it is pushed back with setValues.
     */
    private val matrixValues = FloatArray(9)
    /**
     * Values of the matrix taken after layout; every scale ratio and pan bound is measured against
     * these.
     */
    private val baseValues = FloatArray(9)

    private lateinit var baseMatrix: Matrix

    /**
     * Cleared when a pinch begins, so leftover single-finger moves do not pan until the next
     * ACTION_DOWN.
     */
    private var tracking = false

    /**
     * Translation animators only write into matrixValues; the values reach the image when
     * scaleAnimator's update listener applies the whole array.
     */
    private val translateXAnimator = ValueAnimator.ofFloat().apply {
        addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Float
            matrixValues[Matrix.MTRANS_X] = animatedValue
        }
    }

    private val translateYAnimator = ValueAnimator.ofFloat().apply {
        addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Float
            matrixValues[Matrix.MTRANS_Y] = animatedValue
        }
    }

    private val scaleAnimator = ValueAnimator.ofFloat().apply {
        addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Float
            // The animated value is a ratio to the base scale, so the animation ending at 1
            // restores the base size exactly.
            matrixValues[Matrix.MSCALE_X] = baseValues[Matrix.MSCALE_X] * animatedValue
            matrixValues[Matrix.MSCALE_Y] = baseValues[Matrix.MSCALE_Y] * animatedValue

            val imageMatrix = imageView.imageMatrix
            imageMatrix.setValues(matrixValues)
            imageView.invalidate()
        }
    }

    private val resetAnimatorSet = AnimatorSet().apply {
        duration = 300
        playTogether(translateXAnimator, translateYAnimator, scaleAnimator)
        addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                imageView.invalidate()
                // Reports the scale after the reset so the pager can turn swiping back on when it
                // reads 1.
                scaleStateListener.onPinchSettled(currentScale)
            }
        })
    }

    val scaleDetector: ScaleGestureDetector by lazy {
        ScaleGestureDetector(
            imageView.context,
            object : ScaleGestureDetector.SimpleOnScaleGestureListener() {

                override fun onScale(detector: ScaleGestureDetector): Boolean {
                    applyScale(detector.scaleFactor)
                    return true
                }

                // Sets the pivot to the fingers' focus point; applyScale scales around this point.
                override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                    scaleStateListener.onPinchStart()
                    tracking = false
                    imageView.apply {
                        pivotX = detector.focusX
                        pivotY = detector.focusY
                    }
                    return true
                }

                override fun onScaleEnd(detector: ScaleGestureDetector) {
                    // Reading currentScale also refreshes matrixValues, so the translations used
                    // below are the current ones.
                    val scaleFactor = currentScale
                    if (scaleFactor >= 1f) {
                        clampTranslation()
                        scaleStateListener.onPinchSettled(scaleFactor)
                    } else {
                        // Zoomed out below the base size: animate back to the base matrix
                        scaleAnimator.setFloatValues(scaleFactor, 1f)
                        translateXAnimator.setFloatValues(
                            matrixValues[Matrix.MTRANS_X],
                            baseValues[Matrix.MTRANS_X],
                        )
                        translateYAnimator.setFloatValues(
                            matrixValues[Matrix.MTRANS_Y],
                            baseValues[Matrix.MTRANS_Y],
                        )
                        resetAnimatorSet.start()
                    }
                }
            },
        )
    }

    /**
     * Ratio of the current X scale to the base X scale; for example, a base of 0.5 and a current
     * value of 1.0 give 2. It depends on baseValues being filled in by the init block.
     */
    val currentScale: Float
        get() {
            val imageMatrix = imageView.imageMatrix
            imageMatrix.getValues(matrixValues)
            val currentScaleX = matrixValues[Matrix.MSCALE_X]
            val baseScaleX = baseValues[Matrix.MSCALE_X]
            return currentScaleX / baseScaleX
        }

    /**
     * The base matrix can only be read once the view is laid out; otherwise a one-shot layout
     * listener captures it and then removes itself.
     */
    init {
        if (ViewCompat.isLaidOut(imageView) && !imageView.isLayoutRequested) {
            baseMatrix = Matrix(imageView.imageMatrix)
            baseMatrix.getValues(baseValues)
        } else {
            imageView.addOnLayoutChangeListener(
                object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        baseMatrix = Matrix(imageView.imageMatrix)
                        baseMatrix.getValues(baseValues)
                    }
                },
            )
        }
    }

    // Keeps the zoomed image from being panned past its edges
    private fun clampTranslation() {
        val parentWidth = imageView.width.toFloat()
        val parentHeight = imageView.height.toFloat()

        val scaleFactor = currentScale
        if (scaleFactor < 1f) return

        val baseTranslateX = baseValues[Matrix.MTRANS_X]
        val baseTranslateY = baseValues[Matrix.MTRANS_Y]

        // The bounds come from the view size, not the drawable: for a 1000 px wide view at scale 2
        // with base translation 0, X may range from -1000 to 0; with base translation 100 the
        // range becomes -800 to 200.
        val extraWidth = parentWidth * (scaleFactor - 1)
        val extraHeight = parentHeight * (scaleFactor - 1)

        val minTranslateX = -extraWidth + baseTranslateX * scaleFactor
        val maxTranslateX = baseTranslateX * scaleFactor
        val minTranslateY = -extraHeight + baseTranslateY * scaleFactor
        val maxTranslateY = baseTranslateY * scaleFactor

        val clampedTranslateX = matrixValues[Matrix.MTRANS_X].coerceIn(minTranslateX, maxTranslateX)
        val clampedTranslateY = matrixValues[Matrix.MTRANS_Y].coerceIn(minTranslateY, maxTranslateY)

        matrixValues[Matrix.MTRANS_X] = clampedTranslateX
        matrixValues[Matrix.MTRANS_Y] = clampedTranslateY

        val imageMatrix = imageView.imageMatrix
        imageMatrix.setValues(matrixValues)
        imageView.invalidate()
    }

    private fun translateBy(deltaX: Float, deltaY: Float) {
        val imageMatrix = imageView.imageMatrix
        // Deltas are in raw screen pixels and are applied after the existing scale, so the image
        // moves exactly as far as the finger.
        imageMatrix.postTranslate(deltaX, deltaY)
        imageView.apply {
            scaleType = ImageView.ScaleType.MATRIX
            invalidate()
        }
    }

    private fun applyScale(scaleFactor: Float) {
        // MATRIX scale type is set first, so that ImageView draws with the matrix changed below.
        imageView.scaleType = ImageView.ScaleType.MATRIX
        val imageMatrix = imageView.imageMatrix
        // An identity matrix is swapped for a new one assigned through the setter; otherwise the
        // current matrix is scaled in place and then redrawn.
        if (imageMatrix.isIdentity) {
            val matrix = Matrix()
            matrix.postScale(scaleFactor, scaleFactor, imageView.pivotX, imageView.pivotY)
            imageView.imageMatrix = matrix
        } else {
            imageView.imageMatrix.postScale(
                scaleFactor,
                scaleFactor,
                imageView.pivotX,
                imageView.pivotY,
            )
            imageView.invalidate()
        }
    }

    /**
     * Used only for single-finger events while zoomed in; the caller feeds pinch events to
     * scaleDetector separately.
     */
    fun handleTouchEvent(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.rawX
                lastY = event.rawY
                tracking = true
                travelDistance = 0f
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
                -> {
                val eventTime = SystemClock.uptimeMillis() - event.downTime
                // The action is checked again because this branch handles both ACTION_UP and
                // ACTION_CANCEL.
                if (eventTime <= 200 && event.action == MotionEvent.ACTION_UP) {
                    // A tap needs both a duration of 200 ms or less and total travel under 8 dp. A
                    // cancel never counts as a tap.
                    if (travelDistance < tapSlop) {
                        onItemClick()
                    }
                }
                tracking = false
            }

            MotionEvent.ACTION_MOVE -> {
                // Pans by the movement since the previous event, and clamps after each step so the
                // image never rests past its edges.
                if (tracking) {
                    val deltaX = event.rawX - lastX
                    val deltaY = event.rawY - lastY
                    translateBy(deltaX, deltaY)
                    clampTranslation()
                    // Adds up path length rather than net displacement: moves of (3, 4) and then
                    // (-3, -4) add 10 px even though they return to the start.
                    travelDistance += sqrt(deltaX.pow(2) + deltaY.pow(2))
                }

                // Updated even while not tracking, so the first pan after tracking resumes
                // measures from the latest position.
                lastX = event.rawX
                lastY = event.rawY
            }
        }
    }
}
