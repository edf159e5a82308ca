package app.midetra.image;

import android.net.Uri;
import android.widget.ImageView;

import com.facebook.imagepipeline.common.e_2;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import d.b.j.d.h_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FrescoImageLoader {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static final void setImageFromDataSource(ImageView imageView, d.b.e.c_2 dataSource) {
        bindBitmap(imageView, dataSource);
    }

    private static final void bindBitmap(ImageView imageView,
            d.b.e.c_2<com.facebook.common.references.a_2<d.b.j.h.b_2>> dataSource) {
        try {
            com.facebook.common.references.a_2 reference = d.b.e.d_2.c(dataSource);
            d.b.j.h.b_2 image;
            if (reference != null) {
                image = (d.b.j.h.b_2) reference.G0();
            } else {
                image = null;
            }
            d.b.j.h.a_2 bitmap = image instanceof d.b.j.h.a_2 ? (d.b.j.h.a_2) image : null;
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap.t0());
            }
            // Releases the image reference. Only bitmap images are shown, and other image types
            // are dropped without error.
            com.facebook.common.references.a_2.F0(reference);
        } finally {
            // The data source is closed even when reading the result throws.
            dataSource.close();
        }
    }

    // Subscribes the full-size request to the subscriber, then shows the resized request's result right away
    public static final void setImageURIWithFrescoPipeline(ImageView imageView, Uri contentUri,
            ImageTargetSubscriber dataSubscriber, e_2 resizeOptions) {
        // Two pipeline handles are taken: one for the subscribed full-size request and one for the
        // immediate resized read.
        h_2 pipeline = d.b.g.b.a.c_2.a();
        dataSubscriber.setImageView(imageView);
        h_2 subscribedPipeline = d.b.g.b.a.c_2.a();
        ImageRequestBuilder fullBuilder = ImageRequestBuilder.s(contentUri);
        fullBuilder.z(true);
        // Null resize options make this request full size.
        fullBuilder.C(null);
        com.facebook.imagepipeline.request.b_2 fullRequest = fullBuilder.a();
        subscribedPipeline.e(fullRequest, imageView.getContext()).g(dataSubscriber, executor);
        ImageRequestBuilder lowResBuilder = ImageRequestBuilder.s(contentUri);
        lowResBuilder.z(true);
        lowResBuilder.C(resizeOptions);
        com.facebook.imagepipeline.request.b_2 lowResRequest = lowResBuilder.a();
        d.b.e.c_2<com.facebook.common.references.a_2<d.b.j.h.b_2>> lowResSource = pipeline.e(lowResRequest,
                imageView.getContext());
        // Reads whatever result is available right now, which may be none, and does not wait for
        // the resized request to finish.
        bindBitmap(imageView, lowResSource);
    }
}
