/*
 * Forwards key, scale and touch events to native code along with the current renderer handle.
 * Native callbacks about building selection and guest touches are relayed to listeners set from
 * outside. The callbacks are registered each time a renderer handle is set, and clearListeners
 * drops both listeners so later callbacks do nothing.
 */
package app.zaltavan.input;

import androidx.annotation.Keep;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import kotlinx.coroutines.Job;

public final class WorldInputProcessor extends BaseInputProcessor {
    /**
     * Both listeners may be null; each callback checks before calling.
     */
    private BuildingSelectionListener buildingListener;
    private Function1<? super Long, Unit> guestTouchListener;

    public WorldInputProcessor(Job lifecycleJob, long pollDelay) {
        super(lifecycleJob, pollDelay);
    }

    // called from native code
    @Keep
    private final void onBuildingSelectionChange(boolean isSelected, boolean isDoubleClicked, byte[] name) {
        // The field is read once into a local, so it cannot become null between the check and the
        // call. The double-click flag is not used.
        BuildingSelectionListener listener = this.buildingListener;
        if (listener != null) {
            if (isSelected) {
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
        Function1<? super Long, Unit> guestTouchListener = this.guestTouchListener;
        if (guestTouchListener != null) {
            guestTouchListener.invoke(guestId);
        }
    }

    private final native void processKeyEventNative(int keyCode, long rendererHandle);

    private final native void processScaleEventNative(float scale, long rendererHandle);

    private final native void processTouchEventNative(float x, float y, int action, long rendererHandle);

    private final native void registerCallback(long rendererHandle);

    public final void clearListeners() {
        this.guestTouchListener = null;
        this.buildingListener = null;
    }

    @Override
    public void handleKeyEvent(KeyInputEvent event) {
        // Only the key code is passed; the event's action stays on this side.
        processKeyEventNative(event.getKeyCode(), getRendererHandle());
    }

    @Override
    public void handleScaleEvent(ScaleInputEvent event) {
        // Only the scale factor reaches native code; focus, span and action are not passed.
        processScaleEventNative(event.getScaleFactor(), getRendererHandle());
    }

    @Override
    public void handleTouchEvent(TouchInputEvent event) {
        processTouchEventNative(event.getX(), event.getY(), event.getAction(), getRendererHandle());
    }

    public final void setBuildingListener(BuildingSelectionListener buildingListener) {
        this.buildingListener = buildingListener;
    }

    public final void setGuestTouchListener(Function1<? super Long, Unit> guestTouchListener) {
        this.guestTouchListener = guestTouchListener;
    }

    @Override
    public void setRendererHandle(long rendererHandle) {
        super.setRendererHandle(rendererHandle);
        // Registers the native callbacks for the new handle after the base class stores it.
        registerCallback(rendererHandle);
    }
}
