/*
 * Turns touches that the native renderer reports on a block into start, long-press and cancel
 * calls on a BlockTouchHandler. A touch-down starts a block and remembers where it happened. A
 * later move beyond the touch slop, a touch-up or the start of a scale gesture cancels the block.
 * The native callback is registered whenever a renderer handle is set.
 */
package app.zaltavan.input;

import android.content.Context;
import android.graphics.PointF;
import android.view.ViewConfiguration;

import androidx.annotation.Keep;

import kotlinx.coroutines.Job;

public final class BlockInputProcessor extends BaseInputProcessor {
    private PointF lastTouchPoint;
    private final BlockTouchHandler touchHandler;
    /**
     * The device's scaled touch slop in pixels, read once from ViewConfiguration.
     */
    private final int touchSlop;

    enum BlockTouchPhase {
        TOUCH_DOWN(1),
        LONG_PRESS(2),
        TOUCH_UP(3);

        private final int code;

        BlockTouchPhase(int code) {
            this.code = code;
        }

        public final int getCode() {
            return this.code;
        }
    }

    public BlockInputProcessor(BlockTouchHandler blockTouchHandler, Context context, Job lifecycleJob, long pollDelay) {
        super(lifecycleJob, pollDelay);
        this.touchHandler = blockTouchHandler;
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        this.touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    private final void handleLongPress() {
        this.touchHandler.onLongPress();
    }

    /**
     * This method, resetTouch and handleTouchEvent share the object's lock, so their updates to
     * lastTouchPoint do not interleave.
     */
    private final synchronized void handleTouchDown(float x, float y) {
        this.touchHandler.startBlock(x, y);
        this.lastTouchPoint = new PointF(x, y);
    }

    private final void handleTouchUp() {
        resetTouch();
    }

    private final synchronized void resetTouch() {
        this.touchHandler.cancelBlock();
        this.lastTouchPoint = null;
    }

    private final native void registerCallback(long rendererHandle);

    // called from native code
    @Keep
    private final void onCubeTouchImpact(int touchPhaseCode, float blockX, float blockY) {
        // Codes 1 to 3 are matched by linear search; any other code leaves phase null and the call
        // is ignored.
        BlockTouchPhase phase = null;
        for (BlockTouchPhase value : BlockTouchPhase.values()) {
            if (value.getCode() == touchPhaseCode) {
                phase = value;
                break;
            }
        }

        if (phase != null) {
            switch (phase) {
                case TOUCH_DOWN:
                    handleTouchDown(blockX, blockY);
                    break;
                case LONG_PRESS:
                    handleLongPress();
                    break;
                case TOUCH_UP:
                    handleTouchUp();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void handleKeyEvent(KeyInputEvent event) {
    }

    @Override
    public void handleScaleEvent(ScaleInputEvent event) {
        // Action 0 cancels the block, while lastTouchPoint is kept.
        if (event.getAction() == 0) {
            this.touchHandler.cancelBlock();
        }
    }

    @Override
    public synchronized void handleTouchEvent(TouchInputEvent event) {
        // On action 2 the block is cancelled once the point has moved more than the slop on either
        // axis from the touch-down point. With a slop of 8, a move from (100, 100) to (109, 100)
        // differs by 9 in x and cancels. Nothing happens without a recorded touch-down.
        if (event.getAction() == 2) {
            PointF pointF = this.lastTouchPoint;
            if (pointF != null && (Math.abs(pointF.x - event.getX()) > ((float) this.touchSlop) || Math.abs(pointF.y - event.getY()) > ((float) this.touchSlop))) {
                resetTouch();
            }
        }
    }

    @Override
    public void setRendererHandle(long rendererHandle) {
        super.setRendererHandle(rendererHandle);
        // Registers the native callback after the base class stores the handle.
        registerCallback(rendererHandle);
    }
}
