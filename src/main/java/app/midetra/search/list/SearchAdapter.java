/*
 * Outer adapter for the search screen, where each item is a whole result list rather than a single
 * entry. onCreateViewHolder chooses a worlds or people grid paging holder by view type. Each
 * holder is wired to one of two inner paging adapters. Both inner adapters are created once in the
 * constructor and shared by every holder this adapter builds. Header, footer and error retry
 * callbacks all call retry() on the matching inner adapter. retryAdapters retries both at once.
 */
package app.midetra.search.list;

import android.view.ViewGroup;

import app.midetra.R;
import app.midetra.world.item.loadstate.WorldLoadStateViewHolder;
import app.midetra.worlds.list.item.WorldsAdapter;
import app.midetra.paging.loadstate.PagingLoadStateAdapter;
import app.midetra.paging.loadstate.PagingViewHolder.GridPagingViewHolder;
import app.midetra.recycler.shimmer.ShimmerAdapter;
import app.midetra.userlist.UserListAdapter;
import app.midetra.search.state.SearchLoadStateViewHolder;

import io.magic.views.recycler.DeferredViewHolder;
import io.magic.views.recycler.DiffableItem;
import io.magic.views.recycler.ItemAdapter;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

public final class SearchAdapter extends ItemAdapter<DiffableItem, DeferredViewHolder<? super DiffableItem>> {
    private final UserListAdapter userAdapter;
    private final WorldsAdapter worldsAdapter;
    private final CoroutineScope coroutineScope;
    /**
     * Read only when building the worlds shimmer adapter.
     */
    private final boolean shouldSupportSpanned;

    /**
     * The same listener receives world clicks through WorldsAdapter and user events through
     * UserListAdapter. That is why SearchItemListener extends both listener types.
     */
    public SearchAdapter(SearchItemListener itemEventListener, CoroutineScope coroutineScope, boolean shouldSupportSpanned) {
        this.coroutineScope = coroutineScope;
        this.shouldSupportSpanned = shouldSupportSpanned;
        this.worldsAdapter = new WorldsAdapter(itemEventListener);
        this.userAdapter = new UserListAdapter(itemEventListener);
    }

    @Override
    public DeferredViewHolder<DiffableItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        GridPagingViewHolder viewHolder;
        // View types are the SearchType type ids, 0 for WORLDS and 1 for PEOPLE. Any other value
        // reaches the exception below.
        if (viewType == SearchType.WORLDS.getTypeId()) {
            // Header and footer each get their own load-state adapter. Both create
            // WorldLoadStateViewHolder rows whose retry calls worldsAdapter.retry().
            viewHolder = new WorldsListViewHolder(
                    parent,
                    this.worldsAdapter,
                    new PagingLoadStateAdapter<WorldLoadStateViewHolder>((ViewGroup it) -> {
                        return new WorldLoadStateViewHolder(it, () -> {
                            worldsAdapter.retry();
                            return Unit.INSTANCE;
                        });
                    }),
                    new PagingLoadStateAdapter<WorldLoadStateViewHolder>((ViewGroup it) -> {
                        return new WorldLoadStateViewHolder(it, () -> {
                            worldsAdapter.retry();
                            return Unit.INSTANCE;
                        });
                    }),
                    new ShimmerAdapter.ToggleShimmerAdapter(shouldSupportSpanned, null, 2, null),
                    coroutineScope,
                    false, () -> {
                    worldsAdapter.retry();
                    return Unit.INSTANCE;
                },
                0x40,
                null
            );
        } else {
            if (viewType != SearchType.PEOPLE.getTypeId()) {
                throw new UnsupportedOperationException("reached exhaustive branch of if statement in " + SearchAdapter.class);
            }
            // Same wiring as the worlds branch, but with SearchLoadStateViewHolder rows and
            // retries sent to userAdapter.
            viewHolder = new PeopleListViewHolder(
                    parent,
                    userAdapter,
                    new PagingLoadStateAdapter<SearchLoadStateViewHolder>((ViewGroup it) -> {
                        return new SearchLoadStateViewHolder(it, () -> {
                            userAdapter.retry();
                            return Unit.INSTANCE;
                        });
                    }),
                    new PagingLoadStateAdapter<SearchLoadStateViewHolder>((ViewGroup it) -> {
                        return new SearchLoadStateViewHolder(it, () -> {
                            userAdapter.retry();
                            return Unit.INSTANCE;
                        });
                    }),
                    new ShimmerAdapter.DefaultShimmerAdapter(null, 1, null),
                    coroutineScope,
                    false, () -> {
                    userAdapter.retry();
                    return Unit.INSTANCE;
                },
                64,
                null
            );
        }
        return viewHolder;
    }

    /**
     * Re-requests the failed loads of both lists.
     */
    public final void retryAdapters() {
        // Both lists are retried without checking which one failed.
        this.worldsAdapter.retry();
        this.userAdapter.retry();
    }

    public interface SearchItemListener extends WorldsAdapter.WorldClickListener, UserListAdapter.UserListListener {
    }

    /**
     * Each type's id is also the RecyclerView view type that the list items report. titleRes is
     * the string resource for its title.
     */
    public enum SearchType {
        WORLDS(0, R.string.islands),
        PEOPLE(1, R.string.people);

        private final int titleRes;
        private final int typeId;

        SearchType(int typeId, int titleRes) {
            this.typeId = typeId;
            this.titleRes = titleRes;
        }

        public final int getTitleRes() { return titleRes; }
        public final int getTypeId() { return typeId; }
    }
}
