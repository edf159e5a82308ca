package io.magic.common;

import android.util.Log;

public final class ClockSyncLogger implements d.e.a.g_2 {
    ClockSyncLogger() {
    }
    
    public void a(String host) {
        kotlin.b0.d.s.f(host, "host");
        Log.d("TimeSync", "Clock sync started (" + host + ')');
    }
    
    public void b(long timeDelta, long responseTime) {
        Log.d("TimeSync", "Clock sync succeed. Time delta: " + timeDelta + ". Response time: " + responseTime);
    }
    
    public void c(String host, Throwable throwable) {
        kotlin.b0.d.s.f(host, "host");
        kotlin.b0.d.s.f(throwable, "throwable");
        Log.e("TimeSync", "Clock sync failed (" + host + ')');
    }
}
