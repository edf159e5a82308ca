package app.clock;

import com.lyft.kronos.internal.ntp.g_2;

import kotlin.jvm.internal.Intrinsics;

import time.sync.clock.SyncClock;
import time.sync.clock.TimeSnapshot;
import time.sync.clock.TimeSource;

/**
 * Time from an NTP service, with a fallback clock when no NTP time is available.
 */
public final class NtpTimeSource implements SyncClock {

  private final g_2 ntpService;
  private final TimeSource fallbackClock;

  public NtpTimeSource(g_2 ntpService, TimeSource fallbackClock) {
    Intrinsics.f(ntpService, "ntpService");
    Intrinsics.f(fallbackClock, "fallbackClock");

    this.ntpService = ntpService;
    this.fallbackClock = fallbackClock;
  }

  @Override
  public TimeSnapshot currentTime() {
    TimeSnapshot snapshot = ntpService.a();
    // No NTP time yet: fall back to the local wall clock, with null in the snapshot's second
    // field.
    if (snapshot == null) snapshot = new TimeSnapshot(fallbackClock.currentTimeMillis(), null);
    return snapshot;
  }

  @Override
  public long nowMillis() {
    return SyncClock.DefaultImpls.nowMillis(this);
  }

  @Override
  public void refresh() {
    ntpService.c();
  }

  @Override
  public boolean isSynced() {
    return ntpService.d();
  }

  @Override
  public long elapsedRealtimeMillis() {
    // Always read from the fallback clock, whether or not NTP is synced.
    return fallbackClock.elapsedRealtimeMillis();
  }
}
