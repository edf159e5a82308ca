/*
 * Binds one template item to a row view, showing its thumbnail with rounded corners and its name,
 * and reports taps and long presses to an EventListener. The thumbnail size and corner rounding
 * are worked out once, when the holder is built, from the parent's context and the display width.
 * Each bind replaces the item held by one shared touch listener, so callbacks always refer to the
 * item bound last. Only landscape holders reset their margins on bind, based on the position.
 */
package app.midetra.build.templates.item;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import app.midetra.R;
import app.midetra.util.LongPressTouchListener;
import app.midetra.util.setupItemViewMargins;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import com.facebook.drawee.generic.RoundingParams;

import io.magic.common.util.getDimenPixelSize;
import io.magic.views.recycler.DeferredViewHolder;

import kotlinx.android.synthetic.main.item_build_template.view.*;

class BuildTemplateViewHolder(
    parent: ViewGroup,
    private val eventListener: EventListener,
    private val isLandscape: Boolean,
) : DeferredViewHolder<BuildTemplateItem>(
    parent = parent,
    layoutId = R.layout.item_build_template,
) {

    companion object {
        fun View.setupTemplatesLandscapeMargins(position: Int) = setupItemViewMargins(
            context.getDimenPixelSize(R.dimen.build_template_item_half_margin),
            context.getDimenPixelSize(R.dimen.build_template_item_landscape_margin),
            3,
            position,
        )
    }

    interface EventListener {
        fun onTemplateClick(id: String, uri: Uri)

        fun onItemLongClick(id: String, view: View)
    }

    private val touchListener = ItemTouchListener()

    /**
     * Decodes thumbnails to a square whose side is the display width minus three item margins. For
     * example, a 1080 px display with 16 px margins gives 1080 − 48 = 1032 px. Because this is a
     * val, the size is fixed for the holder's lifetime.
     */
    private val resizeOptions: ResizeOptions = ResizeOptions.forSquareSize(
        parent.context
            .run {
                val margin = getDimenPixelSize(R.dimen.build_template_item_margin)
                val totalMargin = margin * 3
                resources.displayMetrics.widthPixels - totalMargin
            }
    )

    private val roundingParams: RoundingParams = RoundingParams.fromCornersRadius(
        parent.context.getDimenPixelSize(R.dimen.build_template_thumb_corner_radius).toFloat()
    )

    override fun bind(
        data: BuildTemplateItem,
        position: Int,
    ) {
        // Must be set before any touch can be reported, since both callbacks do nothing while item
        // is null. Rebinding a recycled holder replaces the previous item.
        touchListener.item = data

        val view = itemView

        // isLandscape is fixed per holder, so portrait holders never change their margins here.
        if (isLandscape) {
            view.setupTemplatesLandscapeMargins(position)
        }

        view.item_build_template_thumbnail
            .apply {
                setOnTouchListener(touchListener)
                // Shows a flat dark image when the thumbnail fails to load.
                hierarchy.setFailureImage(
                    ColorDrawable(ContextCompat.getColor(context, R.color.dark10)),
                )
                // Requests the thumbnail at the precomputed square size with progressive rendering
                // enabled, and applies the shared corner rounding.
                loadImage(
                    ImageRequestBuilder
                        .newBuilderWithSource(data.thumbnailUri)
                        .setProgressiveRenderingEnabled(true)
                        .setResizeOptions(resizeOptions)
                        .build(),
                    roundingParams,
                )
            }

        view.item_build_template_name.text = data.name
    }

    /**
     * This is an inner class so it can reach eventListener and itemView. The tap and press-timeout
     * callbacks come from LongPressTouchListener.
     */
    private inner class ItemTouchListener : LongPressTouchListener() {

        var item: BuildTemplateItem? = null

        override fun onTap() {
            item?.let {
                // Reports the template's data Uri, not its thumbnail Uri.
                eventListener.onTemplateClick(
                    id = it.id,
                    uri = it.dataUri,
                )
            }
        }

        override fun onPressTimeout() {
            item?.let {
                // Passes the whole row view, even though the listener is attached only to the
                // thumbnail.
                eventListener.onItemLongClick(it.id, itemView)
            }
        }
    }
}
