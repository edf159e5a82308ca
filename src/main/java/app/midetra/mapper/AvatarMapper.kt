/*
 * Converts avatars between the domain model, the locally stored entity and the server record,
 * using the database boxes for lookups and the file transfer manager for uploads. Going from
 * domain to entity, the asset and personalization relations are resolved from the database. Going
 * from server to entity, personalization data is built and stored, and the asset must already
 * exist locally. Going from entity to server, the photo and PCA files are uploaded and their
 * returned URLs fill the server record.
 */
package app.midetra.mapper

import android.util.Log
import androidx.core.net.toFile
import androidx.core.net.toUri
import app.midetra.assembly.PersDataAssembler
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.model.AvatarAssetEntityInfo
import app.midetra.data.model.AvatarData
import app.midetra.data.model.AvatarData2
import app.midetra.data.model.AvatarDataEntityInfo
import app.midetra.data.model.PersonalizationDataEntityInfo
import app.midetra.domain.model.AvatarModel
import app.midetra.formatting.AvatarIds
import app.midetra.protocol.utils.FileTransferManager
import app.midetra.protocol.utils.FileTransferManager.UploadKind
import io.magic.common.util.isFile
import java.io.File
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class AvatarMapper(
    private val box: DatabaseBoxes,
    private val ftManager: FileTransferManager
) {
    companion object {
        private const val TAG = "AvatarMapper"
    }

    /**
     * The asset is queried only when the model names one. Otherwise it stays null, leaving the
     * asset relation empty.
     */
    fun mapFromDomain(avatarModel: AvatarModel): AvatarData {
        val assetId = avatarModel.assetId
        val asset = if (assetId != null) {
            box.queryAvatarAsset {
                it.equal(AvatarAssetEntityInfo.idProperty, assetId)
            }.findFirst()
        } else null

        val avatar = box.queryAvatar {
            it.equal(AvatarDataEntityInfo.idProperty, avatarModel.id)
        }.findFirst()
        // Personalization comes first from the relation of an avatar already stored under the same
        // id. Only when that is missing is it queried by personalizationId, so a stored relation
        // wins over the model's id.
        val persData = avatar?.persData?.target
            ?: avatarModel.personalizationId?.let { persDataId ->
                box.queryPersonalization {
                    it.equal(PersonalizationDataEntityInfo.id, persDataId)
                }.findFirst()
            }

        // When the image Uri is not a file, a placeholder File with reading and writing disabled
        // is used instead.
        val imgFile = if (avatarModel.image.isFile) {
            avatarModel.image.toFile()
        } else {
            File("").apply { setReadable(false); setWritable(false) }
        }
        return AvatarData(
            avatarModel.id,
            avatarModel.order,
            imgFile,
            avatarModel.isActive,
            avatarModel.isCustom,
            avatarModel.isItemBought,
            avatarModel.lastUpdated
        ).apply {
            this.asset.target = asset
            this.persData.target = persData
        }
    }

    suspend fun mapToData(serverData: AvatarData2): AvatarData {
        // requireNotNull throws IllegalArgumentException when the asset is not stored locally, so
        // assets must be saved before server avatars are mapped.
        val asset = requireNotNull(box.queryAvatarAsset {
            it.equal(AvatarAssetEntityInfo.idProperty, serverData.assetId)
        }.findFirst())
        val displayedAvatarId = serverData.id
        // create can return null. In that case nothing is stored and the persData relation is left
        // empty.
        val persData = PersDataAssembler.create(displayedAvatarId, serverData.imageUrl, serverData.pcaUrl)
        val persDataId = persData?.let { data ->
            Log.d(TAG, "save pers data ${displayedAvatarId} $data; ${serverData.imageUrl}")
            // Despite its name, persDataId holds the stored entity itself; the id returned by
            // putAndGetId is discarded.
            box.putAndGetId(data)
            data
        }
        // Server avatars take their order from the local asset and are always marked custom.
        // image, active and itemBought keep their defaults (mask 4 | 8 | 32)
        val newAvatar = AvatarData(
            displayedAvatarId,
            asset.order,
            null, false,
            true, null,
            serverData.updateTimestamp, 44, null
        ).apply {
            this.persData.target = persDataId
            this.asset.target = asset
        }
        return newAvatar
    }

    /**
     * Missing values get fixed defaults: a null isCustom becomes false, a null lastUpdated becomes
     * 0, and a missing asset makes the ready flag false. The two trailing ids are null when their
     * relations are empty.
     */
    fun mapToDomain(avatar: AvatarData): AvatarModel {
        return AvatarModel(
            avatar.id,
            avatar.order,
            avatar.image.toUri(),
            avatar.isActive,
            avatar.isCustom ?: false,
            avatar.isItemBought,
            avatar.lastUpdated ?: 0,
            avatar.asset.target?.isReady ?: false,
            avatar.persData.target?.id,
            avatar.asset.target?.id
        )
    }

    suspend fun mapToServerData(avatar: AvatarData): AvatarData2 {
        // Each upload runs in its own scope, so the photo upload finishes before the PCA upload starts.
        val photoUploadJob: Deferred<String?> = coroutineScope {
            async { ftManager.uploadFile(
                avatar.image,
                UploadKind.PROFILE_PHOTO)?.upload_uri }
        }
        val pcaUploadJob: Deferred<String?> = coroutineScope {
            async { ftManager.uploadFile(
                avatar.persData.target.pcaFile,
                UploadKind.PCA
            )?.upload_uri }
        }
        listOf(photoUploadJob, pcaUploadJob).awaitAll()
        // A failed upload, or one that returns no upload_uri, makes the whole mapping throw
        // IllegalArgumentException naming which upload failed.
        val requiredPhotoUrl = photoUploadJob.await() ?: throw IllegalArgumentException("photoUploadJob failed")
        val requiredPcaUrl = pcaUploadJob.await() ?: throw IllegalArgumentException("pcaUploadJob failed")
        // The id is passed through AvatarIds.trimIdSuffix before it is sent, and a null
        // lastUpdated is sent as 0.
        return AvatarData2(
            AvatarIds.trimIdSuffix(avatar.id),
            avatar.asset.target.id,
            requiredPhotoUrl,
            requiredPcaUrl,
            avatar.lastUpdated ?: 0
        )
    }
}
