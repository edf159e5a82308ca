/*
 * Binds one world row: cover image, visitor count, title and owner nickname, and passes each tap
 * to a listener with the world id and title. The square image size is computed once per holder
 * from the screen width. The helper that draws the fields is created lazily on the first bind and
 * reused by later binds. In landscape, the companion resets the item margins from the adapter
 * position before the fields are bound.
 */
package app.midetra.worlds.list.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.midetra.R;
import app.midetra.ViewIds;
import app.midetra.util.ViewUtils;
import app.midetra.world.item.WorldItemBaseContent;
import app.midetra.world.item.WorldItemBinder;

import com.facebook.imagepipeline.common.ResizeOptions;

import io.magic.common.MagicDraweeView;
import io.magic.common.util.DimensionUtilsKt;
import io.magic.views.recycler.DeferredViewHolder;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class WorldViewHolder extends DeferredViewHolder<WorldItem> {
    public static final WorldViewHolderCompanion Companion = new WorldViewHolderCompanion(null);
    /**
     * Receives every tap on the row and must be non-null at construction.
     */
    private final WorldItemClickListener eventListener;
    /**
     * Fixed for the holder's lifetime and taken from the adapter's flag when the holder is
     * created.
     */
    private final boolean isLandscape;
    private final ResizeOptions imageSize;
    private final Lazy imageBinder;

    public interface WorldItemClickListener {
        /**
         * Called with the bound world's id and title when the row is clicked.
         */
        void onWorldClick(String worldId, String title);
    }

    public static final class WorldViewHolderCompanion {
        public WorldViewHolderCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private WorldViewHolderCompanion() {
        }

        /**
         * Sets landscape margins from half-margin and landscape-margin dimensions; the 3 and the
         * position are passed to ViewUtils.setupItemViewMargins.
         */
        public final void applyLandscapeMargins(View view, int position) {
            Intrinsics.checkNotNullParameter(view, "$this$setupWorldsLandscapeMargins");
            Context context = view.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            // Both dimensions are read from the view's own context, so they follow its current
            // resource configuration.
            int dimenPixelSize = DimensionUtilsKt.getDimenPixelSize(context, R.dimen.world_item_half_margin);
            Context context2 = view.getContext();
            Intrinsics.checkNotNullExpressionValue(context2, "context");
            ViewUtils.setupItemViewMargins(view, dimenPixelSize, DimensionUtilsKt.getDimenPixelSize(context2, R.dimen.world_item_landscape_margin), 3, position);
        }
    }

    public WorldViewHolder(final ViewGroup parent, WorldItemClickListener eventListener, boolean isLandscape) {
        super(parent, R.layout.item_world, false, 4, null);
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(eventListener, "eventListener");
        this.eventListener = eventListener;
        this.isLandscape = isLandscape;
        Context context = parent.getContext();
        Resources resources = context.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "resources");
        // Square image sized to the screen width minus three item margins
        this.imageSize = ResizeOptions.forSquareSize(resources.getDisplayMetrics().widthPixels - DimensionUtilsKt.getDimenPixelSize(context, R.dimen.world_item_margin) * 3);
        // Built only when getImageBinder is first called, so a holder that is never bound creates
        // no binder. The lambda keeps the parent so it can use its context.
        this.imageBinder = LazyKt.lazy(() -> {
            Context parentContext = parent.getContext();
            Intrinsics.checkNotNullExpressionValue(parentContext, "parent.context");
            return new WorldItemBinder(parentContext);
        });
    }

    @Override // io.magic.views.recycler.DeferredViewHolder
    protected void bind(final WorldItem data, int position) {
        Intrinsics.checkNotNullParameter(data, "data");
        View itemRoot = getContainerView();
        // Margins are applied again on every bind because they depend on the position, which
        // changes as the holder is recycled.
        if (this.isLandscape) {
            Companion.applyLandscapeMargins(itemRoot, position);
        }
        WorldItemBinder imageBinder = getImageBinder();
        WorldItemBaseContent content = data.getContent();
        MagicDraweeView imageView = (MagicDraweeView) itemRoot.findViewById(ViewIds.item_world_image);
        Intrinsics.checkNotNullExpressionValue(imageView, "item_world_image");
        // imageSize lets the image request downsample to the precomputed square.
        imageBinder.bindCover(content, imageView, this.imageSize);
        int visitorsCount = data.getContent().getVisitorsCount();
        TextView visitorsView = (TextView) itemRoot.findViewById(ViewIds.item_world_visitors);
        Intrinsics.checkNotNullExpressionValue(visitorsView, "item_world_visitors");
        ViewUtils.setVisitorsCount(visitorsCount, visitorsView, true);
        WorldItemBaseContent titleContent = data.getContent();
        TextView titleView = (TextView) itemRoot.findViewById(ViewIds.item_world_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "item_world_title");
        imageBinder.bindTitle(titleContent, titleView);
        String ownerNick = data.getContent().getOwnerNick();
        boolean isCreatedByOwner = data.getContent().isCreatedByOwner();
        TextView ownerNickView = (TextView) itemRoot.findViewById(ViewIds.item_world_owner_nick);
        Intrinsics.checkNotNullExpressionValue(ownerNickView, "item_world_owner_nick");
        imageBinder.bindNickname(ownerNick, isCreatedByOwner, ownerNickView);
        // A new listener is set on every bind and captures this data. A recycled row therefore
        // reports the world it currently shows, not an earlier one.
        itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View clickedView) {
                WorldItemClickListener worldItemClickListener;
                worldItemClickListener = WorldViewHolder.this.eventListener;
                worldItemClickListener.onWorldClick(data.getContent().getWorldId(), data.getContent().getTitle());
            }
        });
    }

    /**
     * Resolves the lazy binder: the first call builds it, and later calls return the same
     * instance.
     */
    private final WorldItemBinder getImageBinder() {
        return (WorldItemBinder) this.imageBinder.getValue();
    }
}
