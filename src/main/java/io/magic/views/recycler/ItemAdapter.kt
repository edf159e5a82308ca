/*
 * Adapts ListAdapter so that each DiffableItem decides diffing through isSameItem and
 * hasSameContent and supplies its own view type. Holders come from createItemViewHolder and
 * receive binds as well as window attach and detach events, which lets them hold a bind until they
 * are attached.
 */
package io.magic.views.recycler

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

/**
 * A list adapter whose rows decide their own identity, content and view type.
 */
abstract class ItemAdapter<Item : DiffableItem, VH : DeferredViewHolder<in Item>> : ListAdapter<Item, VH>(
    object : DiffUtil.ItemCallback<Item>() {
        override fun areItemsTheSame(oldItem: Item, newItem: Item) = oldItem.isSameItem(newItem)
        override fun areContentsTheSame(oldItem: Item, newItem: Item) = oldItem.hasSameContent(newItem)
    }
) {
    // Subclasses override this; the default throws for any view type it is asked to build.
    open fun createItemViewHolder(parent: ViewGroup, viewType: Int): VH =
        throw IllegalStateException("No view holder for view type $viewType")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = createItemViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bindOrDefer(getItem(position), position)

    override fun getItemViewType(position: Int): Int = getItem(position).getViewType()

    override fun onViewAttachedToWindow(holder: VH) = holder.onAttached()

    override fun onViewDetachedFromWindow(holder: VH) = holder.onDetached()
}
