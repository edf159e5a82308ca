/*
 * Stores attachment records in a local object database, runs and tracks their downloads and queues
 * their uploads. Each download runs as a coroutine kept in a map keyed by attachment id. A second
 * request for an id with a live download gets success at once, and hasAttachment can see the
 * download while it runs. Four of the five create methods build an AttachmentData with the
 * createAttachment builder, save it through replaceInMessages, queue UploadMediaWork and map the
 * record to an AttachmentModel; findAttachment does the same but queues nothing. The cancel
 * methods differ in which of the download map, AttachmentDownloadWork, UploadMediaWork,
 * DownloadManager and ProgressQueue they stop.
 */
package app.midetra.data.repository

import android.net.Uri
import android.util.Log
import android.util.LongSparseArray
import app.midetra.data.AttachmentRepository
import app.midetra.mapper.AttachmentMapper
import app.midetra.m.session.DownloadManager
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.database.attachmentQuery
import app.midetra.data.database.messageQuery
import app.midetra.data.model.AttachmentData
import app.midetra.data.model.AttachmentDataEntityInfo
import app.midetra.data.model.MessageEntityInfo
import app.midetra.data.model.builder.*
import app.midetra.data.works.AttachmentDownloadWork
import app.midetra.data.works.UploadMediaWork
import app.midetra.domain.model.Album
import app.midetra.domain.model.AppError
import app.midetra.domain.model.AttachmentModel
import app.midetra.domain.model.EmptyModel
import app.midetra.domain.model.Result
import app.midetra.domain.model.asSuccess
import app.midetra.protocol.utils.FileTransferManager
import app.midetra.protocol.utils.ProgressQueue
import io.magic.common.MimeType
import app.reporting.CrashReporter
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class AttachmentRepo(
    private val box: DatabaseBoxes,
    private val ftManager: FileTransferManager,
    private val attachmentMapper: AttachmentMapper,
    private val attachmentDir: File,
) : AttachmentRepository {

    /**
     * Holds a download only while getAttachment awaits it, because that method's finally block
     * removes the entry on success, failure and cancellation.
     */
    private val downloadJobs = LongSparseArray<Deferred<File>>()

    /**
     * Only id and name are handed on; the work is keyed by the saved record's id.
     */
    private fun enqueueUploadMedia(id: Long, name: String, type: MimeType) {
        UploadMediaWork.enqueue(id, name)
    }

    /**
     * Cancels the in-app download, if one is registered, and also the background download work for
     * the same id.
     */
    override suspend fun delete(id: Long) {
        downloadJobs[id]?.run {
            cancel()
            downloadJobs.remove(id)
        }
        AttachmentDownloadWork.cancel(id)
    }

    /**
     * A missing record fails with NotFoundError and an empty fileUrl with
     * InvalidAttachmentUrlError, both before any download starts. Other exceptions than the two
     * caught below reach the caller after the finally block runs.
     */
    override suspend fun getAttachment(id: Long): Result<EmptyModel> {
        val job = downloadJobs[id]
        if (job != null && job.isActive) {
            return Result.success(EmptyModel)
        }
        val attachmentData = box
            .attachmentQuery { equal(AttachmentDataEntityInfo.idProperty, id) }.findFirst() ?: return Result.failure(
            AppError.NotFoundError("Attachment with $id id is not found!")
        )
        if (attachmentData.fileUrl.isEmpty()) return Result.failure(
            AppError.MessagingError.InvalidAttachmentUrlError(
                attachmentData.toString()
            )
        )
        return try {
            // Reuses a registered download only while it is still active; a finished or cancelled
            // one is replaced by a new download.
            val data = downloadJobs[attachmentData.id]
                ?.takeIf { it.isActive }
                ?: coroutineScope {
                    // The fresh Job() becomes the parent instead of coroutineScope's job, so
                    // coroutineScope returns the Deferred at once instead of waiting. Cancelling
                    // the caller ends its await but not this download.
                    async(Dispatchers.IO + Job()) {
                        // The id string passed as the last argument is the same string the finally
                        // block hands to ProgressQueue.cancelDownload.
                        ftManager.downloadToFile(
                            createTempFile(),
                            attachmentData.fileUrl,
                            attachmentData.id.toString()
                        )
                    }
                }
            // Registering the job lets a second caller for the same id, and
            // hasAttachment, see the download while it runs; the finally block always
            // removes it again.
            downloadJobs.put(attachmentData.id, data)
            val res = data.await()
            // Overwrite is true, so a file already at the record's path is replaced; the temp file
            // is deleted only after the copy returns.
            res.copyTo(attachmentData.file, true)
            res.delete()
            attachmentData.copyAttachment {
                // Stickers of type CHUMOJI_STICKER get an empty contentUrl; every other type keeps
                // the remote fileUrl.
                contentUrl { if (attachmentData.mimetype == MimeType.CHUMOJI_STICKER) "" else attachmentData.fileUrl }
                // the file is local now: no longer in progress, as AttachmentDownloadWork marks it
                flagVisible { false }
            }.apply { this.id = attachmentData.id }.replaceInMessages()

            Result.success(EmptyModel)

        } catch (ex: CancellationException) {
            // Raised both when this caller is cancelled and when delete cancels the shared
            // Deferred.
            Result.failure(AppError.CancelledError.INSTANCE)
        } catch (ex: IOException) {
            Result.failure(AppError.ConnectionError.INSTANCE)
        } finally {
            downloadJobs.remove(attachmentData.id)
            ProgressQueue.cancelDownload(attachmentData.id.toString())
        }
    }

    override fun cancelUpload(id: Long) {
        UploadMediaWork.cancel(id)
    }

    /**
     * Returns the whole mapped attachment for the id, not only a thumbnail; when the id is missing
     * it fails with a NotFoundError that carries no message.
     */
    override suspend fun getThumbnail(id: Long): Result<AttachmentModel> =
        box.attachmentQuery { equal(AttachmentDataEntityInfo.idProperty, id) }.findFirst()
            ?.let { Result.success(attachmentMapper.toAttachment(it)) }
            ?: Result.failure(AppError.NotFoundError())

    override suspend fun createFromMediaFile(
        attachment: Album.MediaFile,
        name: String,
    ): Result<AttachmentModel> {
        return createAttachment {
            // A new local file in attachmentDir, chosen by MIME type, is set as the file; the
            // content Uri is kept separately as contentUrl.
            file { attachment.mimeType.createFile(attachmentDir, null, false) }
            contentUrl { attachment.contentUri.toString() }
            // Only audio and video items carry a duration; other media files leave it unset.
            when (attachment) {
                is Album.MediaFile.AlbumAudio -> duration { attachment.duration }
                is Album.MediaFile.AlbumVideo -> duration { attachment.duration }
                else -> {}
            }
            fileName { attachment.title }
            width { attachment.width }
            height { attachment.height }
            type { attachment.mimeType }
        }.also {
            it.replaceInMessages()
            enqueueUploadMedia(it.id, name, attachment.mimeType)
        }.run {
            Result.success(attachmentMapper.toAttachment(this))
        }
    }

    override suspend fun uploadFile(
        name: String,
        path: String,
        thumbnail: File,
        text: String
    ): Result<AttachmentModel> { return try {
        // If the thumbnail or the new sticker file cannot be opened, the error is reported and the
        // function returns UnknownError before any record exists. Other IO errors propagate.
        MimeType.CHUMOJI_STICKER.createFile(attachmentDir, name, false).let { f ->
            val input = FileInputStream(thumbnail)
            input.use {
                // Parent directories are created before the output stream opens, so a missing
                // attachmentDir subfolder doesn't fail the copy.
                f.parentFile?.mkdirs()
                val output = FileOutputStream(f)
                output.use { out ->
                    it.copyTo(out)
                }
            }
            f.absolutePath
        }
    } catch (e: FileNotFoundException) {
        CrashReporter.report(e, path, thumbnail.toString())
        return Result.failure(AppError.UnknownError(e))
    }.let { absolutePath ->
        createAttachment {
            url { path }
            position { Int.MAX_VALUE }
            // Here the thumbnail is stored as a plain absolute path, whereas uploadAttachment
            // stores a file Uri string.
            absolutePath?.let { thumbnailUrl { it } }
            fileName { name }
            type { MimeType.CHUMOJI_STICKER }
        }.also {
            it.replaceInMessages()
            enqueueUploadMedia(it.id, text, MimeType.CHUMOJI_STICKER)
        }.let {
            Result.success(attachmentMapper.toAttachment(it))
        }
    } }

    /**
     * Creates and saves a new hidden AVATAR_RATE record on each call, holding name as its
     * thumbnailUrl, and queues no upload.
     */
    override suspend fun findAttachment(name: String): Result<AttachmentModel> =
        createAttachment {
            thumbnailUrl { name }
            flagVisible { false }
            type { MimeType.AVATAR_RATE }
        }.also { it.replaceInMessages() }.run {
            Result.success(attachmentMapper.toAttachment(this))
        }

    override suspend fun markDeleted(id: Long) {
        val result = getThumbnail(id)
        // DownloadManager and ProgressQueue are cancelled only when the record is found, using its
        // idText; UploadMediaWork is cancelled by id in every case.
        if (result.isSuccess) {
            requireNotNull(result.asSuccess())
                .also {
                    DownloadManager.cancel(it.idText)
                    ProgressQueue.cancel(it.idText)
                }
        }
        UploadMediaWork.cancel(id)
    }

    override suspend fun updateAttachment(attachment: AttachmentModel) {
        // An id of 0 only logs a warning; the record is still saved.
        if (attachment.id == 0L) {
            Log.w("AttachmentRepo", "Trying to update non-existing attachment $attachment")
        }
        attachmentMapper.toAttachmentData(attachment).replaceInMessages()
    }

    override suspend fun createAttachment(
        link: String,
        msgId: String
    ): Result<AttachmentModel> {
        createAttachment {
            contentUrl { if (link.startsWith("http", true)) link else "http://$link" }
            fileName { link }
            type { MimeType.URL }
        }.also {
            it.replaceInMessages()
            enqueueUploadMedia(it.id, msgId, MimeType.URL)
        }.run {
            return Result.success(attachmentMapper.toAttachment(this))
        }
    }

    override suspend fun uploadAttachment(
        attachment: Album.MediaFile.AlbumAudio,
        asset: String,
        thumbnail: File,
        msgId: String
    ): Result<AttachmentModel> {
        createAttachment {
            file { attachment.mimeType.createFile(attachmentDir, null, false) }
            contentUrl { attachment.contentUri.toString() }
            thumbnailUrl {
                // The thumbnail is copied into a new JPG file in attachmentDir; copy errors are
                // not caught and reach the caller.
                MimeType.IMAGE_JPG.createFile(attachmentDir, null, false).let { file ->
                    val input = FileInputStream(thumbnail)
                    input.use {
                        file.parentFile?.mkdirs()
                        val output = FileOutputStream(file)
                        output.use { out ->
                            it.copyTo(out)
                        }
                    }
                    Uri.fromFile(file).toString()
                }
            }
            url { asset }
            duration { attachment.duration }
            fileName { attachment.title }
            width { attachment.width }
            height { attachment.height }
            // The type is stored as AUDIO, while the upload is queued with the media file's own
            // MIME type.
            type { MimeType.AUDIO }
        }.also {
            it.replaceInMessages()
            enqueueUploadMedia(it.id, msgId, attachment.mimeType)
        }.run {
            return Result.success(attachmentMapper.toAttachment(this))
        }
    }

    override suspend fun hasAttachment(id: Long): Boolean =
        downloadJobs.indexOfKey(id) >= 0 || AttachmentDownloadWork.exists(id)

    // Stores the attachment and re-saves every message that references it.
    internal suspend fun AttachmentData.replaceInMessages() {
        // This runs before the message query, which matches on this record's id.
        box.putAndGetId(this)
        val list = box.messageQuery {
            // The query matches on the id's text, which can also hit ids that merely contain these
            // digits, such as 12 inside 123. The filter keeps only messages whose list holds this
            // exact id.
            contains(MessageEntityInfo.attachmentIds, id.toString())
            filter {
                it.attachmentIds.contains(id)
            }
        }.find()
        // The matched messages are saved back unchanged.
        box.putAll(list)
    }

    companion object

}
