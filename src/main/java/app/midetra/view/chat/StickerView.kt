/*
 * Shows a sticker suggestion tile that either displays a sticker image file or a pulsing
 * placeholder while the file is not yet available. bind sets the tile width from the sticker type,
 * resets rounding and overlay, then picks the image path or the placeholder path. The placeholder
 * pulse is one alpha animator owned by the view, started with a delay based on the tile's index
 * and paused or resumed with window attachment.
 */
package app.midetra.view.chat

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.midetra.R
import app.midetra.data.model.Sticker
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.RoundingParams
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import io.magic.common.MagicDraweeView
import io.magic.common.postprocess.WhiteCropPostprocessor
import io.magic.common.util.dipIntToPx
import io.magic.common.util.getDimenPixelSize

class StickerView(context: Context) : FrameLayout(context) {

    private val imageView: MagicDraweeView
    private val radius: Float
    private val sideSize: Int
    /**
     * All sticker images are decoded into at most a 512 px square, whatever the tile size.
     */
    private val resizeOptions = ResizeOptions.forSquareSize(512)
    /**
     * Fades the image alpha 1 to 0.1 and back over 3000 ms, repeating without end.
     */
    private val loadingAnimator: ValueAnimator

    var stickerId: String = ""

    init {
        imageView = MagicDraweeView(context, null).also {
            val radius = RoundingParams.fromCornersRadius(getDimenPixelSize(context, R.dimen.sticker_suggestion_radius).toFloat())
            it.hierarchy.roundingParams = radius

            it.setPadding(context.dipIntToPx(4), it.paddingTop, it.paddingRight, it.paddingBottom)
            it.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.CENTER_INSIDE
            it.hierarchy.setBackgroundImage(ColorDrawable(ContextCompat.getColor(context, R.color.dark5wa)))
            addView(it, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
        radius = getDimenPixelSize(context, R.dimen.sticker_suggestion_radius).toFloat()
        sideSize = getDimenPixelSize(context, R.dimen.sticker_suggestion_side)
        loadingAnimator = ValueAnimator.ofFloat(1f, 0.1f, 1f)
            .apply {
                repeatCount = ValueAnimator.INFINITE
                duration = 3000
                addUpdateListener { imageView.alpha = it.animatedValue as Float }
            }

        layoutParams = LayoutParams(sideSize, sideSize)
    }

    fun bind(sticker: Sticker, index: Int) {
        stickerId = sticker.id
        (layoutParams as LayoutParams).let {
            // A DOUBLE sticker gets a wider tile, e.g. a side of 100 px gives (180.0).toInt() =
            // 180 px; other types stay square.
            it.width = if (sticker.type == Sticker.StickerType.DOUBLE) (sideSize * 1.8f).toInt() else sideSize
            layoutParams = it
        }
        imageView.hierarchy.setOverlayImage(null)
        val radius = RoundingParams.fromCornersRadius(getDimenPixelSize(context, R.dimen.sticker_suggestion_radius).toFloat())
        imageView.hierarchy.roundingParams = radius

        // A missing file reports length 0, so both absent and empty files fall through to the
        // placeholder.
        val image = sticker.image.takeIf { it.length() > 0 }
        if (image != null) {
            val uri = Uri.fromFile(image)
            val request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .setResizeOptions(resizeOptions)
                .setPostprocessor(WhiteCropPostprocessor.INSTANCE)
                .build()

            if (request != null) {
                imageView.loadImage(request)
                setPadding(0, 0, 0, 0)
                // Ending the pulse jumps it to its final value of 1, so a tile that was mid-fade
                // shows the loaded image fully opaque.
                loadingAnimator.end()
                return
            }
        }

        // No image file yet: show a pulsing placeholder, staggered by index
        imageView.controller = null
        // Clears the previous sticker's image so a reused tile does not show stale content under
        // the placeholder.
        imageView.hierarchy.reset()
        val padding = context.dipIntToPx(8)
        setPadding(padding, padding, padding, padding)
        imageView.hierarchy.roundingParams = RoundingParams.fromCornersRadius(this.radius / 2f)
        loadingAnimator.apply {
            // Staggers the pulse by position, e.g. index 3 waits 600 ms; a pulse already running
            // keeps its phase and ignores the new delay.
            startDelay = index * 200L
            if (!isRunning) {
                start()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes the pulse paused on detach.
        loadingAnimator.resume()
    }

    override fun onDetachedFromWindow() {
        loadingAnimator.pause()
        super.onDetachedFromWindow()
    }

    companion object
}
