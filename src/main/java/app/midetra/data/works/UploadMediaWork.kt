/*
 * Runs as a background job that takes one stored attachment still marked in progress, uploads or
 * enriches it according to its meta type, and saves it back with the in-progress flag cleared.
 * doWork loads the attachment by the id in its input data and picks one branch. Image, video and
 * audio go through encode and then uploadMedia. Sticker content uploads the file path kept in
 * thumbnailUri, and rich link content is enriched by scraping its url for Open Graph data. A
 * branch that yields null makes the job retry, and enqueue chains this job ahead of
 * SendMessageWork under a unique name per attachment.
 */
package app.midetra.data.works

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.core.net.toFile
import androidx.core.net.toUri
import androidx.lifecycle.asFlow
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.midetra.assembly.failWith
import app.midetra.m.session.ImageEncoder
import app.midetra.m.session.ImageEncoder.EncodedResult.EncodedAudio
import app.midetra.m.session.ImageEncoder.EncodedResult.EncodedImage
import app.midetra.m.session.ImageEncoder.EncodedResult.EncodedVideo
import app.midetra.domain.model.AppError
import app.midetra.domain.model.AttachmentModel
import app.midetra.domain.model.MessageContent as MetaData
import app.midetra.domain.model.OpenGraphObject
import app.midetra.domain.model.OptionalModel
import app.midetra.domain.model.Result as ModelResult
import app.midetra.domain.model.asSuccess
import app.midetra.domain.model.requireError
import app.midetra.data.AttachmentRepository
import app.midetra.protocol.ProtocolModule.SessionModule
import app.midetra.protocol.utils.FileTransferManager
import app.midetra.protocol.utils.FileTransferManager.UploadKind
import app.protocol.Envelope
import app.chat.attachment.MessageOGPAttachment
import app.storage.UploadLink
import io.magic.common.json
import io.magic.common.util.isFile
import io.magic.common.util.toUriOrEmpty
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.takeWhile

