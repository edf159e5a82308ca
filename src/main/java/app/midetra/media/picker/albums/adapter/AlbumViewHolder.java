/*
 * Binds one AlbumItem to the item_album layout. It loads the cover image with rounded corners and
 * a square resize, sets the title and count text, and reports row clicks with the album's title.
 * The rounding and resize settings are computed once per holder from the parent's context and
 * reused on every bind.
 */
package app.midetra.media.picker.albums.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.midetra.R;
import app.midetra.ViewIds;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import io.magic.common.MagicDraweeView;
import io.magic.common.util.DimensionUtilsKt;
import io.magic.views.recycler.DeferredViewHolder;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AlbumViewHolder extends DeferredViewHolder<AlbumItem> {
    private final AlbumClickListener listener;
    private final RoundingParams roundingParams;
    private final ResizeOptions imageSize;

    public static final Companion Companion = new Companion(null);

    public interface AlbumClickListener {
        void onAlbumClicked(String title);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public AlbumViewHolder(ViewGroup parent, AlbumClickListener eventListener) {
        // The false and 4 are passed to DeferredViewHolder along with the item_album layout.
        super(parent, R.layout.item_album, false, 4, null);

        this.listener = eventListener;
        Context context = parent.getContext();
        // Each corner is rounded by 10 dp, converted to pixels for the parent's display.
        this.roundingParams = RoundingParams.fromCornersRadius(DimensionUtilsKt.dipIntToPx(context, 10));
        context = parent.getContext();

        // Resize target is a square whose side is the item_album_cover_size dimension in pixels,
        // so decoded covers are scaled to that size.
        this.imageSize = ResizeOptions.forSquareSize(DimensionUtilsKt.getDimenPixelSize(context, R.dimen.item_album_cover_size));
    }

    public static final AlbumClickListener access$getListener$p(AlbumViewHolder holder) {
        return holder.listener;
    }

    @Override
    protected void bind(AlbumItem albumItem, int position) {
        View contentView = this.getContainerView();
        MagicDraweeView coverView = contentView.findViewById(ViewIds.album_cover);
        // The cover's content Uri is read directly, so bind relies on the item having a non-null
        // cover file.
        Uri uri = albumItem.getCoverFile().getContentUri();
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        // Allows a local thumbnail to be shown while the full-size image is still loading.
        builder.setLocalThumbnailPreviewsEnabled(true);
        builder.setResizeOptions(this.imageSize);
        ImageRequest request = builder.build();
        MagicDraweeView.loadImage$default(coverView, request, this.roundingParams, 0, false, false, 12, null);
        TextView titleView = contentView.findViewById(ViewIds.album_title);
        titleView.setText(albumItem.getTitle());
        TextView sizeView = contentView.findViewById(ViewIds.album_size);
        // The count is shown as a plain number through String.valueOf, not through a plurals
        // resource.
        sizeView.setText(String.valueOf(albumItem.getSize()));
        // A new listener replaces the previous one on each bind, so a recycled row always reports
        // the title of the item it currently shows.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AlbumViewHolder.access$getListener$p(AlbumViewHolder.this).onAlbumClicked(albumItem.getTitle());
            }
        });
    }
}
