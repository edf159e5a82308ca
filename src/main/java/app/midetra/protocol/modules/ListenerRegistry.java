/*
 * Stores three collections that a module shares with its callers: a callback per message type, a
 * deferred payload per string key, and a set of message types. The getters return the stored
 * collections themselves rather than copies made here, so changes made through them are visible to
 * every holder of this registry. The two maps are concurrent maps, while the senders set is a
 * plain HashSet.
 */
package app.midetra.protocol.modules;

import app.protocol.Envelope;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CompletableDeferred;

/**
 * Holds the listeners, pending requests and sender message types of a module.
 */
public final class ListenerRegistry {
    /**
     * A map holds at most one callback per message type, so putting a second callback for the same
     * type replaces the first.
     */
    private final ConcurrentHashMap<Envelope.MessageType, Function1<Envelope.Payload, Unit>> listeners;
    /**
     * Each entry is a deferred that can later be completed with a Payload, looked up by its string
     * key.
     */
    private final ConcurrentHashMap<String, CompletableDeferred<Envelope.Payload>> requests;
    private final HashSet<Envelope.MessageType> senders;

    public ListenerRegistry(final ConcurrentHashMap<Envelope.MessageType, Function1<Envelope.Payload, Unit>> listeners, final ConcurrentHashMap<String, CompletableDeferred<Envelope.Payload>> requests, final HashSet<Envelope.MessageType> senders) {
        super();
        // A null argument fails here, before any field is assigned.
        Intrinsics.checkNotNullParameter(listeners, "listeners");
        Intrinsics.checkNotNullParameter(requests, "requests");
        Intrinsics.checkNotNullParameter(senders, "senders");
        this.listeners = listeners;
        this.requests = requests;
        this.senders = senders;
    }

    // Replaces the arguments whose bits are set in mask with empty collections.
    public ListenerRegistry(ConcurrentHashMap listeners, ConcurrentHashMap requests, HashSet senders, final int mask, final DefaultConstructorMarker marker) {
        // For example, mask 0x5 gives a new listeners map, keeps the given requests map and gives
        // a new senders set.
        this((mask & 0x1) != 0x0 ? new ConcurrentHashMap() : listeners,
                (mask & 0x2) != 0x0 ? new ConcurrentHashMap() : requests,
                (mask & 0x4) != 0x0 ? new HashSet() : senders);
    }

    public ListenerRegistry() {
        // Mask 0x7 sets all three bits, so each collection is a fresh empty one and the null
        // arguments are never used.
        this(null, null, null, 0x7, null);
    }

    public final ConcurrentHashMap<Envelope.MessageType, Function1<Envelope.Payload, Unit>> getListeners() {
        return this.listeners;
    }

    public final ConcurrentHashMap<String, CompletableDeferred<Envelope.Payload>> getRequests() {
        return this.requests;
    }

    public final HashSet<Envelope.MessageType> getSenders() {
        return this.senders;
    }

}
