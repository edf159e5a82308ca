/*
 * Loads one page of posts for a dialog and keeps only messages with at least one downloaded
 * attachment whose content is video, image, or unspecified with empty additional info. The result
 * is sorted from oldest to newest timestamp. getAttachments runs the whole flow: fetch the page,
 * filter each message through hasSupportedAttachments (which asks the attachment repository for
 * every thumbnail), sort with AttachmentComparator, then wrap the list in a new success result.
 */
package app.midetra.domain.interactors.chat

import app.midetra.domain.model.AttachmentModel
import app.midetra.domain.model.MessageModel
import app.midetra.domain.model.MessageContent as MetaData
import app.midetra.domain.model.ReadOnlyModelList
import app.midetra.domain.model.Result
import app.midetra.domain.model.valueOrNull as valueUnwrapped
import app.midetra.data.AttachmentRepository
import app.midetra.data.FeedApi

class AttachmentViewerInteractor(
    private val messageRepository: FeedApi,
    private val attachmentRepository: AttachmentRepository
) {

    suspend fun getAttachments(dialogId: String): Result<ReadOnlyModelList<MessageModel>> {
        val result = messageRepository.fetchPostPage(dialogId)
        // Without a loaded message list the original result is passed through unchanged
        return result.valueUnwrapped
            ?.items
            ?.filter {
                hasSupportedAttachments(it)
            }
            ?.sortedWith(AttachmentComparator())
            ?.let { Result.success(ReadOnlyModelList(it)) }
            ?: result
    }

    suspend fun getDialogId(dialogId: String): Result<MessageModel> {
        return messageRepository.fetchPost(dialogId)
    }

    private suspend fun hasSupportedAttachments(message: MessageModel): Boolean {
        return message.attachmentsId
            .map {
                // Every attachment id is looked up before any of them is checked, so a message
                // with n attachments makes n repository calls. A failed lookup becomes null and
                // counts as unsupported.
                attachmentRepository.getThumbnail(it).valueUnwrapped
            }
            .any {
                val attachmentUnwrapped = it
                val attachmentContentMeta = attachmentUnwrapped?.meta

                // content is downloaded?
                val isContentDownloaded = attachmentUnwrapped?.file?.length()?.takeIf {
                    // A missing file or a zero-length file counts as not downloaded.
                    it > 0
                } != null

                // Content has a supported format AND content is downloaded?
                (
                        attachmentContentMeta is MetaData.VideoContent ||
                        attachmentContentMeta is MetaData.ImageContent ||
                        (attachmentContentMeta as? MetaData.UnspecifiedContent)?.let {
                            // Unspecified content qualifies only when its additionalInfo is empty;
                            // any other content type is rejected.
                            it.additionalInfo.isEmpty()
                        } == true
                ) && isContentDownloaded
            }
    }

    private class AttachmentComparator :
        Comparator<MessageModel> {
        override fun compare(o1: MessageModel, o2: MessageModel): Int {
            // Ascending order, so the oldest message comes first in the returned list.
            return compareValues(o1.timestamp, o2.timestamp)
        }
    }
}
