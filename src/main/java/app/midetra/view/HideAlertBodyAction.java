package app.midetra.view;

import android.view.View;

/**
 * Runs after the hide animation ends. The body is set to View.GONE, so it no longer takes up layout
 * space.
 */
final class HideAlertBodyAction implements Runnable {
    final View alertBody;

    @Override
    public final void run() {
        alertBody.setVisibility(View.GONE);
    }

    HideAlertBodyAction(View view) {
        alertBody = view;
    }
}
