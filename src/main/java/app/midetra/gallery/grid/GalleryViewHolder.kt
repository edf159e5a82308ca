/*
 * Binds one gallery grid cell. bind loads the media file's thumbnail into the preview view, sets
 * the picker indicator's order and enabled state, and shows a duration label only for videos. Taps
 * on the indicator and on the whole cell go to the GalleryEventListener. The decode size is
 * computed once per holder, and an attach listener marks the preview drawable visible again
 * whenever the view is attached.
 */
package app.midetra.gallery.grid

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.domain.model.Album
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import io.magic.common.MagicDraweeView
import io.magic.common.TimeFormatter.ElapsedFormatter
import io.magic.views.PickerIndicatorView
import io.magic.views.recycler.DeferredViewHolder

class GalleryViewHolder(
    parent: ViewGroup,
    private val listener: GalleryEventListener
) : DeferredViewHolder<GalleryItem>(parent, R.layout.item_gallery) {

    interface GalleryEventListener {
        fun onPickToggled(safeItem: Album.MediaFile)
        fun onItemClicked(mediaFile: Album.MediaFile)
    }

    /**
     * Set once in init and reused by every bind of this holder; for example, a 1080-pixel-wide
     * screen gives 360-pixel squares.
     */
    private val thumbSize: ResizeOptions?

    init {
        itemView.findViewById<MagicDraweeView>(ViewIds.gallery_item_preview).run {
            addOnAttachStateChangeListener(AttachListener())
        }

        // Thumbnails are decoded at a third of the screen width.
        thumbSize = ResizeOptions.forSquareSize(parent.context.resources.displayMetrics.widthPixels / 3)
    }

    override fun bind(item: GalleryItem, position: Int) {
        itemView.findViewById<MagicDraweeView>(ViewIds.gallery_item_preview).run {
            val request = ImageRequestBuilder.newBuilderWithSource(item.mediaFile.contentUri)
                .apply {
                    setProgressiveRenderingEnabled(true)
                    setResizeOptions(thumbSize)
                }
                .build()
            loadImage(request, null, -1, false, true)
            // This is the same URI string the media viewer puts on its video thumbnail, so both
            // views carry one transition name for a given file.
            transitionName = GalleryItem.Companion.toUriString(item.mediaFile)
        }

        itemView.findViewById<PickerIndicatorView>(ViewIds.gallery_item_picker).run {
            pickedOrder = item.pickedOrder
            isEnabled = item.isEnabled

            // The click listener is replaced on each bind so it captures the current item, and a
            // recycled holder never reports the file it showed before.
            setOnClickListener {
                listener.onPickToggled(item.mediaFile)
            }
        }

        updateDurationView(item.mediaFile)

        itemView.setOnClickListener { listener.onItemClicked(item.mediaFile) }
    }

    private fun updateDurationView(item: Album.MediaFile) {
        itemView.findViewById<TextView>(ViewIds.gallery_item_duration).run {
            // Only AlbumVideo has a duration. The else branch must reset the label to GONE,
            // because a recycled holder may have shown a video before.
            if (item is Album.MediaFile.AlbumVideo) {
                text = ElapsedFormatter.format(item.duration)
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * Sets the preview's top-level drawable visible whenever the view is attached; detaching does
     * nothing. The cast holds only because init registers it on the preview view alone.
     */
    class AttachListener : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            (v as MagicDraweeView).topLevelDrawable?.setVisible(true, false)
        }

        override fun onViewDetachedFromWindow(v: View) {
        }
    }
}
