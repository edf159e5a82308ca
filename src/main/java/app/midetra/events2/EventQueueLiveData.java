package app.midetra.events2;

import androidx.lifecycle.e0;

import java.util.LinkedList;
import java.util.Queue;

import kotlin.b0.d.s;

/**
 * Holds one growing queue of alert events and publishes that same queue object after each
 * addition.
 */
public final class EventQueueLiveData extends e0<Queue<AlertContent>> {

    /**
     * Nothing in this class removes items, so events pile up here until something outside takes
     * them out.
     */
    private final LinkedList<AlertContent> queue = new LinkedList<>();

    public final void enqueue(AlertContent event) {
        s.f(event, "event");
        queue.add(event);
        // Publishes the same list instance every time, so observers see every event still pending,
        // not just the newest one.
        m(queue);
    }

    /**
     * Does the same thing as enqueue.
     */
    public final void send(AlertContent event) {
        s.f(event, "event");
        enqueue(event);
    }
}
