/*
 * Shows a chat media thumbnail with a duration label, a centred status icon and a circular
 * progress ring stacked over it. Setting imageUri or blurred rebuilds the image request, and
 * setting state shows or hides the icon and ring and starts or stops the ring's rotation. The
 * thumbnail size comes from the screen width and the tall flag, and a delegate writes it into the
 * image view's layout params. The rotation animator is paused and resumed as the view leaves and
 * rejoins the window.
 */
package app.midetra.view.chat

import android.animation.ObjectAnimator
import android.animation.TypeEvaluator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.net.Uri
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.BaseInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import app.midetra.R
import com.facebook.drawee.generic.RoundingParams
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import io.magic.common.MagicDraweeView
import io.magic.common.postprocess.BlurPostprocessor
import io.magic.common.util.dipIntToPx
import io.magic.common.util.getDimenPixelSize
import io.magic.views.progress.CircularProgressBar
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class ChatMediaView(context: Context) : FrameLayout(context) {

    /**
     * Each state carries the icon drawable and whether the icon and the progress ring show; the
     * state setter applies these fields directly.
     */
    enum class State(
        @DrawableRes val iconRes: Int,
        val iconVisible: Boolean,
        val progressVisible: Boolean
    ) {
        NONE(0, false, false),
        INFINITE(R.drawable.ic_close, true, true),
        IDLE(R.drawable.ic_close, true, true),
        LOADING(R.drawable.ic_close, true, true),
        RETRY(R.drawable.ic_refresh, true, false),
        COMPLETE(R.drawable.ic_done, true, false),
        AVAILABLE_PLAY(R.drawable.ic_play, true, false),
        AVAILABLE_DOWNLOAD(R.drawable.ic_download, true, false)
    }

    /**
     * Assigning the same uri does nothing; a new one triggers a full reload with the current size
     * and blur setting.
     */
    var imageUri: Uri = Uri.EMPTY
        set(value) {
            if (field != value) {
                field = value
                reloadImage()
            }
        }

    /**
     * Applied to the drawee hierarchy at once and also passed with every later reloadImage
     * request.
     */
    var roundingParams: RoundingParams? = null
        set(value) {
            if (field != value) {
                field = value
                imageView.hierarchy.roundingParams = value
            }
        }

    /**
     * Takes effect only through a reload, which adds or drops the blur post-processor.
     */
    var blurred: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                reloadImage()
            }
        }

    var tall: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                // Changing thumbHeight resizes the image view through LayoutSizeProperty, e.g.
                // width 386 gives round(581.88) = 582 when tall and round(288.06) = 288 otherwise.
                // The image is not reloaded here, so the resize options stay those of the last
                // load.
                thumbHeight = (thumbWidth * if (value) 1.5074627f else 0.74626863f).roundToInt()
            }
        }

    var state: State = State.NONE
        set(value) {
            if (field != value) {
                field = value
                iconView.setImageResource(value.iconRes)
                iconView.visibility = if (value.iconVisible) View.VISIBLE else GONE
                progressBar.visibility = if (value.progressVisible) View.VISIBLE else GONE
                // INFINITE spins linearly at 300 ms per turn, IDLE eases at 600 ms per turn, and
                // every other state cancels the spin and resets the rotation to 0.
                when (value) {
                    State.INFINITE -> {
                        startRotation(progressBar, linearInterpolator, 300L)
                    }
                    State.IDLE -> {
                        startRotation(progressBar, accelerateInterpolator, 600L)
                    }
                    else -> stopRotation(progressBar)
                }
            }
        }

    var progress: Float = 0f
        set(value) {
            // Clamp to [0, 1] and keep two decimal places
            val temp = (value.coerceIn(0f, 1f) * 100).toInt() / 100f
            if (field != temp) {
                field = temp
                progressBar.progress = temp
            }
        }

    var duration: String = ""
        set(value) {
            val temp = value.trim().toString()
            if (field != temp) {
                field = temp
                // A blank or whitespace-only string hides the label instead of showing an empty
                // pill.
                durationView.visibility = if (temp.isBlank()) GONE else View.VISIBLE
                durationView.text = field
            }
        }

    private val imageView: MagicDraweeView
    /**
     * Suppresses the lint warning for the hardcoded left gravity and left margin set on this label
     * in init.
     */
    @SuppressLint("RtlHardcoded")
    private val durationView: TextView
    private val iconView: ImageView
    private val progressBar: CircularProgressBar

    /**
     * Derived once from the screen width: a 1080 px wide screen gives round(385.92) = 386 px.
     */
    private var thumbWidth by LayoutSizeProperty((context.resources.displayMetrics.widthPixels * 0.35733333f).roundToInt()) { layoutParams, value -> layoutParams.width = value }
    /**
     * Reads tall at construction, when it is still false, so the start height uses the shorter
     * ratio.
     */
    private var thumbHeight by LayoutSizeProperty((thumbWidth * if (tall) 1.5074627f else 0.74626863f).roundToInt()) { layoutParams, value -> layoutParams.height = value }

    /**
     * Holds at most one running spin; startRotation replaces it and stopRotation clears it to
     * null.
     */
    private var rotationAnimator: ObjectAnimator? = null

    /**
     * Children are added in drawing order, so the label, icon and progress ring draw over the
     * thumbnail.
     */
    init {
        val imageParams = LayoutParams(thumbWidth, thumbHeight)
        imageView = MagicDraweeView(context, null).also {
            addView(it, imageParams)
        }

        val durationParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            .apply {
                gravity = Gravity.LEFT or Gravity.TOP

                // The same margin is used from the top and left edges, placing the label in the
                // top-left corner.
                val margin = getDimenPixelSize(context, R.dimen.chat_bubble_duration_margin)
                topMargin = margin
                leftMargin = margin
            }
        durationView = TextView(context).also {
            it.setup()
            addView(it, durationParams)
        }

        val iconParams = LayoutParams(context.dipIntToPx(36), context.dipIntToPx(36))
            .apply {
                gravity = Gravity.CENTER
            }
        iconView = ImageView(context).also {
            it.setup()
            addView(it, iconParams)
        }

        // Same size and centre as the icon, and added after it, so the ring draws over the icon
        // when both are visible.
        val progressParams = LayoutParams(context.dipIntToPx(36), context.dipIntToPx(36))
            .apply {
                gravity = Gravity.CENTER
            }
        progressBar = CircularProgressBar(context, null).also {
            it.setup()
            addView(it, progressParams)
        }
    }

    private fun reloadImage() {
        // The decode is bounded by the larger side, e.g. 386 x 582 requests a 582 px square, so a
        // tall image is not decoded below its display height.
        val resizeOptions = ResizeOptions.forSquareSize(max(thumbWidth, thumbHeight))

        val request = ImageRequestBuilder.newBuilderWithSource(imageUri)
            .setProgressiveRenderingEnabled(true)
            .setResizeOptions(resizeOptions)
            .apply {
                if (blurred) {
                    setPostprocessor(BlurPostprocessor(24, 2))
                }
            }
            .build()

        imageView.loadImage(request, roundingParams)
    }

    /**
     * Stops any earlier spin first so two animators never drive the ring's rotation at once.
     */
    private fun startRotation(progress: CircularProgressBar, interpolator: BaseInterpolator, duration: Long) {
        stopRotation(progress)
        // Animates 0 to 360 degrees and repeats without end, so each cycle restarts from 0
        // degrees.
        rotationAnimator = ObjectAnimator.ofObject(progress, View.ROTATION, FloatEvaluator, 0f, 360f)
            .apply {
                repeatCount = ObjectAnimator.INFINITE
                this@apply.duration = duration
                this@apply.interpolator = interpolator
                this@apply.start()
            }
    }

    private fun stopRotation(progress: CircularProgressBar) {
        // The rotation is reset before cancelling so a ring stopped mid-turn shows upright.
        progress.rotation = 0f

        rotationAnimator?.cancel()
        rotationAnimator = null
    }

    // Linear interpolation kept within the start..end range
    private object FloatEvaluator : TypeEvaluator<Float> {
        override fun evaluate(fraction: Float, start: Float, end: Float): Float {
            return (start + fraction * (end - start)).coerceIn(start, end)
        }
    }

    /**
     * Starts hidden; the duration setter later decides visibility.
     */
    private fun TextView.setup() {
        background = requireNotNull(ContextCompat.getDrawable(context, R.drawable.bg_dark30_round_corners))
        setPadding(context.dipIntToPx(4), 0, context.dipIntToPx(4), 0)
        setTextColor(ContextCompat.getColor(context, R.color.white))
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimenPixelSize(context, R.dimen.micro).toFloat())
        visibility = GONE
    }

    /**
     * Resumes a spin that was paused on detach; does nothing when no spin was running.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        rotationAnimator?.resume()
    }

    override fun onDetachedFromWindow() {
        // Pauses before detaching so an off-screen view keeps no running animation but can
        // continue where it stopped.
        rotationAnimator?.pause()
        super.onDetachedFromWindow()
    }

    private fun ImageView.setup() {
        visibility = GONE
        setBackgroundResource(R.drawable.bg_dark30_circle)
        val padding = context.dipIntToPx(6)
        setPadding(padding, padding, padding, padding)
        imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
    }

    private fun CircularProgressBar.setup() {
        visibility = GONE
        progressBackgroundColor = ContextCompat.getColor(context, R.color.dark50)
        progressForegroundColor = ContextCompat.getColor(context, R.color.white)
        strokeWidth = context.dipIntToPx(3).toFloat()
        startAngle = -90f // Move to top
    }

    /**
     * Stores the size and, on a real change, writes it into the image view's layout params through
     * onChange; reads return the stored value without touching the view.
     */
    private class LayoutSizeProperty(private var size: Int, private val onChange: (FrameLayout.LayoutParams, Int) -> Unit) : ReadWriteProperty<ChatMediaView, Int> {
        override fun getValue(thisRef: ChatMediaView, property: KProperty<*>): Int {
            return size
        }

        override fun setValue(thisRef: ChatMediaView, property: KProperty<*>, value: Int) {
            if (size != value) {
                // Only valid after init has added the image view with FrameLayout params, so the
                // size properties must not be set earlier.
                val layoutParams = thisRef.imageView.layoutParams as FrameLayout.LayoutParams
                onChange(layoutParams, value)
                // Reassigning the params is what makes the view request a new layout; mutating
                // them alone would not.
                thisRef.imageView.layoutParams = layoutParams
                size = value
            }
        }
    }

    /**
     * Shared across all instances since the interpolators hold no per-view state.
     */
    companion object {
        private val linearInterpolator = LinearInterpolator()
        private val accelerateInterpolator = AccelerateDecelerateInterpolator()
    }
}
