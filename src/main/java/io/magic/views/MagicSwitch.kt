/*
 * Draws a toggle switch as a stroked rounded track holding a circular thumb, whose position and
 * color follow checkedPercent from 0 to 1. A tap goes through the click listener and flips the
 * state. A touch held longer than 200ms drags the thumb instead and snaps it to the nearer side on
 * release. setChecked runs toggleAnimator from the current percent to the target. While the
 * animator runs, the view is kept disabled, and enable requests are stored in enabledAfterToggle.
 * When it ends, the stored state is restored and the callback receives the new value unless the
 * change was silent.
 */
package io.magic.views

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import android.animation.AnimatorListenerAdapter
import io.magic.common.util.dipIntToPx

class MagicSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {


    private var checked = false
    /**
     * When set, the animation end does not call onCheckedChanged. It is replaced on every
     * setChecked call.
     */
    private var silent = false
    /**
     * Position of the thumb and blend of its color. 0 is unchecked and 1 is checked.
     */
    private var checkedPercent = 0f
    private var toggleRunning = false
    /**
     * Enabled state to restore when the toggle animation ends. setEnabled writes to it while an
     * animation is running.
     */
    private var enabledAfterToggle = isEnabled

    private var onCheckedChanged: ((checked: Boolean) -> Unit)? = null

    @ColorInt
    private var checkedThumbColor: Int = 0
    @ColorInt
    private var uncheckedThumbColor: Int = 0

