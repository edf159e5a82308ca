package app.midetra.image;

import android.content.ContentResolver;
import android.content.Context;

import com.facebook.common.memory.g_2;
import com.facebook.imagepipeline.producers.g0;

import d.b.j.c.q;
import d.b.j.d.f_2;
import d.b.j.d.n;

import java.util.concurrent.Executor;

/**
 * A producer factory that differs from the base only in the producer it creates for local files.
 */
public final class LocalStorageProducer extends n {
    final f_2 executorSupplier;
    final Context context;
    final com.facebook.common.memory.a_2 byteArrayPool;
    final com.facebook.imagepipeline.decoder.b_2 imageDecoder;
    final com.facebook.imagepipeline.decoder.d_2 progressiveJpegConfig;
    final g_2 pooledByteBufferFactory;

    LocalStorageProducer(f_2 executorSupplier, Context context, com.facebook.common.memory.a_2 byteArrayPool,
            com.facebook.imagepipeline.decoder.b_2 imageDecoder,
            com.facebook.imagepipeline.decoder.d_2 progressiveJpegConfig, boolean downsampleEnabled,
            boolean decodeEnabled, boolean transcodeEnabled, g_2 pooledByteBufferFactory, q bitmapMemoryCache,
            q encodedMemoryCache, d.b.j.c.f_2 defaultBufferedDiskCache, d.b.j.c.f_2 smallImageBufferedDiskCache,
            d.b.j.c.g_2 cacheKeyFactory, d.b.j.b.f_2 platformBitmapFactory, int bufferSizeMin, int bufferSizeMax,
            boolean useBufferPool, int ioThreads, d.b.j.d.a_2 closeableReferenceFactory,
            boolean enableDiskCacheFallback, int maxThreads, Context baseContext,
            com.facebook.common.memory.a_2 baseByteArrayPool, com.facebook.imagepipeline.decoder.b_2 baseImageDecoder,
            com.facebook.imagepipeline.decoder.d_2 baseProgressiveJpegConfig, boolean baseDownsampleEnabled,
            boolean baseDecodeEnabled, boolean baseTranscodeEnabled, f_2 baseExecutorSupplier,
            g_2 basePooledByteBufferFactory, q baseBitmapMemoryCache, q baseEncodedMemoryCache,
            d.b.j.c.f_2 baseDefaultBufferedDiskCache, d.b.j.c.f_2 baseSmallImageBufferedDiskCache,
            d.b.j.c.g_2 baseCacheKeyFactory, d.b.j.b.f_2 basePlatformBitmapFactory, int baseBufferSizeMin,
            int baseBufferSizeMax, boolean baseUseBufferPool, int baseIoThreads,
            d.b.j.d.a_2 baseCloseableReferenceFactory, boolean baseEnableDiskCacheFallback, int baseMaxThreads) {
        // The base factory is built entirely from the second copy of the arguments. Only six
        // values from the first copy are kept here.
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
    public g0 v() {
        // Local storage reads run on the supplier's local storage executor instead of a thread
        // owned by this class.
        Executor executor = executorSupplier.e();
        ContentResolver contentResolver = context.getContentResolver();
        return new LocalFileFetchProducer(executor, contentResolver);
    }
}
