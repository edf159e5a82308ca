/*
 * Zero-argument supplier for the image holder's lazy resize options: it reads the parent's context
 * and builds a square ResizeOptions from dipIntToPx(context, 100).
 */
package app.midetra.media_preview.holder;

import android.content.Context;
import android.view.ViewGroup;

import com.facebook.imagepipeline.common.ResizeOptions;

import io.magic.common.util.DimensionUtilsKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ResizeOptionsProvider extends Lambda<ResizeOptions> implements Function0<ResizeOptions> {
    final ViewGroup parent;

    @Override
    public final ResizeOptions invoke() {
        Context context = this.parent.getContext();
        // Width and height are the same, so every image is sized toward one square bound whatever
        // its aspect ratio.
        return ResizeOptions.forSquareSize(DimensionUtilsKt.dipIntToPx(context, 100));
    }

    ResizeOptionsProvider(ViewGroup parent) {
        super(0);
        this.parent = parent;
    }
}
