/*
 * Turns raw byte callbacks into throttled onUpdate calls that carry a speed figure. It also makes
 * one onStart call on the first callback and calls onDone when the total is reached. The fields
 * hold the time and byte count of the last update delivered, and they are never reset here.
 */
package okhttp.progress;

/**
 * Listener for pushing progress updates.
 */
public abstract class ProgressListener implements ProgressCallback {

  boolean started;
  long lastUpdate = 0;
  long lastBytes = 0;
  /**
   * minimum time interval between progress updates
   */
  int minIntervalMillis = 100;

  @Override
  public final void onProgress(long progressBytes, long totalBytes, final float progress) {
    if (!started) {
      onStart(totalBytes);
      started = true;
    }
    // The all -1 marker from the streams means the length is unknown; it is forwarded at once,
    // skipping the throttle and never triggering onDone.
    if (progressBytes == -1 && totalBytes == -1 && progress == -1) {
      onUpdate(-1, -1, -1, -1);
      return;
    }
    long now = System.currentTimeMillis();
    // An update passes if minIntervalMillis has elapsed or the transfer is complete, so the final
    // 100% update is never dropped.
    if ((now - lastUpdate >= minIntervalMillis) || progressBytes == totalBytes || progress >= 1) {
      long diff = now - lastUpdate;
      // A zero gap is bumped to 1 ms so the division cannot be by zero, and speed is in bytes per
      // millisecond.
      if (diff == 0) {
        diff = diff + 1;
      }
      float speed = (progressBytes - lastBytes) / diff;
      onUpdate(progressBytes, totalBytes, progress, speed);
      lastUpdate = System.currentTimeMillis();
      lastBytes = progressBytes;
    }
    if (progressBytes == totalBytes || progress >= 1) {
      onDone();
    }
  }

  public abstract void onUpdate(long progressBytes, long totalBytes, float progress, float speed);

  public abstract void onDone();

  public void onStart(long totalBytes) {

  }

}
