/*
 * Computes layout sizes and Fresco rounding presets from a Context and keeps them in static
 * singletons. configureAvatar fills Dimensions (status bar height, content width and content
 * height) and the three RoundingParamsHolder presets. Until it runs, Dimensions reads 0 and the
 * notNull delegates throw IllegalStateException when read. PaintHolder separately hands out one
 * lazily created Paint that all callers share.
 */
package io.magic.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import io.magic.common.util.DimensionUtilsKt;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.Delegates;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class RoundingHelper {
    public static final RoundingHelper INSTANCE = new RoundingHelper();

    /**
     * Acts as plain static storage. Values stay 0 until configureAvatar sets them, and later calls
     * overwrite them.
     */
    public static final class Dimensions {
        public static final Dimensions INSTANCE = new Dimensions();
        private static float contentHeight;
        private static float contentWidth;
        private static int statusBarHeight;

        private Dimensions() {}

        public final float getContentHeight() {
            return contentHeight;
        }

        public final float getContentWidth() {
            return contentWidth;
        }

        public final int getStatusBarHeight() {
            return statusBarHeight;
        }

        public final void setContentHeight(float value) {
            contentHeight = value;
        }

        public final void setContentWidth(float value) {
            contentWidth = value;
        }

        public final void setStatusBarHeight(int value) {
            statusBarHeight = value;
        }
    }

    public static final class PaintHolder {
        public static final PaintHolder INSTANCE = new PaintHolder();
        /**
         * Created on the first getPaint call through PaintFactory. Kotlin's default lazy is
         * synchronized, so every caller afterwards gets that one Paint.
         */
        private static final Lazy paint$delegate = LazyKt.lazy(PaintFactory.INSTANCE);

        private PaintHolder() {}

        public final Paint getPaint() {
            return (Paint) paint$delegate.getValue();
        }
    }

    public static final class RoundingParamsHolder {
        /**
         * Holds property references used as keys for the delegates: index 0 is carousel, 1 is
         * avatar and 2 is circle. Each accessor must pass the index that matches its own delegate.
         */
        static final KProperty[] $$delegatedProperties = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(RoundingParamsHolder.class, "carouselRoundingParams", "getCarouselRoundingParams()Lcom/facebook/drawee/generic/RoundingParams;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(RoundingParamsHolder.class, "avatarRoundingParams", "getAvatarRoundingParams()Lcom/facebook/drawee/generic/RoundingParams;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(RoundingParamsHolder.class, "roundingParamsAsCircle", "getRoundingParamsAsCircle()Lcom/facebook/drawee/generic/RoundingParams;", 0))};
        private static final ReadWriteProperty avatarDelegate;
        private static final ReadWriteProperty carouselDelegate;
        private static final ReadWriteProperty circleDelegate;
        public static final RoundingParamsHolder INSTANCE = new RoundingParamsHolder();

        static {
            Delegates delegates = Delegates.INSTANCE;
            // A notNull delegate throws IllegalStateException if it is read before the first set.
            carouselDelegate = delegates.notNull();
            avatarDelegate = delegates.notNull();
            circleDelegate = delegates.notNull();
        }

        private RoundingParamsHolder() {}

        /**
         * Throws until configureAvatar has set the avatar preset.
         */
        public final com.facebook.drawee.generic.RoundingParams getAvatarRoundingParams() {
            return (com.facebook.drawee.generic.RoundingParams) avatarDelegate.getValue(this, $$delegatedProperties[1]);
        }

        public final void setAvatarRoundingParams(com.facebook.drawee.generic.RoundingParams roundingParams) {
            Intrinsics.checkNotNullParameter(roundingParams, "<set-?>");
            avatarDelegate.setValue(this, $$delegatedProperties[1], roundingParams);
        }

        public final void setCarouselRoundingParams(com.facebook.drawee.generic.RoundingParams roundingParams) {
            Intrinsics.checkNotNullParameter(roundingParams, "<set-?>");
            carouselDelegate.setValue(this, $$delegatedProperties[0], roundingParams);
        }

        public final void setRoundingParamsAsCircle(com.facebook.drawee.generic.RoundingParams roundingParams) {
            Intrinsics.checkNotNullParameter(roundingParams, "<set-?>");
            circleDelegate.setValue(this, $$delegatedProperties[2], roundingParams);
        }
    }

    private RoundingHelper() {
    }

    /**
     * Must run before any preset getter is used. Each call rebuilds every dimension and preset and
     * replaces the previous objects.
     */
    public final void configureAvatar(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Dimensions dimensions = Dimensions.INSTANCE;
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the platform has no such dimen, and getDimensionPixelSize
        // then throws Resources.NotFoundException.
        dimensions.setStatusBarHeight(resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android")));
        dimensions = Dimensions.INSTANCE;
        Resources resources2 = context.getResources();
        Intrinsics.checkNotNullExpressionValue(resources2, "resources");
        // Takes the screen width and subtracts three fixed offsets (16, 24 and 16) converted by
        // dipToPxInt, plus the margin dimension. For example, a 1080 px screen whose offsets and
        // margin total 144 px gives 936.
        dimensions.setContentWidth(((float) resources2.getDisplayMetrics().widthPixels) - (DimensionUtilsKt.dipToPxInt(context, 16) + DimensionUtilsKt.dipToPxInt(context, 24) + DimensionUtilsKt.dipToPxInt(context, 16) + DimensionUtilsKt.getDimenPixelSize(context, DimenIds.dimenMargin)));
        // Stores half of the measured text row height. For example, 40 px of line spacing plus 2 ×
        // 8 px of padding is 56, stored as 28.
        Dimensions.INSTANCE.setContentHeight(measureTextHeight(context) / ((float) 2));
        RoundingParamsHolder holder = RoundingParamsHolder.INSTANCE;
        com.facebook.drawee.generic.RoundingParams params = com.facebook.drawee.generic.RoundingParams.asCircle();
        // The avatar preset is a circle with no border, and its image is scaled down inside the
        // border area.
        params.setScaleDownInsideBorders(true);
        Intrinsics.checkNotNullExpressionValue(params, "RoundingParams.asCircle(\u2026eBorders = true\n        }");
        holder.setAvatarRoundingParams(params);
        params = com.facebook.drawee.generic.RoundingParams.asCircle();
        // The carousel preset adds a border in the border color, with 0.5 passed through dipToPx
        // as the width.
        params.setBorder(ContextCompat.getColor(context, ColorIds.colorBorder), DimensionUtilsKt.dipToPx(context, 0.5f));
        params.setScaleDownInsideBorders(true);
        Intrinsics.checkNotNullExpressionValue(params, "RoundingParams.asCircle(\u2026eBorders = true\n        }");
        holder.setCarouselRoundingParams(params);
        params = com.facebook.drawee.generic.RoundingParams.asCircle();
        Intrinsics.checkNotNullExpressionValue(params, "RoundingParams.asCircle()");
        // The third preset is a plain circle with default settings.
        holder.setRoundingParamsAsCircle(params);
    }

    // Line spacing of the text size plus vertical padding on both sides.
    private final float measureTextHeight(Context context) {
        Paint paint = new Paint();
        // Sets the text size from the dimension, so getFontMetrics(null) returns the line spacing
        // for that size.
        paint.setTextSize(DimensionUtilsKt.getDimenPixelSize(context, DimenIds.dimenTextSize));
        return paint.getFontMetrics(null) + DimensionUtilsKt.getDimenPixelSize(context, DimenIds.dimenPadding) * 2;
    }
}
