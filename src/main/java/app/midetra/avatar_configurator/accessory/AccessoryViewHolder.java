/*
 * Binds one AccessoryItem into the item_avatar_preview layout. It spaces the cell for its grid
 * position, loads the accessory image file through a resized image request, shows the highlight
 * when the item is selected and forwards clicks with the bound position. AccessoryAdapter creates
 * it for the ACCESSORY view type and supplies the click callback.
 */
package app.midetra.avatar_configurator.accessory;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.midetra.R;
import app.midetra.ViewIds;
import app.midetra.util.GridConfig;
import app.midetra.util.GridSpacingKt;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import io.magic.common.MagicDraweeView;
import io.magic.views.recycler.DeferredViewHolder;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AccessoryViewHolder extends DeferredViewHolder<AccessoryItem> {

    /**
     * Called with the adapter position that was captured when the holder was last bound.
     */
    private final Function1<Integer, Unit> onItemClick;

    public static final Companion Companion = new Companion(null);

    public AccessoryViewHolder(ViewGroup parent, Function1<? super Integer, Unit> onItemClick) {
        super(parent, R.layout.item_avatar_preview, false, 4, null);
        this.onItemClick = (Function1<Integer, Unit>) onItemClick;
    }

    @Override
    protected void bind(AccessoryItem data, int position) {
        Intrinsics.checkNotNullParameter(data, "data");

        View itemView = this.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
        // Spacing depends on position, so it is recomputed on every bind as the holder is reused
        // for other positions.
        GridSpacingKt.applyGridSpacing(itemView, position, GridConfig.getDefault());

        View root = this.itemView;

        MagicDraweeView v = root.findViewById(ViewIds.accessoryImage);
        File file = data.getImage();
        // Decodes the file scaled down to fit a 512-pixel square instead of at full size, which
        // limits memory per grid cell.
        com.facebook.imagepipeline.common.ResizeOptions resizeOptions = com.facebook.imagepipeline.common.ResizeOptions.forSquareSize(512);
        Uri uri = Uri.fromFile(file);
        Intrinsics.checkExpressionValueIsNotNull(uri, "Uri.fromFile(this)");
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        // Lets the pipeline show a local thumbnail while the full decode is still in progress.
        builder.setLocalThumbnailPreviewsEnabled(true);
        builder.setResizeOptions(resizeOptions);

        ImageRequest imageRequest = builder.build();
        Intrinsics.checkNotNullExpressionValue(imageRequest, "ImageRequestBuilder.newB…pply(params)\n    .build()");
        MagicDraweeView.loadImage$default(v, imageRequest, null, 0, false, false, 22, null);
        ImageView highlight = root.findViewById(ViewIds.accessoryHighlight);
        Intrinsics.checkNotNullExpressionValue(highlight, "accessory_highlight");
        // Alpha 1 shows the highlight and 0 hides it while it keeps its layout space, so the cell
        // does not shift when selection changes.
        highlight.setAlpha(data.isSelected() ? 1.0F : 0.0F);
        // The listener is replaced on each bind so that the captured position matches the item now
        // shown; a listener kept from an earlier bind would report the wrong index.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                onItemClick.invoke(position);
            }
        });
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
