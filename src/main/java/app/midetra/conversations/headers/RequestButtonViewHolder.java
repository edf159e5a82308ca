/*
 * Binds the requests button row: loads a format string from resources, fills in the item's request
 * count, shows the result as the button text and routes button clicks to the listener. Views are
 * found through a lazily built map from id to view, the same pattern the header holder uses.
 */
package app.midetra.conversations.headers;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.midetra.R;
import app.midetra.ViewIds;

import io.magic.views.MagicAnimatedButton;
import io.magic.views.recycler.DeferredViewHolder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class RequestButtonViewHolder extends DeferredViewHolder<ConversationRequestsItem> {

    private final RequestButtonClickListener requestListener;
    private HashMap viewCache;

    public interface RequestButtonClickListener {
        // Provide behaviour to the requests button
        void onRequestButtonClick();
    }

    @Override
    protected void bind(@NotNull ConversationRequestsItem data, int payloadPosition) {
        Intrinsics.checkNotNullParameter(data, "data");

        MagicAnimatedButton requestsButton = (MagicAnimatedButton) this.findViewCached(ViewIds.item_conversation_request_button);
        Intrinsics.checkNotNullExpressionValue(requestsButton, "item_conversation_request_button");
        View content = this.itemView;
        Intrinsics.checkNotNullExpressionValue(content, "itemView");
        Context context = content.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");

        // Starts with a fallback value, so a failed lookup still leaves something to format.
        String stringToFormat = "";
        // Any exception from the resource lookup is logged and swallowed, and the fallback stays
        // in place.
        try {
            stringToFormat = context.getResources()
                    .getString(R.string.chat_requests_count);
        } catch (Exception e) {
            Log.e("happy", "safe call caught exception");
            e.printStackTrace();
        }

        // Guards against a null result, so String.format never receives a null format.
        if (stringToFormat == null) {
            stringToFormat = "";
        }
        // Locale.ENGLISH keeps the number formatting the same whatever the device locale. The
        // request count is the only format argument.
        String text = String.format(Locale.ENGLISH, stringToFormat, Arrays.copyOf(new Object[]{data.getRequestsCount()}, 1));
        Intrinsics.checkNotNullExpressionValue(text, "java.lang.String.format(locale, this, *args)");
        requestsButton.setText(text);

        // Looks the button up again through the cache, which returns the same view found above.
        // The click listener is replaced on each bind.
        MagicAnimatedButton requestsBtn = (MagicAnimatedButton) this.findViewCached(ViewIds.item_conversation_request_button);
        requestsBtn.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                requestListener.onRequestButtonClick();
            }
        });
    }

    /**
     * Checks the cache first and returns null when there is no container view. A stored null is
     * searched again on the next call.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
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

    public RequestButtonViewHolder(@NotNull ViewGroup parent,
                                   @NotNull RequestButtonClickListener requestListener) {
        super(parent, R.layout.item_conversation_request_button, false, 4, null);
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(requestListener, "requestListener");
        this.requestListener = requestListener;
    }
}
