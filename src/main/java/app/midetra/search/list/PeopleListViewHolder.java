/*
 * Shows the people search results inside one outer search row, using the item_search_people
 * layout. The GridPagingViewHolder base class pages UserItem entries from the given
 * UserListAdapter. This class adds an empty-results description whose visibility both bind and
 * onPagingData set. bind hides it at once for stub items. onPagingData shows it only when loading
 * is finished and nothing was loaded. View lookups go through a per-holder id cache.
 */
package app.midetra.search.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.paging.CombinedLoadStates;
import androidx.recyclerview.widget.RecyclerView;

import app.midetra.ViewIds;
import app.midetra.R;
import app.midetra.paging.PagingStateKt;
import app.midetra.paging.loadstate.PagingLoadStateAdapter;
import app.midetra.paging.loadstate.PagingViewHolder.GridPagingViewHolder;
import app.midetra.recycler.shimmer.ShimmerAdapter;
import app.midetra.userlist.UserItem;
import app.midetra.userlist.UserListAdapter;
import app.midetra.search.state.SearchLoadStateViewHolder;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.coroutines.CoroutineScope;

public final class PeopleListViewHolder extends GridPagingViewHolder<UserItem, SearchPeopleItem> {
    /**
     * Maps a view id to the View found under the container. It is created on first lookup.
     */
    private HashMap viewCache;

    /**
     * Bit 0x40 of mask replaces shouldSupportSpanned with false, and the marker is ignored.
     * SearchAdapter passes 64 (0x40) together with false, so the list is built without spanned
     * support either way.
     */
    public PeopleListViewHolder(ViewGroup viewGroup, UserListAdapter userListAdapter, PagingLoadStateAdapter headerAdapter, PagingLoadStateAdapter footerAdapter, ShimmerAdapter shimmerAdapter, CoroutineScope coroutineScope, boolean shouldSupportSpanned, Function0 retryAction, int mask, DefaultConstructorMarker marker) {
        this(viewGroup, userListAdapter, headerAdapter, footerAdapter, shimmerAdapter, coroutineScope, (mask & 0x40) != 0 ? false : shouldSupportSpanned, retryAction);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return (RecyclerView) findViewById(ViewIds.search_people_list);
    }

    @Override
    public RecyclerView getShimmerList() {
        return (RecyclerView) findViewById(ViewIds.search_people_list_shimmer);
    }

    @Override
    protected void bind(SearchPeopleItem searchPeopleItem, int position) {
        super.bind(searchPeopleItem, position);
        // A stub item has no real results yet, so the empty description is hidden without waiting
        // for load states.
        if (searchPeopleItem.isStub()) {
            TextView textView = (TextView) findViewById(ViewIds.search_people_list_empty_description);
            textView.setVisibility(View.GONE);
        }
    }

    public PeopleListViewHolder(ViewGroup viewGroup, UserListAdapter userListAdapter, PagingLoadStateAdapter<SearchLoadStateViewHolder> headerAdapter, PagingLoadStateAdapter<SearchLoadStateViewHolder> footerAdapter, ShimmerAdapter shimmerAdapter, CoroutineScope coroutineScope, boolean shouldSupportSpanned, Function0<Unit> retryAction) {
        super(viewGroup, userListAdapter, headerAdapter, footerAdapter, shimmerAdapter, coroutineScope, R.layout.item_search_people, shouldSupportSpanned, retryAction);
    }

    @Override
    protected Object onPagingData(CombinedLoadStates loadStates, SearchPeopleItem searchPeopleItem, Continuation<? super Unit> continuation) {
        // The text is visible only if all three hold: the load states are terminal, the paging
        // adapter has 0 items, and the item is null or not a stub. For example, a terminal state
        // with 0 items and a non-stub item gives VISIBLE. The same state with 3 items gives GONE.
        boolean showEmptyDescription = true;
        if (!PagingStateKt.isTerminalState(loadStates) || getPagingAdapter().getItemCount() != 0) {
            showEmptyDescription = false;
        } else if (searchPeopleItem != null && searchPeopleItem.isStub()) {
            showEmptyDescription = false;
        }
        TextView textView = (TextView) findViewById(ViewIds.search_people_list_empty_description);
        textView.setVisibility(showEmptyDescription ? View.VISIBLE : View.GONE);
        // Returns Unit directly, so this override never suspends.
        return Unit.INSTANCE;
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
