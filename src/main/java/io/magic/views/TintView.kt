package io.magic.views

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

/** The dimming layer behind an alert; it fades in when the alert shows and out when it closes. */
class TintView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {
    init {
        if (background == null) setBackgroundColor(Color.argb(0x99, 0, 0, 0))
    }

    fun fadeIn(duration: Long): Animator? = fadeTo(1f, duration)

    fun fadeOut(duration: Long): Animator? = fadeTo(0f, duration)

    private fun fadeTo(alpha: Float, duration: Long): Animator =
        ObjectAnimator.ofFloat(this, View.ALPHA, alpha).setDuration(duration).also { it.start() }
}
