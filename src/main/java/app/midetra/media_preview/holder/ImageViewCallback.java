/*
 * Adapts CurrentPageHandler.bindImageView to a one-argument Kotlin function so it can be given to
 * ImageTargetSubscriber; each call forwards the ImageView and returns Unit.
 */
package app.midetra.media_preview.holder;

import android.widget.ImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ImageViewCallback extends Lambda implements Function1 {
    final CurrentPageHandler currentPageHandler;

    public final void invokeBind(ImageView it) {
        this.currentPageHandler.bindImageView(it);
    }

    @Override
    public Object invoke(Object imageView) {
        // Casts without a check, so any argument that is not an ImageView throws
        // ClassCastException.
        this.invokeBind((ImageView)imageView);
        return Unit.INSTANCE;
    }

    ImageViewCallback(CurrentPageHandler currentPageHandler) {
        super(1);
        this.currentPageHandler = currentPageHandler;
    }
}
