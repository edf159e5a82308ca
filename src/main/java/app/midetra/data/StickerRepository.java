/*
 * Declares AvatarModel sticker storage beside Syncable and AvatarSyncScheduler. It offers
 * suspending add, update, rename, remove and timestamp changes, lookups by id and for a default or
 * random sticker, loading a sticker's PersonalizationModel, and attaching an asset. It also has
 * Flows of all, favourite, recent, latest and single stickers. getStickerFile is the one method
 * that neither suspends nor returns a Flow.
 */
package app.midetra.data;

import java.io.File;
import java.util.List;

import app.midetra.avatars.storage.AvatarSyncScheduler;
import app.midetra.domain.model.AvatarModel;
import app.midetra.domain.model.PersonalizationModel;
import app.midetra.domain.model.Result;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public interface StickerRepository extends Syncable, AvatarSyncScheduler {
    Object addSticker(AvatarModel avatarModel, Continuation<? super Unit> continuation);

    Object attachAsset(String avatarId, PersonalizationModel personalizationModel, Continuation<? super Unit> continuation);

    Object findSticker(String id, Continuation<? super Result<AvatarModel>> continuation);

    Object getDefaultSticker(Continuation<? super Result<AvatarModel>> continuation);

    File getStickerFile(AvatarModel avatarModel);

    Object getRandomSticker(Continuation<? super Result<AvatarModel>> continuation);

    /**
     * Maps an AvatarModel to a Result of PersonalizationModel, unlike the other reads, which yield
     * AvatarModel results.
     */
    Object loadSticker(AvatarModel avatarModel, Continuation<? super Result<PersonalizationModel>> continuation);

    Flow<List<AvatarModel>> observeAll();

    Flow<List<AvatarModel>> observeFavorites();

    Flow<AvatarModel> observeLatestSticker();

    Flow<AvatarModel> observeStickerById(String id);

    Object renameSticker(String id, Continuation<? super Unit> continuation);

    Flow<List<AvatarModel>> observeRecent();

    Object removeSticker(String id, Continuation<? super Unit> continuation);

    Object updateSticker(AvatarModel avatarModel, Continuation<? super Unit> continuation);

    Object updateTimestamp(String id, long timestamp, Continuation<? super Unit> continuation);
}
