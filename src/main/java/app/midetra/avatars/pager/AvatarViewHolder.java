/*
 * Builds the view for one pager page: a vertical, three-column RecyclerView grid created in a
 * static helper before the superclass constructor runs. Each grid made here is given the caller's
 * RecycledViewPool, so item views can be reused across pages instead of each page keeping its own
 * pool. No adapter is set here, so one has to be attached elsewhere before the grid shows items.
 */
package app.midetra.avatars.pager;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.magic.common.util.DimensionUtilsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AvatarViewHolder extends RecyclerView.ViewHolder {
    public static final Companion Companion = new Companion(null);

    public AvatarViewHolder(ViewGroup parent, RecyclerView.RecycledViewPool recyclerPool) {
        // The grid has to exist before the ViewHolder constructor runs, which is why it comes from
        // a static helper rather than instance code.
        super(createView(parent, recyclerPool));
    }

    // Builds the padded three-column grid that shares the given view pool.
    private static RecyclerView createView(ViewGroup parent, RecyclerView.RecycledViewPool recyclerPool) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(recyclerPool, "recyclerPool");
        RecyclerView recyclerView = new RecyclerView(parent.getContext());
        recyclerView.setBackground(null);
        // With clipping off, items can scroll into the 8 dp padding band instead of being cut off
        // at its inner edge.
        recyclerView.setClipToPadding(false);
        recyclerView.setItemAnimator(null);
        // Declaring a fixed size means adapter changes don't make the grid re-measure itself; item
        // animations are turned off on the line above.
        recyclerView.setHasFixedSize(true);
        Context context = recyclerView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        int padding = DimensionUtilsKt.dipIntToPx(context, 8);
        recyclerView.setPadding(padding, padding, padding, padding);
        // The grid fills its parent in both directions.
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 3, GridLayoutManager.VERTICAL, false));
        recyclerView.setRecycledViewPool(recyclerPool);
        return recyclerView;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
