/*
 * Declares the control surface of a frame-processing component: feeding frame and input bytes,
 * attaching a pose callback and tracker, setting a region, and stopping.
 */
package app.midetra.avatars.cnn;

public interface NetController {
    void setInputs(byte[] data, byte[] snapshot, byte[] vision);
    /**
     * @param frameBytes - массив байт изображения
     */
    void setFrame(byte[] frameBytes);
    void attachCallback(PoseCallback callback);
    void attachTracker(Tracker tracker);
    void stopProcessing();
    void setRegion(int x, int y, int width, int height, boolean reset);
}
