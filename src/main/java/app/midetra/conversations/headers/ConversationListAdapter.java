/*
 * Drives the list's header section: a fixed search header row, followed by a requests button row
 * only while there are pending requests. Items report their view type as ItemType codes, and
 * onCreateViewHolder maps each code back to its holder. Both holders get the same listener, so one
 * object handles header and button clicks.
 */
package app.midetra.conversations.headers;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import io.magic.views.recycler.DeferredViewHolder;
import io.magic.views.recycler.DiffableItem;
import io.magic.views.recycler.ItemAdapter;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ConversationListAdapter
        extends ItemAdapter<DiffableItem, DeferredViewHolder<? super DiffableItem>> {

    /**
     * Receives clicks from both holder kinds, so it must implement both click interfaces.
     */
    private final ListInteractionListener interactionListener;

    public interface ListInteractionListener extends HeaderViewHolder.HeaderClickListener,
            RequestButtonViewHolder.RequestButtonClickListener {
        // Provide item click behaviour
    }

    public ConversationListAdapter(@NotNull ListInteractionListener interactionListener) {
        super();
        Intrinsics.checkNotNullParameter(interactionListener, "interactionListener");
        this.interactionListener = interactionListener;
        // Shows the header right away, before any request count is known.
        submitList(CollectionsKt.listOf(HeaderItem.INSTANCE));
    }

    @NotNull
    public DeferredViewHolder<DiffableItem> onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        DeferredViewHolder holder;
        // These codes must match what the items return from getViewType. Any code other than
        // HEADER or REQUEST_BUTTON throws.
        if (viewType == ItemType.HEADER.getCode()) {
            holder = new HeaderViewHolder(parent, interactionListener);
        } else {
            if (viewType != ItemType.REQUEST_BUTTON.getCode()) {
                throw new UnsupportedOperationException("reached exhaustive branch of if statement in "
                                + ConversationListAdapter.class);
            }
            holder = new RequestButtonViewHolder(parent, interactionListener);
        }
        return holder;
    }

    /**
     * Replaces the whole list. A count of 3 submits the header plus ConversationRequestsItem(3). A
     * count of 0 or below submits the header alone, because listOfNotNull drops the null entry.
     */
    public final void updateRequestsCount(int requestsCount) {
        submitList(CollectionsKt.listOfNotNull(new DiffableItem[]{
                HeaderItem.INSTANCE,
                requestsCount > 0 ? new ConversationRequestsItem(requestsCount) : null}));
    }

    /**
     * Integer view-type codes shared by this adapter's items and holders. Each code must stay
     * distinct for the mapping in onCreateViewHolder to work.
     */
    public enum ItemType {
        HEADER(1),
        REQUEST_BUTTON(2);

        private final int code;

        public final int getCode() {
            return this.code;
        }

        private ItemType(int code) {
            this.code = code;
        }
    }
}
