/*
 * Draws a horizontally centred pill with fully rounded ends whose width and color are animated.
 * expand and collapse drive one overshooting animator that narrows the pill toward 80% of its
 * width and blends base toward accent color. fadeIn and fadeOut drive a second animator that
 * blends toward the active color and lowers alpha. Both write the shared paint, so the latest
 * update wins. onBoundsChange insets the drawn area so the overshoot never widens the pill past
 * the view bounds.
 */
package app.ui.drawable

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.animation.OvershootInterpolator
import androidx.core.graphics.ColorUtils

class ExpandingPillDrawable(
    val baseColor: Int,
    val accentColor: Int,
    val activeColor: Int
) : Drawable() {
    private val interpolator = OvershootInterpolator()
    private var bounds = RectF()
    private val paint: Paint = Paint().apply {
        color = baseColor
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    /**
     * Interpolator output at the input where the overshoot peaks, the largest value the animator
     * can reach; onBoundsChange sizes the pill against it.
     */
    private val overshootFraction = interpolator.getInterpolation(0.5555556f)
    private var animatedWidth = 0f
    private val expandAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        addUpdateListener {
            val fraction = it.animatedValue as Float
            // Clamped because the overshoot pushes the fraction outside 0..1.
            paint.color =
                ColorUtils.blendARGB(baseColor, accentColor, fraction.coerceIn(0f, 1f))
            // Fraction 0 gives the full width and 1 gives 80%; collapsing overshoots below 0, so
            // the width can briefly exceed bounds.width().
            animatedWidth = bounds.width() - bounds.width() * fraction * 0.19999999f
            invalidateSelf()
        }
        duration = 300L
        interpolator = this@ExpandingPillDrawable.interpolator
    }
    private var currentColor = baseColor
    private val fadeAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        addUpdateListener {
            val progress = it.animatedValue as Float
            paint.color = ColorUtils.blendARGB(currentColor, activeColor, progress)
            // Alpha runs from 255 at progress 0 to 12 at progress 1, and is set after color
            // because assigning color also replaces alpha.
            paint.alpha = (255 - progress * (255 - 12f)).toInt()
            invalidateSelf()
        }
        duration = 300L
    }

    fun expand() {
        // Starts from the current animated value, so reversing mid-animation continues from where
        // the pill is instead of jumping.
        expandAnimator.setFloatValues(expandAnimator.animatedValue as Float, 1f)
        expandAnimator.start()
    }

    fun collapse() {
        expandAnimator.setFloatValues(expandAnimator.animatedValue as Float, 0f)
        expandAnimator.start()
    }

    fun fadeIn() {
        currentColor = paint.color
        fadeAnimator.start()
    }

    fun fadeOut() {
        currentColor = baseColor
        // Plays progress from 1 back to 0, ending at baseColor with full alpha.
        fadeAnimator.reverse()
    }

    override fun draw(canvas: Canvas) {
        // Each side is inset by half the lost width to keep the pill centred; a corner radius of
        // half the height gives round ends.
        canvas.drawRoundRect(
            bounds.left + (bounds.width() - animatedWidth) / 2f,
            bounds.top,
            bounds.right - (bounds.width() - animatedWidth) / 2f,
            bounds.bottom,
            bounds.height() / 2f,
            bounds.height() / 2f,
            paint
        )
    }

    override fun onBoundsChange(newBounds: Rect) {
        super.onBoundsChange(newBounds)
        newBounds ?: return
        // Divides so the widest collapse overshoot still fits: with bounds width 100 and a peak
        // near 1.13, maxWidth ≈ 100 / 1.026 ≈ 97.4, and 97.4 × 1.026 ≈ 100.
        val maxWidth = (newBounds.width().toFloat() / (1f + 0.19999999f * (overshootFraction - 1f)))
        bounds = RectF(
            newBounds.left + (newBounds.width() - maxWidth) / 2f,
            newBounds.top.toFloat(),
            newBounds.right - (newBounds.width() - maxWidth) / 2f,
            newBounds.bottom.toFloat()
        )
        animatedWidth = maxWidth
    }

    override fun setAlpha(alpha: Int) {
        // The fade animator overwrites this alpha on its next update.
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    companion object
}
