/*
 * Renders the header card of a world screen: cover image and title, back, settings and share
 * buttons, a horizontal row of tags and the owner block. bind runs the four bind steps in order,
 * and each one finds its views through getCachedView and forwards taps to the WorldHeaderListener
 * given at construction. Image sizes are fixed when the holder is built: the cover is requested at
 * the display width and the owner photo at a dimen size. The owner badge binder and the corner
 * radius are made lazily from the parent's context, and the shared tag adapter gets a fresh list
 * on each bind.
 */
package app.midetra.worldheader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.midetra.R;
import app.midetra.ViewIds;
import app.midetra.util.ViewUtils;
import app.midetra.world.item.WorldItemBinder;
import app.midetra.world.state.WorldState;
import app.midetra.worldtag.WorldTagAdapter;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import io.magic.common.MagicDraweeView;
import io.magic.common.util.DimensionUtilsKt;
import io.magic.views.recycler.DeferredViewHolder;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class WorldHeaderHolder extends DeferredViewHolder<WorldHeaderItem> {
    private final WorldHeaderListener eventListener;
    /**
     * Square resize target whose side is the display width in pixels when the holder is built; for
     * a 1080 pixel wide display the cover is requested at 1080 by 1080.
     */
    private final ResizeOptions fullWidthRequest;
    /**
     * Maps view ids to views found in the container; filled by getCachedView.
     */
    private HashMap viewCache;
    /**
     * Holds the WorldItemBinder, built only on the first bindOwner call that has owner info.
     */
    private final Lazy ownerBadgeLazy;
    private final WorldTagAdapter tagAdapter;
    /**
     * Decides in bindCover whether the cover's top corners are rounded.
     */
    private final boolean isLandscape;
    /**
     * Square resize target sized from the world_card_owner_image_size dimen; used for the owner
     * photo request.
     */
    private final ResizeOptions ownerImageRequest;
    /**
     * Holds the corner radius as a boxed number, computed only when the first landscape bind reads
     * it.
     */
    private final Lazy cornerRadiusLazy;

    public interface WorldHeaderListener {
        void onBackClick();

        void onOwnerClick(long ownerId);

        void onSettingsClick(View view);

        void onShareClick();
    }

    /**
     * Zero-argument function handed to LazyKt.lazy; it builds the WorldItemBinder from the
     * parent's context when the lazy is first read.
     */
    static final class OwnerBadgeFactory extends Lambda<WorldItemBinder> implements Function0<WorldItemBinder> {
        final ViewGroup parent;

        OwnerBadgeFactory(ViewGroup viewGroup) {
            super(0);
            this.parent = viewGroup;
        }

        @Override
        public final WorldItemBinder invoke() {
            Context context = this.parent.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "parent.context");
            return new WorldItemBinder(context);
        }
    }

    /**
     * Zero-argument function for the corner-radius lazy; invoke boxes the float result as an
     * Object, which getCornerRadius unboxes again.
     */
    static final class CornerRadiusProvider extends Lambda implements Function0 {
        final ViewGroup parent;

        CornerRadiusProvider(ViewGroup viewGroup) {
            super(0);
            this.parent = viewGroup;
        }

        public final float getCornerRadiusPx() {
            Context context = this.parent.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            // The dimen is read as a whole pixel size and then widened to float.
            return (float) DimensionUtilsKt.getDimenPixelSize(context, R.dimen.world_controller_top_corner_radius);
        }

        @Override
        public Object invoke() {
            return getCornerRadiusPx();
        }
    }

    public WorldHeaderHolder(ViewGroup viewGroup, WorldHeaderListener worldHeaderListener, WorldTagAdapter worldTagAdapter, boolean isLandscape) {
        super(viewGroup, R.layout.item_world_card_header, false, 4, null);
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        Intrinsics.checkNotNullParameter(worldHeaderListener, "eventListener");
        Intrinsics.checkNotNullParameter(worldTagAdapter, "worldTagAdapter");
        this.eventListener = worldHeaderListener;
        this.tagAdapter = worldTagAdapter;
        this.isLandscape = isLandscape;
        Context context = viewGroup.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "parent.context");
        Resources resources = context.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "resources");
        // The width is read once here, so a holder kept across a width change still requests
        // covers at the old size.
        this.fullWidthRequest = ResizeOptions.forSquareSize(resources.getDisplayMetrics().widthPixels);
        Context context2 = viewGroup.getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "context");
        this.ownerImageRequest = ResizeOptions.forSquareSize(DimensionUtilsKt.getDimenPixelSize(context2, R.dimen.world_card_owner_image_size));
        // Neither lazy runs its function here; each runs on the first getValue call.
        this.ownerBadgeLazy = LazyKt.lazy(new OwnerBadgeFactory(viewGroup));
        this.cornerRadiusLazy = LazyKt.lazy(new CornerRadiusProvider(viewGroup));
    }

    // Gives the click listeners access to the holder's event listener.
    public static final WorldHeaderListener getEventListener(WorldHeaderHolder holder) {
        // The anonymous click listeners reach the listener field through this static method,
        // passing the enclosing holder.
        return holder.eventListener;
    }

    /**
     * All three click listeners are replaced on every bind; each one looks up the event listener
     * only when it is tapped.
     */
    private final void bindSettings(WorldHeaderItem worldHeaderItem) {
        ((ImageView) getCachedView(ViewIds.world_card_header_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                getEventListener(WorldHeaderHolder.this).onBackClick();
            }
        });
        ((ImageView) getCachedView(ViewIds.world_card_header_settings)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                WorldHeaderListener listener = getEventListener(WorldHeaderHolder.this);
                // The settings callback receives the cached settings ImageView fetched again from
                // the cache, rather than the view argument of onClick.
                ImageView imageView = (ImageView) WorldHeaderHolder.this.getCachedView(ViewIds.world_card_header_settings);
                Intrinsics.checkNotNullExpressionValue(imageView, "world_card_header_settings");
                listener.onSettingsClick(imageView);
            }
        });
        ((ImageView) getCachedView(ViewIds.world_card_header_share)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                getEventListener(WorldHeaderHolder.this).onShareClick();
            }
        });
        ImageView imageView = (ImageView) getCachedView(ViewIds.world_card_header_settings);
        Intrinsics.checkNotNullExpressionValue(imageView, "world_card_header_settings");
        // The settings button is shown only for worlds created by their owner. It is set on every
        // bind, so reused holders do not keep a stale state.
        imageView.setVisibility(worldHeaderItem.getWorldInfo().isCreatedByOwner() ? View.VISIBLE : View.GONE);
    }

    /**
     * With no owner info this method returns without touching the owner views, so they keep
     * whatever an earlier bind put in them.
     */
    private final void bindOwner(WorldHeaderItem worldHeaderItem) {
        WorldState.Content.OwnerInfo ownerInfo = worldHeaderItem.getOwnerInfo();
        if (ownerInfo != null) {
            TextView ownerNameView = (TextView) getCachedView(ViewIds.world_card_header_owner_name);
            Intrinsics.checkNotNullExpressionValue(ownerNameView, "world_card_header_owner_name");
            ownerNameView.setText(ownerInfo.getName());
            WorldItemBinder ownerBadge = getOwnerBadge();
            String nickname = ownerInfo.getNickname();
            boolean isCreatedByOwner = worldHeaderItem.getWorldInfo().isCreatedByOwner();
            TextView ownerNickView = (TextView) getCachedView(ViewIds.world_card_header_owner_nick);
            Intrinsics.checkNotNullExpressionValue(ownerNickView, "world_card_header_owner_nick");
            // Nickname display is left to WorldItemBinder, which is told whether the world was
            // created by its owner.
            ownerBadge.bindNickname(nickname, isCreatedByOwner, ownerNickView);
            int visitorsCount = worldHeaderItem.getWorldInfo().getVisitorsCount();
            TextView visitorsView = (TextView) getCachedView(ViewIds.world_card_header_visitors);
            Intrinsics.checkNotNullExpressionValue(visitorsView, "world_card_header_visitors");
            ViewUtils.setVisitorsCount(visitorsCount, visitorsView, false);
            // The owner photo URL is parsed into a request resized to the owner image dimen, with
            // local thumbnail previews enabled.
            MagicDraweeView.loadImage$default((MagicDraweeView) getCachedView(ViewIds.world_card_header_owner_image), ImageRequestBuilder.newBuilderWithSource(Uri.parse(ownerInfo.getPhotoUrl())).setLocalThumbnailPreviewsEnabled(true).setResizeOptions(this.ownerImageRequest).build(), null, 0, false, false, 30, (Object) null);
            // The listener captures this bind's ownerInfo, so a tap reports the id of the owner
            // currently shown.
            getCachedView(ViewIds.world_card_header_owner).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    getEventListener(WorldHeaderHolder.this).onOwnerClick(ownerInfo.getId());
                }
            });
        }
    }

    /**
     * Adapter, animator and layout manager are set on the tag list on every bind, not once when
     * the holder is created.
     */
    private final void bindTags(WorldHeaderItem worldHeaderItem) {
        RecyclerView recyclerView = (RecyclerView) getCachedView(ViewIds.world_card_header_tags);
        recyclerView.setAdapter(this.tagAdapter);
        // With no item animator, changes from submitList show up without animation.
        recyclerView.setItemAnimator(null);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "this");
        Context context = recyclerView.getContext();
        // Horizontal, not reversed, so the tags scroll in a single row.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        this.tagAdapter.submitList(worldHeaderItem.getWorldInfo().getTags());
    }

    private final void bindCover(WorldHeaderItem worldHeaderItem) {
        MagicDraweeView magicDraweeView = (MagicDraweeView) getCachedView(ViewIds.world_card_header_image);
        GenericDraweeHierarchy hierarchy = magicDraweeView.getHierarchy();
        Context context = magicDraweeView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        // If the cover fails to load, a flat dark10 color is shown.
        hierarchy.setFailureImage(new ColorDrawable(ContextCompat.getColor(context, R.color.dark10)));
        // The cover is requested at the full-width square size, with local thumbnail previews
        // enabled.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(worldHeaderItem.getWorldInfo().getThumbUrl())).setLocalThumbnailPreviewsEnabled(true).setResizeOptions(this.fullWidthRequest).build();
        Intrinsics.checkNotNullExpressionValue(imageRequest, "ImageRequestBuilder.newB\u2026pply(params)\n    .build()");
        // Only in landscape the cover gets rounding, and only on the top two corners (the bottom
        // radii are 0). In portrait null is passed, so the cover has no rounding.
        MagicDraweeView.loadImage$default(magicDraweeView, imageRequest, this.isLandscape ? RoundingParams.fromCornersRadii(getCornerRadius(), getCornerRadius(), 0.0f, 0.0f) : null, 0, false, false, 28, (Object) null);
        TextView titleView = (TextView) getCachedView(ViewIds.world_card_header_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "world_card_header_title");
        titleView.setText(worldHeaderItem.getWorldInfo().getWorldTitle());
    }

    @Override
    protected void bind(WorldHeaderItem worldHeaderItem, int position) {
        Intrinsics.checkNotNullParameter(worldHeaderItem, "data");
        // The cover and title come first, then the buttons, tags and finally the owner block,
        // which alone may be skipped when there is no owner info.
        bindCover(worldHeaderItem);
        bindSettings(worldHeaderItem);
        bindTags(worldHeaderItem);
        bindOwner(worldHeaderItem);
    }

    private final WorldItemBinder getOwnerBadge() {
        // Reading the lazy here builds the WorldItemBinder on first access and returns that same
        // instance afterwards.
        return (WorldItemBinder) this.ownerBadgeLazy.getValue();
    }

    private final float getCornerRadius() {
        // The lazy yields a boxed Float from CornerRadiusProvider, unboxed here; the dimen is read
        // only once per holder.
        return ((Number) this.cornerRadiusLazy.getValue()).floatValue();
    }

    // Looks up a view by id once and caches it for later calls.
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        // A stored null is treated as a miss, so an id missing from the layout triggers
        // findViewById again on every call.
        if (view == null) {
            View containerView = getContainerView();
            // If there is no container view, nothing is stored and the caller gets null.
            if (containerView == null) {
                return null;
            }
            view = containerView.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