    private val toggleAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        addUpdateListener { animation -> setCheckedPercent(animation.animatedValue as Float) }
        duration = 300L
        interpolator = AccelerateDecelerateInterpolator()
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                enabledAfterToggle = isEnabled
                // The view is disabled before toggleRunning is set, so this call reaches
                // super.setEnabled instead of overwriting enabledAfterToggle.
                isEnabled = false
                toggleRunning = true
            }

            override fun onAnimationEnd(animation: Animator) {
                // Cleared before restoring so the call below reaches super.setEnabled.
                toggleRunning = false
                isEnabled = enabledAfterToggle

                if (!silent)
                    // Reports the target state stored by setChecked, not the animated percent.
                    onCheckedChanged?.invoke(this@MagicSwitch.isChecked())
            }
        })
    }

    /**
     * Half the 2dp stroke width. A stroke straddles its path, so insetting by half keeps it inside
     * the view.
     */
    private val trackInset: Float = context.dipIntToPx(2) / 2f
    private val thumbInset: Int = context.dipIntToPx(6)

    private val trackPaint = Paint().apply {
        isAntiAlias = true
        strokeWidth = context.dipIntToPx(2).toFloat()
        color = ContextCompat.getColor(context, ColorRes.switchOff)
        style = Paint.Style.STROKE
    }

    private val thumbPaint = Paint().apply {
        isAntiAlias = true
    }

    init {
        checkedThumbColor = ContextCompat.getColor(context, ColorRes.switchOn)
        uncheckedThumbColor = ContextCompat.getColor(context, ColorRes.switchOff)

        attrs?.let {
            val a = getContext().obtainStyledAttributes(it, R.styleable.MagicSwitch)

            try {
                checkedThumbColor = a.getColor(R.styleable.MagicSwitch_magic_checkedThumbColor, ContextCompat.getColor(context, ColorRes.switchOn))
                uncheckedThumbColor = a.getColor(R.styleable.MagicSwitch_magic_uncheckedThumbColor, ContextCompat.getColor(context, ColorRes.switchOff))

            } finally {
                a.recycle()
            }
        }

        thumbPaint.color = uncheckedThumbColor

        setOnTouchListener { _, event ->
            val diameter = (height - paddingTop - paddingBottom).toFloat() / 2
            val range = width - paddingLeft - paddingRight - diameter * 2

            val pos = event.x
            val trailing = paddingLeft + diameter
            val scrub = ((pos - trailing) / range).coerceIn(0f, 1f)

            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    // Are we handling up because of a scrub?
                    val time = SystemClock.uptimeMillis() - event.downTime
                    // Touches held longer than 200ms count as drags and snap to the nearer side. A
                    // scrub of 0.5 or more snaps to checked.
                    if (time > 200)  // YES
                        setChecked(scrub >= 0.5, false, true)

                    else             // NO
                        performClick()

                }
                MotionEvent.ACTION_MOVE -> {
                    // dont scrub immediately, give apps a chance to intercept the scroll
                    if (SystemClock.uptimeMillis() - event.downTime > 200) {
                        this.parent?.requestDisallowInterceptTouchEvent(true)
                        // Cancelling also fires onAnimationEnd, which restores the enabled state
                        // and, unless silent, reports the current checked value.
                        toggleAnimator.cancel()
                        setCheckedPercent(scrub)
                    }
                }

                MotionEvent.ACTION_CANCEL -> {
                    // Are we handling cancel because of a scrub?
                    val time = SystemClock.uptimeMillis() - event.downTime
                    if (time > 200)  // YES
                        setChecked(scrub >= 0.5, false, true)
                }
            }

            true
        }

        setOnClickListener {
            // Always animated and never silent, so a tap reports its change once the animation
            // ends.
            setChecked(!this@MagicSwitch.checked, false, true)
        }
    }

    private fun animateToChecked() {
        toggleAnimator.run {
            setFloatValues(checkedPercent, 1f)
            // The duration is scaled by the remaining distance. Example: from 0.25 with 300ms set
            // by setChecked gives 225ms. With animate off, it stays 0.
            duration = (duration * (1 - checkedPercent)).toLong()
            start()
        }
    }

    private fun animateToUnchecked() {
        toggleAnimator.run {
            setFloatValues(checkedPercent, 0f)
            // Going back to 0 covers checkedPercent of the track, so from 0.7 the duration is
            // 210ms.
            duration = (duration * checkedPercent).toLong()
            start()
        }
    }

    private fun setCheckedPercent(percent: Float) {
        checkedPercent = percent

        // Blends the thumb color in step with its position.
        thumbPaint.color = ColorUtils.blendARGB(uncheckedThumbColor, checkedThumbColor, percent)
        invalidate()
    }

    override fun setEnabled(enabled: Boolean) {
        if (toggleRunning) {
            // During a toggle, the request is only stored and applied at the animation's end, so
            // the animator's own disabling is not overridden.
            enabledAfterToggle = enabled
            return
        }
        super.setEnabled(enabled)
    }

    fun isChecked() = checked

    fun setChecked(checked: Boolean, silent: Boolean, animate: Boolean) {
        // The view is disabled while a toggle runs, so calls made during an animation are ignored,
        // as are calls while the view is disabled.
        if (!isEnabled)
            return

        this.checked = checked
        this.silent = silent

        // The duration is reset here on every call because the animate functions scale it by
        // distance.
        toggleAnimator.duration = if (animate) 300 else 0
        if (checked)
            animateToChecked()
        else
            animateToUnchecked()
    }

    override fun onDraw(canvas: Canvas) {
        if (canvas == null)
            return

        // track
        val trackHeight = (height - paddingBottom - paddingTop).toFloat()
        val trackRadius = trackHeight / 2
        canvas.drawRoundRect(paddingLeft + trackInset, paddingTop + trackInset,
                width - paddingRight - trackInset, height - paddingBottom - trackInset,
                trackRadius, trackRadius, trackPaint)

        // thumb
        val thumbRadius = trackRadius - thumbInset
        // The thumb runs from trackRadius to width − trackRadius inside the padding. Its travel is
        // the content width minus the track height, the same range the touch handler uses.
        val thumbPos = paddingLeft + trackRadius + checkedPercent * (width - paddingRight - paddingLeft - trackHeight)
        // Centered on the full view height, not on the padded area.
        canvas.drawCircle(thumbPos, height / 2f, thumbRadius, thumbPaint)
    }

    fun setOnCheckedChanged(onCheckedChanged: (Boolean) -> Unit) {
        this.onCheckedChanged = onCheckedChanged
    }

    companion object
}
