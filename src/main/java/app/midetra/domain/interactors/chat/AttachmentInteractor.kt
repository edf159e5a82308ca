/*
 * Coordinates attachment operations for feed messages. Most methods first fetch the message
 * through the feed API, act on its attachment ids through the attachment repository, and reduce
 * the outcome to an EmptyModel result. In the download and cancel-download paths, only the fetch
 * decides success; the result of the repository call is not returned. Upload cancellation either
 * rewrites the message without the attachment or changes its feed scope once no attachments
 * remain. Updating a file round-trips the stored model through the mapper so it can be copied with
 * the new file.
 */
package app.midetra.domain.interactors.chat

import app.midetra.mapper.AttachmentMapper
import app.midetra.data.model.builder.AttachmentBuildersKt.copyAttachment
import app.midetra.domain.model.AttachmentModel
import app.midetra.domain.model.EmptyModel
import app.midetra.domain.model.Result
import app.midetra.domain.model.copy
import app.midetra.domain.model.requireError
import app.midetra.domain.model.requireValue
import app.midetra.data.AttachmentRepository
import app.midetra.data.FeedApi
import java.io.File

internal class AttachmentInteractor(
    private val attachmentRepository: AttachmentRepository,
    private val messageRepository: FeedApi,
    private val attachmentMapper: AttachmentMapper,
) {

    /**
     * Drops the success value so a result of any type becomes Result<EmptyModel>, passing a
     * failure's error through unchanged.
     */
    private fun Result<*>.normalize(): Result<EmptyModel> = if (isSuccess) {
        Result.success(EmptyModel)
    } else Result.failure(requireError())

    suspend fun deleteAttachment(attachmentId: Long) {
        attachmentRepository.delete(attachmentId)
    }

    suspend fun cancelAttachmentDownload(messageId: String): Result<EmptyModel> {
        val result = messageRepository.fetchPost(messageId)
        if (result.isSuccess) {
            // Only the first attachment id is deleted; a message with no attachments is left
            // untouched and still yields success.
            requireNotNull(result.getOrNull()).attachmentsId.firstOrNull()?.also {
                attachmentRepository.delete(it)
            }
        }
        return result.normalize()
    }

    suspend fun cancelAttachmentUpload(messageId: String, attachmentId: Long): Result<EmptyModel> {
        val result = messageRepository.fetchPost(messageId)
        return when (result.isSuccess) {
            true -> {
                val oldMessage = result.requireValue()
                // The attachment is marked deleted before the message is rewritten, even if the id
                // is not in the message's list.
                attachmentRepository.markDeleted(attachmentId)
                val newMessage = oldMessage.copy(
                    attachmentsId = oldMessage.attachmentsId.filterNot { it == attachmentId }
                )
                // Example: ids [5, 7] with attachmentId 5 leave [7], so the message goes to
                // likePost; ids [5] leave [], so the scope becomes FOR_BOTH instead.
                when (newMessage.attachmentsId.isEmpty()) {
                    true -> messageRepository.setFeedScope(messageId, FeedApi.FeedScope.FOR_BOTH)
                    false -> messageRepository.likePost(newMessage)
                }
            }
            else -> {
                result.normalize()
            }
        }
    }

    suspend fun cancelAttachmentUpload(messageId: String): Result<EmptyModel> {
        val result = messageRepository.fetchPost(messageId)
        if (result.isSuccess) {
            requireNotNull(result.getOrNull()).attachmentsId.firstOrNull()?.also {
                attachmentRepository.markDeleted(it)
            }
        }
        // Unlike the overload above, the scope is set to FOR_BOTH whether or not the message had
        // an attachment to mark.
        return when (result.isSuccess) {
            true -> messageRepository.setFeedScope(messageId, FeedApi.FeedScope.FOR_BOTH)
            else -> Result.failure(requireNotNull(result.errorOrNull()))
        }
    }

    /** Скачивает аттачмент по его id */
    suspend fun downloadAttachment(id: Long): Result<EmptyModel> = attachmentRepository.getAttachment(id)

    /** Скачивает первый аттачмент сообщения, если его id не равен 0 */
    suspend fun downloadAttachment(messageId: String): Result<EmptyModel> {
        val result = messageRepository.fetchPost(messageId)
        if (result.isSuccess) {
            requireNotNull(result.getOrNull()).run {
                // The getAttachment result is discarded, so the returned value reflects only the
                // message fetch.
                attachmentsId.firstOrNull()
                    ?.takeIf { it != 0L }
                    ?.also { attachmentRepository.getAttachment(it) }
            }
        }
        return result.normalize()
    }

    fun discardAttachment(id: Long) {
        attachmentRepository.cancelUpload(id)
    }

    suspend fun getAttachment(id: Long): Result<AttachmentModel> = attachmentRepository.getThumbnail(id)

    suspend fun hasAttachment(id: Long) = attachmentRepository.hasAttachment(id)

    suspend fun updateAttachmentFile(file: File, id: Long): Result<EmptyModel> {
        val result = attachmentRepository.getThumbnail(id)
        if (result.isSuccess) {
            // The thumbnail model is converted to its data form, copied with the file replaced,
            // and converted back before saving.
            val attachment = attachmentMapper.toAttachmentData(requireNotNull(result.getOrNull()))
            val newAttachment = attachmentMapper.toAttachment(
                copyAttachment(attachment) {
                    it.setFile { file }
                }
            )

            // If the thumbnail lookup fails, nothing is updated and its error is returned; the
            // update call's own result is never returned.
            attachmentRepository.updateAttachment(newAttachment)
        }
        return result.normalize()
    }
}
