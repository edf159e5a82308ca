/*
 * Span sizes for a grid whose adapter rows sit between an optional header and a required footer
 * load-state adapter. A load-state adapter reports one item while its state is shown, so the
 * lookup checks that count before giving a row the full spanCount; every other position spans 1.
 */
package app.midetra.paging;

import androidx.paging.LoadStateAdapter;
import androidx.recyclerview.widget.GridLayoutManager;

import app.midetra.paging.loadstate.PagingLoadStateAdapter;
import app.midetra.paging.loadstate.PagingLoadStateViewHolder;
import app.midetra.recycler.BaseItemAdapter;

import io.magic.views.recycler.DiffableItem;

import kotlin.jvm.internal.Intrinsics;

public final class PagingSpanLookup<ItemView extends DiffableItem> extends GridLayoutManager.SpanSizeLookup {
    private final BaseItemAdapter<ItemView> adapter;
    private final PagingLoadStateAdapter<? extends PagingLoadStateViewHolder> header;
    private final PagingLoadStateAdapter<? extends PagingLoadStateViewHolder> footer;
    /**
     * Must match the grid's span count so that a full-width row fills it.
     */
    private final int spanCount;

    public PagingSpanLookup(BaseItemAdapter<ItemView> pagingAdapter, PagingLoadStateAdapter<? extends PagingLoadStateViewHolder> header, PagingLoadStateAdapter<? extends PagingLoadStateViewHolder> footer, int spanCount) {
        Intrinsics.checkNotNullParameter(pagingAdapter, "pagingAdapter");
        Intrinsics.checkNotNullParameter(footer, "footer");
        this.adapter = pagingAdapter;
        this.header = header;
        this.footer = footer;
        this.spanCount = spanCount;
    }

    // A shown header or footer load-state row takes the full row width.
    @Override
    public int getSpanSize(int position) {
        LoadStateAdapter header = this.header;
        int spanSize = 1;
        // The header, when present and shown, is always position 0.
        if (header != null && header.getItemCount() == 1 && position == 0) {
            spanSize = this.spanCount;
        } else if (this.footer.getItemCount() == 1) {
            int itemCount = this.adapter.getItemCount();
            LoadStateAdapter headerState = this.header;
            // The footer follows all items and the header row; with 20 items and a shown header it
            // sits at 21, so position 21 returns spanCount.
            if (position == itemCount + (headerState != null ? headerState.getItemCount() : 0)) {
                spanSize = this.spanCount;
            }
        }
        return spanSize;
    }
}
