package app.midetra.events2;

import androidx.lifecycle.MutableLiveData;

import java.util.LinkedList;
import java.util.Queue;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds one growing queue of alert events and publishes that same queue object after each
 * addition.
 */
public final class EventQueueLiveData extends MutableLiveData<Queue<AlertContent>> {

    /**
     * Nothing in this class removes items, so events pile up here until something outside takes
     * them out.
     */
    private final LinkedList<AlertContent> queue = new LinkedList<>();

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
