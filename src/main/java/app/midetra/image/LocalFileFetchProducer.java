package app.midetra.image;

import android.content.ContentResolver;

import com.facebook.common.memory.PooledByteBufferFactory;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * The app's producer for local files: it opens them through the content resolver rather than by
 * path, and reads as many bytes as the file holds.
 */
final class LocalFileFetchProducer extends com.facebook.imagepipeline.producers.LocalFileFetchProducer {
    private final ContentResolver contentResolver;

    LocalFileFetchProducer(Executor executor, PooledByteBufferFactory pooledByteBufferFactory, ContentResolver contentResolver) {
        super(executor, pooledByteBufferFactory);
        this.contentResolver = contentResolver;
    }

    @Override
    protected EncodedImage getEncodedImage(ImageRequest imageRequest) throws IOException {
        return getEncodedImage(contentResolver.openInputStream(imageRequest.getSourceUri()), (int) imageRequest.getSourceFile().length());
    }
}
