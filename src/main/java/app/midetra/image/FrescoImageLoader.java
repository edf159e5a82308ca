/*
 * Loads images into ImageViews through the Fresco pipeline. setImageUriWithFrescoPipeline starts a
 * full-size decode whose results go to an ImageTargetSubscriber on one background thread. It then
 * immediately binds whatever the resized decode of the same URI has ready. bindBitmap, also
 * reached by ImageSetTask through setImageFromDataSource, copies a static bitmap from a data
 * source into the view and closes the source.
 */
package app.midetra.image;

import android.net.Uri;
import android.widget.ImageView;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import com.facebook.imagepipeline.core.ImagePipeline;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FrescoImageLoader {
    /**
     * One shared thread delivers every subscriber callback in order and keeps them off the calling
     * thread; ImageTargetSubscriber then posts the view work back to the view.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static final void setImageFromDataSource(ImageView imageView, com.facebook.datasource.DataSource dataSource) {
        bindBitmap(imageView, dataSource);
    }

    private static final void bindBitmap(ImageView imageView,
            com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
        try {
            // getResult is null until the source has a result; in that case nothing is set, but
            // the source is still closed.
            com.facebook.common.references.CloseableReference reference = dataSource.getResult();
            com.facebook.imagepipeline.image.CloseableImage image;
            if (reference != null) {
                image = (com.facebook.imagepipeline.image.CloseableImage) reference.get();
            } else {
                image = null;
            }
            // Only static bitmaps are shown; any other CloseableImage kind leaves the view
            // unchanged.
            com.facebook.imagepipeline.image.CloseableBitmap bitmap = image instanceof com.facebook.imagepipeline.image.CloseableBitmap ? (com.facebook.imagepipeline.image.CloseableBitmap) image : null;
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap.getUnderlyingBitmap());
            }
            com.facebook.common.references.CloseableReference.closeSafely(reference);
        } catch (Throwable e) {
            // Any failure, checked or not, reaches the caller as a RuntimeException after the
            // finally block has closed the source.
            throw new RuntimeException(e);
        } finally {
            // Runs on every path, so this method closes each data source passed to it exactly
            // once, including when it fails.
            dataSource.close();
        }
    }

    // Subscribes the full-size request to the subscriber, then shows the resized request's result right away
    public static final void setImageUriWithFrescoPipeline(ImageView imageView, Uri contentUri,
            ImageTargetSubscriber dataSubscriber, ResizeOptions resizeOptions) {
        ImagePipeline pipeline = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline();
        // Must come before subscribe, because results that arrive while the subscriber has no view
        // are dropped.
        dataSubscriber.setImageView(imageView);
        ImagePipeline subscribedPipeline = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline();
        ImageRequestBuilder fullBuilder = ImageRequestBuilder.newBuilderWithSource(contentUri);
        fullBuilder.setLocalThumbnailPreviewsEnabled(true);
        // Null resize options request the full-size decode.
        fullBuilder.setResizeOptions(null);
        com.facebook.imagepipeline.request.ImageRequest fullRequest = fullBuilder.build();
        // Only dataSubscriber observes this source; this method keeps no reference to it.
        subscribedPipeline.fetchDecodedImage(fullRequest, imageView.getContext()).subscribe(dataSubscriber, executor);
        ImageRequestBuilder lowResBuilder = ImageRequestBuilder.newBuilderWithSource(contentUri);
        lowResBuilder.setLocalThumbnailPreviewsEnabled(true);
        lowResBuilder.setResizeOptions(resizeOptions);
        com.facebook.imagepipeline.request.ImageRequest lowResRequest = lowResBuilder.build();
        com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> lowResSource = pipeline.fetchDecodedImage(lowResRequest,
                imageView.getContext());
        // Called synchronously right after the fetch starts, so it sees only a result the pipeline
        // can hand back at once.
        bindBitmap(imageView, lowResSource);
    }
}
