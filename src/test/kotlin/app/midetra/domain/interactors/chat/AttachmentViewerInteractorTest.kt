/*
 * Hands AttachmentViewerInteractor a FeedApi that answers every call with six messages, and an
 * AttachmentRepository that serves getThumbnail from contents. It then checks which message ids
 * come back and in what order. answering builds a Proxy for any interface from a function of
 * method name and arguments.
 */
package app.midetra.domain.interactors.chat

import android.net.Uri
import app.midetra.data.AttachmentRepository
import app.midetra.data.FeedApi
import app.midetra.domain.model.AppError
import app.midetra.domain.model.AttachmentModel
import app.midetra.domain.model.MessageContent
import app.midetra.domain.model.MessageModel
import app.midetra.domain.model.ReadOnlyModelList
import app.midetra.domain.model.Result
import java.io.File
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The attachment viewer shows the messages whose attachments are downloaded and of a kind it plays, oldest first. */
@RunWith(RobolectricTestRunner::class)
class AttachmentViewerInteractorTest {
    /**
     * args is null for calls without arguments, hence orEmpty.
     */
    private inline fun <reified T> answering(crossinline answer: (String, List<Any?>) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args -> answer(method.name, args.orEmpty().toList()) } as T

    /**
     * Each message carries one attachment id and uses the same timestamp for both time fields.
     */
    private fun message(id: String, timestamp: Long, attachmentId: Long) =
        MessageModel(id, "", timestamp, timestamp, 1, "d1", listOf(attachmentId), null, MessageModel.MessageStatus.SENT)

    @Test
    fun onlyDownloadedPicturesVideosAndPlainFilesAreShownOldestFirst() = runBlocking {
        val downloaded = File.createTempFile("media", ".bin").apply { writeBytes(byteArrayOf(1)) }
        // Attachment 3's file does not exist, and 4 and 5 are UnspecifiedContent, one with "voice"
        // and one with an empty string.
        val contents = mapOf(
            1L to (MessageContent.ImageContent(10, 10) to downloaded),
            2L to (MessageContent.VideoContent(10, 10, 5) to downloaded),
            3L to (MessageContent.ImageContent(10, 10) to File("/nowhere/missing.jpg")),
            4L to (MessageContent.UnspecifiedContent(0, 0, 0, "voice") to downloaded),
            5L to (MessageContent.UnspecifiedContent(0, 0, 0, "") to downloaded),
        )
        // Tracing the filter: "gone" has attachment 6, which contents lacks, so it gets
        // NotFoundError. "missing" has no file and "voice" is dropped. That leaves file 30, image
        // 20 and video 10, which come back ascending as video, image, file.
        val messages = listOf(message("image", 20, 1), message("video", 10, 2), message("missing", 5, 3), message("voice", 1, 4), message("file", 30, 5), message("gone", 2, 6))
        val feed = answering<FeedApi> { _, _ -> Result.success(ReadOnlyModelList(messages)) }
        val attachments = answering<AttachmentRepository> { name, args ->
            assertEquals("getThumbnail", name)
            // args[0] is the Long attachment id, used both as the map key and as the model's id.
            contents[args[0]]?.let { (meta, file) -> Result.success(AttachmentModel(args[0] as Long, "a", file, Uri.EMPTY, Uri.EMPTY, 0, meta, false)) }
                ?: Result.failure<AttachmentModel>(AppError.NotFoundError())
        }

        val shown = AttachmentViewerInteractor(feed, attachments).getAttachments("d1").getOrNull()!!.items
        assertEquals(listOf("video", "image", "file"), shown.map { it.id })
    }
}
