/*
 * Declares a suspending lookup of one AvatarState by name and avatar id, and a Flow of AvatarState
 * lists for an avatar, on top of AvatarSyncScheduler.
 */
package app.midetra.data;

import java.util.List;

import app.midetra.avatars.storage.AvatarSyncScheduler;
import app.midetra.domain.model.AvatarState;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public interface AlbumRepository extends AvatarSyncScheduler {
    Object findAlbum(String name, String avatarId, Continuation<? super AvatarState> continuation);

    Flow<List<AvatarState>> observeAlbums(String avatarId);
}
