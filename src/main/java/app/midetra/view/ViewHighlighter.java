/*
 * Puts a full-screen ImageView overlay over an activity's content and keeps refilling it with a
 * rendered image around one highlighted view. showHighlight adds the overlay and registers a
 * HighlightDrawListener, which on each draw calls one of three renderers. Tint fills a bitmap with
 * a color and draws the view over it. Blur captures the content view, blurs it and draws the view
 * sharp on top. Oval blur captures the content, cuts a soft oval around the view, then tints and
 * blurs the rest. Each renderer that finds a content view switches it to a hardware layer and sets
 * the saved layer type back before returning.
 */
package app.midetra.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewGroupKt;

import io.magic.common.RoundingHelper;
import io.magic.common.postprocess.BlurPostprocessor;
import io.magic.common.util.DimensionUtilsKt;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

public final class ViewHighlighter {
    private final Activity activity;
    /**
     * Last listener created by showHighlight; removeHighlight passes it back to the overlay's tree
     * observer to unregister it.
     */
    private ViewTreeObserver.OnDrawListener drawListener;
    /**
     * Overlay currently added to the activity, or null when no highlight is shown; showHighlight
     * checks it so only one overlay exists at a time.
     */
    private View overlay;
    /**
     * Single shared instance through which all renderers reach the blur, shadow and view-drawing
     * helpers.
     */
    public static final BitmapEffects Companion = new BitmapEffects((DefaultConstructorMarker) null);

    public ViewHighlighter(Activity activity) {
        this.activity = activity;
    }

    /**
     * These static bridges let HighlightDrawListener reach the private renderers; each one only
     * forwards to its capture method.
     */
    public static final Bitmap renderBlur(ViewHighlighter viewHighlighter, HighlightOptions.BlurOptions blurOptions) {
        return viewHighlighter.captureBlur(blurOptions);
    }

    public static final Bitmap renderOvalBlur(ViewHighlighter viewHighlighter, HighlightOptions.OvalBlurOptions ovalBlurOptions) {
        return viewHighlighter.captureOvalBlur(ovalBlurOptions);
    }

    public static final Bitmap renderTint(ViewHighlighter viewHighlighter, HighlightOptions.TintOptions tintOptions) {
        return viewHighlighter.captureTint(tintOptions);
    }

    /**
     * Returns the first child of the window's android.R.id.content container, or null
     * when the container or its child list is missing.
     */
    private final View findContentView() {
        Window window = this.activity.getWindow();
        ViewGroup viewGroup = window.getDecorView().findViewById(android.R.id.content);
        if (viewGroup != null) {
            // Only the first child is returned, so overlays added later by addContentView are
            // never captured as content.
            Sequence<View> children = ViewGroupKt.getChildren(viewGroup);
            if (children != null) {
                return SequencesKt.firstOrNull(children);
            }
        }
        return null;
    }

