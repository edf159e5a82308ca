/*
 * Downloads one attachment in the background and writes it back as no longer in progress once its
 * file has content. The companion enqueues, checks and cancels this job under a unique name built
 * from the attachment id. When the job runs, doWork reads that id from the input data, loads the
 * attachment, downloads into its file and updates the repository.
 */
package app.midetra.data.works

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.Operation
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.await
import androidx.work.workDataOf
import app.midetra.domain.model.MessageContent
import app.midetra.data.AttachmentRepository
import app.midetra.protocol.utils.FileTransferManager
import java.util.concurrent.TimeUnit

class AttachmentDownloadWork(
    context: Context,
    private val attachmentRepository: AttachmentRepository,
    private val ftManager: FileTransferManager,
    workerParameters: WorkerParameters
) : BaseWorker(context, workerParameters) {

    override suspend fun doWork(): Result {
        val workId = id
        Log.d("AttachmentDownloadWork", "start work(id=$workId) with data: ${inputData.keyValueMap}")
        val attachmentId = inputData.getLong(PARAM_ATTACHMENT_ID, 0L)
        // A missing id reads as the default 0, so a missing id and a zero id both end the work as
        // failed, with no retry.
        if (attachmentId == 0L) {
            return Result.failure()
        }

        return downloadAttachment(attachmentId)
    }

    private suspend fun downloadAttachment(attachmentId: Long): Result {
        val attachment = attachmentRepository.getThumbnail(attachmentId).getOrNull()
                ?: return Result.failure()

        // Work that runs after the attachment is already stored finishes as success without using
        // the network.
        if (!attachment.isInProgress) {
            Log.d("AttachmentDownloadWork", "Attachment #$attachmentId is ready. Skipping download.")
            return Result.success()
        }

        ftManager.downloadToFile(
            file = attachment.file,
            url = attachment.downloadUri.toString(),
            transferId = attachment.idText,
        )

        // Zero bytes counts as a failed download; with the linear 10 second backoff set at
        // enqueue, WorkManager waits 10, 20, 30 seconds and so on before the next attempts.
        if (attachment.file.length() <= 0) {
            return Result.retry()
        }

        val downloadUri = when {
            attachment.meta is MessageContent.StickerContent -> {
                // Stickers are stored without a download URI
                Uri.EMPTY
            }
            else -> attachment.downloadUri
        }
        // Fields are passed by position, so their order must match the model's constructor; only
        // the download URI and the final false differ from the loaded attachment.
        val updatedAttachment = attachment.copy(
            attachment.id, attachment.name, attachment.file, downloadUri,
            attachment.thumbnailUri, attachment.expireDate, attachment.meta, false,
        )
        attachmentRepository.updateAttachment(updatedAttachment)

        return Result.success()
    }

    companion object {
        private const val PARAM_ATTACHMENT_ID = "attachment_id"

        /**
         * For id 42 this gives "AttachmentDownloadWork_42", the name that exists, cancel and
         * enqueue all share.
         */
        private fun workNameFromId(attachmentId: Long) = "AttachmentDownloadWork_$attachmentId"

        suspend fun exists(attachmentId: Long): Boolean {
            val works = WorkManager.getInstance()
                    .getWorkInfosForUniqueWork(workNameFromId(attachmentId))
                    .await()

            val currentWork = works.firstOrNull()
            // No work under the name gives null and so false; succeeded, failed or cancelled work
            // is finished and also gives false.
            return currentWork?.state?.isFinished == false
        }

        fun cancel(attachmentId: Long) {
            WorkManager.getInstance()
                    .cancelUniqueWork(workNameFromId(attachmentId))
        }

        fun enqueue(attachmentId: Long): Operation {
            val workManager = WorkManager.getInstance()

            val work = OneTimeWorkRequestBuilder<AttachmentDownloadWork>()
                    .addTag(AttachmentDownloadWork::class.java.simpleName)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 10_000L, TimeUnit.MILLISECONDS)
                    .setConstraints(Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build())
                    .setInputData(workDataOf(
                            PARAM_ATTACHMENT_ID to attachmentId
                    ))
                    .build()

            // KEEP ignores the new request while unfinished work with the same name exists, so
            // repeated calls do not start a second download.
            return workManager.beginUniqueWork(
                    workNameFromId(attachmentId),
                    ExistingWorkPolicy.KEEP,
                    work
            ).enqueue()
        }
    }
}
