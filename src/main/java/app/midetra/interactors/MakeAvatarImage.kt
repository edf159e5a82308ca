/*
 * Builds an avatar's image and stores it as a file. It checks the avatar's asset pack and its
 * personalization, which is either passed in or loaded. The bitmap renderer combines these with
 * the default pack, and the bytes are written to the avatar's sticker file, whose file Uri is
 * returned. Each missing input ends in an exception rather than a null result.
 */
package app.midetra.interactors

import android.net.Uri
import android.util.Log
import androidx.core.net.toFile
import app.midetra.avatars.storage.BitmapRenderer
import app.midetra.domain.model.AvatarAssetModel
import app.midetra.domain.model.AvatarModel
import app.midetra.domain.model.PersonalizationModel
import app.midetra.domain.model.asFailure
import app.midetra.domain.model.asSuccess
import app.midetra.data.StickerPackRepository
import app.midetra.data.StickerRepository
import io.magic.common.util.isFile

class MakeAvatarImage(
    private val avatarRepository: StickerRepository,
    private val assetRepository: StickerPackRepository,
    private val bitmapProducer: BitmapRenderer,
) {

    suspend operator fun invoke(avatar: AvatarModel, pers: PersonalizationModel? = null): Uri {
        Log.d("UseCase-MakeAvatarImage", "invoke $avatar")
        // An avatar without an assetId, or a failed pack lookup, gives a null asset.
        val asset = avatar.assetId?.let { assetRepository.getPack(it).asSuccess() }
        // A personalization passed in skips the repository load entirely.
        val personalization = pers ?: avatarRepository.loadSticker(avatar).asSuccess()
        if (asset == null || personalization == null || !personalization.pcaFile.isFile) {
            Log.w("MakeAvatarImage", "failed to validate image for $avatar")
            // The message names only the null inputs; with both missing it reads "Asset is null
            // and Personalization is null".
            val error = listOfNotNull(
                "Asset is null".takeIf { asset == null },
                "Personalization is null".takeIf { personalization == null },
            )
                .joinToString(separator = " and ")

            throw IllegalArgumentException(error)
        }

        // A failed default-pack lookup throws IllegalArgumentException carrying the failure's
        // text.
        val defaultPack = assetRepository.getDefaultPack()
        val base = requireNotNull(defaultPack.asSuccess()) {
            "failed to get ${AvatarAssetModel::class.simpleName}. ${defaultPack.asFailure()}"
        }

        val avatarImage = bitmapProducer.makeBitmap(
            base.assetDir,
            asset.assetDir,
            personalization.pcaFile.toFile(),
            avatar.id,
            null,
        ).run { takeIf { isNotEmpty() } }
            ?: throw IllegalStateException("Can't produce image for $avatar with pers $personalization")

        val file = avatarRepository.getStickerFile(avatar)
        // Creates any missing parent directories so writeBytes can create the file; writeBytes
        // replaces any existing content.
        file.parentFile?.mkdirs()
        file.writeBytes(avatarImage)

        return Uri.fromFile(file)
    }

    companion object
}
