/*
 * Logs Kronos clock-sync callbacks under the "TimeSync" tag. Start and failure messages name the
 * host, and success messages report the time delta and response time.
 */
package io.magic.common;

import android.util.Log;

public final class ClockSyncLogger implements com.lyft.kronos.SyncListener {
    /**
     * Package-private, so only this package can construct it, as SyncListenerFactory does.
     */
    ClockSyncLogger() {
    }
    
    public void onStartSync(String host) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(host, "host");
        Log.d("TimeSync", "Clock sync started (" + host + ')');
    }
    
    public void onSuccess(long timeDelta, long responseTime) {
        Log.d("TimeSync", "Clock sync succeed. Time delta: " + timeDelta + ". Response time: " + responseTime);
    }
    
    public void onError(String host, Throwable throwable) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(host, "host");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(throwable, "throwable");
        Log.e("TimeSync", "Clock sync failed (" + host + ')');
    }
}
