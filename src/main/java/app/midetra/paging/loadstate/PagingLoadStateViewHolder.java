/*
 * Base holder for paging header and footer rows; subclasses supply the loading group and,
 * optionally, an error group and a retry button. showLoadState shows the loading group only while
 * loading and the error group only on error, and wires the retry button to the injected action.
 * onAttached and onDetached start and stop ShimmerViews animations on every view the loading group
 * references.
 */
package app.midetra.paging.loadstate;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.Group;
import androidx.paging.LoadState;

import androidx.core.view.ViewKt;

import io.magic.views.ShimmerViews;
import io.magic.views.recycler.DeferredViewHolder;
import io.magic.views.recycler.DiffableItem;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

public abstract class PagingLoadStateViewHolder extends DeferredViewHolder<DiffableItem> {
    private final int referencedIdCount;
    private final Function0<Unit> retryAction;

    public PagingLoadStateViewHolder(ViewGroup parent, int layoutRes, Function0<Unit> retryAction) {
        super(parent, layoutRes, false, 4, null);
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(retryAction, "retryAction");
        this.retryAction = retryAction;
        // The id count is read once here; the adapter reports it to ShimmerViews at creation, so
        // later changes to the group are not counted.
        this.referencedIdCount = getLoadingGroup().getReferencedIds().length;
    }

    @Override
    public void onAttached() {
        int[] referencedIds = getLoadingGroup().getReferencedIds();
        Intrinsics.checkNotNullExpressionValue(referencedIds, "loadingGroup.referencedIds");
        // Ids with no matching view in this row are skipped.
        for (int id : referencedIds) {
            View it = this.itemView.findViewById(id);
            if (it != null) {
                ShimmerViews.Animations.start(it);
            }
        }
    }

    @Override
    public void onDetached() {
        int[] referencedIds = getLoadingGroup().getReferencedIds();
        Intrinsics.checkNotNullExpressionValue(referencedIds, "loadingGroup.referencedIds");
        for (int id : referencedIds) {
            View it = this.itemView.findViewById(id);
            if (it != null) {
                ShimmerViews.Animations.stop(it);
            }
        }
    }

    public void showLoadState(LoadState loadState) {
        Intrinsics.checkNotNullParameter(loadState, "loadState");
        // NotLoading and Error both hide the loading group with GONE, so it takes no space.
        getLoadingGroup().setVisibility(loadState instanceof LoadState.Loading ? View.VISIBLE : View.GONE);
        Group errorGroup = getErrorGroup();
        if (errorGroup != null) {
            // setVisible shows the group for Error and hides it with GONE otherwise.
            ViewKt.setVisible(errorGroup, loadState instanceof LoadState.Error);
        }
        View retryButton = getRetryButton();
        if (retryButton != null) {
            // A new listener replaces the previous one on every call, so repeated binds keep only
            // one.
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    PagingLoadStateViewHolder.this.getRetryAction().invoke();
                }
            });
        }
    }

    public abstract Group getErrorGroup();

    protected final Function0<Unit> getRetryAction() {
        return this.retryAction;
    }

    public abstract View getRetryButton();

    public abstract Group getLoadingGroup();

    public final int getReferencedIdCount() {
        return this.referencedIdCount;
    }

    /**
     * Data is ignored; these rows are driven through showLoadState instead.
     */
    @Override
    protected void bind(DiffableItem data, int position) {
        Intrinsics.checkNotNullParameter(data, "data");
    }
}
