/*
 * Item adapter for retry rows; every holder it creates gets the single retry action given to the
 * constructor, and the view type argument is ignored.
 */
package app.midetra.paging.retry;

import android.view.ViewGroup;

import io.magic.views.recycler.ItemAdapter;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

public final class RetryAdapter extends ItemAdapter<RetryItem, RetryViewHolder> {
    private final Function0<Unit> retryAction;

    public RetryAdapter(Function0<Unit> retryAction) {
        Intrinsics.checkNotNullParameter(retryAction, "retryAction");
        this.retryAction = retryAction;
    }

    @Override
    public RetryViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new RetryViewHolder(parent, this.retryAction);
    }
}
