/*
 * Binds a HeaderItem into the item_remove_preview layout. It applies the grid spacing for its
 * position, shows the remove highlight when the item is selected and calls the supplied
 * no-argument callback on click. AccessoryAdapter creates it for the REMOVE view type and routes
 * that callback to onRemoveClick.
 */
package app.midetra.avatar_configurator.accessory;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.midetra.R;
import app.midetra.ViewIds;
import app.midetra.util.GridConfig;
import app.midetra.util.GridSpacingKt;

import io.magic.views.recycler.DeferredViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class RemoveViewHolder extends DeferredViewHolder<HeaderItem> {

    private final Function0<Unit> onItemClick;

    public RemoveViewHolder(ViewGroup parent, Function0<Unit> onItemClick) {
        super(parent, R.layout.item_remove_preview, false, 4, null);
        this.onItemClick = onItemClick;
    }

    @Override
    protected void bind(HeaderItem data, int position) {
        Intrinsics.checkNotNullParameter(data, "data");

        View itemView = this.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
        // Spacing is recomputed on each bind because the reused view may land at a different
        // position.
        GridSpacingKt.applyGridSpacing(itemView, position, GridConfig.getDefault());

        View root = this.itemView;
        Intrinsics.checkNotNullExpressionValue(root, "itemView");

        ImageView removeView = root.findViewById(ViewIds.accessoryRemoveHighlight);
        Intrinsics.checkNotNullExpressionValue(removeView, "itemView.accessory_remove_highlight");
        // Alpha rather than visibility hides the highlight, so the cell keeps its size when the
        // selection changes.
        removeView.setAlpha(data.isSelected() ? 1.0F : 0.0F);
        // The click carries no position, so this listener behaves the same at any index.
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                onItemClick.invoke();
            }
        });
    }
}
