/*
 * Runs as a background WorkManager job that pushes one custom avatar to the server or removes it
 * there, chosen by the input flags set in enqueueWork. For a sync, it waits on the repository's
 * avatar flow until an emission has non-empty image and PCA files. It then compares that
 * emission's last-updated time with the server's skin list, and creates or updates the skin. A
 * successful reply stores the server's timestamp back in the repository, so a later run can find
 * the avatar up to date. Server outcomes map onto WorkManager success, failure or retry.
 */
package app.midetra.data.works

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.core.net.toFile
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.Operation
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.midetra.formatting.AvatarIds
import app.midetra.data.StickerRepository
import app.midetra.data.model.AvatarDataMappingKt
import app.midetra.domain.model.AvatarModel
import app.midetra.domain.model.asSuccess
import app.midetra.mapper.AvatarMapper
import app.midetra.protocol.ProtocolModule
import app.midetra.protocol.result.ProtocolResult
import app.protocol.Envelope
import app.protocol.Error
import app.profile.CustomSkinData
import io.magic.common.util.isFile
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

class CustomAvatarWork(
    context: Context,
    private val assetModule: ProtocolModule.ItemModule,
    private val avatarRepository: StickerRepository,
    private val avatarMapper: AvatarMapper,
    workerParameters: WorkerParameters
) : CoroutineScopeWorker(context, workerParameters) {

    override suspend fun onDoWork(): Result {
        // Throws if the key is absent; enqueueWork always writes it.
        val avatarId = requireNotNull(inputData.getString("avatar_id"))
        val isRemove = inputData.getBoolean("is_remove", false)
        Log.d("CustomAvatarWork", "start work, avatar $avatarId")
        return if (isRemove) {
            removeAvatar(avatarId)
        } else {
            syncAvatar(avatarId)
        }
    }

    private fun CustomSkinData.getAvatarKey() = AvatarIds.combineIds(
        avatarId = avatar_id,
        skinId = skin_id
    )

    /**
     * Wraps a flow so that only avatars accepted by isAvatarReady pass through; with first() in
     * syncAvatar this suspends until a ready avatar appears.
     */
    internal class FilteredAvatarFlow(
        private val flow: Flow<AvatarModel>,
        private val work: CustomAvatarWork
    ) : Flow<AvatarModel> {
        override suspend fun collect(collector: FlowCollector<AvatarModel>) {
            flow.collect(FilteredAvatarCollector(collector, this))
        }

        private class FilteredAvatarCollector(
            private val collector: FlowCollector<AvatarModel>,
            private val flow: FilteredAvatarFlow
        ) : FlowCollector<AvatarModel> {
            /**
             * Values that are not ready are dropped without notice, so the downstream collector
             * only sees complete avatars.
             */
            override suspend fun emit(value: AvatarModel) {
                if (!value.isReady()) {
                    return
                }
                collector.emit(value)
            }

            private suspend fun AvatarModel.isReady() = flow.work.isAvatarReady(this)
        }
    }

    /**
     * Both files must exist and be non-empty. If loadSticker does not succeed or yields no
     * pcaFile, the avatar counts as not ready.
     */
    private suspend fun isAvatarReady(value: AvatarModel): Boolean {
        val isValidImage = value.image.isFile && value.image.toFile().length() != 0L
        val isPcaValid = avatarRepository.loadSticker(value).asSuccess()?.pcaFile?.let { pcaFile ->
            pcaFile.isFile && pcaFile.toFile().length() != 0L
        } ?: false
        return isValidImage && isPcaValid
    }

    /**
     * The Specific failure check comes first, so such failures end the work with no retry. Any
     * other failure retries, using the linear backoff from enqueueWork.
     */
    private fun ProtocolResult<Envelope.Payload>.toResult() = when {
        asFailure() is ProtocolResult.ProtocolResultFailure.ProtocolResultFailureSpecific -> Result.failure()
        asSuccess() != null -> Result.success()
        else -> Result.retry()
    }

    private fun ProtocolResult.ProtocolResultFailure.extractError(): Error? =
        (this as? ProtocolResult.ProtocolResultFailure.ProtocolResultFailureSpecific)?.error?.error

    /**
     * Fetches the full server list on each call and matches by the combined avatar and skin id,
     * the same form as the worker's avatarId.
     */
    private suspend fun findSkinData(avatarId: String): CustomSkinData? = assetModule.getCustomSkins().find {
        AvatarIds.combineIds(avatarId = it.avatar_id, skinId = it.skin_id) == avatarId
    }

    private suspend fun removeAvatar(avatarId: String): Result {
        // The server key is the avatarId with its suffix trimmed by AvatarIds, not the combined id
        // itself.
        val key = AvatarIds.trimIdSuffix(avatarId)
        return assetModule.removeCustomSkin(key).toResult()
    }

    private suspend fun syncAvatar(avatarId: String): Result {
        val oldSkinData = findSkinData(avatarId)

        // If the source flow completes without a ready avatar, first() throws
        // NoSuchElementException.
        val newAvatar = FilteredAvatarFlow(
            flow = avatarRepository.observeStickerById(avatarId),
            work = this
        ).first()

        // An image path equal to the empty file's absolute path means no image is set.
        if (newAvatar.image.path == File("").apply {
                setReadable(false)
                setWritable(false)
            }.absolutePath || newAvatar.image == Uri.EMPTY) {
            Log.e("CustomAvatarWork", "Can't synchronize custom avatar. Image is empty. $newAvatar")
            // Retry gives the local avatar time to get an image before the next attempt.
            return Result.retry()
        }

        // Equal timestamps mean the server already holds this version, e.g. local 1000 and server
        // 1000 gives success with no upload.
        if (oldSkinData != null && newAvatar.lastUpdated == oldSkinData.updated_timestamp) {
            Log.d("CustomAvatarWork", "Avatar $avatarId is up-to-date.")
            return Result.success()
        }

        // Converts the domain avatar to a DTO, then to server data, then to the CustomSkinData the
        // protocol module sends.
        val avatarDto = avatarMapper.mapFromDomain(newAvatar)
        val serverData = avatarMapper.mapToServerData(avatarDto)
        val skinData = AvatarDataMappingKt.toCustomSkinData(serverData)
        // An avatar missing from the server list is created; one already listed is updated.
        val result = when (oldSkinData) {
            null -> createAvatar(skinData)
            else -> updateAvatar(skinData)
        }

        if (result.isSuccess) {
            return result.toResult()
        }

        // The result is not a success here, so asFailure is expected to be non-null. The error is
        // null for non-Specific failures.
        val error = requireNotNull(result.asFailure()).extractError()
        // On BAD_REQUEST a fresh update is queued under the same unique name, replacing this
        // request, only when the server's list now tells otherwise whether it holds the avatar, so
        // the fresh run sends the other request (create or update). This run itself still ends as
        // failure, because the error is Specific.
        if (error?.code == Error.ErrorCode.BAD_REQUEST && (findSkinData(avatarId) == null) != (oldSkinData == null)) {
            CustomAvatarWork.enqueueUpdate(avatarId)
        }

        return result.toResult()
    }

    /**
     * On success, stores the server's updatedTimestamp under the combined key, which the check in
     * syncAvatar compares on later runs.
     */
    private suspend fun updateAvatar(skinData: CustomSkinData) = skinData.let { data ->
        assetModule.updateCustomSkin(data).also { result ->
            result.asSuccess()?.id?.let { payload ->
                avatarRepository.updateTimestamp(data.getAvatarKey(), payload.updatedTimestamp)
            }
        }
    }

    /**
     * Same as updateAvatar, but reads the timestamp from the payload's updated_timestamp field.
     */
    private suspend fun createAvatar(skinData: CustomSkinData) = skinData.let { data ->
        assetModule.createCustomSkin(data).also { result ->
            result.asSuccess()?.id?.let { payload ->
                avatarRepository.updateTimestamp(data.getAvatarKey(), payload.updated_timestamp)
            }
        }
    }

    companion object {

        /**
         * One unique work name per avatar with REPLACE means a newer update or remove cancels any
         * pending request for the same avatar.
         */
        private fun enqueueWork(avatarId: String, isRemove: Boolean): Operation {
            val workRequest = OneTimeWorkRequest.Builder(CustomAvatarWork::class.java).apply {
                setInputData(
                    Data.Builder().apply {
                        put("avatar_id", avatarId)
                        put("is_remove", isRemove)
                    }.build()
                )
                // Linear backoff starting at 10 seconds, so successive retries wait about 10 s, 20
                // s, 30 s.
                setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                // The job runs only while a network connection is available.
                setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
            }.build()
            return WorkManager.getInstance().beginUniqueWork(
                "CustomAvatarWork_$avatarId",
                ExistingWorkPolicy.REPLACE,
                workRequest
            ).enqueue()
        }

        fun enqueueUpdate(avatarId: String): Operation = enqueueWork(avatarId, false)

        fun enqueueRemove(avatarId: String): Operation = enqueueWork(avatarId, true)
    }
}
