/*
 * Adapts an AvatarAssetBuilder to the CacheIndexReader interface by forwarding each call to one
 * builder method: mergeCacheFiles goes to buildWorld and readIndexList goes to getShapeColors,
 * with the directories passed through unchanged.
 */
package app.midetra.assembly;

import android.util.ArrayMap;

import app.midetra.avatars.data.AvatarAssetBuilder;
import app.midetra.avatars.storage.CacheIndexReader;
import io.magic.common.BinaryProvider;

import java.io.File;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

public final class BundleLoaderAdapter implements CacheIndexReader {
    private final AvatarAssetBuilder bundleLoader;

    public BundleLoaderAdapter(AvatarAssetBuilder bundleLoader) {
        Intrinsics.checkNotNullParameter(bundleLoader, "bundleLoader");
        this.bundleLoader = bundleLoader;
    }

    @Override // app.midetra.avatars.storage.CacheIndexReader
    public Object mergeCacheFiles(File assetDir, File instancesDir, Continuation<? super ArrayMap<String, BinaryProvider>> $completion) {
        // The builder's result is returned directly and the continuation is never used, so the
        // work runs synchronously on the caller's thread.
        return this.bundleLoader.buildWorld(assetDir, instancesDir);
    }

    @Override // app.midetra.avatars.storage.CacheIndexReader
    public Object readIndexList(File assetDir, Continuation<? super List<Integer>> $completion) {
        return this.bundleLoader.getShapeColors(assetDir);
    }
}
