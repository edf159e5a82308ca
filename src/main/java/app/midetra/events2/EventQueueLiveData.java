package app.midetra.events2;

import androidx.lifecycle.MutableLiveData;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds one growing queue of alert events and publishes that same queue object after each
 * addition.
 */
public final class EventQueueLiveData extends MutableLiveData<Queue<AlertContent>> {

    /**
     * Nothing in this class removes items, so events pile up here until something outside takes
     * them out. It is a concurrent queue, since events are added from any thread while the main
     * thread reads and drains it.
     */
    private final ConcurrentLinkedQueue<AlertContent> queue = new ConcurrentLinkedQueue<>();

    public final void enqueue(AlertContent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        queue.add(event);
        // Publishes the same list instance every time, so observers see every event still pending,
        // not just the newest one.
        postValue(queue);
    }

    /**
     * Does the same thing as enqueue.
     */
    public final void send(AlertContent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        enqueue(event);
    }
}
