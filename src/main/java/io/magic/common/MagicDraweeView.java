/*
 * Displays Fresco pipeline images in a drawee view whose controller is built once in the
 * constructor around a retaining data-source supplier. Each loadImage call adjusts the hierarchy
 * (rounding, background color, placeholder) and then only swaps the inner supplier, so the same
 * controller and listener stay attached. The listener sends intermediate and final images to
 * onImageLoaded and sends failures to showPlaceholder, but only when the last load's animate flag
 * is set. A transition name queued by setTransitionNameOnLoad is applied, then cleared, on the
 * first full-quality image or on a shown placeholder.
 */
package io.magic.common;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.facebook.imagepipeline.request.ImageRequestBuilder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class MagicDraweeView extends com.facebook.drawee.view.SimpleDraweeView {
    public static final Companion Companion;
    /**
     * Set by every loadImage call. onFailure reads it to decide whether to show the placeholder,
     * and loadImage$default reuses it as the default animate value.
     */
    private boolean animateOnLoad = true;
    /**
     * Created in the constructor and attached to the controller, which calls back into
     * onImageLoaded and showPlaceholder through it.
     */
    private final ControllerListener controllerListener;
    /**
     * Serves as the controller's data-source supplier. loadImage replaces the supplier inside it
     * instead of building a new controller.
     */
    private final com.facebook.datasource.RetainingDataSourceSupplier<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource = new com.facebook.datasource.RetainingDataSourceSupplier();
    /**
     * Holds a transition name waiting for a full-quality image or the failure placeholder. The
     * empty string means nothing is pending.
     */
    private String pendingTransitionName = "";

    /**
     * Bridges controller events to the view. Intermediate and final images both go to
     * onImageLoaded, so a progressive load is reported at each step.
     */
    private class ControllerListener extends com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo> {

        @Override
        public void onFailure(String id, Throwable throwable) {
            // A failure shows the placeholder only when the last load asked to animate. Otherwise
            // only the log line is written, and any queued transition name stays pending.
            if (MagicDraweeView.animateOnLoadOf(MagicDraweeView.this)) {
                MagicDraweeView.this.showPlaceholder();
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Failed to load image. ID: ");
            stringBuilder.append(id);
            stringBuilder.append(". Exception: ");
            stringBuilder.append(throwable);
            Log.e("MagicDraweeView", stringBuilder.toString());
        }

        @Override
        public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable animatable) {
            Intrinsics.checkNotNullParameter(id, "id");
            // imageInfo may be null here; onImageLoaded does nothing in that case.
            MagicDraweeView.this.onImageLoaded(imageInfo);
        }

        @Override
        public void onIntermediateImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo) {
            Intrinsics.checkNotNullParameter(id, "id");
            MagicDraweeView.this.onImageLoaded(imageInfo);
        }
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        Companion = new Companion(null);
        // The placeholder request is built once; its result is not kept.
        Intrinsics.checkNotNullExpressionValue(ImageRequestBuilder.newBuilderWithResourceId(DrawableIds.drawablePlaceholder).build(), "ImageRequestBuilder.newB\u2026hudo_placeholder).build()");
    }

    // Applies the default attrs and style selected by the mask bits.
    public MagicDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Lets the inner listener's onFailure read the private animate flag.
     */
    public static final boolean animateOnLoadOf(MagicDraweeView view) {
        return view.animateOnLoad;
    }

    // Applies the default arguments of loadImage selected by the mask bits.
    public static void loadImage$default(MagicDraweeView magicDraweeView, com.facebook.imagepipeline.request.ImageRequest request, com.facebook.drawee.generic.RoundingParams roundingParams, int overLay, boolean animate, boolean clearOldPlaceHolder, int mask, Object marker) {
        // A non-null marker means the call arrived as a super call with default arguments, and
        // that case is rejected.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loadImage");
        }
        // Bit 2 drops roundingParams to null, and bit 4 sets the background color to -1, meaning
        // none. Bit 8 reuses the current animateOnLoad, and bit 16 clears the old placeholder.
        magicDraweeView.loadImage(request, (mask & 2) != 0 ? null : roundingParams, (mask & 4) != 0 ? -1 : overLay, (mask & 8) != 0 ? magicDraweeView.animateOnLoad : animate, (mask & 16) != 0 ? true : clearOldPlaceHolder);
    }

    public final com.facebook.drawee.generic.RoundingParams getCornerParams() {
        com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = getHierarchy();
        Intrinsics.checkNotNullExpressionValue(hierarchy, "hierarchy");
        return hierarchy.getRoundingParams();
    }

    public final int getFadeDuration() {
        com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = getHierarchy();
        Intrinsics.checkNotNullExpressionValue(hierarchy, "hierarchy");
        return hierarchy.getFadeDuration();
    }

    /**
     * Stores the animate flag for the listener and updates the hierarchy. The last step swaps the
     * inner supplier that the constructor's controller reads from.
     */
    public final void loadImage(com.facebook.imagepipeline.request.ImageRequest request, com.facebook.drawee.generic.RoundingParams roundingParams, int overLay, boolean animate, boolean clearOldPlaceHolder) {
        this.animateOnLoad = animate;
        com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = getHierarchy();
        // A null roundingParams keeps whatever rounding the hierarchy already has.
        if (roundingParams != null) {
            hierarchy.setRoundingParams(roundingParams);
        }
        com.facebook.common.internal.Supplier imageSource = null;
        // overLay is a color resource id or -1. For example, -1 yields a null drawable, so any
        // earlier background, including the placeholder color set by showPlaceholder, is removed.
        Drawable colorDrawable = overLay != -1 ? new ColorDrawable(ContextCompat.getColor(getContext(), overLay)) : null;
        hierarchy.setBackgroundImage(colorDrawable);
        // Without this step, a placeholder left by a previous failure or by setPlaceholder stays
        // under the new image.
        if (clearOldPlaceHolder) {
            hierarchy.setPlaceholderImage(null);
        }
        com.facebook.datasource.RetainingDataSourceSupplier supplier = this.dataSource;
        // A null request leaves imageSource null, so the retaining supplier receives a null
        // supplier.
        if (request != null) {
            imageSource = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().getDataSourceSupplier(request, null, com.facebook.imagepipeline.request.ImageRequest.RequestLevel.FULL_FETCH);
        }
        supplier.replaceSupplier(imageSource);
    }

    /**
     * Logs the quality and size of each image it receives. Only a full-quality image applies the
     * pending transition name; an image that is not full quality leaves the name pending.
     */
    protected void onImageLoaded(com.facebook.imagepipeline.image.ImageInfo imageInfo) {
        if (imageInfo != null) {
            com.facebook.imagepipeline.image.QualityInfo qualityInfo = imageInfo.getQualityInfo();
            Intrinsics.checkNotNullExpressionValue(qualityInfo, "it.qualityInfo");
            int quality = qualityInfo.getQuality();
            int width = imageInfo.getWidth();
            int height = imageInfo.getHeight();
            qualityInfo = imageInfo.getQualityInfo();
            Intrinsics.checkNotNullExpressionValue(qualityInfo, "it.qualityInfo");
            boolean fullQuality = qualityInfo.isOfFullQuality();
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append("Quality: ");
            stringBuilder2.append(quality);
            stringBuilder2.append(". Size: ");
            stringBuilder2.append(width);
            stringBuilder2.append('x');
            stringBuilder2.append(height);
            stringBuilder2.append(". Is fully loaded: ");
            stringBuilder2.append(fullQuality);
            Log.d("MagicDraweeView", stringBuilder2.toString());
            com.facebook.imagepipeline.image.QualityInfo finalQualityInfo = imageInfo.getQualityInfo();
            Intrinsics.checkNotNullExpressionValue(finalQualityInfo, "it.qualityInfo");
            if (finalQualityInfo.isOfFullQuality()) {
                if (this.pendingTransitionName.length() > 0) {
                    setTransitionName(this.pendingTransitionName);
                    // Cleared so that later images do not set the same name again.
                    this.pendingTransitionName = "";
                }
            }
        }
    }

    public MagicDraweeView(Context context, AttributeSet attrs) {
        // Mask 4 replaces defStyleAttr with 0 while keeping attrs, so the 0 passed here is ignored
        // anyway.
        this(context, attrs, 0, 4, null);
    }

    public final void loadImage(com.facebook.imagepipeline.request.ImageRequest request) {
        // Mask 30 is 2+4+8+16: rounding is null, there is no background color, animate comes from
        // the current flag and the old placeholder is cleared. The 0 and false arguments passed
        // here are ignored.
        loadImage$default(this, request, null, 0, false, false, 30, null);
    }

    public final void loadImage(com.facebook.imagepipeline.request.ImageRequest request, com.facebook.drawee.generic.RoundingParams roundingParams) {
        // Mask 28 is 4+8+16, so roundingParams is kept and the other three arguments take the same
        // defaults as the one-argument overload.
        loadImage$default(this, request, roundingParams, 0, false, false, 28, null);
    }

    public final void setCornerParams(com.facebook.drawee.generic.RoundingParams roundingParams) {
        com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = getHierarchy();
        Intrinsics.checkNotNullExpressionValue(hierarchy, "hierarchy");
        hierarchy.setRoundingParams(roundingParams);
    }

    public final void setFadeDuration(int value) {
        com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = getHierarchy();
        Intrinsics.checkNotNullExpressionValue(hierarchy, "hierarchy");
        hierarchy.setFadeDuration(value);
    }

    /**
     * Takes a color value, not a resource id. It sets the overlay layer, which is separate from
     * the background layer that loadImage sets.
     */
    public final void setOverlayColor(int overlayColor) {
        com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = getHierarchy();
        ColorDrawable drawable = new ColorDrawable(overlayColor);
        hierarchy.setOverlayImage(drawable);
    }

    public final void setOverlayRes(int overlayRes) {
        com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = getHierarchy();
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        Drawable drawable = ContextCompat.getDrawable(context, overlayRes);
        // A null drawable is rejected with IllegalArgumentException before the overlay is touched.
        if (drawable == null) {
            throw new IllegalArgumentException("Required value was null.".toString());
        }
        hierarchy.setOverlayImage(drawable);
    }

    public final void setPlaceholder(int placeholder) {
        // Takes a drawable resource id. A later loadImage with clearOldPlaceHolder true removes it
        // again.
        getHierarchy().setPlaceholderImage(placeholder);
    }

    /**
     * The name is not applied now. onImageLoaded applies it on a full-quality image, or
     * showPlaceholder applies it after a failure.
     */
    public final void setTransitionNameOnLoad(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.pendingTransitionName = name;
    }

    /**
     * Sets the placeholder color as the background and the placeholder drawable centered inside.
     * It then applies any pending transition name, so a failed load still receives it.
     */
    protected void showPlaceholder() {
        com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = getHierarchy();
        int placeholderColorRes = ColorIds.colorPlaceholder;
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        hierarchy.setBackgroundImage(new ColorDrawable(ContextCompat.getColor(context, placeholderColorRes)));
        getHierarchy().setPlaceholderImage(DrawableIds.drawablePlaceholder, com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_INSIDE);
        if (this.pendingTransitionName.length() > 0) {
            setTransitionName(this.pendingTransitionName);
            this.pendingTransitionName = "";
        }
    }

    public MagicDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Field initializers run after super returns, so dataSource and the default flags exist
        // before the controller is built below.
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        this.controllerListener = new ControllerListener();
        com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = getHierarchy();
        Intrinsics.checkNotNullExpressionValue(hierarchy, "hierarchy");
        // Images appear without a fade until setFadeDuration changes this.
        hierarchy.setFadeDuration(0);
        com.facebook.drawee.controller.AbstractDraweeControllerBuilder controllerBuilder = getControllerBuilder();
        controllerBuilder.setDataSourceSupplier(this.dataSource);
        controllerBuilder.setControllerListener(this.controllerListener);
        // Hands any existing controller to the builder so that it can be reused.
        controllerBuilder.setOldController(getController());
        // The controller is built only here; every later load goes through dataSource.
        setController(controllerBuilder.build());
    }
}
