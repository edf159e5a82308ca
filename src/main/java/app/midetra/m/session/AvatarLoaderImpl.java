/*
 * Loads scene and track data from files and tags each result with the caller's index. Both loaders
 * first check that the index and file lists are the same length, then read every file in order,
 * then zip the results with the indices by position. Index i therefore always labels the data read
 * from file i.
 */
package app.midetra.m.session;

import android.util.ArrayMap;

import app.midetra.avatars.data.AvatarAssetBuilder;
import app.midetra.avatars.data.SceneInfo;
import app.midetra.avatars.data.Track;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;

public final class AvatarLoaderImpl implements AvatarLoader {

    private final AvatarAssetBuilder bundleLoader;

    public AvatarLoaderImpl(AvatarAssetBuilder bundleLoader) {
        this.bundleLoader = bundleLoader;
    }

    /**
     * Rejects mismatched lists up front because the later zip would silently drop the extra
     * elements; for example, 3 indices with 2 folders throws here instead of returning 2 results.
     */
    private final void checkSizes(List<Integer> indices, List<? extends File> folders) {
        if (indices.size() != folders.size()) {
            throw new IllegalArgumentException(
                "Indices size (" + indices.size() + ") and folders size " +
                        "(" + folders.size() + ") doesn't match!"
            );
        }
    }

    @Override
    public List<SceneInfo> loadAvatars(List<Integer> sceneIndices, List<? extends File> sceneFolders) {
        checkSizes(sceneIndices, sceneFolders);
        List<ArrayMap> avatarBundles = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sceneFolders, 10));
        for (File folder : sceneFolders) {
            // Exceptions from the asset builder are not caught, so one bad folder aborts the whole
            // batch.
            avatarBundles.add(bundleLoader.buildScene(folder));
        }
        List<Pair<Integer, ArrayMap>> pairs = CollectionsKt.zip(sceneIndices, avatarBundles);
        ArrayList<SceneInfo> scenes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(pairs, 10));
        for (Pair<Integer, ArrayMap> pair : pairs) {
            scenes.add(new SceneInfo(pair.getFirst().intValue(), pair.getSecond()));
        }
        return scenes;
    }

    @Override
    public List<Track> loadTracks(List<Integer> trackIndices, List<? extends File> trackFolders) {
        checkSizes(trackIndices, trackFolders);
        List<byte[]> trackBinaries = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(trackFolders, 10));
        for (File folder : trackFolders) {
            // Each track path is read whole into memory as one byte array, so it must name a
            // regular file rather than a folder.
            trackBinaries.add(FilesKt.readBytes(folder));
        }
        List<Pair<Integer, byte[]>> pairs = CollectionsKt.zip(trackIndices, trackBinaries);
        ArrayList<Track> tracks = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(pairs, 10));
        for (Pair<Integer, byte[]> pair : pairs) {
            tracks.add(new Track(pair.getFirst().intValue(), pair.getSecond()));
        }
        return tracks;
    }
}