class UploadMediaWork(
    context: Context,
    private val fileTransferManager: FileTransferManager,
    private val messagesModule: SessionModule,
    private val attachmentRepository: AttachmentRepository,
    private val attachmentProcessor: ImageEncoder,
    params: WorkerParameters
) : BaseWorker(context, params) {
    override suspend fun doWork(): Result {
        Log.d("UploadMediaWork", "start work with data ${inputData.keyValueMap}")

        // A missing id falls back to 0, and that value is still passed to the repository lookup.
        val attachmentId = inputData.getLong("UploadMediaWork.ATTACHMENT_ID", 0)
        val result = withContext(Dispatchers.IO) {
            attachmentRepository.getThumbnail(attachmentId)
        }
        // A failed lookup ends the job through toWorkResult: NotFoundError gives failure, and any
        // other error gives retry.
        val inputAttachment = result.asSuccess() ?: return result.requireError().toWorkResult()
        // An attachment no longer in progress counts as done, so a rerun after an earlier success
        // changes nothing.
        if(!inputAttachment.isInProgress) return Result.success()

        // Each meta type matches at most one branch: image, video and audio are encodable,
        // StickerContent is tested by isFileOnly, and RichLinkContent by isSticker. Any other type
        // gives null and so a retry.
        val uploadedAttachment = when {
            isEncodable(inputAttachment) -> uploadWithEncode(inputAttachment)
            isFileOnly(inputAttachment) -> uploadSticker(inputAttachment)
            isSticker(inputAttachment) -> {
                val ogpResult = scrapeUrl(inputAttachment.downloadUri)
                if(ogpResult.isSuccess) {
                    ogpResult.asSuccess()?.model?.let { inputAttachment.withOpenGraph(it) } ?: inputAttachment
                } else  if(ogpResult.requireError() is AppError.NotFoundError) {
                    inputAttachment
                } else {
                    Log.e("UploadMediaWork", ogpResult.requireError().toString())
                    null
                }
            }

            else -> null
        }
        // The positional copy keeps every field but passes false as the last argument, which
        // clears the in-progress flag. A null attachment returns retry before anything is saved,
        // so the stored record stays in progress.
        val result2 = uploadedAttachment
            ?.run { copy(id, name, file, downloadUri, thumbnailUri, expireDate, meta, false) }
            ?: return Result.retry()
        attachmentRepository.updateAttachment(result2)
        return Result.success()
    }

    /**
     * Replaces name with the preview title (empty when absent), downloadUri with the preview url
     * and thumbnailUri with the image url. It stores the whole preview as JSON in RichLinkContent
     * and keeps id, file, expireDate and the flag.
     */
    private fun AttachmentModel.withOpenGraph(ogp: OpenGraphObject): AttachmentModel = copy(
        id, ogp.title.orEmpty(), file,
        ogp.url.toUriOrEmpty(),
        ogp.imageUrl.toUriOrEmpty(), expireDate,
        MetaData.RichLinkContent(json.encodeToString(OpenGraphObject.serializer(), ogp)), isInProgress
    )

    /**
     * Carries the model with updated meta, the file to upload as the main item, and an optional
     * thumbnail file.
     */
    private data class EncodeResult(
        val encodedModel: AttachmentModel,
        val encodedFile: File,
        val thumbnailFile: File?
    )

    private suspend fun uploadWithEncode(f: AttachmentModel): AttachmentModel? {
        val encodeResult =
            encode(f) ?: return null

        val model = encodeResult.encodedModel

        // An empty list, which uploadMedia returns on IllegalStateException, makes the whole
        // upload count as failed.
        val uploadResult = uploadMedia(
            model.idText, encodeResult.encodedFile,
            encodeResult.thumbnailFile
        )
            .takeIf { it.isNotEmpty() } ?: return null

        // Upload results are read by position: index 0 is the main file and index 1 the thumbnail,
        // matching the order given to uploadFiles.
        val file = firstUploadResult(uploadResult)
        val downloadUrl = file?.download_uri.toUriOrEmpty()

        val thumbnail = secondUploadResult(uploadResult)
        val thumbnailUrl = thumbnail?.download_uri.toUriOrEmpty()

        // Without an expire time the value is Int.MAX_VALUE widened to Long, that is 2147483647.
        val expireTime = file?.expire_time?.toLong() ?: Int.MAX_VALUE.toLong()

        // The in-progress flag is left as it is here; doWork clears it afterwards.
        return model.copy(
            model.id, model.name, model.file, downloadUrl,
            thumbnailUrl,
            expireTime, model.meta, model.isInProgress
        )
    }

    private suspend fun uploadSticker(f: AttachmentModel): AttachmentModel? {
        // The sticker's local file path is kept in its thumbnail uri
        val thumbnailUri = f.thumbnailUri.toString()
        // The thumbnail uri's string form is used directly as the file path.
        val thumbnailFile = File(thumbnailUri)
        val result = try {
            fileTransferManager.uploadFile(
                thumbnailFile,
                UploadKind.STICKER
            )
        } catch (e: IllegalStateException) {
            // An IllegalStateException, or a null upload result below, gives null, which makes
            // doWork retry.
            e.printStackTrace()
            return null
        }
        return result?.let {
            // Only thumbnailUri changes, to the uploaded download link; downloadUri keeps its
            // earlier value.
            f.copy(
                f.id, f.name, f.file, f.downloadUri, it.download_uri.toUri(), f.expireDate, f.meta, f.isInProgress
            )
        }
    }

    /**
     * Each branch moves the encoded output onto f.file, so the later upload always reads f.file.
     * Image and video also require positive width and height, and a failed require throws
     * IllegalArgumentException out of doWork rather than returning null.
     */
    private suspend fun encode(f: AttachmentModel): EncodeResult? = when {
        f.meta is MetaData.ImageContent -> {
            val result: EncodedImage = encodeImage(f)
                ?: return null

            require(result.width > 0) { "Attachment should has width > 0" }
            require(result.height > 0) {"Attachment should has height > 0" }


            val metaImage = f.meta as MetaData.ImageContent

            result.encodedImage.renameTo(f.file)
            EncodeResult(
                f.copy(
                    f.id, f.name, f.file, f.downloadUri, f.thumbnailUri, f.expireDate, metaImage.copy(result.width, result.height), f.isInProgress
                ),
                f.file, result.thumbnailImage
            )
        }

        f.meta is MetaData.VideoContent -> {
            val result: EncodedVideo = encodeVideo(f)
                ?: return null

            require(result.width > 0) { "Attachment should has width > 0" }
            require(result.height > 0) {"Attachment should has height > 0" }

            val metaVideo = f.meta as MetaData.VideoContent

            result.encodedVideo.renameTo(f.file)
            EncodeResult(
                f.copy(
                    f.id, f.name, f.file, f.downloadUri, f.thumbnailUri, f.expireDate, metaVideo.copy(
                        result.width, result.height,
                        result.duration
                    ), f.isInProgress
                ),
                f.file, result.thumbnailImage
            )
        }

        f.meta is MetaData.AudioContent -> {
            val result = encodeAudio(f)
                ?: return null

            val metaAudio = f.meta as MetaData.AudioContent

            // Audio has no encoded thumbnail, so the existing thumbnailUri is reused only when it
            // points to a file.
            result.encodedAudio.renameTo(f.file)

            EncodeResult(
                f.copy(
                    f.id, f.name, f.file, f.downloadUri, f.thumbnailUri, f.expireDate, metaAudio.copy(result.duration, metaAudio.serializedSticker), f.isInProgress
                ),
                f.file,
                f.thumbnailUri
                    .takeIf { it.isFile }
                    ?.toFile()
            )
        }

        else -> {
            // doWork only calls encode after isEncodable, so this branch is reached only if the
            // two type checks disagree.
            throw UnsupportedOperationException("reached exhaustive branch of if statement in ${UploadMediaWork::class.java}")
        }
    }

    /**
     * Each encode helper checks the meta type again and throws IllegalArgumentException on a
     * mismatch, so it must only be called from the matching encode branch.
     */
    private suspend fun encodeVideo(f: AttachmentModel): EncodedVideo? = when {
        f.meta is MetaData.VideoContent ->  attachmentProcessor.encodeVideo(f.idText, f.downloadUri)
        else -> throw IllegalArgumentException("Attachment should has meta with MetaData.Video type!")
    }

    private suspend fun encodeImage(f: AttachmentModel): EncodedImage? = when {
        f.meta is MetaData.ImageContent ->  attachmentProcessor.encodeImage(f.downloadUri)
        else -> throw IllegalArgumentException("Attachment should has meta with MetaData.Image type!")
    }

    private suspend fun encodeAudio(f: AttachmentModel): EncodedAudio? = when {
        f.meta is MetaData.AudioContent -> attachmentProcessor.encodeAudio(f.idText, f.downloadUri)
        else -> throw IllegalArgumentException("Attachment should has meta with MetaData.Audio type!")
    }

    /**
     * A failed scrape is passed on through failWith. On success the payload is cast to the scrape
     * response, and any exception, a failed cast included, becomes UnknownError. A preview with no
     * title, image or site name gives success with an empty OptionalModel, which doWork treats as
     * keeping the attachment unchanged.
     */
    private suspend fun scrapeUrl(uri: Uri): ModelResult<OptionalModel<OpenGraphObject>> {
        val result = messagesModule.scrapeUrlInfo(uri.toString())
        return if (result.isSuccess) {
            try {
                val payload = requireNotNull(result.getOrNull())
                val info = (payload as Envelope.Payload.ScrapeUrlInfoResponseCase).type
                // A preview is only kept when it has a title, an image or a site name
                val ogp: MessageOGPAttachment? = info.attachment?.takeIf { ogp ->
                    !(ogp.title == null && ogp.image == null && ogp.site_name == null)
                }
                val openOGP = ogp?.let {
                    OpenGraphObject(
                    it.url,
                    it.title?.value,
                    it.description?.value,
                    it.site_name?.value,
                    it.image?.value,
                    it.image_width?.value ?: 0,
                    it.image_height?.value ?: 0
                )
                }
                ModelResult.success(OptionalModel(openOGP))
            } catch (e: Exception) {
                ModelResult.failure(AppError.UnknownError(e))
            }
        } else {
            ModelResult.failWith(result)
        }
    }

    private suspend fun uploadMedia(
        id: String,
        fileOrigin: File,
        fileThumbnail: File?
    ): List<UploadLink> {
        // Only IllegalStateException is turned into an empty list; other exceptions propagate out
        // of doWork.
        return try {
            // A missing thumbnail is left out of the list, so the main file always stays at
            // index 0.
            fileTransferManager.uploadFiles(
                listOfNotNull(fileOrigin, fileThumbnail),
                UploadKind.ATTACHMENT,
                0 to id
            )
        } catch ( e: IllegalStateException ) {
            emptyList()
        }
    }

    private fun isEncodable(f: AttachmentModel) =
        f.meta is MetaData.ImageContent ||
                f.meta is MetaData.VideoContent ||
                f.meta is MetaData.AudioContent

    private fun isSticker(f: AttachmentModel): Boolean {
        return f.meta is MetaData.RichLinkContent
    }

    private fun isFileOnly(f: AttachmentModel): Boolean {
        return f.meta is MetaData.StickerContent
    }

    private fun firstUploadResult(result: List<UploadLink>) = result.firstOrNull()

    private fun secondUploadResult(result: List<UploadLink>) = result.getOrNull(1)

    /**
     * NotFoundError stops the job for good, because retrying cannot make the attachment appear;
     * all other errors are retried.
     */
    private fun AppError.toWorkResult(): Result = when (this) {
        is AppError.NotFoundError -> Result.failure()
        else -> Result.retry()
    }

    companion object {
        /**
         * Both enqueue and cancel use this name, so for id 42 they target the same chain
         * "UploadMediaWork@42".
         */
        private fun workName(id: Long) = "UploadMediaWork@$id"

        /**
         * REPLACE cancels any chain already queued under this attachment's name and starts the new
         * one. WorkManager runs SendMessageWork only after this job succeeds. The returned flow
         * follows only this job and stops before its finished state is emitted.
         */
        fun enqueue(
            attachmentId: Long,
            messageId: String
        ): Flow<WorkInfo> {
            val workManager = WorkManager.getInstance()

            val placeHolderWork = oneTimeWorkRequest<UploadMediaWork>(
                "UploadMediaWork.ATTACHMENT_ID" to attachmentId
            )

            workManager
                .beginUniqueWork(
                    workName(attachmentId),
                    ExistingWorkPolicy.REPLACE,
                    placeHolderWork,
                )
                .then(
                    oneTimeWorkRequest<SendMessageWork>(
                        "SendMessageWork.MESSAGE_UUID" to messageId
                    )
                )
                .enqueue()

            return workManager
                .getWorkInfoByIdLiveData(placeHolderWork.id)
                .asFlow()
                .takeWhile { !it.state.isFinished }
        }

        /**
         * Cancelling the unique name cancels the whole chain, including the queued
         * SendMessageWork.
         */
        fun cancel(id: Long) {
            WorkManager
                .getInstance()
                .cancelUniqueWork(workName(id))
        }
    }
}
