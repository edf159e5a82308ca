/*
 * Builds a sticker bundle by loading scenes and tracks through the avatar loader. The data-layer
 * asset already carries file lists. The domain asset's scenes and tracks are first mapped to their
 * directories and binary files. Both paths then load scenes before tracks and wrap the results
 * with the bundle id.
 */
package app.midetra.m.session;

import app.midetra.avatars.data.SceneInfo;
import app.midetra.avatars.data.Track;
import app.midetra.data.model.StickerAsset;
import app.midetra.data.model.StickerBundle;
import app.midetra.domain.model.AvatarScene;
import app.midetra.domain.model.AvatarTrack;
import app.midetra.domain.model.StickerAsset2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

public final class StickerAssembler {

    private final AvatarLoader avatarLoader;

    public StickerAssembler(AvatarLoader avatarLoader) {
        this.avatarLoader = avatarLoader;
    }

    /**
     * The continuation is never used: the work runs synchronously, and the bundle is returned
     * directly, never a suspension marker.
     */
    public final Object assemble(StickerAsset bundle, Continuation<? super StickerBundle> continuation) {
        List<SceneInfo> scenes = avatarLoader.loadAvatars(bundle.getSceneIndices(), bundle.getScenes());
        List<Track> tracks = avatarLoader.loadTracks(bundle.getTrackIndices(), bundle.getTracks());

        return new StickerBundle(bundle.getId(), tracks, scenes);
    }

    public final Object assembleFromDomain(StickerAsset2 bundle, Continuation<? super StickerBundle> continuation) {
        List<AvatarScene> domainScenes = bundle.getScenes();
        // Directories are collected in scene order so they stay aligned with the scene indices;
        // AvatarLoaderImpl's size check catches a length mismatch.
        List<File> sceneDirs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(domainScenes, 10));
        for (AvatarScene scene : domainScenes) {
            sceneDirs.add(scene.getSceneDir());
        }
        List<AvatarTrack> domainTracks = bundle.getTracks();
        List<File> trackFiles = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(domainTracks, 10));
        for (AvatarTrack track : domainTracks) {
            trackFiles.add(track.getBinaryFile());
        }
        List<SceneInfo> scenes = avatarLoader.loadAvatars(bundle.getSceneIndices(), sceneDirs);
        List<Track> tracks = avatarLoader.loadTracks(bundle.getTrackIndices(), trackFiles);

        return new StickerBundle(bundle.getId(), tracks, scenes);
    }
}
