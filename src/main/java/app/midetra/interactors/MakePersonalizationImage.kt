/*
 * Renders an avatar's personalization image into that model's asset file and returns the file's
 * Uri. It resolves the default pack's asset directory and the avatar's own pack directory, and
 * looks up album state only when an event id is given. It passes these, with the model's input
 * file and id, to the renderer and stores any bytes it produces.
 */
package app.midetra.interactors

import android.net.Uri
import android.util.Log
import androidx.core.net.toFile
import androidx.core.net.toUri
import app.midetra.avatars.storage.BitmapRenderer
import app.midetra.domain.model.PersonalizationModel
import app.midetra.domain.model.asSuccess
import app.midetra.data.AlbumRepository
import app.midetra.data.AssetRepository
import app.midetra.data.StickerPackRepository

class MakePersonalizationImage(
    private val persRepo: AssetRepository,
    private val assetRepo: StickerPackRepository,
    private val bitmapProducer: BitmapRenderer,
    private val statesRepository: AlbumRepository,
) {
    suspend operator fun invoke(
        model: PersonalizationModel,
        avatarId: String,
        eventId: String? = null,
    ): Uri {
        Log.d("UseCase-MakePersonalizationImage", "invoke $model")
        // The non-null assertion throws when either pack lookup is not a success.
        val mainAssetDir = assetRepo
            .getDefaultPack()
            .asSuccess!!.assetDir
        val avatarAssetDir = assetRepo
            .getPack(avatarId)
            .asSuccess!!.assetDir
        val outputFile = persRepo.getAssetFile(model)
        val input = model.pcaFile.toFile()
        // With a null eventId the renderer receives a null state.
        val state = eventId?.let {
            statesRepository.findAlbum(
                eventId,
                model.id
            )
        }
        val bytes = bitmapProducer
            .makeBitmap(
                mainAssetDir,
                avatarAssetDir,
                input,
                model.id,
                state
            )
            .takeIf { it.isNotEmpty() }
        bytes?.also { b ->
            outputFile.parentFile?.mkdirs()
            outputFile.writeBytes(b)
        }
        return outputFile.toUri()
    }

    companion object
}
