/*
 * Saves a newly scanned personalization and refreshes the avatars that use it. The avatar stored
 * under the personalization's id is found first, or a new one is built from its asset pack. An
 * image is rendered against that avatar's asset, saved with the personalization, and the avatar is
 * stored. A final block then re-renders every non-custom avatar in parallel, equips the scan when
 * no custom skin is set, and calls canOrder.
 */
package app.midetra.interactors

import android.util.Log
import androidx.core.net.toUri
import app.midetra.data.AssetRepository
import app.midetra.data.OrderRepository
import app.midetra.data.StickerPackRepository
import app.midetra.data.StickerRepository
import app.midetra.formatting.AvatarIds
import app.midetra.domain.model.AvatarModel
import app.midetra.domain.model.PersonalizationModel as WorldDataEntityInfo
import app.midetra.domain.model.asSuccess
import app.midetra.domain.model.copy
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

class SaveNewScan(
    private val userRepo: OrderRepository,
    private val persRepo: AssetRepository,
    private val avatarRepo: StickerRepository,
    private val assetRepository: StickerPackRepository,
    private val makePersonalizationImage: MakePersonalizationImage,
    private val saveAvatar: SaveAvatar
) {

    suspend fun execute(pers: WorldDataEntityInfo) {
        Log.d("UseCase-SaveNewScan", "invoke($pers)")
        val oldAvatar = getAvatarForPers(pers)
        // The avatar's asset id selects which model the personalization image is rendered with.
        val modelId = oldAvatar.assetId ?: ""

        // generate main perses
        val imgUri = makePersonalizationImage(pers, modelId)
        val scanned = pers.copy(image = imgUri)
        persRepo.saveAsset(scanned)

        // reset new avatar
        saveAvatarFor(pers, oldAvatar)
        // The avatar is persisted here, so an avatar built by createAvatar is stored for the first
        // time at this point.
        saveAvatar.saveAvatarRecord(oldAvatar)

        // NonCancellable lets the re-equip, canOrder and the avatar re-renders finish even if the
        // caller's scope is cancelled.
        withContext(NonCancellable) {
            // update all others in background
            val updateTheRestAsync = async { updateAllNonCustomAvatars(pers) }

            // re equip when the user has no custom skin
            val myUser = userRepo.observeOrders().first()
            // The scan is equipped when persDataInfo is null or its currentCustomSkin is null or
            // empty.
            if (myUser.persDataInfo?.currentCustomSkin.isNullOrEmpty()) {
                userRepo.attachOrderAsset(myUser.userId, scanned)
            }
            userRepo.canOrder(true, false)
            updateTheRestAsync.await()
        }
    }

    /**
     * Each non-custom avatar gets a copy of pers carrying that avatar's id, rendered with that
     * avatar's own asset id; custom avatars are left untouched.
     */
    private suspend fun updateAllNonCustomAvatars(pers: WorldDataEntityInfo) {
        val allAvatars = avatarRepo.observeAll().first()
        val allOldAvatars = allAvatars.filter { !it.isCustom }
        for (old in allOldAvatars) {
            val newImg = pers.copy(id = old.id)
            val modelId = old.assetId ?: ""
            val newImgUri = makePersonalizationImage(newImg, modelId)
            val personalization = newImg.copy(image = newImgUri)
            persRepo.saveAsset(personalization)
            saveAvatar.saveAvatarWithImage(old, personalization)
        }
    }

    private suspend fun getAvatarForPers(pers: WorldDataEntityInfo): AvatarModel {
        val prevAvatar = avatarRepo.findSticker(pers.id).asSuccess()
        if (prevAvatar != null) {
            return prevAvatar
        }

        return createAvatar(AvatarIds.assetIdOf(pers))
    }

    // builds a fresh avatar from the asset with the given id
    private suspend fun createAvatar(assetId: String): AvatarModel {
        // A failed pack lookup throws IllegalArgumentException, which ends execute before any
        // image is made or saved.
        val asset = requireNotNull(assetRepository.getPack(assetId).asSuccess()) {
            "Required asset `$assetId` not found!"
        }

        return AvatarModel(
            asset.id,
            asset.order,
            asset.thumbnailUrl.toUri(),
            false, false, false, 0L,
            asset.isReady,
            null,
            asset.id,
        )
    }

    private suspend fun saveAvatarFor(pers: WorldDataEntityInfo, oldAvatar: AvatarModel) {
        saveAvatar.saveAvatarWithImage(oldAvatar, pers)
    }

    companion object
}
