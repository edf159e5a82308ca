/*
 * Represents the requests button row. It carries only the number of pending requests and reports
 * the REQUEST_BUTTON view type, so the adapter builds a RequestButtonViewHolder for it.
 */
package app.midetra.conversations.headers;

import io.magic.views.recycler.DiffableItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConversationRequestsItem extends DiffableItem {
    private final int requestsCount;

    @Override
    public int getViewType() {
        return ConversationListAdapter.ItemType.REQUEST_BUTTON.getCode();
    }

    public final int getRequestsCount() {
        return this.requestsCount;
    }

    public ConversationRequestsItem(int requestsCount) {
        this.requestsCount = requestsCount;
    }

    /**
     * Two items are equal exactly when their counts match, so submitting the same count again
     * yields an equal item. hashCode uses the same single field to stay consistent with this.
     */
    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof ConversationRequestsItem) {
                ConversationRequestsItem item = (ConversationRequestsItem) other;
                if (this.requestsCount == item.requestsCount) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        return Integer.hashCode(this.requestsCount);
    }

    @NotNull
    public String toString() {
        return "ConversationRequestsItem(requestsCount=" + this.requestsCount + ")";
    }
}
