/*
 * Binds the header row. On each bind it looks up the search text view and routes its clicks to the
 * listener given at construction. Views are found through a per-holder map from id to view, filled
 * lazily on the first lookup of each id.
 */
package app.midetra.conversations.headers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.midetra.R;
import app.midetra.ViewIds;

import io.magic.views.recycler.DeferredViewHolder;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class HeaderViewHolder extends DeferredViewHolder<HeaderItem> {

    /**
     * Created on the first findViewCached call. Maps view ids to the views found for them.
     */
    private HashMap viewCache;
    private final HeaderClickListener headerListener;

    public interface HeaderClickListener {
        // Provide behaviour to header buttons
        void onHeaderClick();
    }
    
    public HeaderViewHolder(@NotNull ViewGroup parent,
                            @NotNull HeaderClickListener searchListener) {
        super(parent, R.layout.item_conversation_header, false, 4, null);
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(searchListener, "searchListener");
        this.headerListener = searchListener;
    }

    protected void bind(@NotNull HeaderItem data, int payloadPosition) {
        Intrinsics.checkNotNullParameter(data, "data");
        TextView initiateChatInput = (TextView) this.findViewCached(ViewIds.item_conversation_header_search);
        // The click listener is replaced on every bind. The click passes no item data, only the
        // signal.
        initiateChatInput.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            public final void onClick(View it) {
                headerListener.onHeaderClick();
            }
        }));
    }

    /**
     * Checks the cache first, then searches the container view and stores the result. Returns null
     * when there is no container view. A null search result is stored too, but since get returns
     * null for it, the id is searched again on the next call.
     */
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View toFind = (View) this.viewCache.get(id);
        if (toFind == null) {
            View containerView = this.getContainerView();
            if (containerView == null) {
                return null;
            }
            toFind = containerView.findViewById(id);
            this.viewCache.put(id, toFind);
        }
        return toFind;
    }
}
