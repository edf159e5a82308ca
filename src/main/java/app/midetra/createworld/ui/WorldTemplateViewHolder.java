/*
 * Binds one world template entry in a recycler list. It shows the selection frame, loads a
 * rounded, size-capped thumbnail, dims locked entries and shows a lock icon on them, and reports
 * taps on the image to the listener with the entry's id and lock flag. The constructor reads the
 * decode size, corner radius and margin from resources once. Each `bind` call reuses those values.
 * Child views found by id are kept in a map, so repeated binds of a recycled holder skip
 * `findViewById`.
 */
package app.midetra.createworld.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.midetra.R;
import app.midetra.ViewIds;
import app.midetra.util.ViewUtils;
import app.midetra.view.ItemHighLightView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import io.magic.common.MagicDraweeView;
import io.magic.common.util.DimensionUtilsKt;
import io.magic.views.recycler.DeferredViewHolder;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class WorldTemplateViewHolder extends DeferredViewHolder<WorldItem> {
    /**
     * Holds no members; it exists only as the static companion instance.
     */
    public static final WorldTemplateCompanion Companion = new WorldTemplateCompanion(null);
    private final ItemClickListener eventListener;
    private final int itemMargin;
    private final ResizeOptions resizeOptions;
    private final RoundingParams roundingParams;
    /**
     * Created on the first `findCachedView` call and kept for the holder's life, since a recycled
     * holder keeps the same child views.
     */
    private HashMap viewCache;

    public static final class WorldTemplateCompanion {
        private WorldTemplateCompanion() {
        }

        public WorldTemplateCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Receives the bound entry's id and its lock flag; what a tap on a locked entry does is left
     * to the implementer.
     */
    public interface ItemClickListener {
        void onItemClick(String id, boolean isLocked);
    }

    public WorldTemplateViewHolder(ViewGroup parent, ItemClickListener eventListener) {
        super(parent, R.layout.item_world_template, false, 4, null);
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(eventListener, "eventListener");
        this.eventListener = eventListener;
        Context parentContext = parent.getContext();
        Resources resources = parentContext.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "resources");
        // The arithmetic reduces to screen width minus three item margins, because the `* 2` and
        // `/ 2` cancel for ordinary widths. For example, a width of 1080 px and a margin of 16 px
        // give (1080 - 48) * 2 / 2 = 1032 px.
        this.resizeOptions = ResizeOptions.forSquareSize((((resources.getDisplayMetrics().widthPixels - (DimensionUtilsKt.getDimenPixelSize(parentContext, R.dimen.world_item_margin) * 3)) * 2) / 2));
        Context context = parent.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        this.roundingParams = RoundingParams.fromCornersRadius((float) DimensionUtilsKt.getDimenPixelSize(context, R.dimen.world_template_corner_radius));
        Context context2 = parent.getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "context");
        this.itemMargin = DimensionUtilsKt.getDimenPixelSize(context2, R.dimen.world_item_margin);
    }

    /**
     * Static accessor through which the anonymous click listener in `bind` reaches the private
     * `eventListener` field.
     */
    public static final ItemClickListener access$getEventListener$p(WorldTemplateViewHolder holder) {
        return holder.eventListener;
    }

    @Override
    protected void bind(final WorldItem data, int position) {
        Intrinsics.checkNotNullParameter(data, "data");
        ItemHighLightView view = (ItemHighLightView) findCachedView(ViewIds.item_world_template_frame);
        Intrinsics.checkNotNullExpressionValue(view, "item_world_template_frame");
        // The highlight frame shows only for the selected item.
        view.setVisibility(data.isSelected() ? View.VISIBLE : View.GONE);
        MagicDraweeView image = (MagicDraweeView) findCachedView(ViewIds.item_world_template_image);
        Uri uri = data.getThumbnail();
        // Each request carries the shared square resize bound, so every thumbnail is decoded to at
        // most that size whatever its source resolution.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setLocalThumbnailPreviewsEnabled(true).setResizeOptions(this.resizeOptions).build();
        Intrinsics.checkNotNullExpressionValue(request, "ImageRequestBuilder.newB…pply(params)\n    .build()");
        // Applies the corner rounding computed once in the constructor; the remaining parameters
        // take the defaults of the generated overload.
        MagicDraweeView.loadImage$default(image, request, this.roundingParams, 0, false, false, 28, null);
        // A new listener replaces the previous one on every bind, and it captures `data`. A tap
        // therefore always reports the entry currently shown, not one bound earlier to this
        // recycled holder.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                access$getEventListener$p(WorldTemplateViewHolder.this).onItemClick(data.getId(), data.isLocked());
            }
        });
        ConstraintLayout container = (ConstraintLayout) findCachedView(ViewIds.item_world_template_container);
        Intrinsics.checkNotNullExpressionValue(container, "item_world_template_container");
        // The index passed is `position - 1`, clamped at zero. Positions 0 and 1 both pass 0, and
        // position 3 passes 2.
        ViewUtils.setupItemViewMargins(container, this.itemMargin, this.itemMargin, 2, RangesKt.coerceAtLeast(position - 1, 0));
        // The overlay is set in both branches because holders are reused. Without the `null`
        // branch, the dark overlay from a locked entry would stay on an unlocked entry bound
        // later.
        if (data.isLocked()) {
            MagicDraweeView magicDraweeView = (MagicDraweeView) findCachedView(ViewIds.item_world_template_image);
            View itemView = this.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
            Context context = itemView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            magicDraweeView.getHierarchy().setOverlayImage(new ColorDrawable(ContextCompat.getColor(context, R.color.dark30)));
        } else {
            ((MagicDraweeView) findCachedView(ViewIds.item_world_template_image)).getHierarchy().setOverlayImage(null);
        }
        ImageView lock = (ImageView) findCachedView(ViewIds.item_world_template_lock);
        Intrinsics.checkNotNullExpressionValue(lock, "item_world_template_lock");
        lock.setVisibility(data.isLocked() ? View.VISIBLE : View.GONE);
    }

    /**
     * On a cache miss it searches the container view and stores the result. A `null` lookup is
     * stored too, but since `get` then returns `null` the search repeats next time. With no
     * container view it returns `null` and caches nothing.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View containerView = getContainerView();
        if (containerView == null) {
            return null;
        }
        View findViewById = containerView.findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }
}
