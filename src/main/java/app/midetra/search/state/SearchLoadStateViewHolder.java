/*
 * Load-state row used as header and footer of the people list. It inflates
 * item_user_list_load_state and hands its error group, loading group and retry button to
 * PagingLoadStateViewHolder. The retry action goes to that base class. All three views are looked
 * up through a per-holder id cache.
 */
package app.midetra.search.state;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.Group;

import app.midetra.R;
import app.midetra.ViewIds;
import app.midetra.paging.loadstate.PagingLoadStateViewHolder;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SearchLoadStateViewHolder extends PagingLoadStateViewHolder {
    private HashMap viewCache;

    /**
     * SearchAdapter supplies a retryAction that calls retry() on its user list adapter.
     */
    public SearchLoadStateViewHolder(ViewGroup viewGroup, Function0<Unit> retryAction) {
        super(viewGroup, R.layout.item_user_list_load_state, retryAction);
    }

    @Override // app.midetra.paging.loadstate.PagingLoadStateViewHolder
    public Group getErrorGroup() {
        return (Group) findCachedViewById(ViewIds.item_user_list_error_group);
    }

    @Override // app.midetra.paging.loadstate.PagingLoadStateViewHolder
    public Group getLoadingGroup() {
        return (Group) findCachedViewById(ViewIds.item_user_list_loading_group);
    }

    @Override // app.midetra.paging.loadstate.PagingLoadStateViewHolder
    public View getRetryButton() {
        return findCachedViewById(ViewIds.item_user_list_retry_button);
    }

    public View findCachedViewById(int id) {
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
