/*
 * Base holder for image pages that inflates the photo layout, reports the same image view as both
 * first and second view, and loads content URIs through the Fresco pipeline. Each load pairs one
 * ImageTargetSubscriber, whose callback forwards image views to the page handler's bindImageView,
 * with resize options computed once per holder from the parent's context and reused for every
 * later load.
 */
package app.midetra.media_preview.holder;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.midetra.R;
import app.midetra.ViewIds;
import app.midetra.image.FrescoImageLoader;
import app.midetra.image.ImageTargetSubscriber;

import com.facebook.imagepipeline.common.ResizeOptions;

import io.magic.views.recycler.DiffableItem;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class ImageViewHolder<Item extends DiffableItem> extends MediaGestureViewHolder<Item> {

    public static final class Companion {
        private Companion() {
        }
    }

    public static final Companion Companion = new Companion();

    private final ImageTargetSubscriber imageLoader;
    /**
     * Evaluated on the first getResizeOptions call and cached after that; until then it holds a
     * reference to the parent.
     */
    private final Lazy<ResizeOptions> resizeOptions$delegate;

    @Override
    public View getFirstView() {
        return this.itemView.findViewById(ViewIds.image_viewer_view);
    }

    @Override
    public View getSecondView() {
        return this.itemView.findViewById(ViewIds.image_viewer_view);
    }

    /**
     * Subclasses that bind item content add it on top of this scale-type setup.
     */
    protected void configureView(Item item, int position) {
        View root = this.itemView;
        ImageView imageView = root.findViewById(ViewIds.image_viewer_view);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    protected final void setImageUri(ImageView imageView, Uri contentUri) {
        // Every call reuses the same subscriber and the same cached resize options, so all loads
        // in this holder share one target size.
        FrescoImageLoader.setImageUriWithFrescoPipeline(imageView, contentUri, this.imageLoader, this.getResizeOptions());
    }

    private final ResizeOptions getResizeOptions() {
        return this.resizeOptions$delegate.getValue();
    }

    public ImageViewHolder(ViewGroup parent, CurrentPageHandler currentPageHandler) {
        super(parent, R.layout.item_photo_viewer, currentPageHandler);
        this.resizeOptions$delegate = LazyKt.lazy(new ResizeOptionsProvider(parent));
        // The callback is bound to the same page handler that was passed to the superclass.
        this.imageLoader = new ImageTargetSubscriber(new ImageViewCallback(currentPageHandler));
    }

}
