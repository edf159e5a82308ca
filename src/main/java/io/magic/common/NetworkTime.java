package io.magic.common;

import android.content.Context;
import android.util.Log;

import org.joda.time.DateTimeUtils;

public final class NetworkTime {
    final public static io.magic.common.NetworkTime INSTANCE;
    final private static kotlin.f_2 syncListenerLazy;
    private static d.e.a.e_2 kronosClock;
    
    static {
        INSTANCE = new io.magic.common.NetworkTime();
        syncListenerLazy = kotlin.h_2.b((kotlin.b0.c.a_2)SyncListenerFactory.INSTANCE);
    }
    
    private NetworkTime() {
    }
    
    // Falls back to the system clock when no NTP time is available.
    final public long getCurrentTime() {
        Long ntpTime = null;
        label0: try {
            d.e.a.e_2 clock = kronosClock;
            if (clock != null) {
                ntpTime = clock.b();
                break label0;
            } else {
                kotlin.b0.d.s.v("kronosClock");
                throw null;
            }
        } catch(Exception e) {
            Log.e("happy", "safe call caught exception");
            e.printStackTrace();
            ntpTime = null;
        }
        return (ntpTime == null) ? System.currentTimeMillis() : ntpTime.longValue();
    }
    
    final public void init(Context context) {
        kotlin.b0.d.s.f(context, "context");
        d.e.a.e_2 clock = d.e.a.a_2.c(context, null, kotlin.w.p.h0(kotlin.w.p.d("time.google.com"), d.e.a.d_2.e.c()), 0L, 0L, 0L, 56, null);
        kronosClock = clock;
        if (clock != null) {
            clock.c();
            DateTimeUtils.setCurrentMillisProvider(KronosMillisProvider.INSTANCE);
        } else {
            kotlin.b0.d.s.v("kronosClock");
            throw null;
        }
    }
    
    final public void syncClock(Context context) {
        kotlin.b0.d.s.f(context, "context");
        if (kronosClock == null) {
            this.init(context);
        }
        d.e.a.e_2 clock = kronosClock;
        if (clock != null) {
            clock.d();
        } else {
            kotlin.b0.d.s.v("kronosClock");
            throw null;
        }
    }
}
