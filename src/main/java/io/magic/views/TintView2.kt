/*
 * Shows a banner inside a FrameLayout that takes itself out again after a delay or on a tap of its
 * dismiss button. show adds it with 16dp side and top margins and 20dp elevation, and only then
 * calls setup, since setup reads parent and would fail on a detached view. While the banner is
 * attached, the parent's clipToPadding is forced on, and it is restored on removal.
 */
package io.magic.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import io.magic.common.util.dipIntToPx

class TintView2(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private class DismissClickListener(
        private val runnable: Runnable,
        private val group: ViewGroup
    ) : OnClickListener {
        /**
         * Running first detaches the view; removing the callback afterwards keeps the pending
         * delayed post from running the removal a second time.
         */
        override fun onClick(view: View) {
            runnable.run()
            group.removeCallbacks(runnable)
        }
    }

    init {
        LayoutInflater.from(context).inflate(ResLayouts.tint_view, this, true)
        outlineProvider = ViewOutlineProvider.BOUNDS
    }

    // Removes this view from its parent after the delay, or earlier when the dismiss button is clicked.
    private fun setup(duration: Long) {
        val parent = parent as ViewGroup
        val wasClipToPadding = parent.clipToPadding
        parent.clipToPadding = true
        val removeRunnable = object : Runnable {
            override fun run() {
                parent.removeView(this@TintView2)
                parent.clipToPadding = wasClipToPadding
            }
        }
        parent.postDelayed(removeRunnable, duration)

        // The !! throws if the inflated layout has no view with the dismiss_button id.
        findViewById<ImageView>(ResIds.dismiss_button)!!
            .setOnClickListener(
                DismissClickListener(
                    removeRunnable,
                    parent
                )
            )
    }

    companion object {
        /**
         * duration is in milliseconds, as passed to postDelayed, so the default keeps the banner
         * for five seconds.
         */
        fun show(parent: FrameLayout, duration: Long = 5000L) {
            val tintView = TintView2(parent.context)
            parent.addView(
                tintView,
                FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    val margin = dipIntToPx(parent.context, 16)
                    marginStart = margin
                    marginEnd = margin
                    topMargin = margin
                }
            )
            tintView.elevation = dipIntToPx(parent.context, 20).toFloat()
            tintView.setup(duration)
        }
    }
}
