/*
 * Binds one sticker into a cell of fixed height, whose width is scaled by the item's aspect ratio,
 * and loads its image or a default placeholder. A new-item dot is shown or hidden per item. The
 * touch listener is created once per holder and attached again with the current position only when
 * the item has a real uri. It then forwards tap, press-start, press-timeout and release events to
 * the adapter's TouchListener.
 */
package app.midetra.keyboard.board

import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.util.LongPressTouchListener
import com.facebook.common.util.UriUtil
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import io.magic.common.MagicDraweeView
import io.magic.views.recycler.DeferredViewHolder

class StickerViewHolder(parent: ViewGroup,
                        listener: StickerBoardAdapter.TouchListener,
                        private val itemSize: Int) : DeferredViewHolder<StickerBoardItem>(parent, R.layout.item_sticker_simple) {
    private val touchListener = StickerTouchListener(listener)

    init {
        // The red oval background for the new-item dot is built once per holder rather than on
        // every bind.
        itemView.findViewById<View>(ViewIds.sticker_new_highlight).background = GradientDrawable().apply {
            setColor(ContextCompat.getColor(itemView.context, R.color.red))
            shape = GradientDrawable.OVAL
        }
    }

    private fun attachTouchListener(position: Int) {
        // The same listener instance is reused, so updating position is enough to retarget it
        // after recycling.
        itemView.setOnTouchListener(touchListener)
        touchListener.position = position
    }

    override fun bind(data: StickerBoardItem, position: Int) {
        with(itemView as FrameLayout) {
            // Clearing the listener first stops a recycled holder that now shows the placeholder
            // from reporting touches with an old position.
            setOnTouchListener(null)
            // For itemSize 200 and aspectRatio 1.5, the cell is 300 wide and 200 high, and the
            // decode size below becomes 450 by 300.
            layoutParams = ViewGroup.LayoutParams((itemSize * data.aspectRatio).toInt(), itemSize)
            when {
                (data.uri != Uri.EMPTY) -> {
                    // Decode at 1.5x the cell size
                    val size = ResizeOptions.forDimensions((itemSize * data.aspectRatio * 1.5f).toInt(), (itemSize * 1.5f).toInt())
                    findViewById<MagicDraweeView>(ViewIds.sticker_image).loadImage(ImageRequestBuilder.newBuilderWithSource(data.uri).setLocalThumbnailPreviewsEnabled(true).setResizeOptions(size).build())
                    attachTouchListener(position)
                }
                else -> findViewById<MagicDraweeView>(ViewIds.sticker_image).loadImage(ImageRequestBuilder.newBuilderWithSource(UriUtil.getUriForResourceId(R.drawable.ph_default_dark)).setLocalThumbnailPreviewsEnabled(true).setResizeOptions(null).build())
            }

            // Visibility is set on every bind so that a recycled holder does not keep the dot from
            // an earlier item.
            findViewById<View>(ViewIds.sticker_new_highlight).visibility = if (data.isNew) View.VISIBLE else View.GONE
        }
    }

    private inner class StickerTouchListener(private val listener: StickerBoardAdapter.TouchListener) : LongPressTouchListener() {
        /**
         * Stays -1 until attachTouchListener sets it on the first bind with a real uri.
         */
        var position: Int = -1

        override fun onTap() {
            listener.onItemClick(position)
        }

        override fun onPressTimeout() {
            // Stops the scrolling parent from taking over the gesture while the sticker is held,
            // and the release handler below clears this again.
            itemView.parent?.requestDisallowInterceptTouchEvent(true)
            itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            listener.onItemLongPress(position)
        }

        override fun onLongPress() {
            itemView.parent?.requestDisallowInterceptTouchEvent(false)
            listener.onItemUp(position)
        }

        override fun onPressStart() {
            listener.onItemDown(position)
        }
    }

    companion object
}
