/*
 * Load-state adapter whose rows come from an injected holder factory and are bound by passing the
 * current LoadState to the holder's showLoadState. Each created holder registers its referenced-id
 * count with ShimmerViews, and the attach and detach of each row start and stop the holder's
 * animations through onAttached and a self-removing detach listener.
 */
package app.midetra.paging.loadstate;

import android.view.View;
import android.view.ViewGroup;

import androidx.paging.LoadState;
import androidx.paging.LoadStateAdapter;

import io.magic.views.ShimmerViews;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;

public final class PagingLoadStateAdapter<ViewHolder extends PagingLoadStateViewHolder> extends LoadStateAdapter<ViewHolder> {
    private final Function1<ViewGroup, ViewHolder> viewHolderFactory;

    public PagingLoadStateAdapter(Function1<? super ViewGroup, ? extends ViewHolder> viewHolderFactory) {
        Intrinsics.checkNotNullParameter(viewHolderFactory, "viewHolderFactory");
        // The cast only narrows the wildcard types; the factory is called with a ViewGroup and its
        // result is returned as ViewHolder.
        this.viewHolderFactory = (Function1<ViewGroup, ViewHolder>) viewHolderFactory;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, LoadState loadState) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(loadState, "loadState");
        holder.showLoadState(loadState);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, LoadState loadState) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(loadState, "loadState");
        PagingLoadStateViewHolder viewHolder = this.viewHolderFactory.invoke(parent);
        // Registration happens once per created holder, not once per bind.
        ShimmerViews.Animations.registerViews(viewHolder.getReferencedIdCount());
        return (ViewHolder) viewHolder;
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.onAttached();
        // A fresh listener is added on every attach; since it removes itself on detach, each
        // attach leaves at most one live listener.
        holder.itemView.addOnAttachStateChangeListener(new ViewDetachListener(holder));
    }

    // Stops the holder's loading animation once its view is detached.
    public static final class ViewDetachListener implements View.OnAttachStateChangeListener {
        final PagingLoadStateViewHolder viewHolder;

        ViewDetachListener(PagingLoadStateViewHolder holder) {
            this.viewHolder = holder;
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            Intrinsics.checkNotNullParameter(view, "view");
            this.viewHolder.itemView.removeOnAttachStateChangeListener(this);
            this.viewHolder.onDetached();
        }

        @Override
        public void onViewAttachedToWindow(View view) {
            // Attach is handled by the adapter's onViewAttachedToWindow, so nothing is done here.
            Intrinsics.checkNotNullParameter(view, "view");
        }
    }
}
