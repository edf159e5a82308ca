/*
 * Placeholder row holder whose views animate while attached. Each concrete subclass fixes a layout
 * and the ids of the views that shimmer. onAttached starts the animation on each of those views
 * and onDetached stops it, so animations only run for attached rows. Binding ignores the
 * ShimmerModel and only runs the block an adapter set through setBindBlock, giving it the row view
 * and its position.
 */
package app.midetra.recycler.shimmer;

import android.view.View;
import android.view.ViewGroup;

import app.midetra.R;

import io.magic.common.util.NoOpHolder;
import io.magic.views.ShimmerViews;
import io.magic.views.recycler.DeferredViewHolder;

import java.util.List;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public abstract class ShimmerHolder extends DeferredViewHolder<ShimmerModel> {

    public static final ShimmerHolder.HolderCompanion Companion = new ShimmerHolder.HolderCompanion((DefaultConstructorMarker) null);

    /**
     * Looked up on each attach and detach rather than cached; ids missing from the layout are
     * skipped.
     */
    private final List<Integer> shimmerViewIds;

    /**
     * Starts as the no-op function so bind works before setBindBlock; adapters replace it right
     * after creation.
     */
    private Function2<? super View, ? super Integer, Unit> bindBlock;

    @Override
    public void onAttached() {
        View root = this.itemView;

        for (Integer viewId : this.shimmerViewIds) {
            View view = root.findViewById(viewId);
            if (view != null) {
                ShimmerViews.Animations.startShimmer(view);
            }
        }

    }

    @Override
    public void onDetached() {
        View root = this.itemView;

        for (Integer viewId : this.shimmerViewIds) {
            View view = root.findViewById(viewId);
            if (view != null) {
                ShimmerViews.Animations.stopShimmer(view);
            }
        }

    }

    public final void setBindBlock(Function2<? super View, ? super Integer, Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        this.bindBlock = block;
    }

    /**
     * The model holds nothing to show; only the row view and its position reach the block.
     */
    @Override
    protected void bind(ShimmerModel data, int position) {
        Intrinsics.checkNotNullParameter(data, "data");
        Function2<? super View, ? super Integer, Unit> block = this.bindBlock;
        View itemView = this.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
        block.invoke(itemView, position);
    }

    // $FF: synthetic method
    public ShimmerHolder(ViewGroup parent, List viewIds, int layoutId, DefaultConstructorMarker marker) {
        this(parent, viewIds, layoutId);
    }

    private ShimmerHolder(ViewGroup parent, List<Integer> viewIds, int layoutId) {
        super(parent, layoutId, false, 4, (DefaultConstructorMarker) null);
        this.shimmerViewIds = viewIds;
        this.bindBlock = NoOpHolder.getNoOpBiFunction();
    }

    /**
     * Each subclass pairs a shimmer layout with the ids of the views animated on attach.
     */
    public static final class UserShimmerHolder extends ShimmerHolder {
        public UserShimmerHolder(ViewGroup parent) {
            super(parent, kotlin.collections.CollectionsKt.listOf(new Integer[]{R.id.item_user_avatar_shimmer, R.id.item_user_name_shimmer}),
                    R.layout.item_user_shimmer, null);
        }
    }

    public static final class WorldShimmerHolder extends ShimmerHolder {
        public WorldShimmerHolder(ViewGroup parent) {
            super(parent, kotlin.collections.CollectionsKt.listOf(new Integer[]{R.id.item_world_shimmer_icon, R.id.item_world_shimmer_title}),
                    R.layout.item_world_shimmer, null);
        }
    }

    public static final class BuildTemplateShimmerHolder extends ShimmerHolder {
        public BuildTemplateShimmerHolder(ViewGroup parent) {
            super(parent, kotlin.collections.CollectionsKt.listOf(new Integer[]{R.id.item_build_template_shimmer_icon, R.id.item_build_template_shimmer_title}),
                    R.layout.item_build_template_shimmer, null);
        }
    }

    public static final class TopBuildingShimmerHolder extends ShimmerHolder {
        public TopBuildingShimmerHolder(ViewGroup parent) {
            super(parent, kotlin.collections.CollectionsKt.listOf(new Integer[]{R.id.top_building_world_shimmer_image, R.id.top_building_world_shimmer_title}),
                    R.layout.item_top_building_world_shimmer, null);
        }
    }

    public static final class InvitationShimmerHolder extends ShimmerHolder {
        public InvitationShimmerHolder(ViewGroup parent) {
            super(parent, kotlin.collections.CollectionsKt.listOf(new Integer[]{R.id.invitation_friend_avatar_shimmer, R.id.invitation_friend_avatar_shimmer_info}),
                    R.layout.item_user_invitation_shimmer, null);
        }
    }

    public static final class AdvertShimmerHolder extends ShimmerHolder {
        public AdvertShimmerHolder(ViewGroup parent) {
            // Only one view shimmers in this layout.
            super(parent, kotlin.collections.CollectionsKt.listOf(R.id.advert_shimmer_body), R.layout.item_advert_shimmer, null);
        }
    }

    public static final class HolderCompanion {
        private HolderCompanion() {
        }

        // $FF: synthetic method
        public HolderCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
