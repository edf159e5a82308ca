/*
 * Binds a WorldItem into the item_creator_world layout as a rectangular image card. The base
 * ImageItemViewHolder takes its image and text views from the two getters and fills them in
 * askViewAndBindData, while bind then sets the title text itself. Each view lookup goes through
 * getCachedView, which fills a per-holder map from view id to view on first use.
 */
package app.midetra.creatorworld;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.midetra.R;
import app.midetra.ViewIds;
import app.midetra.listadapters.ImageItemViewHolder;
import app.midetra.worlds.list.item.WorldItem;

import io.magic.common.MagicDraweeView;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class CreatorWorldHolder extends ImageItemViewHolder<WorldItem> {

    private HashMap viewCache;

    /**
     * The layout, the rectangular card shape and a false flag go to the base class; the parameter
     * null checks run only after super returns.
     */
    public CreatorWorldHolder(ViewGroup viewGroup, ImageItemViewHolder.OnItemClickListener onItemClickListener) {
        super(viewGroup, onItemClickListener, R.layout.item_creator_world, ImageItemViewHolder.CardShape.RECTANGULAR, false);
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        Intrinsics.checkNotNullParameter(onItemClickListener, "eventListener");
    }

    @Override
    public MagicDraweeView getImageView() {
        MagicDraweeView magicDraweeView = (MagicDraweeView) getCachedView(ViewIds.item_creator_world_image);
        Intrinsics.checkNotNullExpressionValue(magicDraweeView, "item_creator_world_image");
        return magicDraweeView;
    }

    @Override
    public TextView getTitleView() {
        // The view returned for the base class's title slot has the visitors id; the view with the
        // title id is filled separately in bind.
        TextView textView = (TextView) getCachedView(ViewIds.item_creator_world_visitors);
        Intrinsics.checkNotNullExpressionValue(textView, "item_creator_world_visitors");
        return textView;
    }

    @Override
    protected void bind(WorldItem worldItem, int position) {
        Intrinsics.checkNotNullParameter(worldItem, "data");
        // The base binding runs first, then the title view is set from the item's content title.
        askViewAndBindData(worldItem, position);
        TextView textView = (TextView) getCachedView(ViewIds.item_creator_world_title);
        Intrinsics.checkNotNullExpressionValue(textView, "item_creator_world_title");
        textView.setText(worldItem.getContent().getTitle());
    }

    // Looks up a view by id once and caches it for later calls.
    public View getCachedView(int id) {
        // The map is created on the first lookup, not in the constructor.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        // A stored null counts as a miss, so an id missing from the layout is searched again on
        // every call.
        if (view == null) {
            View containerView = getContainerView();
            // Without a container view nothing is cached and null is returned, so the getters and
            // bind throw from their null checks.
            if (containerView == null) {
                return null;
            }
            view = containerView.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
