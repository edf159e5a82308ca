/*
 * Grid cell that shows a mood image or a placeholder. bind applies grid spacing for the position,
 * sets a click listener and loads the file through a Fresco request resized to 192 dp square.
 * Files of zero length, including missing ones since File.length returns 0 for them, ignore clicks
 * and show the dark default placeholder.
 */
package app.midetra.avatar.mood;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import app.midetra.R;
import app.midetra.ViewIds;
import app.midetra.util.GridConfig;
import app.midetra.util.GridSpacingKt;

import com.facebook.common.util.UriUtil;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import io.magic.common.MagicDraweeView;
import io.magic.common.util.DimensionUtilsKt;
import io.magic.views.recycler.DeferredViewHolder;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MoodViewHolder extends DeferredViewHolder<MoodItem> {
    public static final Companion Companion = new Companion();
    private final Function1<Integer, Unit> onItemClick;

    public MoodViewHolder(ViewGroup parent, Function1<? super Integer, Unit> onItemClick) {
        super(parent, R.layout.item_mood, false, 4, null);
        this.onItemClick = (Function1<Integer, Unit>) onItemClick;
    }

    @Override
    protected void bind(final MoodItem data, final int position) {
        View itemView = this.itemView;
        GridSpacingKt.applyGridSpacing(itemView, position, GridConfig.getDefault());
        // Length is checked at click time, so a file emptied after binding stops reporting clicks.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (data.getImage().length() > 0L) {
                    onItemClick.invoke(position);
                }
            }
        });
        // Empty image files fall back to the placeholder
        File file = data.getImage();
        if (!(file.length() > 0L)) {
            file = null;
        }
        if (file != null) {
            Context context = itemView.getContext();
            // Both sides are 192 dp in pixels, which caps the decoded size to that square.
            int width = DimensionUtilsKt.dipIntToPx(context, 192);
            Context heightContext = itemView.getContext();
            int height = DimensionUtilsKt.dipIntToPx(heightContext, 192);
            ResizeOptions resizeOptions = new ResizeOptions(width, height);
            Uri uri = Uri.fromFile(file);
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
            builder.setLocalThumbnailPreviewsEnabled(true);
            builder.setResizeOptions(resizeOptions);
            ImageRequest request = builder.build();
            // A null request falls through to the placeholder below.
            if (request != null) {
                MagicDraweeView.loadImage$default((MagicDraweeView) itemView.findViewById(ViewIds.moodImage),
                        request, null, 0, false, false, 30, null);
                return;
            }
        }
        MagicDraweeView placeholderView = itemView.findViewById(ViewIds.moodImage);
        Uri placeholderUri = UriUtil.getUriForResourceId(R.drawable.ph_default_dark);
        ImageRequestBuilder placeholderBuilder = ImageRequestBuilder.newBuilderWithSource(placeholderUri);
        placeholderBuilder.setLocalThumbnailPreviewsEnabled(true);
        // The bundled placeholder loads without resizing.
        placeholderBuilder.setResizeOptions(null);
        ImageRequest placeholderRequest = placeholderBuilder.build();
        MagicDraweeView.loadImage$default(placeholderView, placeholderRequest, null, 0, false, false, 30, null);
    }

    public static final class Companion {
        private Companion() {}
    }
}
