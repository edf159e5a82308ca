/*
 * Paints a rounded background and then a moving horizontal gradient band over it, redrawing on
 * every frame of a repeating animator. draw builds the gradient lazily and starts the animator, so
 * nothing moves until the first draw; each animator update invalidates the drawable, which draws
 * again with a new shader offset. The animator cancels itself on the first update after the
 * callback is gone, and setVisible(false) cancels it.
 */
package app.ui.drawable

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Shader
import android.graphics.drawable.Drawable
import androidx.core.graphics.ColorUtils

/** A rounded field background with a light band sweeping across it, once a second. */
class ShimmerDrawable(context: Context) : Drawable() {
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val shimmerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val shaderMatrix = Matrix()
    private var shimmerColor = 0
    var cornerRadius = 0f

    /**
     * Values run from -1 to 1, so the offset goes from minus one width to plus one width and the
     * band, centred at half width, crosses from fully left of the box to fully right of it.
     */
    private val sweep = ValueAnimator.ofFloat(-1f, 1f).apply {
        duration = 1000L
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener { if (callback == null) it.cancel() else invalidateSelf() }
    }

    fun setBackgroundColor(color: Int) {
        backgroundPaint.color = color
    }

    fun setShimmerColor(color: Int) {
        shimmerColor = color
    }

    override fun draw(canvas: Canvas) {
        val box = bounds
        canvas.drawRoundRect(box.left.toFloat(), box.top.toFloat(), box.right.toFloat(), box.bottom.toFloat(), cornerRadius, cornerRadius, backgroundPaint)
        if (shimmerPaint.shader == null && box.width() > 0) {
            val clear = ColorUtils.setAlphaComponent(shimmerColor, 0)
            shimmerPaint.shader = LinearGradient(0f, 0f, box.width().toFloat(), 0f, intArrayOf(clear, shimmerColor, clear), null, Shader.TileMode.CLAMP)
        }
        if (!sweep.isStarted) sweep.start()
        // For example a width of 200 at value 0.5 shifts the gradient by 100, putting its peak at
        // 200.
        shaderMatrix.setTranslate(box.width() * sweep.animatedValue as Float, 0f)
        shimmerPaint.shader?.setLocalMatrix(shaderMatrix)
        canvas.drawRoundRect(box.left.toFloat(), box.top.toFloat(), box.right.toFloat(), box.bottom.toFloat(), cornerRadius, cornerRadius, shimmerPaint)
    }

    override fun setAlpha(alpha: Int) {
        backgroundPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        backgroundPaint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
        if (!visible) sweep.cancel()
        return super.setVisible(visible, restart)
    }
}
