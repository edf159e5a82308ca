/*
 * Forwards block-touch events to a RemoveBlockView. Each action is posted to the view's message
 * queue, so showing, hiding and haptic feedback run later on the thread that owns the view rather
 * than on the caller's thread.
 */
package app.zaltavan;

import android.view.HapticFeedbackConstants;

import app.zaltavan.input.BlockTouchHandler;
import app.zaltavan.view.RemoveBlockView;

import kotlin.jvm.internal.Intrinsics;

public final class RemoveBlockController implements BlockTouchHandler {
    private final RemoveBlockView removeBlockView;

    public RemoveBlockController(RemoveBlockView removeBlockView) {
        Intrinsics.checkNotNullParameter(removeBlockView, "removeBlockView");
        this.removeBlockView = removeBlockView;
    }

    @Override
    public void startBlock(final float x, final float y) {
        // The touch coordinates are captured as final values, so the posted task shows the view at
        // the point passed in, even though it runs after this call returns.
        removeBlockView.post(new Runnable() {
            @Override
            public final void run() {
                removeBlockView.showAt(x, y);
            }
        });
    }

    @Override
    public void cancelBlock() {
        removeBlockView.post(new Runnable() {
            @Override
            public final void run() {
                removeBlockView.hide();
            }
        });
    }

    @Override
    public void onLongPress() {
        // Feedback and hiding share one posted task, so the vibration always comes before the view
        // disappears.
        final RemoveBlockView removeBlockView = this.removeBlockView;
        removeBlockView.post(new Runnable() {
            @Override
            public final void run() {
                // The flag ignores the global haptic setting so the press is always felt.
                removeBlockView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                removeBlockView.hide();
            }
        });
    }
}
