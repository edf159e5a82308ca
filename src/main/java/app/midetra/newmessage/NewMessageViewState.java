package app.midetra.newmessage;

import androidx.paging.o0;

import kotlin.b0.d.k;
import kotlin.b0.d.s;

/**
 * Holds the paged list of chats a new message can be sent to; the default state starts with an
 * empty page set.
 */
public final class NewMessageViewState {

    private final o0<app.midetra.newmessage.item.NewMessageDestinationItem> messageDestinations;

    public final o0<app.midetra.newmessage.item.NewMessageDestinationItem> getMessageDestinations() {
        return this.messageDestinations;
    }

    public NewMessageViewState(o0<app.midetra.newmessage.item.NewMessageDestinationItem> messageDestinations) {
        s.f(messageDestinations, "messageDestinations");
        this.messageDestinations = messageDestinations;
    }

    // Bit 0 of the mask selects the default (empty) destinations.
    public /* synthetic */ NewMessageViewState(o0 messageDestinations, int mask, k marker) {
        this((mask & 1) != 0 ? o0.e.a() : messageDestinations);
    }

    /**
     * Passes mask 1, so the destinations argument is ignored and the empty default is used instead
     * of null.
     */
    public NewMessageViewState() {
        this(null, 1, null);
    }

    /**
     * Returns a new instance rather than changing this one, so the state stays immutable.
     */
    public final NewMessageViewState copy(o0<app.midetra.newmessage.item.NewMessageDestinationItem> messageDestinations) {
        s.f(messageDestinations, "messageDestinations");
        return new NewMessageViewState(messageDestinations);
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if ((obj instanceof NewMessageViewState) && s.b(this.messageDestinations, ((NewMessageViewState) obj).messageDestinations)) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        o0<app.midetra.newmessage.item.NewMessageDestinationItem> destinations = this.messageDestinations;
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
