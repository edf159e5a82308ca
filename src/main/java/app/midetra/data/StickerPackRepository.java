/*
 * Declares AvatarAssetModel pack storage on top of AvatarSyncScheduler. It has suspending reads of
 * one pack by id, of the default and recent packs and of packs for a list of ids, suspending save
 * and delete, and Flows for one pack or all packs. Reads yield Result wrappers, while save and
 * delete yield Unit.
 */
package app.midetra.data;

import java.util.List;

import app.midetra.avatars.storage.AvatarSyncScheduler;
import app.midetra.domain.model.AvatarAssetModel;
import app.midetra.domain.model.ReadOnlyModelList;
import app.midetra.domain.model.Result;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public interface StickerPackRepository extends AvatarSyncScheduler {
    Object deletePack(String assetId, Continuation<? super Unit> continuation);

    Object getDefaultPack(Continuation<? super Result<AvatarAssetModel>> continuation);

    Object getPack(String packId, Continuation<? super Result<AvatarAssetModel>> continuation);

    Object getPacksByIds(List<String> assetIds, Continuation<? super Result<ReadOnlyModelList<AvatarAssetModel>>> continuation);

    Object getRecentPack(Continuation<? super Result<AvatarAssetModel>> continuation);

    Flow<AvatarAssetModel> observePack(String assetId);

    Flow<List<AvatarAssetModel>> observePacks();

    Object savePack(AvatarAssetModel avatarAssetModel, Continuation<? super Unit> continuation);
}
