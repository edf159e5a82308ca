/*
 * Renders a text view as a button with an optional bitmap beside the text, an
 * ExpandingPillDrawable background driven by touches, and animations when the enabled state flips.
 * The init block reads attributes for the flags, image, padding and colors, then builds the
 * background from the three colors. onMeasure widens the view when the text and image do not both
 * fit, and stores the text shift in textOffsetX. onDraw draws the bitmap itself and the shifted
 * text through super. setEnabled posts color, bounce and background fade animations only when the
 * state really changes.
 */
package io.magic.views

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.animation.OvershootInterpolator
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.graphics.withTranslation
import app.ui.drawable.ExpandingPillDrawable
import io.magic.common.util.dipIntToPx
import kotlin.math.min

/**
 * A text view which looks like a button, supports click animation.
 */
class MagicAnimatedButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Padding between the image and the text.
     */
    var imagePadding: Int = context.dipIntToPx(8)
        set(padding) {
            // The new padding feeds the width check in onMeasure, so layout has to run again.
            field = padding
            requestLayout()
        }

    /**
     * Whether the view should have a ripple animation when clicked.
     */
    var clickAnimated: Boolean = true
        set(value) {
            field = value
            // The listener is attached or detached only when this setter runs, so the init
            // assignment from attributes is what installs it for inflated views.
            if (value) installTouchListener()
            else setOnTouchListener(null)
        }

    /**
     * Draws the given drawable as an image next to the text, converted to a bitmap of [imageSize].
     * If no image size is set yet, the smaller side of the drawable is used.
     */
    fun setDrawable(drawable: Drawable?) {
        // When no size is set yet, the smaller of the drawable's minimum sides is used, so a 48×32
        // drawable gives a 32px image; a null drawable gives 0.
        if (imageSize == 0F) imageSize = drawable?.let { min(it.minimumWidth, it.minimumHeight).toFloat() } ?: 0F

        // The bitmap is rendered once at imageSize×imageSize, so a later imageSize change does not
        // rescale an image that is already set.
        image = drawable?.toBitmap(width = imageSize.toInt(), height = imageSize.toInt())
        // Without an image, the text is no longer shifted to make room for one.
        if (image == null) textOffsetX = 0F
    }

    var imageSize: Float = 0F
        set(imageSize) {
            // The size takes part in the width check in onMeasure, so layout is requested again.
            field = imageSize; requestLayout()
        }

    private var image: Bitmap? = null

    /**
     * Horizontal shift applied to the text in onDraw. It is set by onMeasure when the view is
     * widened for the image.
     */
    private var textOffsetX = 0F

    private val enabledTextColor: Int = ContextCompat.getColor(context, ColorRes.accent)
    private val disabledTextColor: Int = ContextCompat.getColor(context, ColorRes.disabledText)
    /**
     * Controls only the vertical bounce in animateToEnabled, not the color change.
     */
    private var shouldAnimateOnEnable = true
    private val bitmapPaint: Paint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
        isDither = true
    }

    // color of the view when it is enabled, pressed and when the ripple is expanding
    private var fillColor: Int = 0
    private var pressedColor: Int = 0
    private var rippleColor = 0

    private var rippleBackground: ExpandingPillDrawable

    init {
        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.MagicAnimatedButton)

            try {
                clickAnimated = a.getBoolean(R.styleable.MagicAnimatedButton_magic_clickAnimated, true)
                shouldAnimateOnEnable = a.getBoolean(R.styleable.MagicAnimatedButton_magic_animateOnEnable, true)
                // When the attribute is missing, the padding becomes 6dp rather than the
                // property's 8dp default.
                imagePadding = a.getDimension(R.styleable.MagicAnimatedButton_magic_padding, context.dipIntToPx(6).toFloat()).toInt()
                imageSize = a.getDimension(R.styleable.MagicAnimatedButton_magic_drawableSize, 0F)

                a.getDrawable(R.styleable.MagicAnimatedButton_magic_drawable)?.let { drawable ->
                    val color = a.getColor(R.styleable.MagicAnimatedButton_magic_drawableColor, Int.MIN_VALUE)

                    var newDrawable: Drawable? = drawable
                    if (color != Int.MIN_VALUE)
                        // mutate gives this drawable its own state, so the tint does not reach
                        // other drawables loaded from the same resource.
                        newDrawable = drawable.mutate().apply { setTint(color) }

                    newDrawable?.let { d -> setDrawable(d) }
                }

                fillColor = a.getColor(R.styleable.MagicAnimatedButton_magic_fillColor, ContextCompat.getColor(context, ColorRes.buttonFill))
                pressedColor = a.getColor(R.styleable.MagicAnimatedButton_magic_pressedColor, ContextCompat.getColor(context, ColorRes.buttonPressed))
                rippleColor = a.getColor(R.styleable.MagicAnimatedButton_magic_rippleColor, ContextCompat.getColor(context, ColorRes.accent))
            } finally {
                // Recycling in finally releases the typed array even if reading an attribute
                // throws.
                a.recycle()
            }
        }

        // The colors are either those read above or their zero defaults when no attributes were
        // given.
        rippleBackground = ExpandingPillDrawable(fillColor, pressedColor, rippleColor)
        background = rippleBackground
    }

    /**
     * Moves the view up by 16dp and back, and the overshoot interpolator makes the return bounce.
     */
    private val enableYAnimator = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, 0F,
            context.dipIntToPx(-16).toFloat(), 0F).apply {
        duration = 300L
        interpolator = OvershootInterpolator()
    }

    /**
     * The initial value is a placeholder. Each use calls setIntValues first, and ArgbEvaluator
     * blends the channels so the text color passes through real intermediate colors.
     */
    private val colorAnimator = ValueAnimator.ofInt(1).apply {
        duration = 300L
        addUpdateListener { animation -> setTextColor((animation.animatedValue as Int)) }
        setEvaluator(ArgbEvaluator())
    }

    private fun animateToEnabled() {
        with(enableYAnimator) {
            // A bounce that is still running is not restarted, so fast toggles do not stack jumps.
            if (!isRunning && shouldAnimateOnEnable) start()
        }

        // animate the color to enabled
        with(colorAnimator) {
            // Cancelling first and starting from currentTextColor makes a reversed change continue
            // from the color shown on screen rather than jump.
            cancel()
            setIntValues(currentTextColor, enabledTextColor)
            start()
        }

        rippleBackground.fadeOut()
    }

    private fun animateToDisabled() {
        rippleBackground.fadeIn()

        with(colorAnimator) {
            cancel()
            setIntValues(currentTextColor, disabledTextColor)
            start()
        }
    }

    /**
     * Each omitted argument keeps its current color. A new background drawable is always built and
     * installed, replacing the old one with whatever state it had.
     */
    @JvmOverloads fun updateColors(fillColor: Int = this.fillColor, pressedColor: Int = this.pressedColor,
                     rippleColor: Int = this.rippleColor) {
        this.fillColor = fillColor
        this.pressedColor = pressedColor
        this.rippleColor = rippleColor

        this.rippleBackground = ExpandingPillDrawable(this.fillColor, this.pressedColor, this.rippleColor)
        background = rippleBackground
    }

    private fun installTouchListener() {
        setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // keep the parent from intercepting the gesture
                    view.parent.requestDisallowInterceptTouchEvent(true)

                    rippleBackground.expand()

                    isPressed = true
                }
                MotionEvent.ACTION_UP -> {
                    rippleBackground.collapse()

                    if (isPressed) {
                        // The view's on-screen rectangle is widened by its padding on each side
                        // before the raw pointer position is tested. A release just past the edge
                        // still counts as a click, and dragging further away cancels the click.
                        if (Rect().apply {
                                getGlobalVisibleRect(this)
                                left -= paddingLeft
                                top -= paddingTop
                                right += paddingRight
                                bottom += paddingBottom
                            }.contains(event.rawX.toInt(), event.rawY.toInt()))
                            performClick()

                        // The pressed state is cleared whether or not the release was inside.
                        isPressed = false
                    }
                }

                MotionEvent.ACTION_CANCEL -> rippleBackground.collapse()
            }
            // Returning true consumes every event, so the view's own click handling never runs and
            // performClick above is the only path to a click.
            true
        }
    }

    override fun onDraw(canvas: Canvas) {
        // With text, the image sits at the left padding. Without text, it is centered
        // horizontally. In both cases it is centered vertically.
        image?.let { image ->
            canvas?.drawBitmap(image, if (text.isNotEmpty())
                                        paddingLeft.toFloat()
                                     else
                                         (width - imageSize) / 2
                            , (height - imageSize) / 2, bitmapPaint)
        }

        val offsetX = textOffsetX
        // The text is drawn through super inside the translation, so it moves right by textOffsetX
        // without affecting the image already drawn.
        canvas?.withTranslation(x = offsetX) { super.onDraw(canvas) }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var measuredWidth = measuredWidth
        val measuredHeight = measuredHeight

        // if we have an image and text
        // and if the current measuredWidth is not
        // enough to include the image and the text
        if (image != null && text.isNotEmpty() && paint.measureText(text.toString()) +
                paddingLeft + paddingRight + imageSize + imagePadding * 2 > measuredWidth) {
            // Half of the added width, here 12+8=20, which moves the text out of the image's way.
            textOffsetX = imageSize/2 + imagePadding

            // The added width is the image plus padding on both sides, so 132+24+16=172 in the
            // example.
            measuredWidth = (measuredWidth + imageSize + imagePadding * 2).toInt()
            // Measuring again with exact specs lays the text out for the wider size, and the
            // height stays as first measured.
            super.onMeasure(makeMeasureSpec(measuredWidth, EXACTLY),
                    makeMeasureSpec(measuredHeight, EXACTLY))

            setMeasuredDimension(measuredWidth, measuredHeight)

            minimumWidth = measuredWidth
        }
    }

    override fun setEnabled(enabled: Boolean) {
        // Posting makes the animation run after super.setEnabled has applied the new state.
        // Comparing with isEnabled skips calls that repeat the current state.
        if (enabled && !isEnabled) post { animateToEnabled() }
        else if (!enabled && isEnabled) post { animateToDisabled() }

        super.setEnabled(enabled)
    }
}
