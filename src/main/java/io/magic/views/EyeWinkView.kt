package io.magic.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.doOnPreDraw

class EyeWinkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var winkInset: Float = 0f

    private val paint: Paint = Paint().apply {
        color = ContextCompat.getColor(context, ColorRes.accent)
        isAntiAlias = true
    }

    /**
     * Built before layout, so height is still 0 here and the first range is 0..0..0; the pre-draw
     * hook below replaces it with the real range.
     */
    private val animator: ValueAnimator = ValueAnimator().apply {
        duration = 300
        // The values go out and back, so one run closes the oval to a line at the vertical centre
        // and reopens it.
        setFloatValues(0f, height / 2f, 0f)
        addUpdateListener {
            winkInset = it.animatedValue as Float
            invalidate()
        }
    }

    init {
        // the wink range depends on the height, which is only known once the view is laid out
        doOnPreDraw { animator.setFloatValues(0f, height / 2f, 0f) }
    }

    fun startWink() {
        // Cancelling first restarts a wink that is still running from the open state, rather than
        // skipping the new request.
        animator.cancel()
        animator.start()
    }

    override fun onDraw(canvas: Canvas) {
        // The inset is taken from both top and bottom, so an inset of half the height flattens the
        // oval to a line whatever the view's shape.
        canvas?.drawOval(0F, winkInset, width.toFloat(), height - winkInset, paint)
    }

    companion object
}
