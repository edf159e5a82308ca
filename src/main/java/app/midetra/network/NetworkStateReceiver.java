/*
 * Listens for connectivity-change broadcasts and, on each one, asks NetworkMonitor.INSTANCE to
 * refresh with the delivering context. Callers set it up through Companion.register, which builds
 * the receiver and its filter. The broadcast intent itself is not inspected.
 */
package app.midetra.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import io.magic.common.network.NetworkMonitor;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NetworkStateReceiver extends BroadcastReceiver {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Each call creates and registers a fresh receiver, so registering twice gives two
         * refreshes per broadcast.
         */
        public final void register(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            NetworkStateReceiver receiver = new NetworkStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(receiver, filter);
        }
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        NetworkMonitor.INSTANCE.refresh(context);
    }
}
