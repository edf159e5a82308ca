/*
 * Provides a zero-argument function that returns a new Paint with anti-aliasing, bitmap filtering
 * and dithering turned on. Its single instance feeds the lazily created shared paint in
 * RoundingHelper.PaintHolder.
 */
package io.magic.common;

import android.graphics.Paint;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class PaintFactory extends Lambda<Paint> implements Function0<Paint> {
    public static final PaintFactory INSTANCE = new PaintFactory();

    PaintFactory() {
        super(0);
    }

    @Override
    public final Paint invoke() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        return paint;
    }
}
