/*
 * Binds one WorldItem into a square world card with an overlay, inside a paged list. After the
 * base binding, each bind resets the card's width and margins. It then fills the title and the
 * owner's nickname through helpers called with imageLoader as receiver.
 */
package app.midetra.worlds.paging.item

import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.TextView
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.listadapters.ImageItemViewHolder
import app.midetra.worlds.list.item.WorldItem
import io.magic.common.MagicDraweeView
import io.magic.common.util.getDimenPixelSize

internal class WorldItemHolder(
    parent: ViewGroup,
    eventListener: ImageItemViewHolder.OnItemClickListener
) : ImageItemViewHolder<WorldItem>(
    parent = parent,
    eventListener = eventListener,
    layoutRes = R.layout.item_world,
    shape = ImageItemViewHolder.CardShape.SQUARED,
    showOverlay = true
) {

    /**
     * Looked up on every access rather than stored.
     */
    override val imageView: MagicDraweeView
        get() = itemView.findViewById(ViewIds.itemWorldImage)

    override val titleView: TextView
        get() = itemView.findViewById(ViewIds.itemWorldVisitors)

    override fun bind(data: WorldItem, position: Int) {
        askViewAndBindData(data, position)
        (itemView.layoutParams as MarginLayoutParams).apply {
            width = itemWidth
            marginStart = halfMargin
            marginEnd = halfMargin
            topMargin = 0
            bottomMargin = 0
        }.also { itemView.layoutParams = it }

        with(imageLoader) {
            // Both also steps receive the same world, since also returns its receiver.
            data.content.also { world ->
                bindTitle(
                    world = world,
                    textView = itemView.findViewById(ViewIds.itemWorldTitle)
                )
            }.also { world ->
                bindNickname(
                    nickname = world.ownerNick,
                    isMe = world.isCreatedByOwner,
                    ownerNickView = itemView.findViewById(ViewIds.itemWorldOwnerNick)
                )
            }
        }
    }

    /**
     * Read from the parent's context on first use and kept for the life of the holder.
     */
    private val halfMargin: Int by lazy {
        parent.context.getDimenPixelSize(R.dimen.horizontal_paging_item_half_margin)
    }
}
