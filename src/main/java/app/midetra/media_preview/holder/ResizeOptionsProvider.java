package app.midetra.media_preview.holder;

import android.content.Context;
import android.view.ViewGroup;

import com.facebook.imagepipeline.common.e_2;

import io.magic.common.util.DimensionUtilsKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ResizeOptionsProvider extends Lambda<e_2> implements Function0<e_2> {
    final ViewGroup parent;

    @Override
    public final e_2 invoke() {
        Context context = this.parent.getContext();
        // 100 dp is converted to pixels using the parent's context, so the pixel value depends on
        // screen density.
        return e_2.b(DimensionUtilsKt.dipIntToPx(context, 100));
    }

    ResizeOptionsProvider(ViewGroup parent) {
        super(0);
        this.parent = parent;
    }
}
