/*
 * Shows a CreatorItem in the item_top_creator layout. The superclass bind runs first, and then the
 * creator's visits count is written into the TOP_CREATOR_VISITORS_COUNT view through
 * ViewUtils.setVisitorsCount. Views are looked up by id once and then kept in viewCache.
 */
package app.midetra.creator;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.midetra.R;
import app.midetra.ViewIds;
import app.midetra.userlist.UserViewHolder;
import app.midetra.ui.loading.WidthFixedViewHolder;
import app.midetra.util.ViewUtils;

import java.util.HashMap;

public final class TopCreatorViewHolder extends WidthFixedViewHolder<CreatorItem> {

    private HashMap viewCache;

    public TopCreatorViewHolder(ViewGroup parent, UserViewHolder.UserClickListener eventListener) {
        super(parent, eventListener, R.layout.item_top_creator);
    }

    @Override
    protected void bind(CreatorItem data, int position) {
        // The superclass bind must run before the count is set, so its work on the shared layout
        // is done first.
        super.bind(data, position);
        int visitorsCount = data.getVisitsCount();
        TextView topCreatorVisitorsCount = (TextView) findCachedView(ViewIds.TOP_CREATOR_VISITORS_COUNT);
        ViewUtils.setVisitorsCount(visitorsCount, topCreatorVisitorsCount, true);
    }

    @Override
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View containerView = getContainerView();
            if (containerView == null) {
                return null;
            }
            view = containerView.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
