/*
 * Connects paged lists of DiffableItem to DeferredViewHolder rows. The DiffUtil callback built in
 * the constructor leaves identity and content checks to the items themselves. Binding goes through
 * the holder's bindOrDefer, and attach and detach events are passed on to the holder. Positions
 * whose item is still null get no bind and report the fallback view type instead of the item's
 * own.
 */
package app.midetra.recycler;

import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;

import io.magic.views.recycler.DeferredViewHolder;
import io.magic.views.recycler.DiffableItem;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseItemAdapter<ItemType extends DiffableItem>
        extends PagingDataAdapter<ItemType, DeferredViewHolder<? super ItemType>> {

    /**
     * Returned for null positions; ShimmerModel reports the same 999, so slots not yet loaded and
     * shimmer rows share one view type.
     */
    private final int fallbackViewType = 999;

    protected int getFallbackViewType() {
        return fallbackViewType;
    }

    public BaseItemAdapter() {
        // Both checks ask the old item about the new one, so DiffableItem subclasses decide what
        // counts as the same row and as unchanged content.
        super(new DiffUtil.ItemCallback<ItemType>() {
            @Override
            public boolean areItemsTheSame(ItemType oldItem, ItemType newItem) {
                Intrinsics.checkNotNullParameter(oldItem, "oldItem");
                Intrinsics.checkNotNullParameter(newItem, "newItem");
                return oldItem.isSameItem(newItem);
            }

            @Override
            public boolean areContentsTheSame(ItemType oldItem, ItemType newItem) {
                Intrinsics.checkNotNullParameter(oldItem, "oldItem");
                Intrinsics.checkNotNullParameter(newItem, "newItem");
                return oldItem.hasSameContent(newItem);
            }
        });
    }

    @Override
    public void onBindViewHolder(DeferredViewHolder<? super ItemType> holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");

        //noinspection unchecked
        DiffableItem item = getItem(position);
        // A null item is a position whose data is not loaded yet, so the holder is left unbound
        // for now.
        if (item == null) return;

        ((DeferredViewHolder) holder).bindOrDefer(item, position);

    }

    @Override
    public void onViewAttachedToWindow(DeferredViewHolder<? super ItemType> holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.onAttached();
    }

    @Override
    public void onViewDetachedFromWindow(DeferredViewHolder<? super ItemType> holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.onDetached();
    }

    @Override
    public int getItemViewType(int position) {
        DiffableItem item = getItem(position);

        // Must agree with the holder creation side, since each distinct value here can lead to a
        // separate holder type.
        return (item != null) ? item.getViewType() : getFallbackViewType();
    }
}
