/*
 * Immutable holder for the paging data of request items. A change is made through withRequests,
 * which returns a new state instead of changing this one. The no-argument constructor starts from
 * empty paging data through the mask constructor. equals and hashCode depend only on the requests
 * object.
 */
package app.midetra.chat.requests;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.paging.PagingData;

import app.midetra.chat.requests.item.RequestItem;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ChatRequestsViewState {

    private final PagingData<RequestItem> requests;

    public ChatRequestsViewState(@NonNull final PagingData<RequestItem> requests) {
        this.requests = requests;
    }

    @NonNull
    public final PagingData<RequestItem> getRequests() {
        return this.requests;
    }

    // Bit 1 of the mask selects empty paging data instead of the given requests.
    public ChatRequestsViewState(PagingData requests, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? PagingData.Companion.empty() : requests);
    }

    /**
     * Mask 1 makes the mask constructor ignore the null argument and use
     * PagingData.Companion.empty(), so a state built this way never holds null.
     */
    public ChatRequestsViewState() {
        this((PagingData) null, 1, (DefaultConstructorMarker) null);
    }

    @NonNull
    public final ChatRequestsViewState withRequests(@NonNull final PagingData<RequestItem> requests) {
        // Builds a new state each call; the receiver is left unchanged and can still be compared
        // against the result.
        return new ChatRequestsViewState(requests);
    }

    public boolean equals(@Nullable final Object other) {
        if (this != other) {
            if (other instanceof ChatRequestsViewState) {
                ChatRequestsViewState state = (ChatRequestsViewState) other;
                // Equality is whatever PagingData's own equals gives for the two request objects;
                // Intrinsics.areEqual also treats two nulls as equal.
                if (Intrinsics.areEqual(this.requests, state.requests)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        PagingData requests = this.requests;
        // A null requests value hashes to 0, matching the null handling in equals.
        return requests != null ? requests.hashCode() : 0;
    }

    @NonNull
    public String toString() {
        return "ChatRequestsViewState(requests=" + this.requests + ")";
    }
}
