/*
 * Fans each notification event out to every registered listener. The container can then hold this
 * one listener while any number of observers subscribe through addListener and receive onShow,
 * onDismiss and onHide in turn.
 */
package app.midetra.view.notification;

import java.util.concurrent.CopyOnWriteArraySet;

import app.midetra.domain.model2.NotificationModel;

public final class ListenerDispatcher implements NotificationContainer.Listener {
    /**
     * A copy-on-write set keeps a listener added twice only once. Each loop iterates a snapshot,
     * so adding a listener during dispatch does not disturb the loop in progress.
     */
    private final CopyOnWriteArraySet<NotificationContainer.Listener> listeners = new CopyOnWriteArraySet<>();

    @Override
    public void onShow(NotificationModel notification) {
        for (NotificationContainer.Listener listener : listeners) {
            listener.onShow(notification);
        }
    }

    @Override
    public void onDismiss(NotificationModel notification) {
        for (NotificationContainer.Listener listener : listeners) {
            listener.onDismiss(notification);
        }
    }

    @Override
    public void onHide(NotificationModel notification, boolean byUser) {
        for (NotificationContainer.Listener listener : listeners) {
            listener.onHide(notification, byUser);
        }
    }

    public final void addListener(NotificationContainer.Listener listener) {
        listeners.add(listener);
    }
}
