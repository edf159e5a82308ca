package app.midetra.protocol.modules;

import app.protocol.Envelope;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.b0.c.l;
import kotlin.b0.d.k;
import kotlin.b0.d.s;
import kotlin.u;

import kotlinx.coroutines.CompletableDeferred;

/**
 * Holds the listeners, pending requests and sender message types of a module.
 */
public final class ListenerRegistry {
    /**
     * Handlers keyed by message type; the concurrent maps allow registering and dispatching from
     * different threads.
     */
    private final ConcurrentHashMap<Envelope.MessageType, l<Envelope.Payload, u>> listeners;
    /**
     * Pending requests keyed by string id, each completed with the payload of its reply.
     */
    private final ConcurrentHashMap<String, CompletableDeferred<Envelope.Payload>> requests;
    /**
     * A plain HashSet, unlike the two maps, so concurrent writes need outside coordination.
     */
    private final HashSet<Envelope.MessageType> senders;

    /**
     * All three arguments must be non-null; the collections are kept as given, so callers that
     * hold them see every change.
     */
    public ListenerRegistry(final ConcurrentHashMap<Envelope.MessageType, l<Envelope.Payload, u>> listeners, final ConcurrentHashMap<String, CompletableDeferred<Envelope.Payload>> requests, final HashSet<Envelope.MessageType> senders) {
        s.f(listeners, "listeners");
        s.f(requests, "requests");
        s.f(senders, "senders");
        super();
        this.listeners = listeners;
        this.requests = requests;
        this.senders = senders;
    }

    // Replaces the arguments whose bits are set in mask with empty collections.
    public ListenerRegistry(ConcurrentHashMap listeners, ConcurrentHashMap requests, HashSet senders, final int mask, final k marker) {
        // Bit 0x1 selects listeners, 0x2 requests and 0x4 senders; for example, mask 0x5 makes new
        // listeners and senders but keeps the given requests.
        if ((mask & 0x1) != 0x0) {
            listeners = new ConcurrentHashMap();
        }
        if ((mask & 0x2) != 0x0) {
            requests = new ConcurrentHashMap();
        }
        if ((mask & 0x4) != 0x0) {
            senders = new HashSet();
        }
        this(listeners, requests, senders);
    }

    public final ConcurrentHashMap<Envelope.MessageType, l<Envelope.Payload, u>> getListeners() {
        return this.listeners;
    }

    public final ConcurrentHashMap<String, CompletableDeferred<Envelope.Payload>> getRequests() {
        return this.requests;
    }

    public final HashSet<Envelope.MessageType> getSenders() {
        return this.senders;
    }

}
