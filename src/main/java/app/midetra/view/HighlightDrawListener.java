/*
 * Refreshes a highlight overlay on each draw pass of the highlighted view. While that view is
 * attached to a window, onDraw picks the ViewHighlighter renderer that matches the options subtype
 * and shows its bitmap in the overlay ImageView. Once the view is detached, it logs a warning and
 * asks the highlighter to tear the overlay down.
 */
package app.midetra.view;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import kotlin.NoWhenBranchMatchedException;

final class HighlightDrawListener implements ViewTreeObserver.OnDrawListener {
    final View view;
    final ImageView imageView;
    final ViewHighlighter highlighter;
    /**
     * Its concrete subtype decides which renderer runs on every draw.
     */
    final ViewHighlighter.HighlightOptions options;

    @Override
    public final void onDraw() {
        Bitmap bitmap;
        if (this.view.isAttachedToWindow()) {
            ViewHighlighter viewHighlighter = this.highlighter;
            ViewHighlighter.HighlightOptions options = this.options;
            if (options instanceof ViewHighlighter.HighlightOptions.TintOptions) {
                bitmap = ViewHighlighter.renderTint(viewHighlighter, (ViewHighlighter.HighlightOptions.TintOptions) options);
            } else if (options instanceof ViewHighlighter.HighlightOptions.BlurOptions) {
                bitmap = ViewHighlighter.renderBlur(viewHighlighter, (ViewHighlighter.HighlightOptions.BlurOptions) options);
            } else if (options instanceof ViewHighlighter.HighlightOptions.OvalBlurOptions) {
                bitmap = ViewHighlighter.renderOvalBlur(viewHighlighter, (ViewHighlighter.HighlightOptions.OvalBlurOptions) options);
            } else {
                // Options of any other subtype stop the draw with an exception instead of leaving
                // the overlay stale.
                throw new NoWhenBranchMatchedException();
            }
            // A null bitmap from a renderer clears the overlay image for this frame.
            this.imageView.setImageBitmap(bitmap);
            return;
        }
        Log.w("ViewHighlighter", "Can not highlight. View is not attached!");
        this.highlighter.removeHighlight();
    }

    HighlightDrawListener(View view, ImageView imageView, ViewHighlighter highlighter, ViewHighlighter.HighlightOptions options) {
        this.view = view;
        this.imageView = imageView;
        this.highlighter = highlighter;
        this.options = options;
    }
}
