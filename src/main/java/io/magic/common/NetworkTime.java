/*
 * Holds one Kronos NTP clock in a static field and exposes its time. init builds the clock with
 * time.google.com followed by the Kronos default hosts, starts a background sync and points
 * Joda-Time at KronosMillisProvider. syncClock calls init when no clock exists yet, then runs a
 * sync. getCurrentTime reads the clock, and returns the system time when no NTP time is available
 * or when reading fails, including before init.
 */
package io.magic.common;

import android.content.Context;
import android.util.Log;

import org.joda.time.DateTimeUtils;

public final class NetworkTime {
    final public static io.magic.common.NetworkTime INSTANCE;
    /**
     * Builds a ClockSyncLogger through SyncListenerFactory on first access only.
     */
    final private static kotlin.Lazy syncListenerLazy;
    /**
     * Null until init assigns it; each reader treats null as not initialised.
     */
    private static com.lyft.kronos.KronosClock kronosClock;
    
    static {
        INSTANCE = new io.magic.common.NetworkTime();
        syncListenerLazy = kotlin.LazyKt.lazy((kotlin.jvm.functions.Function0)SyncListenerFactory.INSTANCE);
    }
    
    private NetworkTime() {
    }
    
    // Falls back to the system clock when no NTP time is available.
    public static long getCurrentTime() {
        Long ntpTime = null;
        label0: try {
            com.lyft.kronos.KronosClock clock = kronosClock;
            if (clock != null) {
                ntpTime = clock.getCurrentNtpTimeMs();
                break label0;
            } else {
                // This throws a runtime exception, which the catch below turns into a null result,
                // so calls before init get the system time.
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("kronosClock");
                throw null;
            }
        } catch(Exception e) {
            Log.e("happy", "safe call caught exception");
            e.printStackTrace();
            ntpTime = null;
        }
        // A null means Kronos has no synced time yet, or the read failed.
        return (ntpTime == null) ? System.currentTimeMillis() : ntpTime.longValue();
    }
    
    public static void init(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        com.lyft.kronos.KronosClock clock = com.lyft.kronos.AndroidClockFactory.createKronosClock(context, null, kotlin.collections.CollectionsKt.plus(kotlin.collections.CollectionsKt.listOf("time.google.com"), com.lyft.kronos.DefaultParam.INSTANCE.getNTP_HOSTS()));
        kronosClock = clock;
        if (clock != null) {
            clock.syncInBackground();
            // Installed after the sync starts, so from here on Joda-Time's current time goes
            // through getCurrentTime.
            DateTimeUtils.setCurrentMillisProvider(KronosMillisProvider.INSTANCE);
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("kronosClock");
            throw null;
        }
    }
    
    public static void syncClock(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        // Creates the clock on first use, so callers need not call init beforehand.
        if (kronosClock == null) {
            init(context);
        }
        com.lyft.kronos.KronosClock clock = kronosClock;
        if (clock != null) {
            clock.sync();
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("kronosClock");
            throw null;
        }
    }
}
