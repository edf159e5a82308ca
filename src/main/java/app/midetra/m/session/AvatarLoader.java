/*
 * Declares how parallel lists of indices and files become scene and track objects, one result per
 * index.
 */
package app.midetra.m.session;

import app.midetra.avatars.data.SceneInfo;
import app.midetra.avatars.data.Track;

import java.io.File;
import java.util.List;

public interface AvatarLoader {

    List<SceneInfo> loadAvatars(List<Integer> sceneIndices, List<? extends File> sceneFolders);

    List<Track> loadTracks(List<Integer> trackIndices, List<? extends File> trackFolders);

}
