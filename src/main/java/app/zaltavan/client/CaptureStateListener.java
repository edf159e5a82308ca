/*
 * Callback told whether voice capture has started or stopped running.
 */
package app.zaltavan.client;

public interface CaptureStateListener {
    void onCaptureStateChanged(boolean isCapturing);
}
