/*
 * Generic list adapter that takes its view holders from a factory function instead of a subclass:
 * every call to onCreateViewHolder, for any view type, invokes the factory with the parent.
 */
package app.midetra.listadapters;

import android.view.ViewGroup;

import app.midetra.recycler.BaseItemAdapter;

import io.magic.views.recycler.DeferredViewHolder;
import io.magic.views.recycler.DiffableItem;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ViewHolderListAdapter<ItemType extends DiffableItem,
        ViewHolder extends DeferredViewHolder<? super ItemType>>
        extends BaseItemAdapter<ItemType>
        {
    private final Function1<ViewGroup,ViewHolder> viewHolderFactory;

    public ViewHolderListAdapter(Function1<? super ViewGroup,? extends ViewHolder> viewHolderFactory) {
        super();
        Intrinsics.checkNotNullParameter(viewHolderFactory, "viewHolderFactory");
        // The cast stores the wildcard-typed factory under the field's exact type; whatever it
        // returns is handed back from onCreateViewHolder as ViewHolder.
        this.viewHolderFactory = (Function1) viewHolderFactory;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return this.viewHolderFactory.invoke(parent);
    }

    /** Loads the list again from its first page. */
    public final void reset() {
        refresh();
    }
}
