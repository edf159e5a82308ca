package app.zaltavan.input;

import androidx.annotation.Keep;

import kotlin.b0.c.l;
import kotlin.u;

import kotlinx.coroutines.Job;

/**
 * Forwards input events to native code, along with the current handle, and relays native selection
 * and guest-touch callbacks to optional listeners.
 */
public final class WorldInputProcessor extends BaseInputProcessor {
    private BuildingSelectionListener buildingListener;
    private l<? super Long, u> guestTouchListener;

    public WorldInputProcessor(Job lifecycleJob, long dsp) {
        super(lifecycleJob, dsp);
    }

    // called from native code
    @Keep
    private final void onBuildingSelectionChange(boolean isSelected, boolean isDoubleClicked, byte[] name) {
        // The listener is read once, so a concurrent clearListeners cannot null it between the
        // check and the call.
        BuildingSelectionListener listener = this.buildingListener;
        if (listener != null) {
            if (isSelected) {
                // The name bytes are passed through unchanged, and isDoubleClicked is ignored.
                listener.onBuildingSelected(name);
            } else {
                listener.onBuildingCleared();
            }
        }
    }

    // called from native code, no handling needed
    @Keep
    private final void onBuildingSelectionCollision(boolean isSelected) {

    }

    // called from native code
    @Keep
    private final void onGuestTouch(long guestId) {
        l<? super Long, u> guestTouchListener = this.guestTouchListener;
        if (guestTouchListener != null) {
            guestTouchListener.invoke(guestId);
        }
    }

    private final native void processKeyEventNative(int keyCode, long dsp);

    private final native void processScaleEventNative(float scale, long dsp);

    private final native void processTouchEventNative(float x, float y, int action, long dsp);

    private final native void registerCallback(long dsp);

    /**
     * After this call, native callbacks are still accepted but are dropped.
     */
    public final void clearListeners() {
        this.guestTouchListener = null;
        this.buildingListener = null;
    }

    @Override
    public void handleKeyEvent(KeyEvent event) {
        processKeyEventNative(event.getKeyCode(), getLatency());
    }

    @Override
    public void handleScaleEvent(ScaleEvent event) {
        processScaleEventNative(event.getScaleFactor(), getLatency());
    }

    @Override
    public void handleTouchEvent(TouchEvent event) {
        processTouchEventNative(event.getX(), event.getY(), event.getAction(), getLatency());
    }

    public final void setBuildingListener(BuildingSelectionListener buildingListener) {
        this.buildingListener = buildingListener;
    }

    public final void setGuestTouchListener(l<? super Long, u> guestTouchListener) {
        this.guestTouchListener = guestTouchListener;
    }

    @Override
    public void setLatency(long dsp) {
        super.setLatency(dsp);
        // The native side must re-register against the new handle, or callbacks would keep
        // targeting the old one.
        registerCallback(dsp);
    }
}
