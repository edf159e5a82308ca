package app.midetra.interactors

import android.util.Log
import androidx.core.net.toUri
import app.midetra.data.AppSettings
import app.midetra.data.AssetRepository
import app.midetra.data.StickerPackRepository
import app.midetra.data.StickerRepository
import app.midetra.domain.model.AvatarAssetModel
import app.midetra.domain.model.AvatarModel
import app.midetra.domain.model.PersonalizationModel
import app.midetra.domain.model.AppError.NotFoundError
import app.midetra.domain.model.asFailure
import app.midetra.domain.model.asSuccess
import app.midetra.domain.model.copy

/**
 * Use case for saving a new or updated avatar asset and creating a default avatar for it when needed.
 *
 * The behavior depends on whether the asset is new, has been updated, or already has an avatar.
 */
class SaveAvatarAsset(
    private val avatarRepo: StickerRepository,
    private val assetRepo: StickerPackRepository,
    private val personalizationRepo: AssetRepository,
    private val settingsData: AppSettings,
    private val makePersonalizationImage: MakePersonalizationImage,
    private val saveAvatar: SaveAvatar,
) {
    /**
     * Checks whether the updated asset differs from the current one.
     */
    private fun needsUpdate(newAsset: AvatarAssetModel, currentAsset: AvatarAssetModel): Boolean {
        // A lower or equal version still counts as an update when readiness flips, so an asset
        // turning ready triggers avatar creation.
        return newAsset.version > currentAsset.version || newAsset.isReady != currentAsset.isReady
    }

    /**
     * Creates and saves a new avatar for the given asset.
     */
    private suspend fun createAndSaveAvatar(asset: AvatarAssetModel) {
        // Attempt to get a template avatar
        val avatar = avatarRepo.getRandomSticker().asSuccess ?: return

        // Load its personalization data
        val personalization = avatarRepo.loadSticker(avatar).asSuccess ?: return

        // Create the new avatar and its corresponding personalization
        val created = createDefaultAvatar(asset, personalization)

        // Save the avatar
        saveAvatar.saveAvatarWithImage(created.first, created.second)
    }

    /**
     * The template's personalization is re-keyed to the asset ID, so the avatar, its
     * personalization and the image cache key all share one ID.
     */
    private suspend fun createDefaultAvatar(asset: AvatarAssetModel, personalization: PersonalizationModel): Pair<AvatarModel, PersonalizationModel> {
        // Use the same ID as the asset
        val withId = personalization.copy(id = asset.id)

        // Create personalization image for the asset
        val uri = makePersonalizationImage(withId, avatarId = asset.id)

        // Save personalization with image
        val withImage = withId.copy(image = uri)
        // The personalization is stored before the avatar is built, so it exists even if saving
        // the avatar fails.
        personalizationRepo.saveAsset(withImage)

        // The returned personalization is the one without the image URI; only the stored copy
        // carries it.
        return AvatarModel(
            asset.id,
            asset.order,
            asset.thumbnailUrl.toUri(),
            false, false, false, 0L,
            asset.isReady,
            withId.id,
            asset.id
        ) to withId
    }

    suspend operator fun invoke(asset: AvatarAssetModel) {
        Log.d("UseCase-SaveAvatarAsset", "invoke($asset)")

        // Attempt to get the existing asset
        val existing = assetRepo.getPack(asset.id).asSuccess
        // The first matching branch wins; a new or changed asset never reaches the missing-avatar
        // check in the same call.
        when {
            // If not present or updated, save it and possibly create avatar
            existing == null || needsUpdate(asset, existing) -> {
                // Save the new or updated asset
                assetRepo.savePack(asset)

                // If asset is ready and not "shared", create and save avatar
                if (asset.id != "shared" && asset.isReady) {
                    // Any failure loading the template ends creation silently, with the asset
                    // already saved.
                    createAndSaveAvatar(asset)
                }
            }
            // When the setting is enabled and the avatar does not exist, create it
            settingsData.isAuthorized && asset.id != "shared" && asset.isReady -> {
                // Only reached when the asset is stored and unchanged, so a missing avatar is
                // restored without saving the asset again.
                val found = avatarRepo.findSticker(asset.id)

                // If avatar not found, create and save it
                if (found.asFailure is NotFoundError) {
                    createAndSaveAvatar(asset)
                }
            }
        }
    }

    companion object
}
