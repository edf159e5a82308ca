/*
 * Shows the world search results inside one outer search row, using the item_search_worlds_list
 * layout. The GridPagingViewHolder base class pages WorldItem entries from the given
 * WorldsAdapter. This class adds an empty-results description whose visibility both bind and
 * onPagingData set. bind hides it at once for stub items. onPagingData shows it only when loading
 * is finished and nothing was loaded. View lookups go through a per-holder id cache.
 */
package app.midetra.search.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.paging.CombinedLoadStates;
import androidx.recyclerview.widget.RecyclerView;

import app.midetra.R;
import app.midetra.ViewIds;
import app.midetra.world.item.loadstate.WorldLoadStateViewHolder;
import app.midetra.worlds.list.item.WorldItem;
import app.midetra.worlds.list.item.WorldsAdapter;
import app.midetra.paging.PagingStateKt;
import app.midetra.paging.loadstate.PagingLoadStateAdapter;
import app.midetra.paging.loadstate.PagingViewHolder.GridPagingViewHolder;
import app.midetra.recycler.shimmer.ShimmerAdapter;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.coroutines.CoroutineScope;

public final class WorldsListViewHolder extends GridPagingViewHolder<WorldItem, SearchWorldsListItem> {
    /**
     * Maps a view id to the View found under the container. It is created on first lookup.
     */
    private HashMap viewCache;

    /**
     * Bit 0x40 of mask replaces shouldSupportSpanned with false, and the marker is ignored.
     * SearchAdapter passes 0x40 together with false, so the list is built without spanned support
     * either way.
     */
    public WorldsListViewHolder(ViewGroup viewGroup, WorldsAdapter worldsAdapter, PagingLoadStateAdapter headerAdapter, PagingLoadStateAdapter footerAdapter, ShimmerAdapter shimmerAdapter, CoroutineScope coroutineScope, boolean shouldSupportSpanned, Function0 retryAction, int mask, DefaultConstructorMarker marker) {
        this(viewGroup, worldsAdapter, headerAdapter, footerAdapter, shimmerAdapter, coroutineScope, (mask & 0x40) != 0 ? false : shouldSupportSpanned, retryAction);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return (RecyclerView) findViewById(ViewIds.search_worlds_list);
    }

    @Override
    public RecyclerView getShimmerList() {
        return (RecyclerView) findViewById(ViewIds.search_worlds_list_shimmer);
    }

    @Override
    protected void bind(SearchWorldsListItem searchWorldsListItem, int position) {
        super.bind(searchWorldsListItem, position);
        // A stub item has no real results yet, so the empty description is hidden without waiting
        // for load states.
        if (searchWorldsListItem.isStub()) {
            TextView textView = (TextView) findViewById(ViewIds.search_worlds_list_empty_description);
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    protected Object onPagingData(CombinedLoadStates loadStates, SearchWorldsListItem searchWorldsListItem, Continuation<? super Unit> continuation) {
        // The text is visible only if all three hold: the load states are terminal, the paging
        // adapter has 0 items, and the item is null or not a stub. For example, a terminal state
        // with 0 items and a stub item gives GONE. The same state with a non-stub item gives
        // VISIBLE.
        boolean showEmptyDescription = true;
        if (!PagingStateKt.isTerminalState(loadStates) || getPagingAdapter().getItemCount() != 0) {
            showEmptyDescription = false;
        } else if (searchWorldsListItem != null && searchWorldsListItem.isStub()) {
            showEmptyDescription = false;
        }
        TextView textView = (TextView) findViewById(ViewIds.search_worlds_list_empty_description);
        textView.setVisibility(showEmptyDescription ? View.VISIBLE : View.GONE);
        // Returns Unit directly, so this override never suspends.
        return Unit.INSTANCE;
    }

    public WorldsListViewHolder(ViewGroup viewGroup, WorldsAdapter worldsAdapter, PagingLoadStateAdapter<WorldLoadStateViewHolder> headerAdapter, PagingLoadStateAdapter<WorldLoadStateViewHolder> footerAdapter, ShimmerAdapter shimmerAdapter, CoroutineScope coroutineScope, boolean shouldSupportSpanned, Function0<Unit> retryAction) {
        super(viewGroup, worldsAdapter, headerAdapter, footerAdapter, shimmerAdapter, coroutineScope, R.layout.item_search_worlds_list, shouldSupportSpanned, retryAction);
    }

    @Override
    public View findViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View containerView = getContainerView();
            // When there is no container view yet, the method returns null without caching, so a
            // later call tries the lookup again.
            if (containerView == null) {
                return null;
            }
            view = containerView.findViewById(id);
            // A null lookup result is stored too, but the get above treats it as a miss, so the
            // next call searches again.
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
