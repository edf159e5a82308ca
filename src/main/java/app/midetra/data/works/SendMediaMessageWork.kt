package app.midetra.data.works

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.core.net.toFile
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.midetra.data.model.AttachmentData
import app.midetra.data.model.builder.copyAttachment
import app.midetra.domain.model.AppError
import app.midetra.domain.model.OpenGraphObject
import app.midetra.m.session.ImageEncoder
import app.midetra.m.session.ImageEncoder.EncodedResult
import app.midetra.m.session.ImageEncoder.EncodedResult.EncodedAudio
import app.midetra.m.session.ImageEncoder.EncodedResult.EncodedImage
import app.midetra.m.session.ImageEncoder.EncodedResult.EncodedVideo
import app.midetra.mapper.AttachmentMapper
import app.midetra.protocol.modules.MessagesModule
import app.midetra.protocol.result.ProtocolResult.ProtocolResultFailure
import app.midetra.protocol.utils.FileTransferManager
import app.midetra.data.AttachmentRepository
import app.midetra.data.FeedApi
import io.magic.common.JsonProvider
import io.magic.common.MediaType2
import java.io.File
import java.util.UUID
import java.util.concurrent.CancellationException

/**
 * 1. Compresses images -> 2. Uploads to File Server
 * 3. Ask scrape service for url-info(url)
 */
