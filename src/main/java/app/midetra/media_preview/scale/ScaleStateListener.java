/*
 * Pinch callbacks: an accepted pinch starts, and the spring settles to a scale.
 */
package app.midetra.media_preview.scale;

public interface ScaleStateListener {
    public void onPinchStart();

    public void onPinchSettled(float scale);
}
