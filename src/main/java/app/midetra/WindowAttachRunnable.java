/*
 * Runnable that makes sure the activity's popup container is added to the window, then shows the
 * given popup. The container is added at most once, detected by its lack of a parent, as a
 * non-focusable sub-panel pinned to the top with the stored height. The popup is shown in every
 * case, including when no WindowManager is available or the container was already attached.
 */
package app.midetra;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import io.magic.views.popup.PopupBubble;

public final class WindowAttachRunnable implements Runnable {
    final ConductorActivity activity;
    final int height;
    /**
     * Popup shown after the container check; it is shown whether or not the container was added in
     * this run.
     */
    final PopupBubble popup;

    public WindowAttachRunnable(ConductorActivity conductorActivity, int height, PopupBubble popupBubble) {
        this.activity = conductorActivity;
        this.height = height;
        this.popup = popupBubble;
    }

    @Override
    public final void run() {
        // Attach the popup container to the window once, before showing the popup
        if (ConductorActivity.getPopupContainerFor(this.activity).getParent() == null) {
            WindowManager windowManager = ContextCompat.getSystemService(this.activity, WindowManager.class);
            if (windowManager != null) {
                // Full width, given height, at the top centred horizontally.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, this.height, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.TRANSLUCENT);
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                windowManager.addView(ConductorActivity.getPopupContainerFor(this.activity), layoutParams);
            }
        }
        this.popup.show();
    }
}
