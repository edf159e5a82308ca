/*
 * Plugs LocalStorageProducer into Fresco. The image pipeline calls createProducerFactory through
 * the ProducerFactoryMethod interface, passing all its settings, and receives this subclass in
 * place of the stock ProducerFactory.
 */
package app.midetra.image;

import android.content.Context;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferFactory;

import com.facebook.imagepipeline.cache.MemoryCache;
import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.facebook.imagepipeline.core.ImagePipelineExperiments;

public final class ProducerFactory implements ImagePipelineExperiments.ProducerFactoryMethod {
    @Override
    public com.facebook.imagepipeline.core.ProducerFactory createProducerFactory(Context context, com.facebook.common.memory.ByteArrayPool byteArrayPool,
            com.facebook.imagepipeline.decoder.ImageDecoder imageDecoder,
            com.facebook.imagepipeline.decoder.ProgressiveJpegConfig progressiveJpegConfig, boolean downsampleEnabled,
            boolean decodeEnabled, boolean transcodeEnabled, ExecutorSupplier executorSupplier, PooledByteBufferFactory pooledByteBufferFactory, com.facebook.common.memory.PooledByteStreams pooledByteStreams,
            MemoryCache<com.facebook.cache.common.CacheKey, com.facebook.imagepipeline.image.CloseableImage> bitmapMemoryCache, MemoryCache<com.facebook.cache.common.CacheKey, PooledByteBuffer> encodedMemoryCache,
            com.facebook.imagepipeline.cache.BufferedDiskCache defaultBufferedDiskCache, com.facebook.imagepipeline.cache.BufferedDiskCache smallImageBufferedDiskCache,
            com.facebook.imagepipeline.cache.CacheKeyFactory cacheKeyFactory, com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory platformBitmapFactory, int bufferSizeMin, int bufferSizeMax,
            boolean useBufferPool, int ioThreads, com.facebook.imagepipeline.core.CloseableReferenceFactory closeableReferenceFactory,
            boolean enableDiskCacheFallback, int maxThreads) {
        // Every argument is passed twice: first for the field group, then again for the base group
        // handed to the superclass, with executorSupplier moved after transcodeEnabled.
        // pooledByteStreams is the one argument passed in neither group. Both groups must follow
        // LocalStorageProducer's parameter order by position. For example, swapping
        // downsampleEnabled and decodeEnabled, or bufferSizeMin and bufferSizeMax, still compiles
        // because the types match, yet it changes how the pipeline behaves.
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
