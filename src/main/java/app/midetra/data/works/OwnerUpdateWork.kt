/*
 * Pushes the local owner profile to the server as a WorkManager job. It reads the local owner
 * record, fetches the server copy with a timeout, and uploads the photo and mesh files
 * concurrently when their flags are set. It then builds a Profile in which unchanged fields are
 * blanked, sends the update and stores the server's timestamp locally. enqueueWork in the
 * companion schedules the job under one unique name with the two flags as input.
 */
package app.midetra.data.works

import android.util.Log

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import app.midetra.formatting.AvatarIds
import app.midetra.data.OrderRepository
import app.midetra.data.model.ProfileData
import app.midetra.data.model.PersonalizationMappersKt.toPersonalizationData
import app.midetra.protocol.ProtocolModule
import app.midetra.protocol.utils.FileTransferManager
import app.midetra.protocol.utils.ofBytes
import app.midetra.protocol.utils.ofString

import app.midetra.domain.model.asSuccess
import app.protocol.Envelope
import app.profile.PersonalizedData
import app.profile.Profile

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.first

class OwnerUpdateWork(
    context: android.content.Context,
    private val profileModule: ProtocolModule.ProfileModule,
    private val userRepo: OrderRepository,
    private val ftManager: FileTransferManager,
    params: WorkerParameters
): CoroutineScopeWorker(context, params) {

    /**
     * Returns retry when the server profile cannot be fetched in time, or when the update reply is
     * missing or has no timestamp; otherwise it returns success.
     */
    override suspend fun onDoWork(): Result {
        // Both flags come from the input data set by enqueueWork, and a missing key counts as
        // unchanged, so nothing is uploaded.
        val isImageChanged = inputData.getBoolean("image_changed", false)
        val isPcaChanged = inputData.getBoolean("pca_changed", false)
        Log.d("OwnerUpdateWork", "Starting work with params isImageChanged: $isImageChanged, isPcaChanged: $isPcaChanged")

        // first() suspends until the repository emits its first value.
        val me = userRepo.observeOrders().first()

        // serverProfile is null when the fetch takes longer than 5000 ms, or when the response or
        // its embedded profile is null.
        val serverProfile = withTimeoutOrNull(5000) {
            val response = profileModule.getProfile(me.userId).asSuccess() as Envelope.Payload.GetProfileResponse?
            response?.id?.profile?.let { ProfileData.Companion.fromProfile(it) }
        }

        if (serverProfile == null) {
            Log.w("OwnerUpdateWork", "Failed to fetch owner! Finishing work with retry result.")
            return Result.retry()
        }

        // history is null when the latest asset is not a success.
        val history = userRepo.getLatestAsset().asSuccess()?.let(::toPersonalizationData)

        // Runs alongside the mesh upload. It yields null when the flag is off, there is no
        // history, or the image file is missing or empty.
        val photoLinks = async {
            if (!isImageChanged) return@async null
            val avatar = history ?: return@async null
            val imageFile = avatar.image?.takeIf { it.length() > 0 } ?: return@async null
            val upload = ftManager.uploadFile(imageFile, FileTransferManager.UploadKind.PROFILE_PHOTO)
            upload
        }

        val meshUrl = async {
            if (!isPcaChanged) return@async null
            val avatar = history ?: return@async null
            val pcaFile = avatar.pcaFile?.takeIf { it.length() > 0 } ?: return@async null
            val upload = ftManager.uploadFile(pcaFile, FileTransferManager.UploadKind.PCA)
            upload?.upload_uri
        }

        // The state is sent only when the local value differs from the server's.
        val avatarStateId = if (serverProfile.avatarStateId != me.avatarState) me.avatarState else null

        // This value is always a string: the trimmed id when the id differs, otherwise empty, and
        // also empty when trimming yields null.
        val avatarId = if (history?.isIdDifferent() == true) {
            AvatarIds.trimIdSuffix(history.id) ?: ""
        } else{
            ""
        }

        // contentEquals compares the two arrays element by element, so an equal copy is not
        // resent.
        var moodData = if (serverProfile.moodData.contentEquals(me.moodData)) null else me.moodData

        // The uploads are awaited only after the comparisons above, so the comparisons run while
        // the uploads are in progress.
        val photoResult = photoLinks.await()
        val meshUri = meshUrl.await()

        // A null field means unchanged. msisdn instead uses 0L for unchanged, so a server value of
        // 5551234 with local "5551234" sends 0L, and an unparsable phone such as "abc" also sends
        // 0L. An empty local nickname is sent as null.
        val profileResultData = Profile(
            userId = me.userId,
            msisdn = if (serverProfile.msisdn == (me.phone.toLongOrNull() ?: 0L)) 0L else (me.phone.toLongOrNull() ?: 0L),
            firstName = (if (serverProfile.firstName == me.name) null else me.name)?.ofString(),
            lastName = (if (serverProfile.lastName == me.lastName) null else me.lastName)?.ofString(),
            nickname = (if (serverProfile.nickname == me.nickname) null else me.nickname.ifEmpty { null })?.ofString(),
            avatarId = (if (serverProfile.avatarId == history?.normalizedId) null else history?.normalizedId)?.ofString(),
            photoUrl = photoResult?.upload_uri?.ofString(),
            personalizedData = meshUri?.let { PersonalizedData(faceMeshUrl = it.ofString()) },
            moodData = (moodData?.ofBytes()),
            currentCustomSkin =  avatarId.ofString(),
            state = avatarStateId?.ofString()
        )

        // A null or failed update reply leads to a retry, with backoff set by enqueueWork.
        val ownerProfile =
            profileModule.updateProfile(profileResultData).asSuccess() as Envelope.Payload.UpdateProfileResponse? ?: return Result.retry()
        val timestamp = ownerProfile.updateProfileResponse.updated_timestamp ?: return Result.retry()
        
        // Update local profile with server timestamp
        val updatedMe = userRepo.observeOrders().first().copy(lastUpdated = timestamp)
        userRepo.placeOrder(updatedMe)

        // Image changed: pass the uploaded photo's download link on
        if (isImageChanged) {
            // The argument is null when the photo upload was skipped or returned nothing.
            profileModule.finishProfileUpdate(photoResult?.download_uri?.ofString())
        }

        return Result.success()
    }

    companion object {
        /**
         * REPLACE cancels any pending or running job with this name in favour of the new request.
         * The job waits for a connected network, and linear backoff spaces retries at 10 s, 20 s,
         * 30 s and so on.
         */
        fun enqueueWork(isPcaChanged: Boolean, isImageChanged: Boolean) =
            WorkManager.getInstance().beginUniqueWork(
                "OwnerUpdateWork",
                ExistingWorkPolicy.REPLACE,
                OneTimeWorkRequestBuilder<OwnerUpdateWork>()
                    .addTag(OwnerUpdateWork::class.java.simpleName)
                    .setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        10000, TimeUnit.MILLISECONDS
                    )
                    .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                    .setInputData(
                        workDataOf(
                            "image_changed" to isImageChanged,
                            "pca_changed" to isPcaChanged
                        )
                    )
                    .build()
            )
                .enqueue()
    }
}
