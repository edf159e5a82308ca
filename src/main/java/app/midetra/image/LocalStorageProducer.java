/*
 * Fresco ProducerFactory subclass that substitutes the package's own LocalFileFetchProducer and
 * leaves every other producer to the superclass. The constructor receives each pipeline setting
 * twice: the base-prefixed group configures the superclass, and six values from the first group
 * are kept in fields. newLocalFileFetchProducer builds the local file producer from the stored
 * executor supplier, context and byte buffer factory.
 */
package app.midetra.image;

import android.content.ContentResolver;
import android.content.Context;

import com.facebook.common.memory.PooledByteBufferFactory;

import com.facebook.imagepipeline.cache.MemoryCache;
import com.facebook.imagepipeline.core.ExecutorSupplier;

import java.util.concurrent.Executor;

public final class LocalStorageProducer extends com.facebook.imagepipeline.core.ProducerFactory {
    /**
     * Source of the local-storage read executor used by newLocalFileFetchProducer.
     */
    final ExecutorSupplier executorSupplier;
    /**
     * Only its content resolver is used, and it is handed to the local file producer.
     */
    final Context context;
    final com.facebook.common.memory.ByteArrayPool byteArrayPool;
    final com.facebook.imagepipeline.decoder.ImageDecoder imageDecoder;
    final com.facebook.imagepipeline.decoder.ProgressiveJpegConfig progressiveJpegConfig;
    /**
     * Passed to the local file producer for its pooled byte buffers.
     */
    final PooledByteBufferFactory pooledByteBufferFactory;

    /**
     * Parameter order must match the call in ProducerFactory.createProducerFactory exactly. Many
     * neighbouring parameters share a type (booleans, ints, caches), so a swapped pair still
     * compiles but silently misconfigures the pipeline. The first group's flags, caches, sizes and
     * thread counts are accepted but not stored here.
     */
    LocalStorageProducer(ExecutorSupplier executorSupplier, Context context, com.facebook.common.memory.ByteArrayPool byteArrayPool,
            com.facebook.imagepipeline.decoder.ImageDecoder imageDecoder,
            com.facebook.imagepipeline.decoder.ProgressiveJpegConfig progressiveJpegConfig, boolean downsampleEnabled,
            boolean decodeEnabled, boolean transcodeEnabled, PooledByteBufferFactory pooledByteBufferFactory, MemoryCache bitmapMemoryCache,
            MemoryCache encodedMemoryCache, com.facebook.imagepipeline.cache.BufferedDiskCache defaultBufferedDiskCache, com.facebook.imagepipeline.cache.BufferedDiskCache smallImageBufferedDiskCache,
            com.facebook.imagepipeline.cache.CacheKeyFactory cacheKeyFactory, com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory platformBitmapFactory, int bufferSizeMin, int bufferSizeMax,
            boolean useBufferPool, int ioThreads, com.facebook.imagepipeline.core.CloseableReferenceFactory closeableReferenceFactory,
            boolean enableDiskCacheFallback, int maxThreads, Context baseContext,
            com.facebook.common.memory.ByteArrayPool baseByteArrayPool, com.facebook.imagepipeline.decoder.ImageDecoder baseImageDecoder,
            com.facebook.imagepipeline.decoder.ProgressiveJpegConfig baseProgressiveJpegConfig, boolean baseDownsampleEnabled,
            boolean baseDecodeEnabled, boolean baseTranscodeEnabled, ExecutorSupplier baseExecutorSupplier,
            PooledByteBufferFactory basePooledByteBufferFactory, MemoryCache baseBitmapMemoryCache, MemoryCache baseEncodedMemoryCache,
            com.facebook.imagepipeline.cache.BufferedDiskCache baseDefaultBufferedDiskCache, com.facebook.imagepipeline.cache.BufferedDiskCache baseSmallImageBufferedDiskCache,
            com.facebook.imagepipeline.cache.CacheKeyFactory baseCacheKeyFactory, com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory basePlatformBitmapFactory, int baseBufferSizeMin,
            int baseBufferSizeMax, boolean baseUseBufferPool, int baseIoThreads,
            com.facebook.imagepipeline.core.CloseableReferenceFactory baseCloseableReferenceFactory, boolean baseEnableDiskCacheFallback, int baseMaxThreads) {
        // The base group is passed in the superclass constructor's order, where executorSupplier
        // comes after the three boolean flags rather than first.
        super(baseContext, baseByteArrayPool, baseImageDecoder, baseProgressiveJpegConfig, baseDownsampleEnabled,
                baseDecodeEnabled, baseTranscodeEnabled, baseExecutorSupplier, basePooledByteBufferFactory,
                baseBitmapMemoryCache, baseEncodedMemoryCache, baseDefaultBufferedDiskCache,
                baseSmallImageBufferedDiskCache, baseCacheKeyFactory, basePlatformBitmapFactory, baseBufferSizeMin,
                baseBufferSizeMax, baseUseBufferPool, baseIoThreads, baseCloseableReferenceFactory,
                baseEnableDiskCacheFallback, baseMaxThreads);
        this.executorSupplier = executorSupplier;
        this.context = context;
        this.byteArrayPool = byteArrayPool;
        this.imageDecoder = imageDecoder;
        this.progressiveJpegConfig = progressiveJpegConfig;
        this.pooledByteBufferFactory = pooledByteBufferFactory;
    }

    // Local files are read through the app's own producer on the local storage read executor
    @Override
    public com.facebook.imagepipeline.producers.LocalFileFetchProducer newLocalFileFetchProducer() {
        // Each call builds a new producer, taking the executor from the supplier at call time.
        Executor executor = executorSupplier.forLocalStorageRead();
        ContentResolver contentResolver = context.getContentResolver();
        return new LocalFileFetchProducer(executor, pooledByteBufferFactory, contentResolver);
    }
}
