package app.clock;

import android.os.SystemClock;

import time.sync.clock.TimeSource;

public final class SystemTimeSource implements TimeSource {
  @Override
  public long currentTimeMillis() {
    return System.currentTimeMillis();
  }

  @Override
  public long elapsedRealtimeMillis() {
    // Monotonic since boot, including sleep; unaffected by wall-clock changes.
    return SystemClock.elapsedRealtime();
  }
}
