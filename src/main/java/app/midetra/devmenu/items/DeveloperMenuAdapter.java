/*
 * Turns each item's view type into a matching view holder: button items report TEXT and get a text
 * row, while switch items report SWITCH and get a switch row.
 */
package app.midetra.devmenu.items;

import android.view.ViewGroup;

import io.magic.views.recycler.DeferredViewHolder;
import io.magic.views.recycler.DiffableItem;
import io.magic.views.recycler.ItemAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class DeveloperMenuAdapter extends ItemAdapter<DiffableItem, DeferredViewHolder<? super DiffableItem>> {

    /**
     * These numbers are the view type codes that items return from getViewType, so the two values
     * must stay distinct.
     */
    public enum ItemType {
        TEXT(0),
        SWITCH(1);

        private final int value;

        private ItemType(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }
    }

    @Override
    public DeferredViewHolder<DiffableItem> onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        if (viewType == ItemType.TEXT.getValue()) {
            return (DeferredViewHolder) new DeveloperMenuViewHolder.TextViewHolder(viewGroup);
        }
        if (viewType == ItemType.SWITCH.getValue()) {
            return (DeferredViewHolder) new DeveloperMenuViewHolder.SwitchViewHolder(viewGroup);
        }
        // Any other view type code throws, so every item must report one of the two enum values.
        throw new UnsupportedOperationException("reached exhaustive branch of if statement in " + String.valueOf(DeveloperMenuAdapter.class));
    }
}
