/*
 * Adapts a KronosClock so that time reads fall back to a plain Clock until NTP time exists. Sync,
 * shutdown and raw NTP queries pass straight through to the NTP service.
 */
package app.clock;

import com.lyft.kronos.Clock;
import com.lyft.kronos.KronosClock;
import com.lyft.kronos.KronosTime;

import kotlin.jvm.internal.Intrinsics;

/**
 * Time from an NTP service, with a fallback clock when no NTP time is available.
 */
public final class NtpTimeSource implements KronosClock {

  private final KronosClock ntpService;
  private final Clock fallbackClock;

  public NtpTimeSource(KronosClock ntpService, Clock fallbackClock) {
    Intrinsics.checkNotNullParameter(ntpService, "ntpService");
    Intrinsics.checkNotNullParameter(fallbackClock, "fallbackClock");

    this.ntpService = ntpService;
    this.fallbackClock = fallbackClock;
  }

  @Override
  public KronosTime getCurrentTime() {
    Long ntpTime = ntpService.getCurrentNtpTimeMs();
    // The NTP snapshot is fetched only after getCurrentNtpTimeMs reports a value. If either call
    // yields null, the fallback wall clock is used and the second field is left null.
    KronosTime snapshot = ntpTime == null ? null : ntpService.getCurrentTime();
    if (snapshot == null) snapshot = new KronosTime(fallbackClock.getCurrentTimeMs(), null);
    return snapshot;
  }

  @Override
  public long getCurrentTimeMs() {
    return getCurrentTime().getPosixTimeMs();
  }

  @Override
  public void syncInBackground() {
    ntpService.syncInBackground();
  }

  @Override
  public boolean sync() {
    return ntpService.sync();
  }

  @Override
  public long getElapsedTimeMs() {
    // Elapsed time always comes from the fallback clock and never from the NTP service.
    return fallbackClock.getElapsedTimeMs();
  }

  @Override
  public Long getCurrentNtpTimeMs() {
    return ntpService.getCurrentNtpTimeMs();
  }

  @Override
  public void shutdown() {
    ntpService.shutdown();
  }
}
