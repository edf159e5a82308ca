package app.midetra.image;

import android.content.Context;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.g_2;

import d.b.j.c.q;
import d.b.j.d.f_2;
import d.b.j.d.j;
import d.b.j.d.n;

/**
 * Plugs a custom producer factory into the image pipeline so it can replace how local files are
 * fetched.
 */
public final class ProducerFactory implements j.d_2 {
    @Override
    public n a(Context context, com.facebook.common.memory.a_2 byteArrayPool,
            com.facebook.imagepipeline.decoder.b_2 imageDecoder,
            com.facebook.imagepipeline.decoder.d_2 progressiveJpegConfig, boolean downsampleEnabled,
            boolean decodeEnabled, boolean transcodeEnabled, f_2 executorSupplier, g_2 pooledByteBufferFactory,
            q<d.b.b.a.d_2, d.b.j.h.b_2> bitmapMemoryCache, q<d.b.b.a.d_2, PooledByteBuffer> encodedMemoryCache,
            d.b.j.c.f_2 defaultBufferedDiskCache, d.b.j.c.f_2 smallImageBufferedDiskCache,
            d.b.j.c.g_2 cacheKeyFactory, d.b.j.b.f_2 platformBitmapFactory, int bufferSizeMin, int bufferSizeMax,
            boolean useBufferPool, int ioThreads, d.b.j.d.a_2 closeableReferenceFactory,
            boolean enableDiskCacheFallback, int maxThreads) {
        // Each argument is passed twice: the first set is kept by the subclass for its own
        // producer, and the second set goes to the base factory constructor.
        return new LocalStorageProducer(executorSupplier, context, byteArrayPool, imageDecoder, progressiveJpegConfig,
                downsampleEnabled, decodeEnabled, transcodeEnabled, pooledByteBufferFactory, bitmapMemoryCache,
                encodedMemoryCache, defaultBufferedDiskCache, smallImageBufferedDiskCache, cacheKeyFactory,
                platformBitmapFactory, bufferSizeMin, bufferSizeMax, useBufferPool, ioThreads,
                closeableReferenceFactory, enableDiskCacheFallback, maxThreads, context, byteArrayPool, imageDecoder,
                progressiveJpegConfig, downsampleEnabled, decodeEnabled, transcodeEnabled, executorSupplier,
                pooledByteBufferFactory, bitmapMemoryCache, encodedMemoryCache, defaultBufferedDiskCache,
                smallImageBufferedDiskCache, cacheKeyFactory, platformBitmapFactory, bufferSizeMin, bufferSizeMax,
                useBufferPool, ioThreads, closeableReferenceFactory, enableDiskCacheFallback, maxThreads);
    }
}
