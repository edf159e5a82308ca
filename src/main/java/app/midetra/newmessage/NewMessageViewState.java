/*
 * An immutable view state that holds one PagingData of destination rows. The no-argument
 * constructor starts it with empty paging data, and copy returns a new state with the data
 * replaced. Equality and hashing delegate to the PagingData object.
 */
package app.midetra.newmessage;

import androidx.paging.PagingData;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NewMessageViewState {

    /**
     * Never null. Every constructor path ends in the checked constructor below.
     */
    private final PagingData<app.midetra.newmessage.item.NewMessageDestinationItem> messageDestinations;

    public final PagingData<app.midetra.newmessage.item.NewMessageDestinationItem> getMessageDestinations() {
        return this.messageDestinations;
    }

    public NewMessageViewState(PagingData<app.midetra.newmessage.item.NewMessageDestinationItem> messageDestinations) {
        Intrinsics.checkNotNullParameter(messageDestinations, "messageDestinations");
        this.messageDestinations = messageDestinations;
    }

    // Bit 0 of the mask selects the default (empty) destinations.
    public /* synthetic */ NewMessageViewState(PagingData messageDestinations, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? PagingData.Companion.empty() : messageDestinations);
    }

    public NewMessageViewState() {
        // Passing mask 1 makes the synthetic constructor use PagingData.Companion.empty() in place
        // of the null argument. With mask 0 the null would reach the checked constructor and
        // throw.
        this(null, 1, null);
    }

    public final NewMessageViewState copy(PagingData<app.midetra.newmessage.item.NewMessageDestinationItem> messageDestinations) {
        Intrinsics.checkNotNullParameter(messageDestinations, "messageDestinations");
        // Builds a new state rather than changing this one, so existing references keep the old
        // data.
        return new NewMessageViewState(messageDestinations);
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            // Compares with the PagingData's own equals, so the result depends on how PagingData
            // defines equality.
            if ((obj instanceof NewMessageViewState) && Intrinsics.areEqual(this.messageDestinations, ((NewMessageViewState) obj).messageDestinations)) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        PagingData<app.midetra.newmessage.item.NewMessageDestinationItem> destinations = this.messageDestinations;
        if (destinations != null) {
            return destinations.hashCode();
        }
        return 0;
    }

    @Override
    public String toString() {
        return "NewMessageViewState(messageDestinations=" + this.messageDestinations + ")";
    }
}
