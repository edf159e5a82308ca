/*
 * Receives the results of the full-size Fresco request started by FrescoImageLoader. Once the
 * source reports finished and a target view is set, it posts an ImageSetTask to that view. That
 * task binds the bitmap and then calls the listener given to the constructor. The failure,
 * cancellation and progress callbacks do nothing, so the listener is never called for those
 * outcomes.
 */
package app.midetra.image;

import android.widget.ImageView;

import com.facebook.datasource.DataSubscriber;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ImageTargetSubscriber implements DataSubscriber<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> {
    /**
     * Set after construction on the caller's thread and read on the pipeline executor's thread
     * when results arrive.
     */
    private ImageView imageView;
    private final Function1<ImageView, Unit> listener;

    public ImageTargetSubscriber(Function1<? super ImageView, Unit> listener) {
        // The cast only narrows the declared type: a function that accepts any supertype of
        // ImageView also accepts an ImageView.
        this.listener = (Function1<ImageView, Unit>) listener;
    }

    /**
     * Lets ImageSetTask read the private listener.
     */
    public static final Function1 access$getListener$p(ImageTargetSubscriber subscriber) {
        return subscriber.listener;
    }

    @Override
    public void onNewResult(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
        // Results that arrive before setImageView is called are not consumed. Only the final
        // result is bound, since binding closes the data source, which would drop the final result.
        ImageView view = imageView;
        if (view != null && dataSource.isFinished()) {
            view.post(new ImageSetTask(view, this, dataSource));
        }
    }

    public final void setImageView(ImageView view) {
        // Replacing the view affects only results that arrive afterwards; tasks already posted
        // keep the old view.
        imageView = view;
    }

    @Override
    public void onFailure(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
    }

    @Override
    public void onCancellation(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
    }

    @Override
    public void onProgressUpdate(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
    }
}
