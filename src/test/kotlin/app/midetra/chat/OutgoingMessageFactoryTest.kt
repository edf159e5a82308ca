/*
 * Robolectric tests of OutgoingMessageFactory, which turns a sender, a message and one of its
 * attachments into a quote for a forward, reply or edit; the tests check the quote's text, mime
 * type, forward flag and icon. Every case builds its message with the message helper and its
 * attachment with the attachment helper. That attachment's file path does not exist, so the
 * factory gets an attachment with no local data.
 */
package app.midetra.chat

import android.net.Uri
import app.midetra.domain.model.AttachmentModel
import app.midetra.domain.model.ConversationMemberInfo
import app.midetra.domain.model.MessageContent
import app.midetra.domain.model.MessageModel
import app.midetra.domain.model.UserModel
import io.magic.common.MediaType2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class OutgoingMessageFactoryTest {

    private val factory = OutgoingMessageFactory(RuntimeEnvironment.getApplication())
    private val ann = UserModel(7L, null, "+100", "Ann", " Lee ", "ann", "", 0L, true,
        ConversationMemberInfo.MemberRole.DEFAULT, 0L, false, 0L, false, null, null, 0)

    private fun message(text: String, attachments: List<Long> = emptyList()) =
        MessageModel("m-1", text, 10L, 20L, 7L, "d-1", attachments, null, MessageModel.MessageStatus.SENT)

    /**
     * Attachment 5 with a missing local file, the remote URI that the image case expects back as
     * its icon, and the given content as its metadata.
     */
    private fun attachment(meta: MessageContent) =
        AttachmentModel(5L, "a", File("/nonexistent"), Uri.parse("https://files.test/5"), Uri.EMPTY, 0L, meta, false)

    @Test
    fun forwardOfSeveralAttachmentsShowsTheirCount() {
        // The message has empty text and three attachment ids, so the quote is expected to show
        // the count "3" with the multipart mime type, whatever the single attachment passed in is.
        val quote = factory.createForward(ann, message("", listOf(1L, 2L, 3L)), attachment(MessageContent.AudioContent(3L, "")))
        assertTrue(quote.isForward)
        assertEquals("3", quote.text)
        assertEquals(MediaType2.MULTIPART.mimeType, quote.mimeType)
    }

    @Test
    fun audioReplyShowsTheAudioIconAndAFileWithoutDataItsDownloadUri() {
        // A single attachment id with audio content: the expected text is empty and the icon is an
        // android.resource URI ending in ic_audio.
        val audio = factory.createReply(ann, message("", listOf(5L)), attachment(MessageContent.AudioContent(3L, "")))
        assertEquals("", audio.text)
        assertEquals("android.resource", audio.icon!!.scheme)
        assertTrue(audio.icon!!.path!!.endsWith("/ic_audio"))

        // An image whose local file holds nothing yet previews its download URI.
        val image = factory.createEdit(ann, message("", listOf(5L)), attachment(MessageContent.ImageContent(4, 3)))
        // Only the content type changes here, to an image with no local data, so the expected icon
        // is the attachment's remote URI.
        assertEquals(Uri.parse("https://files.test/5"), image.icon)
    }
}
