package app.midetra;

import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import io.magic.views.popup.PopupBubble;

public final class WindowAttachRunnable implements Runnable {
    final ConductorActivity activity;
    final int height;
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
                // Full width, given height, with flags and format passed as raw constants; gravity
                // 49 is top combined with center-horizontal.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(-1, this.height, 1002, 1544, -3);
                layoutParams.gravity = 49;
                windowManager.addView(ConductorActivity.getPopupContainerFor(this.activity), layoutParams);
            }
        }
        // The popup is shown even when no WindowManager was found and nothing was attached.
        this.popup.show();
    }
}
