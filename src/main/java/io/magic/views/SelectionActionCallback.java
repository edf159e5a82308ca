/*
 * Action-mode callback that MagicEditText uses in place of the system text menu. When a mode is
 * about to start, onCreateActionMode schedules the current selection to be restored before the
 * next draw. It then places an anchor just above the selection end and shows a bubble through the
 * context, if that context is a PopupController. It returns false so the system mode does not
 * start, and onDestroyActionMode dismisses the popup.
 */
package io.magic.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import io.magic.common.RoundingHelper.Dimensions;
import io.magic.views.popup.PopupBubble;
import io.magic.views.popup.PopupController;

import kotlin.jvm.internal.Intrinsics;

public final class SelectionActionCallback implements ActionMode.Callback {
    final MagicEditText editText;
    final Context context;

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        Intrinsics.checkNotNullParameter(mode, "mode");
        Intrinsics.checkNotNullParameter(menu, "menu");

        // The system action mode would reset the selection, so it is restored before the next draw.
        kotlin.Pair selection = kotlin.TuplesKt.to(this.editText.getSelectionStart(), this.editText.getSelectionEnd());
        MagicEditText text = this.editText;
        Intrinsics.checkNotNullExpressionValue(androidx.core.view.OneShotPreDrawListener.add(text, new SelectionRestoreRunnable(text, this, selection)),
                "OneShotPreDrawListener.add(this) { action(this) }");

        Rect visibleRect = new Rect();
        text.getGlobalVisibleRect(visibleRect);
        Context textContext = text.getContext();
        // Window insets are read only from an AppCompatActivity context; any other context falls
        // back to the status bar height.
        Activity activity = textContext instanceof androidx.appcompat.app.AppCompatActivity
                ? (androidx.appcompat.app.AppCompatActivity) textContext : null;
        int stableInsetTop;
        if (activity != null) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
            if (rootWindowInsets != null) {
                stableInsetTop = rootWindowInsets.getStableInsetTop();
            } else {
                stableInsetTop = Dimensions.INSTANCE.getStatusBarHeight();
            }
        } else {
            stableInsetTop = Dimensions.INSTANCE.getStatusBarHeight();
        }
        // The anchor rect moves down by the top stable inset, so a top of 100 with an inset of 24
        // becomes 124; the bounds rect read again below is not shifted.
        visibleRect.offset(0, stableInsetTop);

        // The popup points up at the end of the selection.
        PointF anchorPoint = new PointF(visibleRect.left
                + this.editText.getLayout().getPrimaryHorizontal(this.editText.getSelectionEnd())
                + this.editText.getPaddingStart(), visibleRect.top);
        Rect bounds = new Rect();
        text.getGlobalVisibleRect(bounds);
        Context boundsContext = text.getContext();
        PopupController controller = boundsContext instanceof PopupController ? (PopupController) boundsContext : null;
        if (controller != null) {
            controller.attachToInput(text,
                    new PopupBubble.BubbleOptions(PopupBubble.Anchor.UP, anchorPoint, new RectF(bounds), 0, 0, 0, 0,
                    false, false, false, false, false, 0, false, 16376, null));
        }

        // Returning false aborts the system action mode, so no standard menu appears and only the
        // bubble is shown.
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        Context context = this.context;
        // The popup is dismissed through the context stored at construction, not the text view's
        // current context.
        PopupController controller = context instanceof PopupController ? (PopupController) context : null;
        if (controller != null) {
            controller.dismissPopup();
        }
    }

    SelectionActionCallback(MagicEditText editText, Context context) {
        this.editText = editText;
        this.context = context;
    }
}
