/*
 * Provides Kronos's Clock from the device wall clock and Android's since-boot elapsed time, which
 * keeps counting through deep sleep.
 */
package app.clock;

import android.os.SystemClock;

import com.lyft.kronos.Clock;

public final class SystemTimeSource implements Clock {
  @Override
  public long getCurrentTimeMs() {
    return System.currentTimeMillis();
  }

  @Override
  public long getElapsedTimeMs() {
    return SystemClock.elapsedRealtime();
  }
}
