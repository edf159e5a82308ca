/*
 * Saves an edited personalization as a fresh copy and links it to a custom avatar. invoke reads
 * the current avatar state, copies the personalization's data into new files, renders its image,
 * and stores the asset. It then reuses an existing custom sticker with that id or builds a new
 * avatar from its pack. Finally it saves the avatar with the image and renames the sticker. Each
 * later step depends on the copy's id produced by copyPersData.
 */
package app.midetra.avatar_configurator.usecase

import android.util.Log
import androidx.core.net.toFile
import androidx.core.net.toUri
import app.midetra.avatars.data.AppDirs
import app.midetra.domain.model.AvatarAssetModel
import app.midetra.domain.model.AvatarModel
import app.midetra.domain.model.PersonalizationModel
import app.midetra.data.AssetRepository
import app.midetra.data.OrderRepository
import app.midetra.data.StickerPackRepository
import app.midetra.data.StickerRepository
import app.midetra.domain.model.copy
import app.midetra.formatting.AvatarIds
import java.util.UUID
import app.midetra.interactors.MakePersonalizationImage
import app.midetra.interactors.SaveAvatar
import kotlinx.coroutines.yield
import kotlinx.coroutines.flow.first
import java.io.FileInputStream
import java.io.FileOutputStream

class SaveCustomPersonalization(
    private val personalizationRepository: AssetRepository,
    private val avatarRepo: StickerRepository,
    private val assetRepository: StickerPackRepository,
    private val saveAvatar: SaveAvatar,
    private val makePersonalizationImage: MakePersonalizationImage,
    private val userRepo: OrderRepository
) {
    suspend operator fun invoke(personalization: PersonalizationModel) {
        Log.d(TAG, "invoke($personalization)")

        // Only the first emitted value is used; this suspends until the order flow emits once.
        val user = userRepo.observeOrders().first()
        val avatarState = user.avatarState
        val personalizationCopy = copyPersData(personalization).run {
            // The rendered image uri replaces the placeholder image file set in copyPersData.
            val imageUri = makePersonalizationImage(this, AvatarIds.assetIdOf(this), avatarState)
            copy(image = imageUri)
        }
        personalizationRepository.saveAsset(personalizationCopy)

        // A custom sticker stored under the copy's id is reused; otherwise a new avatar is built
        // from the pack of its asset id.
        val avatarData = remakeCustomAvatarIfExist(personalizationCopy.id)
            ?: createCustomAvatar(personalizationCopy.id, AvatarIds.assetIdOf(personalizationCopy))

        saveAvatar.saveAvatarWithImage(avatarData, personalizationCopy)

        avatarRepo.renameSticker(avatarData.id)
    }

    private suspend fun copyPersData(personalization: PersonalizationModel): PersonalizationModel {
        // An id equal to its own asset id gets a new id combining the asset id with a random UUID,
        // so each such save makes a distinct entry; any other id is kept.
        return if (AvatarIds.assetIdOf(personalization) == personalization.id) {
            val assetId = AvatarIds.combineIds(AvatarIds.assetIdOf(personalization), UUID.randomUUID().toString())

            PersonalizationModel(
                assetId,
                AppDirs.PersonalizationDirs.INSTANCE.getImgFile().toUri(),
                AppDirs.PersonalizationDirs.INSTANCE.createTempPcaFile().toUri(),
                personalization.uniqueId
            )
        } else {
            PersonalizationModel(
                personalization.id,
                AppDirs.PersonalizationDirs.INSTANCE.getImgFile().toUri(),
                AppDirs.PersonalizationDirs.INSTANCE.createTempPcaFile().toUri(),
                personalization.uniqueId
            )
        }.apply {
            // The source pca file's bytes are copied into the new temp file, so the copy does not
            // share the caller's file.
            val sourceFile = personalization.pcaFile.toFile()
            val targetFile = pcaFile.toFile()
            FileInputStream(sourceFile).use { input ->
                targetFile.parentFile?.mkdirs()
                FileOutputStream(targetFile).use { output ->
                    // Copy chunk by chunk, yielding between chunks so the copy stays cancellable
                    var bytesCopied: Long = 0
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                    var bytesRead = input.read(buffer)
                    while (bytesRead >= 0) {
                        output.write(buffer, 0, bytesRead)
                        bytesCopied += bytesRead
                        yield()
                        bytesRead = input.read(buffer)
                    }
                }
            }
        }
    }

    private suspend fun createCustomAvatar(
        assetIdOfClaim: String,
        assetId: String
    ): AvatarModel {
        val pack = assetRepository.getPack(assetId)
        // A failed pack lookup throws IllegalArgumentException carrying the error; a pack of
        // another type fails the cast.
        val avatarParent = (pack.getOrNull()
            ?: throw IllegalArgumentException("failed to get ${AvatarAssetModel::class.simpleName}. ${pack.errorOrNull()}"))
                as AvatarAssetModel

        return AvatarModel(
            assetIdOfClaim, avatarParent.order, avatarParent.thumbnailUrl.toUri(), false, true, false, 0L,
            avatarParent.isReady, null, avatarParent.id
        )
    }

    private suspend fun remakeCustomAvatarIfExist(assetIdOfClaim: String): AvatarModel? {
        return avatarRepo.findSticker(assetIdOfClaim)
            .getOrNull()
            ?.let { it as AvatarModel }
            ?.takeIf { it.isCustom }
            ?.copy(isItemBought = false)
    }

    companion object {
        private const val TAG = "UseCase-SaveCustomPersonalization"
    }
}
