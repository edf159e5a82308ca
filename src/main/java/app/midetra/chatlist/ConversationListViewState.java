/*
 * Holds one immutable snapshot of the conversation list screen: a paged stream of conversation
 * items and a count of pending requests. New snapshots come from the constructors or from copy,
 * which replaces chosen fields. Equality and hashing cover both fields.
 */
package app.midetra.chatlist;

import androidx.paging.PagingData;

import app.midetra.conversations.items.ConversationItem;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConversationListViewState {
    /**
     * Paged conversation rows. The constructor rejects null, so this is never null.
     */
    private final PagingData<ConversationItem> conversations;
    /**
     * Number of pending requests. No range is enforced here, so zero and negative values are
     * stored as given.
     */
    private final int requestsCount;

    public ConversationListViewState(@NotNull PagingData<ConversationItem> conversations,
                                     int requestsCount) {
        Intrinsics.checkNotNullParameter(conversations, "conversations");
        this.conversations = conversations;
        this.requestsCount = requestsCount;
    }
    
    @NotNull
    public final PagingData<ConversationItem> getConversations() {
        return this.conversations;
    }
    
    public final int getRequestsCount() {
        return this.requestsCount;
    }

    /**
     * Starts with an empty page stream and zero requests.
     */
    public ConversationListViewState() {
        this(PagingData.Companion.empty(), 0);
    }

    /**
     * Bit 1 of mask swaps conversations for an empty page stream, and bit 2 swaps requestsCount
     * for 0. For example, mask 3 ignores both arguments and gives the same state as the
     * no-argument constructor. The marker is not read.
     */
    public ConversationListViewState(
            PagingData conversations, int requestsCount, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? PagingData.Companion.empty() : conversations,
                (mask & 2) != 0 ? 0 : requestsCount);
    }

    /**
     * Each field whose mask bit is set is taken from state instead of the argument. For example,
     * mask 2 with conversations P gives a copy holding P and the old requestsCount. The last
     * argument is ignored.
     */
    @NotNull
    public static ConversationListViewState copyDefault(
            ConversationListViewState state,
            PagingData conversations,
            int requestsCount,
            int mask,
            Object unused) {
        if ((mask & 1) != 0) {
            conversations = state.conversations;
        }

        if ((mask & 2) != 0) {
            requestsCount = state.requestsCount;
        }

        return state.copy(conversations, requestsCount);
    }

    @NotNull
    public final ConversationListViewState copy(
            @NotNull PagingData<ConversationItem> conversations, int requestsCount) {
        Intrinsics.checkNotNullParameter(conversations, "conversations");
        return new ConversationListViewState(conversations, requestsCount);
    }

    /**
     * Two states are equal when their page streams are equal by equals and their counts match.
     */
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof ConversationListViewState) {
            ConversationListViewState state = (ConversationListViewState) other;
            return Intrinsics.areEqual(this.conversations, state.conversations)
                    && this.requestsCount == state.requestsCount;
        } else {
            return false;
        }
    }

    /**
     * Combines the fields as conversationsHash * 31 + requestsCount, so a count of 2 adds 2. The
     * null branch yields 0, but the constructor never lets conversations be null.
     */
    public int hashCode() {
        PagingData conversations = this.conversations;
        return (conversations != null ? conversations.hashCode() : 0) * 31 + Integer.hashCode(this.requestsCount);
    }

    @NotNull
    public String toString() {
        return "ConversationListViewState(conversations="
                + this.conversations
                + ", requestsCount="
                + this.requestsCount
                + ")";
    }
}
