/*
 * Checks that MessageBuilder turns a message made by createMessage, with a reply quote, a photo
 * attachment and a link attachment, into one protocol message whose attachments are ordered reply,
 * photo, Open Graph.
 */
package app.midetra.assembly

import app.chat.attachment.MessageAttachment
import app.midetra.data.model.AttachmentData
import app.midetra.data.model.MessageQuote
import app.midetra.data.model.builder.createMessage
import app.midetra.domain.model.OpenGraphObject
import io.magic.common.MediaType2
import io.magic.common.json
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Building the protocol message that ChatRepository sends from a stored message, its quote and its attachments. */
@RunWith(RobolectricTestRunner::class)
class MessageBuilderTest {
    @Test
    fun aStoredReplyWithAPhotoAndALinkBecomesOneMessageWithThreeParts() {
        val message = createMessage {
            setUuid { "m1" }
            setDialogId { "d1" }
            setText { "look" }
            setQuote { MessageQuote("Ann", 3, "q1", 5, "text/plain", "hi", null, MessageQuote.MessageQuoteType.REPLY) }
        }
        val photo = AttachmentData(File(""), 0, "p.jpg", "https://files/p.jpg", 60, 4, 3, "", "", MediaType2.IMAGE_JPG, false)
        // The link's preview is the Open Graph object serialized to JSON and stored on the
        // attachment.
        val preview = json.encodeToString(OpenGraphObject.serializer(), OpenGraphObject("https://x.example", "X", null, "Site", "https://x.example/i.png", 8, 6))
        val link = AttachmentData(File(""), 0, "X", "https://x.example", 0, 8, 6, "", preview, MediaType2.URL, false)

        val sent = MessageBuilder().buildMessage(message, listOf(photo, link))

        assertEquals("m1", sent.id)
        assertEquals("d1", sent.dialogInfo!!.dialogId)
        // The quote becomes the first attachment, ahead of the other attachments in their list
        // order.
        assertEquals(listOf(MessageAttachment.Type.REPLIED_MESSAGE, MessageAttachment.Type.PHOTO, MessageAttachment.Type.OPEN_GRAPH), sent.attachments.map { it.type })
        assertEquals("q1", (sent.attachments[0].body as MessageAttachment.Body.Reply).reply.messageId)
        // The photo part carries the remote URL, not the attachment's local file.
        assertEquals("https://files/p.jpg", (sent.attachments[1].body as MessageAttachment.Body.Photo).photo.uri)
        val ogp = (sent.attachments[2].body as MessageAttachment.Body.Ogp).ogp
        assertEquals("https://x.example", ogp.url)
        assertEquals("X", ogp.title!!.value)
        // The site name appears only in the preview JSON, so this shows that the preview is
        // parsed.
        assertEquals("Site", ogp.site_name!!.value)
    }
}
