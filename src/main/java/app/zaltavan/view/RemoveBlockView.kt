/*
 * Draws a ring with an inner disc that fills it, centred on a given point, and animates it in
 * after a short delay. showAt records the point and schedules showRunnable. That runnable fades
 * the view in, then runs expandAnimator so removeProgress grows the disc to the full inner radius.
 * hide cancels any pending or running step, fades out, and clears the progress. onMeasure places
 * the view so its centre sits on the recorded point.
 */
package app.zaltavan.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import app.midetra.R
import io.magic.common.util.dipIntToPx

class RemoveBlockView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var target: PointF = PointF(0f, 0f)
    /**
     * Fraction from 0 to 1 of the ring's radius covered by the inner disc. The setter invalidates,
     * so each animator frame redraws.
     */
    private var removeProgress = 0f
        set(value) {
            field = value
            invalidate()
        }

    private val ringWidth = dipIntToPx(context, 2).toFloat()
    private val ringPaint = Paint().apply {
            color = ContextCompat.getColor(context, R.color.white)
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = ringWidth
    }
    private val fillPaint = Paint().apply {
            color = ContextCompat.getColor(context, R.color.white75)
            isAntiAlias = true
    }

    private val expandAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        interpolator = AccelerateDecelerateInterpolator()
        addUpdateListener {
            removeProgress = it.animatedValue as Float
        }
        duration = 400
    }
    private val showRunnable = Runnable {
        alpha = 0f
        visibility = View.VISIBLE
        animate()
            .alpha(1f)
            .setDuration(100)
            .withEndAction {
                expandAnimator.start()
            }.start()
    }

    fun showAt(x: Float, y: Float) {
        target = PointF(x, y)
        removeCallbacks(showRunnable)
        // Repeated showAt calls within 200 ms restart the delay, so only the last point leads to a
        // show.
        postDelayed(showRunnable, 200)
    }

    fun hide() {
        removeCallbacks(showRunnable)
        expandAnimator.cancel()
        animate()
            .alpha(0f)
            .setDuration((100 * alpha).toLong())
            .withEndAction {
                visibility = View.GONE
                // Cleared after the fade, so the next show starts from an empty disc.
                removeProgress = 0f
            }
            .start()
    }

    override fun onDraw(canvas: Canvas?) {
        canvas ?: return
        // The radius subtracts ringWidth so the centred stroke stays inside the view. With a width
        // of 100 px and a 4 px ring, the radius is 48 and the stroke spans 46 to 50.
        canvas.drawCircle(width / 2f, height / 2f, (width - ringWidth) / 2f, ringPaint)
        canvas.drawCircle(width / 2f, height / 2f, ((width - ringWidth) / 2f) * removeProgress, fillPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Offsetting by half the measured size puts the view's centre on the point passed to
        // showAt.
        x = target.x - measuredWidth / 2f
        y = target.y - measuredHeight / 2f
    }
}
