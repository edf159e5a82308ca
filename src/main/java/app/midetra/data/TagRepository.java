/*
 * Declares a suspending StickerAsset2 lookup by id and a Flow of StickerAsset2 lists, on top of
 * AvatarSyncScheduler.
 */
package app.midetra.data;

import java.util.List;

import app.midetra.avatars.storage.AvatarSyncScheduler;
import app.midetra.domain.model.Result;
import app.midetra.domain.model.StickerAsset2;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public interface TagRepository extends AvatarSyncScheduler {
    Object getTag(String id, Continuation<? super Result<StickerAsset2>> continuation);

    Flow<List<StickerAsset2>> observeTags();
}
