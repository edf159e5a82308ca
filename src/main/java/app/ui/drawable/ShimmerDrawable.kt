package app.ui.drawable

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable

/**
 * A rounded background in one colour with a band of a lighter colour sweeping across it, over and
 * over, while the drawable is visible.
 */
class ShimmerDrawable(context: Context) : Drawable() {
    private val density = context.resources.displayMetrics.density
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val shimmerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()
    private val shaderMatrix = Matrix()
    private var shimmerColor = 0
    private var progress = 0f
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1200L
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener { progress = it.animatedValue as Float; invalidateSelf() }
    }

    var cornerRadius: Int = 0
        set(value) { field = value; invalidateSelf() }

    fun setBackgroundColor(color: Int) {
        backgroundPaint.color = color
        invalidateSelf()
    }

    fun setShimmerColor(color: Int) {
        shimmerColor = color
        updateShader()
    }

    override fun onBoundsChange(bounds: android.graphics.Rect) {
        super.onBoundsChange(bounds)
        updateShader()
    }

    private fun updateShader() {
        val width = getBounds().width().coerceAtLeast((48 * density).toInt()).toFloat()
        shimmerPaint.shader = LinearGradient(0f, 0f, width / 3, 0f,
            intArrayOf(shimmerColor and 0x00FFFFFF, shimmerColor, shimmerColor and 0x00FFFFFF), null, Shader.TileMode.CLAMP)
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        bounds.set(getBounds())
        val radius = cornerRadius.toFloat()
        canvas.drawRoundRect(bounds, radius, radius, backgroundPaint)
        // The band starts left of the bounds and leaves on the right.
        shaderMatrix.setTranslate(bounds.left - bounds.width() / 3 + progress * bounds.width() * 4 / 3, 0f)
        shimmerPaint.shader?.setLocalMatrix(shaderMatrix)
        canvas.drawRoundRect(bounds, radius, radius, shimmerPaint)
    }

    override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
        if (visible) animator.start() else animator.cancel()
        return super.setVisible(visible, restart)
    }

    override fun setAlpha(alpha: Int) {
        backgroundPaint.alpha = alpha
        shimmerPaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        backgroundPaint.colorFilter = colorFilter
        shimmerPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