    /**
     * Captures the content view's visible area, fills transparent pixels with white, blurs the
     * result and draws the highlighted view unblurred on top. Returns null when there is no
     * content view or the blur yields nothing.
     */
    private final Bitmap captureBlur(HighlightOptions.BlurOptions blurOptions) {
        Bitmap bitmap;
        View findContentView = findContentView();
        // Saved so it can be restored at the end. When there is no content view,
        // LAYER_TYPE_NONE is stored.
        int layerType = findContentView != null ? findContentView.getLayerType() : View.LAYER_TYPE_NONE;
        View findContentView2 = findContentView();
        if (findContentView2 != null) {
            // hardware layer while the content is captured
            findContentView2.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        View findContentView3 = findContentView();
        if (findContentView3 != null) {
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            if (ViewCompat.isLaidOut(findContentView3)) {
                Rect rect = new Rect();
                findContentView3.getGlobalVisibleRect(rect);
                int[] location = {0, 0};
                findContentView3.getLocationInWindow(location);
                PointF pointF = new PointF((float) location[0], (float) location[1]);
                // The bitmap covers only the visible part of the content; creating it throws if
                // that rectangle has zero width or height.
                Bitmap createBitmap = Bitmap.createBitmap(rect.width(), rect.height(), config);
                Canvas canvas = new Canvas(createBitmap);
                // First undo the view's scroll, then shift by the gap between its window position
                // and its visible rectangle, so the visible part lands at the bitmap origin. For
                // example, a view at window y=100 whose visible rectangle starts at y=150 is drawn
                // shifted up by 50.
                canvas.translate(-((float) findContentView3.getScrollX()), -((float) findContentView3.getScrollY()));
                canvas.translate(pointF.x - ((float) rect.left), pointF.y - ((float) rect.top));
                canvas.scale(findContentView3.getScaleX(), findContentView3.getScaleY());
                findContentView3.draw(canvas);
                if (createBitmap != null) {
                    // white background behind the captured content
                    Canvas canvas2 = new Canvas(createBitmap);
                    Paint paint = new Paint();
                    // DST_OVER paints only underneath existing pixels, so transparent areas turn
                    // white while drawn content is unchanged; this keeps the blur from mixing in
                    // transparency.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                    paint.setColor(Color.WHITE);
                    canvas2.drawPaint(paint);
                    if (createBitmap != null) {
                        // applyBlur recycles the capture and returns a new bitmap of the same
                        // size, or null if blurring failed.
                        bitmap = BitmapEffects.applyBlur(Companion, createBitmap, blurOptions.getRadius());
                        if (bitmap != null) {
                            bitmap.prepareToDraw();
                            if (bitmap != null) {
                                // The highlighted view is drawn at its window position over the
                                // blurred background, so it stays sharp.
                                BitmapEffects.drawViewInto(Companion, new Canvas(bitmap), blurOptions.getView());
                            }
                        }
                    } else {
                        bitmap = null;
                    }
                } else {
                    bitmap = null;
                }
            } else {
                // Thrown when the content view has not been laid out yet, for example before its
                // first layout pass.
                throw new IllegalStateException("View needs to be laid out before calling drawToBitmap()");
            }
        } else {
            bitmap = null;
        }
        // Put back the layer type saved before the hardware layer was set.
        View findContentView4 = findContentView();
        if (findContentView4 != null) {
            findContentView4.setLayerType(layerType, null);
        }
        return bitmap;
    }

    /**
     * Captures the content like captureBlur, without blurring or drawing the view on top. A soft
     * oval around the highlighted view is then removed from a copy, the remaining pixels are
     * tinted, and that copy is blurred. The oval stays transparent, so whatever lies under the
     * overlay shows through there.
     */
    private final Bitmap captureOvalBlur(HighlightOptions.OvalBlurOptions ovalBlurOptions) {
        Bitmap bitmap;
        View findContentView = findContentView();
        int layerType = findContentView != null ? findContentView.getLayerType() : View.LAYER_TYPE_NONE;
        View findContentView2 = findContentView();
        if (findContentView2 != null) {
            findContentView2.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        View findContentView3 = findContentView();
        if (findContentView3 != null) {
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            if (ViewCompat.isLaidOut(findContentView3)) {
                Rect rect = new Rect();
                findContentView3.getGlobalVisibleRect(rect);
                int[] location = {0, 0};
                findContentView3.getLocationInWindow(location);
                PointF pointF = new PointF((float) location[0], (float) location[1]);
                Bitmap createBitmap = Bitmap.createBitmap(rect.width(), rect.height(), config);
                Canvas canvas = new Canvas(createBitmap);
                canvas.translate(-((float) findContentView3.getScrollX()), -((float) findContentView3.getScrollY()));
                canvas.translate(pointF.x - ((float) rect.left), pointF.y - ((float) rect.top));
                canvas.scale(findContentView3.getScaleX(), findContentView3.getScaleY());
                findContentView3.draw(canvas);
                if (createBitmap != null) {
                    Canvas canvas2 = new Canvas(createBitmap);
                    Paint paint = new Paint();
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                    paint.setColor(Color.WHITE);
                    canvas2.drawPaint(paint);
                    bitmap = createBitmap;
                } else {
                    bitmap = null;
                }
            } else {
                throw new IllegalStateException("View needs to be laid out before calling drawToBitmap()");
            }
        } else {
            bitmap = null;
        }
        View findContentView4 = findContentView();
        if (findContentView4 != null) {
            findContentView4.setLayerType(layerType, null);
        }
        if (bitmap != null) {
            BitmapEffects bitmapEffects = Companion;
            // Fresh bitmap of the capture's size and config; its pixels start transparent.
            Bitmap createBitmap2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            createBitmap2.prepareToDraw();
            Canvas canvas3 = new Canvas(createBitmap2);
            View view = ovalBlurOptions.getView();
            Rect rect2 = new Rect();
            view.getGlobalVisibleRect(rect2);
            // The radial shadow is centred on the middle of the view's visible rectangle and sized
            // by the oval radius.
            BitmapEffects.drawShadow(bitmapEffects, canvas3, rect2.centerX(), rect2.centerY(), ovalBlurOptions.getOvalRadius());
            int color = ovalBlurOptions.getTintColor();
            // keep the content only outside the oval, then tint it
            Paint paint2 = new Paint();
            // SRC_OUT keeps capture pixels only where the shadow is absent: fully removed under
            // the opaque centre, partly kept across the fading edge, untouched outside it.
            paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            canvas3.drawBitmap(bitmap, 0.0f, 0.0f, paint2);
            // SRC_ATOP lays the tint only over pixels that are still present, so the cut-out oval
            // stays transparent.
            canvas3.drawColor(color, PorterDuff.Mode.SRC_ATOP);
            // The blur recycles createBitmap2. The capture in bitmap is not recycled here.
            bitmap = BitmapEffects.applyBlur(bitmapEffects, createBitmap2, ovalBlurOptions.getBlurRadius());
        }
        return bitmap;
    }

    /**
     * Does not draw the content view itself. It fills a bitmap the size of the content's visible
     * rectangle with the tint color and draws the highlighted view over it at its window position.
     */
    private final Bitmap captureTint(HighlightOptions.TintOptions tintOptions) {
        Rect rect;
        View findContentView = findContentView();
        int layerType = findContentView != null ? findContentView.getLayerType() : View.LAYER_TYPE_NONE;
        View findContentView2 = findContentView();
        if (findContentView2 != null) {
            findContentView2.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        View findContentView3 = findContentView();
        if (findContentView3 != null) {
            rect = new Rect();
            findContentView3.getGlobalVisibleRect(rect);
            Context context = findContentView3.getContext();
            if (!(context instanceof AppCompatActivity)) {
                context = null;
            }
            AppCompatActivity appCompatActivity = (AppCompatActivity) context;
            int stableInsetTop;
            if (appCompatActivity != null) {
                Window window = appCompatActivity.getWindow();
                View decorView = window.getDecorView();
                WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
                if (rootWindowInsets != null) {
                    stableInsetTop = rootWindowInsets.getStableInsetTop();
                } else {
                    stableInsetTop = RoundingHelper.Dimensions.INSTANCE.getStatusBarHeight();
                }
            } else {
                stableInsetTop = RoundingHelper.Dimensions.INSTANCE.getStatusBarHeight();
            }
            rect.offset(0, stableInsetTop);
        } else {
            rect = new Rect();
        }
        Bitmap createBitmap2 = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        createBitmap2.prepareToDraw();
        Canvas canvas = new Canvas(createBitmap2);
        // The tint covers the whole bitmap before the view is drawn, so the view appears sharp on
        // a uniform background.
        canvas.drawColor(tintOptions.getColor());
        BitmapEffects.drawViewInto(Companion, canvas, tintOptions.getView());
        View findContentView4 = findContentView();
        if (findContentView4 != null) {
            findContentView4.setLayerType(layerType, null);
        }
        return createBitmap2;
    }

    /**
     * Undoes showHighlight: unregisters the draw listener, detaches the overlay from its parent
     * and clears the field. With no overlay, every step is skipped.
     */
    public final void removeHighlight() {
        View view = this.overlay;
        if (view != null) {
            ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
            if (viewTreeObserver != null) {
                // Calling removeOnDrawListener on an observer that is no longer alive throws
                // IllegalStateException, so a dead observer is skipped.
                if (!viewTreeObserver.isAlive()) {
                    viewTreeObserver = null;
                }
                if (viewTreeObserver != null) {
                    viewTreeObserver.removeOnDrawListener(this.drawListener);
                }
            }
        }
        View overlay = this.overlay;
        ViewParent parent = overlay != null ? overlay.getParent() : null;
        if (!(parent instanceof ViewGroup)) {
            parent = null;
        }
        ViewGroup viewGroup = (ViewGroup) parent;
        if (viewGroup != null) {
            viewGroup.removeView(this.overlay);
        }
        // Clearing the field lets the next showHighlight skip removal; drawListener keeps its old
        // value until it is replaced.
        this.overlay = null;
    }

    public final void highlightView(View view) {
        // Mask bit 2 selects the default tint value, so the color argument 0 is ignored.
        showHighlight(new HighlightOptions.TintOptions(view, 0, 2, null));
    }

    /**
     * Replaces any current overlay, then registers a draw listener on the highlighted view before
     * adding a new full-screen ImageView. Rendering happens later, on draw passes.
     */
    public final void showHighlight(HighlightOptions highlightOptions) {
        if (this.overlay != null) {
            removeHighlight();
        }
        ImageView imageView = new ImageView(this.activity);
        View view = highlightOptions.getView();
        this.drawListener = new HighlightDrawListener(view, imageView, this, highlightOptions);
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        // If the view's observer is already dead, no listener is added, and the overlay is still
        // attached without ever getting a bitmap.
        if (!viewTreeObserver.isAlive()) {
            viewTreeObserver = null;
        }
        if (viewTreeObserver != null) {
            viewTreeObserver.addOnDrawListener(this.drawListener);
        }
        // addContentView places the overlay after the existing content child, on top of it, so
        // findContentView keeps returning the original content.
        this.activity.addContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.overlay = imageView;
    }

    /**
     * Base for the three option kinds that HighlightDrawListener dispatches on; each names the
     * view to highlight, and any other subclass makes onDraw throw.
     */
    public static abstract class HighlightOptions {
        /**
         * Helper used by the OvalBlurOptions defaults constructor to compute the oval radius from
         * the view's measured size.
         */
        public static final OvalRadiusHelper Companion = new OvalRadiusHelper((DefaultConstructorMarker) null);

        public abstract View getView();

        private HighlightOptions() {
        }

        public HighlightOptions(DefaultConstructorMarker marker) {
            this();
        }

        public static final class BlurOptions extends HighlightOptions {
            private final View view;

            /**
             * Value equality on the view, compared null-aware, and the radius; hashCode uses the
             * same two fields, so equal options hash alike.
             */
            @Override
            public boolean equals(Object obj) {
                boolean isEqual = true;
                if (this != obj) {
                    if (!(obj instanceof BlurOptions)) {
                        return false;
                    }
                    BlurOptions blurOptions = (BlurOptions) obj;
                    if (!Intrinsics.areEqual(getView(), blurOptions.getView()) || this.radius != blurOptions.radius) {
                        return false;
                    }
                }
                return isEqual;
            }

            @Override
            public final View getView() {
                return this.view;
            }

            @Override
            public int hashCode() {
                View view = getView();
                // View hash times 31 plus the radius; for example, a view hash of 10 and radius 8
                // give 318.
                return ((view != null ? view.hashCode() : 0) * 31) + Integer.hashCode(this.radius);
            }

            public final int getRadius() {
                return this.radius;
            }

            @Override
            public String toString() {
                return "Blur(view=" + getView() + ", radius=" + this.radius + ")";
            }

            public BlurOptions(View view, int radius) {
                super((DefaultConstructorMarker) null);
                this.view = view;
                this.radius = radius;
            }

            private final int radius;
        }

        /**
         * Options for the oval cut-out: blur radius, oval radius around the view, and the tint
         * applied outside the oval.
         */
        public static final class OvalBlurOptions extends HighlightOptions {
            private final int blurRadius;
            private final int ovalRadius;
            private final int tintColor;
            private final View view;

            @Override
            public boolean equals(Object obj) {
                boolean isEqual = true;
                if (this != obj) {
                    if (!(obj instanceof OvalBlurOptions)) {
                        return false;
                    }
                    OvalBlurOptions ovalBlurOptions = (OvalBlurOptions) obj;
                    // All four fields must match for two options to be equal, matching the fields
                    // hashCode mixes in.
                    if (!Intrinsics.areEqual(getView(), ovalBlurOptions.getView()) || this.blurRadius != ovalBlurOptions.blurRadius || this.ovalRadius != ovalBlurOptions.ovalRadius || this.tintColor != ovalBlurOptions.tintColor) {
                        return false;
                    }
                }
                return isEqual;
            }

            @Override
            public final View getView() {
                return this.view;
            }

            @Override
            public int hashCode() {
                View view = getView();
                return ((((((view != null ? view.hashCode() : 0) * 31) + Integer.hashCode(this.blurRadius)) * 31) + Integer.hashCode(this.ovalRadius)) * 31) + Integer.hashCode(this.tintColor);
            }

            public final int getBlurRadius() {
                return this.blurRadius;
            }

            public final int getOvalRadius() {
                return this.ovalRadius;
            }

            public final int getTintColor() {
                return this.tintColor;
            }

            @Override
            public String toString() {
                return "OvalBlur(view=" + getView() + ", blurRadius=" + this.blurRadius + ", ovalRadius=" + this.ovalRadius + ", tintColor=" + this.tintColor + ")";
            }

            // bits of mask select the defaults for blurRadius, ovalRadius and tintColor
            public OvalBlurOptions(View view, int blurRadius, int ovalRadius, int tintColor, int mask, DefaultConstructorMarker marker) {
                // For example, mask 6 (bits 2 and 4) replaces blurRadius with 8 and ovalRadius
                // with the measured value while keeping tintColor. The measured default depends on
                // the view having been measured, and reads 0 for its size otherwise.
                this(view, (mask & 2) != 0 ? 8 : blurRadius, (mask & 4) != 0 ? OvalRadiusHelper.computeDefaultOvalRadius(HighlightOptions.Companion, view) : ovalRadius, (mask & 8) != 0 ? 1275068416 : tintColor);
            }

            public OvalBlurOptions(View view, int blurRadius, int ovalRadius, int tintColor) {
                super((DefaultConstructorMarker) null);
                this.view = view;
                this.blurRadius = blurRadius;
                this.ovalRadius = ovalRadius;
                this.tintColor = tintColor;
            }
        }

        /**
         * Stateless holder for the default oval radius computation.
         */
        public static final class OvalRadiusHelper {
            private OvalRadiusHelper() {
            }

            public OvalRadiusHelper(DefaultConstructorMarker marker) {
                this();
            }

            public static final int computeDefaultOvalRadius(OvalRadiusHelper ovalRadiusHelper, View view) {
                return ovalRadiusHelper.measureOvalRadius(view);
            }

            // half of the larger measured side plus 40dp
            private final int measureOvalRadius(View view) {
                // Rounds half the larger measured side. For example, a 301 by 120 view gives
                // 150.5, which rounds to 151 before the 40dp, converted to pixels, is added.
                int halfSize = MathKt.roundToInt(Math.max(view.getMeasuredWidth(), view.getMeasuredHeight()) / 2.0f);
                Context context = view.getContext();
                return halfSize + DimensionUtilsKt.dipIntToPx(context, 40);
            }
        }

        /**
         * Options for a flat tint behind the highlighted view.
         */
        public static final class TintOptions extends HighlightOptions {
            private final int color;
            private final View view;

            @Override
            public boolean equals(Object obj) {
                boolean isEqual = true;
                if (this != obj) {
                    if (!(obj instanceof TintOptions)) {
                        return false;
                    }
                    TintOptions tintOptions = (TintOptions) obj;
                    if (!Intrinsics.areEqual(getView(), tintOptions.getView()) || this.color != tintOptions.color) {
                        return false;
                    }
                }
                return isEqual;
            }

            @Override
            public final View getView() {
                return this.view;
            }

            @Override
            public int hashCode() {
                View view = getView();
                return ((view != null ? view.hashCode() : 0) * 31) + Integer.hashCode(this.color);
            }

            public final int getColor() {
                return this.color;
            }

            @Override
            public String toString() {
                return "Tint(view=" + getView() + ", color=" + this.color + ")";
            }

            public TintOptions(View view, int color, int mask, DefaultConstructorMarker marker) {
                // Mask bit 2 replaces the given color with the default tint value.
                this(view, (mask & 2) != 0 ? 1275068416 : color);
            }

            public TintOptions(View view, int color) {
                super((DefaultConstructorMarker) null);
                this.view = view;
                this.color = color;
            }
        }
    }

    /**
     * Stateless drawing helpers shared by the renderers through ViewHighlighter.Companion.
     */
    public static final class BitmapEffects {
        private BitmapEffects() {
        }

        public static final Bitmap applyBlur(BitmapEffects bitmapEffects, Bitmap bitmap, int radius) {
            return bitmapEffects.blurBitmap(bitmap, radius);
        }

        public static final void drawShadow(BitmapEffects bitmapEffects, Canvas canvas, int centerX, int centerY, int radius) {
            bitmapEffects.drawShadowGradient(canvas, centerX, centerY, radius);
        }

        public static final void drawViewInto(BitmapEffects bitmapEffects, Canvas canvas, View view) {
            bitmapEffects.drawClippedView(canvas, view);
        }

        private final void drawShadowGradient(Canvas canvas, int centerX, int centerY, int radius) {
            // Black fading to transparent; with two black stops, the inner part of the radius
            // stays opaque before the fade.
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{Color.BLACK, Color.BLACK, Color.TRANSPARENT});
            gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            gradientDrawable.setShape(GradientDrawable.OVAL);
            // Builds a 2r square at the centre and shifts it back by r so it is centred there. For
            // example, centre (100, 200) with r = 50 gives bounds (50, 150, 150, 250).
            Rect rect = new Rect(centerX, centerY, centerX + (radius * 2), (radius * 2) + centerY);
            int offset = -radius;
            rect.offset(offset, offset);
            gradientDrawable.setBounds(rect);
            // Setting the gradient radius to r makes the fade reach transparency at the oval's
            // edge.
            gradientDrawable.setGradientRadius((float) radius);
            gradientDrawable.draw(canvas);
        }

        /**
         * Draws the view at its window position with its scroll and scale applied, clipped to the
         * part that is visible on screen.
         */
        private final void drawClippedView(Canvas canvas, View view) {
            float top;
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            PointF pointF = new PointF((float) location[0], (float) location[1]);
            canvas.translate(-((float) view.getScrollX()), -((float) view.getScrollY()));
            canvas.translate(pointF.x + 0.0f, pointF.y + 0.0f);
            canvas.scale(view.getScaleX(), view.getScaleY());
            Rect rect2 = new Rect();
            view.getGlobalVisibleRect(rect2);
            // clip to the visible part when the view is cut off at the top
            if (((float) rect2.top) > pointF.y) {
                // This equals the visible top minus the window y. For example, a view at window
                // y=-40 whose visible rectangle is 0 to 60 gets top 40, so only view rows 40 to
                // 100 are drawn.
                top = ((float) rect2.bottom) - ((float) rect2.height()) - pointF.y;
            } else {
                top = 0.0f;
            }
            RectF rectF = new RectF(0.0f, top, (float) rect2.width(), ((float) rect2.height()) + top);
            int save = canvas.save();
            canvas.clipRect(rectF);
            try {
                view.draw(canvas);
            } finally {
                // Only the clip is undone here; the translate and scale applied before save stay
                // on the canvas.
                canvas.restoreToCount(save);
            }
        }

        /**
         * Blurs with the image pipeline's postprocessor and rescales the output back to the
         * input's size. The input bitmap is recycled in every case, so callers must not use it
         * afterwards. Returns null when the postprocessor gives no result or an exception is
         * caught.
         */
        private final Bitmap blurBitmap(Bitmap bitmap, int radius) {
            com.facebook.imagepipeline.request.Postprocessor postprocessor = createPostprocessor(radius);
            com.facebook.imagepipeline.core.ImagePipelineFactory pipelineFactory = com.facebook.drawee.backends.pipeline.Fresco.getImagePipelineFactory();
            com.facebook.common.references.CloseableReference<Bitmap> reference = postprocessor.process(bitmap, pipelineFactory.getPlatformBitmapFactory());
            Bitmap result = null;
            if (reference != null) {
                try {
                    Bitmap blurred = reference.get();
                    if (blurred != null) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        try {
                            result = Bitmap.createScaledBitmap(blurred, width, height, false);
                        } catch (IllegalArgumentException unused) {
                            // Fallback when createScaledBitmap rejects its arguments: draws
                            // through a scale matrix instead. For example, a 400 by 300 input with
                            // a 200 by 150 blur result scales by 2 on both axes.
                            Matrix matrix = new Matrix();
                            matrix.setScale(((float) width) / ((float) blurred.getWidth()), ((float) height) / ((float) blurred.getHeight()));
                            Bitmap scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            new Canvas(scaledBitmap).drawBitmap(blurred, matrix, RoundingHelper.PaintHolder.INSTANCE.getPaint());
                            result = scaledBitmap;
                        }
                    }
                } catch (Exception e) {
                    Log.e("happy", "safe call caught exception");
                    e.printStackTrace();
                }
                // Closing the reference releases the pipeline's bitmap; the scaled copy in result
                // stays usable.
                reference.close();
            }
            bitmap.recycle();
            return result;
        }

        private final com.facebook.imagepipeline.request.Postprocessor createPostprocessor(int radius) {
            // A new postprocessor is built on every call with the requested radius.
            return new BlurPostprocessor(radius, 2);
        }

        /**
         * Used only to create the shared Companion instance.
         */
        public BitmapEffects(DefaultConstructorMarker marker) {
            this();
        }
    }
}