class SendMediaMessageWork(
  context: Context,
  private val attachmentRepository: AttachmentRepository,
  private val attachmentMapper: AttachmentMapper,
  private val messageRepository: FeedApi,
  private val attachmentProcessor: ImageEncoder,
  private val messagesModule: MessagesModule,
  private val ftManager: FileTransferManager,
  workerParameters: WorkerParameters
) : CoroutineScopeWorker(context, workerParameters) {

  companion object {
    private const val TAG = "SendMediaMessageWork"
  }

  /**
   * Reads three input keys. A missing attachment_id falls back to 0, and a missing mime_type
   * string is passed to MediaType2.fromMimeType as an empty string.
   */
  override suspend fun onDoWork(): Result {
    val attachmentId = inputData.getLong("attachment_id", 0)
    val messageUuid = inputData.getString("message_uuid")
    val mimeType = MediaType2.fromMimeType(inputData.getString("mime_type") ?: "")
    Log.d(TAG, "start work with params: $attachmentId $messageUuid $mimeType")
    // An id of 0 and a null message uuid both end in Result.failure(), which WorkManager treats as
    // final and does not rerun.
    val result = if (attachmentId == 0L || messageUuid == null) {
      Result.failure()
    } else {
      uploadAttachment(attachmentId, messageUuid, mimeType)
    }
    Log.d(TAG, "finished work with params $attachmentId $messageUuid $mimeType. Result: $result")
    return result
  }

  /** Falls back to sending the message as plain text after a scrape/convert error. */
  private suspend fun resendMessageAsPlain(messageId: String): Boolean {
    // Runs three repository calls in a chain: fetchPost, then setFeedScope on the original id,
    // then unlikePost with the rebuilt post. The first unsuccessful call returns false, and the
    // later calls are never made.
    val fetch = messageRepository.fetchPost(messageId)
    if (fetch.isSuccess) {
      val post = requireNotNull(fetch.getOrNull())
      // The first argument is a fresh random UUID and the seventh is emptyList(); every other
      // argument is taken from the fetched post.
      val newMessage = post.copy(UUID.randomUUID().toString(), post.text, post.timestamp, post.updatedTimestamp, post.senderId, post.dialogId, emptyList(), post.quote, post.status)
      val setScope = messageRepository.setFeedScope(messageId, FeedApi.FeedScope.FOR_BOTH)
      return if (setScope.isSuccess) {
        // A success that carries a null value throws here instead of returning false.
        requireNotNull(setScope.getOrNull())
        val unlike = messageRepository.unlikePost(newMessage)
        if (unlike.isSuccess) {
          requireNotNull(unlike.getOrNull())
          true
        } else {
          false
        }
      } else {
        false
      }
    } else {
      return false
    }
  }

  /** Encodes and uploads the attachment; a link that can't be scraped is retried or resent as plain text. */
  private suspend fun uploadAttachment(attachmentId: Long, messageId: String, mimeType: MediaType2): Result {
    // Collects the files to upload, and their order matters. Index 0 is the main file and index 1
    // is the thumbnail. The upload at the end reads results by these same positions.
    val fileUrls: MutableList<File> = mutableListOf()

    // If the lookup fails or returns nothing, the work fails before any encoding starts.
    var attachmentData: AttachmentData =
      attachmentRepository.getThumbnail(attachmentId).getOrNull()?.let {
        attachmentMapper.toAttachmentData(it)
      } ?: return Result.failure()

    // An attachment that is no longer in progress skips encoding and upload. Only deletePost runs
    // on this path.
    if (!attachmentData.isInProgress) {
      val deleteResult = messageRepository.deletePost(messageId)
      // failure + AlreadySent -> success
      return if (deleteResult.isSuccess || deleteResult.errorOrNull() is AppError.MessagingError.MessageAlreadySentError) {
        Result.success()
      } else {
        Result.failure()
      }
    }

    // Only image, video and audio types are encoded. Stickers, URLs and every other type get null
    // and are handled by the else branch below. A CancellationException thrown while encoding ends
    // the work with failure instead of being rethrown.
    val encodingResult: EncodedResult? = try {
      when (mimeType) {
        MediaType2.IMAGE_PNG,
        MediaType2.IMAGE_JPG,
        MediaType2.IMAGE_GIF -> attachmentProcessor.encodeImage(Uri.parse(attachmentData.fileUrl))
        MediaType2.VIDEO -> attachmentProcessor.encodeVideo(
          attachmentData.idString,
          Uri.parse(attachmentData.fileUrl)
        )

        MediaType2.AUDIO -> attachmentProcessor.encodeAudio(
          attachmentData.idString,
          Uri.parse(attachmentData.fileUrl)
        )

        else -> null

      }
    } catch (ex: CancellationException) {
      return Result.failure()
    }

    when (encodingResult) {
      is EncodedImage -> {
        // renameTo moves the encoder output onto attachmentData.file, so the main entry added
        // below points at the encoded bytes.
        encodingResult.encodedImage.renameTo(attachmentData.file)
        attachmentData = attachmentData.copyAttachment {
          setWidth { encodingResult.width }
          setHeight { encodingResult.height }
          // Inside the builder block, attachmentData still holds the value from before this copy.
          // Its file is the rename target above.
          fileUrls.add(attachmentData.file)
          // add thumbnail
          fileUrls.add(encodingResult.thumbnailImage)
        }
      }

      is EncodedVideo -> {
        encodingResult.encodedVideo.renameTo(attachmentData.file)
        attachmentData = attachmentData.copyAttachment {
          setWidth { encodingResult.width }
          setHeight { encodingResult.height }
          setFileSize { encodingResult.duration }
          fileUrls.add(attachmentData.file)
          // add thumbnail
          fileUrls.add(encodingResult.thumbnailImage)
        }
      }

      is EncodedAudio -> {
        encodingResult.encodedAudio.renameTo(attachmentData.file)
        fileUrls.add(attachmentData.file)
        // Uri.toFile only accepts file-scheme Uris and throws otherwise. A thumbnail that fails to
        // convert is logged and left out, so only the main audio file is uploaded.
        val thumbnail = try {
          Uri.parse(attachmentData.thumbnailUrl).toFile()
        } catch (e: Exception) {
          Log.e("happy", "safe call caught exception")
          e.printStackTrace()
          null
        }
        thumbnail?.let { fileUrls.add(it) }
        attachmentData = attachmentData.copyAttachment {
          setFileSize { encodingResult.duration }
        }
      }

      else -> {
        // A sticker uploads just its thumbnail, as a local file path, and no main file.
        if (mimeType == MediaType2.CHUMOJI_STICKER) {
          fileUrls.add(File(attachmentData.thumbnailUrl))
        } else if (mimeType == MediaType2.URL) {
          // The scrape result counts only if it has at least one of title, image or site_name. For
          // example, a result with only a description takes the else branch.
          val convertResult = messagesModule.scrapeUrlInfo(attachmentData.fileUrl)
          val openGraphObject = convertResult.getOrNull()?.type?.attachment
          if (openGraphObject != null && (openGraphObject.title != null || openGraphObject.image != null || openGraphObject.site_name != null)) {
            // A missing image width or height becomes 0. The whole object is also stored as JSON
            // through setUrl below.
            val openGraphObj = OpenGraphObject(
              url = openGraphObject.url,
              title = openGraphObject.title?.value,
              description = openGraphObject.description?.value,
              siteName = openGraphObject.site_name?.value,
              imageUrl = openGraphObject.image?.value,
              imageWidth = openGraphObject.image_width?.value ?: 0,
              imageHeight = openGraphObject.image_height?.value ?: 0
            )
            // copy fields from openGraphObj into a new attachmentData
            attachmentData = attachmentData.copyAttachment {
              setMimeType { openGraphObject.url }
              setThumbnailUrl { openGraphObject.image?.value ?: "" }
              setWidth { openGraphObject.image_width?.value ?: 0 }
              setHeight { openGraphObject.image_height?.value ?: 0 }
              setUrl {
                JsonProvider.json.encodeToString(
                  OpenGraphObject.serializer(),
                  openGraphObj
                )
              }
              setFileName { openGraphObject.title?.value ?: "" }
              setVisible { false }
            }
          } else {
            // A specific protocol failure means the link can't be scraped, so the message is
            // resent as plain text. Any other outcome returns retry. This includes a successful
            // scrape that lacked title, image and site name, where exceptionOrNull() is null.
            val failure = convertResult.exceptionOrNull()
            if (failure is ProtocolResultFailure.ProtocolResultFailureSpecific) {
              // link isn't proccessed by scrape, just send as plain text
              val result = resendMessageAsPlain(messageId)
              return if (result) Result.success() else Result.failure()
            } else {
              return Result.retry()
            }
          }
        } else {
          // Any other media type ends with success and makes no attachment update and no upload.
          return Result.success()
        }
      }
    }

    // update Attachment with new fileUrl, thumbnail and other
    attachmentRepository.updateAttachment(attachmentMapper.toAttachment(attachmentData))

    // A URL attachment adds no files, so after its attachment update it skips the upload.
    if (fileUrls.isNotEmpty()) {
      val isSticker = mimeType == MediaType2.CHUMOJI_STICKER
      // The upload kind follows the sticker check. Results come back indexed in the same order as
      // fileUrls.
      val uploadResife = ftManager.uploadFiles(
        list = fileUrls,
        kind = if (isSticker) FileTransferManager.UploadKind.STICKER else FileTransferManager.UploadKind.ATTACHMENT,
        progress = 0 to attachmentData.name,
      )
      // A sticker's only uploaded file is its thumbnail, so index 0 goes to the thumbnail URL.
      // Other types take the main file's download_uri and expire_time from index 0, and the
      // thumbnail from index 1 only when a second file was uploaded.
      attachmentData = attachmentData.copyAttachment {
        // uploadResults[0] is always the main file, uploadResults[1] is thumbnail (when added)
        if (!isSticker) {
          setMimeType { uploadResife[0].download_uri }
          if (uploadResife.size > 1) setThumbnailUrl { uploadResife[1].download_uri }
          setPosition { uploadResife[0].expire_time }
        } else setThumbnailUrl { uploadResife[0].download_uri }
        setVisible { false }
      }
      // This second update saves the upload results over the values written before the upload.
      attachmentRepository.updateAttachment(attachmentMapper.toAttachment(attachmentData))
    }

    // finalize message
    messageRepository.deletePost(messageId)

    return Result.success()
  }
}
