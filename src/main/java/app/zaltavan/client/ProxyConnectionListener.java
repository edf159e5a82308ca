/*
 * Fans connection callbacks out to a set of registered listeners and remembers the most recent
 * disconnect reason. Each callback is logged when the verbose flag is set, then forwarded to every
 * listener in turn. Callers can read or overwrite the stored reason.
 */
package app.zaltavan.client;

import android.util.Log;

import app.zaltavan.connection.ConnectionListener;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

import kotlin.text.StringsKt;

public final class ProxyConnectionListener implements ConnectionListener {
    // enables the debug logging below
    private static final boolean verboseLogging = StringsKt.contains("prodGoogle", "dev", true);
    /**
     * Because this is a copy-on-write set, registering the same listener twice keeps one entry.
     * The loops below iterate a snapshot, so a listener may add or remove listeners from inside a
     * callback.
     */
    private final CopyOnWriteArraySet<ConnectionListener> listeners = new CopyOnWriteArraySet<>();
    private ConnectionListener.DisconnectReason lastDisconnectReason;

    public void addListener(ConnectionListener connectionListener) {
        this.listeners.add(connectionListener);
    }

    public final ConnectionListener.DisconnectReason getLastDisconnectReason() {
        return this.lastDisconnectReason;
    }

    @Override
    public void onConnectionChanged(boolean success) {
        if (ProxyConnectionListener.verboseLogging) {
            Log.d("ProxyWorldConnectionListenerImpl", "VRSpace: onSocketConnectResult " + success);
        }
        Iterator<ConnectionListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            ConnectionListener connectionListener = it.next();
            connectionListener.onConnectionChanged(success);
        }
    }

    @Override
    public void onDisconnect(ConnectionListener.DisconnectReason reason) {
        if (ProxyConnectionListener.verboseLogging) {
            Log.d("ProxyWorldConnectionListenerImpl", "VRSpace: onDisconnect " + reason);
        }
        // The reason is stored before listeners run, so a listener that calls
        // getLastDisconnectReason sees this reason.
        this.lastDisconnectReason = reason;
        Iterator<ConnectionListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            ConnectionListener connectionListener = it.next();
            connectionListener.onDisconnect(reason);
        }
    }

    public void removeListener(ConnectionListener connectionListener) {
        this.listeners.remove(connectionListener);
    }

    /**
     * Lets callers overwrite or clear the stored reason; onConnectionChanged never resets it.
     */
    public final void setLastDisconnectReason(ConnectionListener.DisconnectReason disconnectReason) {
        this.lastDisconnectReason = disconnectReason;
    }
}
