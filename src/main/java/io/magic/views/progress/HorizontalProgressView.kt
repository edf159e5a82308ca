/*
 * Draws a rounded track across the whole view and a rounded fill whose width is the progress
 * fraction of the view's width. setProgress clamps the value and redraws, and animateProgress
 * drives that same setter through an ObjectAnimator on the "progress" property.
 */
package io.magic.views.progress

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import io.magic.views.ColorRes

/** A bar filled from the start by its progress, a fraction from 0 to 1. */
class HorizontalProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, ColorRes.infiniteProgressBackground) }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, ColorRes.infiniteProgressColor) }
    private var animator: ObjectAnimator? = null

    private var progress = 0f

    fun setProgress(value: Float) {
        progress = value.coerceIn(0f, 1f)
        invalidate()
    }

    /** Moves the bar to [value] over 300 ms, from wherever it stands. */
    fun animateProgress(value: Float) {
        // Cancels any running animation first, so two animators never fight over the same setter.
        animator?.cancel()
        animator = ObjectAnimator.ofFloat(this, "progress", progress, value).setDuration(300L).also { it.start() }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Using half the height as the corner radius rounds each end into a semicircle, for
        // example a radius of 8 on a 16-pixel bar.
        val radius = height / 2f
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), radius, radius, trackPaint)
        canvas.drawRoundRect(0f, 0f, width * progress, height.toFloat(), radius, radius, fillPaint)
    }
}
