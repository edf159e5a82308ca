/*
 * Binds one top-building world entry into a rectangular image card. bind lets the base class bind
 * the data first, then forces the card to itemWidth. Inside the imageLoader scope it sets the
 * owner nickname and world title, and starts a resized owner-image request. Every child view is
 * fetched through findItemView, which memoizes lookups by id for the life of the holder.
 */
package app.midetra.discover.topbuilding

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.listadapters.ImageItemViewHolder
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import io.magic.common.MagicDraweeView
import io.magic.common.util.getDimenPixelSize

internal class ActiveWorldViewHolder(
    parent: ViewGroup,
    eventListener: ImageItemViewHolder.OnItemClickListener,
) : ImageItemViewHolder<TopBuildingWorldItem>(
    parent,
    eventListener,
    R.layout.item_top_building_world,
    ImageItemViewHolder.CardShape.RECTANGULAR, true
) {

    /**
     * Computed once per holder from a dimension resource, so every owner-image request on rebind
     * reuses the same square decode target.
     */
    private val resizeOptions = ResizeOptions.forSquareSize(
        parent.context.getDimenPixelSize(R.dimen.active_world_owner_image_size)
    )

    override val imageView: MagicDraweeView get() {
        return findItemView(ViewIds.item_active_world_image) as MagicDraweeView
    }

    override val titleView: TextView get() {
        return findItemView(ViewIds.item_active_world_visitors) as TextView
    }

    override fun bind(data: TopBuildingWorldItem, position: Int) {
        askViewAndBindData(data, position)

        // Reassigning layoutParams, not just mutating width, makes the view request a new layout,
        // so a recycled card is reset to the current itemWidth on each bind.
        val layoutParams = itemView.layoutParams
        layoutParams.width = itemWidth
        itemView.layoutParams = layoutParams

        with(imageLoader) {
            val topBuilding = data.content
            bindNickname(
                topBuilding.ownerNick,
                topBuilding.isCreatedByOwner,
                findItemView(ViewIds.item_active_world_owner_nick) as TextView
            )
            bindTitle(topBuilding, findItemView(ViewIds.item_active_world_title) as TextView)
            // Passing resizeOptions lets Fresco decode the owner image near the avatar's square
            // pixel size rather than the source size.
            findItemView(ViewIds.item_active_world_owner_image).let { imageView ->
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(data.ownerImageUrl))
                    .apply {
                        setLocalThumbnailPreviewsEnabled(true)
                        setResizeOptions(resizeOptions)
                    }.build().also { imageRequest ->
                        (imageView as MagicDraweeView).loadImage(imageRequest)
                    }
            }
        }
    }

    // created on first lookup, so it is usable while the base class is still being constructed
    private var viewCache: HashMap<Int, View>? = null

    fun findItemView(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        // A hit returns the cached view. When containerView is null, it returns null without
        // touching the cache, so a later call can still resolve and store the view.
        return cache[id] ?: (containerView ?: return null).findViewById<View>(id).also { cache[id] = it }
    }
}
