/*
 * Holder for a retry row: bind makes the row's group visible and points the button at the retry
 * action. Views are found by id through findCachedView, which looks each one up once and keeps it
 * in a lazily created map.
 */
package app.midetra.paging.retry;

import android.view.View;
import android.view.ViewGroup;

import app.midetra.ViewIds;

import io.magic.views.recycler.DeferredViewHolder;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

public final class RetryViewHolder extends DeferredViewHolder<RetryItem> {
    private HashMap viewCache;
    private final Function0<Unit> retryAction;

    public RetryViewHolder(ViewGroup parent, Function0<Unit> retryAction) {
        super(parent, app.midetra.R.layout.item_paging_retry_vertical, false, 4, null);
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(retryAction, "retryAction");
        this.retryAction = retryAction;
    }

    /**
     * Static accessor used by the click listener to reach the private action.
     */
    public static final Function0 getRetryAction(RetryViewHolder holder) {
        return holder.retryAction;
    }

    @Override
    protected void bind(RetryItem data, int position) {
        Intrinsics.checkNotNullParameter(data, "data");
        View itemView = findCachedView(ViewIds.item_paging_retry_vertical_group);
        Intrinsics.checkNotNullExpressionValue(itemView, "item_paging_retry_vertical_group");
        itemView.setVisibility(View.VISIBLE);
        // The click listener is replaced on each bind.
        findCachedView(ViewIds.item_paging_retry_vertical_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RetryViewHolder.getRetryAction(RetryViewHolder.this).invoke();
            }
        });
    }

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = (View) this.viewCache.get(id);
        // A miss, including an id whose earlier lookup found nothing, triggers a fresh
        // findViewById, and the result is stored even when it is null.
        if (view == null) {
            View containerView = getContainerView();
            // Without a container view it returns null and caches nothing.
            if (containerView == null) {
                return null;
            }
            view = containerView.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
