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

/**
 * Image view that loads requests through one shared data-source supplier, so a new request
 * replaces the previous one.
 */
public class MagicDraweeView extends d.b.g.j.e_2 {
    public static final Companion Companion;
    private boolean animateOnLoad = true;
    private final ControllerListener controllerListener;
    private final d.b.e.h_2<com.facebook.common.references.a_2<d.b.j.h.b_2>> dataSource = new d.b.e.h_2();
    /**
     * A transition name that is applied only after a full-quality load or a failure, then cleared.
     */
    private String pendingTransitionName = "";

    private class ControllerListener extends d.b.g.d.c_2<d.b.j.h.g_2> {

        @Override
        public void c(String id, Throwable throwable) {
            // The placeholder is shown on failure only when the latest load asked for animation.
            if (MagicDraweeView.access$getAnimateOnLoad$p(MagicDraweeView.this)) {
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
        public void b(String id, d.b.j.h.g_2 imageInfo, Animatable animatable) {
            Intrinsics.checkNotNullParameter(id, "id");
            MagicDraweeView.this.onImageLoaded(imageInfo);
        }

        @Override
        public void a(String id, d.b.j.h.g_2 imageInfo) {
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
        Intrinsics.checkNotNullExpressionValue(ImageRequestBuilder.r(DrawableIds.drawablePlaceholder).a(), "ImageRequestBuilder.newB\u2026hudo_placeholder).build()");
    }

    // Applies the default attrs and style selected by the mask bits.
    public MagicDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public static final boolean access$getAnimateOnLoad$p(MagicDraweeView view) {
        return view.animateOnLoad;
    }

    // Applies the default arguments of loadImage selected by the mask bits.
    public static void loadImage$default(MagicDraweeView magicDraweeView, com.facebook.imagepipeline.request.b_2 request, d.b.g.g.e_2 roundingParams, int overLay, boolean animate, boolean clearOldPlaceHolder, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loadImage");
        }
        magicDraweeView.loadImage(request, (mask & 2) != 0 ? null : roundingParams, (mask & 4) != 0 ? -1 : overLay, (mask & 8) != 0 ? magicDraweeView.animateOnLoad : animate, (mask & 16) != 0 ? true : clearOldPlaceHolder);
    }

    public final d.b.g.g.e_2 getCornerParams() {
        d.b.g.g.a_2 hierarchy = getHierarchy();
        Intrinsics.checkNotNullExpressionValue(hierarchy, "hierarchy");
        return hierarchy.r();
    }

    public final int getFadeDuration() {
        d.b.g.g.a_2 hierarchy = getHierarchy();
        Intrinsics.checkNotNullExpressionValue(hierarchy, "hierarchy");
        return hierarchy.p();
    }

    /**
     * An overlay of -1 means no overlay. A null request clears the image source.
     */
    public final void loadImage(com.facebook.imagepipeline.request.b_2 request, d.b.g.g.e_2 roundingParams, int overLay, boolean animate, boolean clearOldPlaceHolder) {
        this.animateOnLoad = animate;
        d.b.g.g.a_2 hierarchy = getHierarchy();
        if (roundingParams != null) {
            hierarchy.J(roundingParams);
        }
        d.b.d.c.n imageSource = null;
        // overLay is a color resource id, not a color value.
        Drawable colorDrawable = overLay != -1 ? new ColorDrawable(ContextCompat.getColor(getContext(), overLay)) : null;
        hierarchy.x(colorDrawable);
        if (clearOldPlaceHolder) {
            hierarchy.G(null);
        }
        d.b.e.h_2 supplier = this.dataSource;
        if (request != null) {
            imageSource = d.b.g.b.a.c_2.a().l(request, null, com.facebook.imagepipeline.request.b_2.c_2.FULL_FETCH);
        }
        supplier.b(imageSource);
    }

    protected void onImageLoaded(d.b.j.h.g_2 imageInfo) {
        if (imageInfo != null) {
            d.b.j.h.i_2 qualityInfo = imageInfo.k();
            Intrinsics.checkNotNullExpressionValue(qualityInfo, "it.qualityInfo");
            int quality = qualityInfo.c();
            int width = imageInfo.g();
            int height = imageInfo.d();
            qualityInfo = imageInfo.k();
            Intrinsics.checkNotNullExpressionValue(qualityInfo, "it.qualityInfo");
            boolean fullQuality = qualityInfo.a();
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
            d.b.j.h.i_2 finalQualityInfo = imageInfo.k();
            Intrinsics.checkNotNullExpressionValue(finalQualityInfo, "it.qualityInfo");
            // Intermediate results are skipped, so the transition name is set only once full
            // quality has loaded.
            if (finalQualityInfo.a()) {
                if (this.pendingTransitionName.length() > 0) {
                    setTransitionName(this.pendingTransitionName);
                    this.pendingTransitionName = "";
                }
            }
        }
    }

    public MagicDraweeView(Context context, AttributeSet attrs) {
        // Mask 4 makes the style attribute 0.
        this(context, attrs, 0, 4, null);
    }

    public final void setCornerParams(d.b.g.g.e_2 roundingParams) {
        d.b.g.g.a_2 hierarchy = getHierarchy();
        Intrinsics.checkNotNullExpressionValue(hierarchy, "hierarchy");
        hierarchy.J(roundingParams);
    }

    public final void setFadeDuration(int value) {
        d.b.g.g.a_2 hierarchy = getHierarchy();
        Intrinsics.checkNotNullExpressionValue(hierarchy, "hierarchy");
        hierarchy.z(value);
    }

    public final void setOverlayColor(int overlayColor) {
        d.b.g.g.a_2 hierarchy = getHierarchy();
        ColorDrawable drawable = new ColorDrawable(overlayColor);
        hierarchy.D(drawable);
    }

    public final void setOverlayRes(int overlayRes) {
        d.b.g.g.a_2 hierarchy = getHierarchy();
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        Drawable drawable = ContextCompat.getDrawable(context, overlayRes);
        if (drawable == null) {
            // A missing drawable throws instead of leaving the overlay unset.
            throw new IllegalArgumentException("Required value was null.".toString());
        }
        hierarchy.D(drawable);
    }

    public final void setPlaceholder(int placeholder) {
        getHierarchy().E(placeholder);
    }

    public final void setTransitionNameOnLoad(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.pendingTransitionName = name;
    }

    protected void showPlaceholder() {
        d.b.g.g.a_2 hierarchy = getHierarchy();
        int placeholderColorRes = ColorIds.colorPlaceholder;
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        hierarchy.x(new ColorDrawable(ContextCompat.getColor(context, placeholderColorRes)));
        getHierarchy().F(DrawableIds.drawablePlaceholder, d.b.g.f.q.b_2.c);
        if (this.pendingTransitionName.length() > 0) {
            setTransitionName(this.pendingTransitionName);
            this.pendingTransitionName = "";
        }
    }

    public MagicDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        this.controllerListener = new ControllerListener();
        d.b.g.g.a_2 hierarchy = getHierarchy();
        Intrinsics.checkNotNullExpressionValue(hierarchy, "hierarchy");
        // Turns off the fade so images appear immediately.
        hierarchy.z(0);
        d.b.g.d.b_2 controllerBuilder = getControllerBuilder();
        controllerBuilder.B(this.dataSource);
        controllerBuilder.A(this.controllerListener);
        // Reuses the existing controller when one is present, and binds the shared supplier and
        // listener.
        controllerBuilder.D(getController());
        setController(controllerBuilder.a());
    }
}
