/*
 * Checks how MessageData.fromMessage and Dialog2.fromDialog turn server protocol messages and
 * dialogs into local snapshots. For messages it covers a forwarded message taking over the text
 * and type and putting its nested attachments first, dropped avatar-rate attachments, stickers
 * that empty the text, and the edit time falling back to the send time. For dialogs it covers the
 * request flag, request time, type and members, and the defaults of a dialog that sets almost
 * nothing.
 */
package app.midetra.data.model

import app.chat.attachment.AvatarRateAttachment
import app.chat.attachment.ChumojiStickerAttachment
import app.chat.attachment.ContactAttachment
import app.chat.attachment.MessageAttachment
import app.chat.attachment.MessageForwardAttachment
import app.dialog.proto.DialogInfo
import app.message.Message
import app.profile.Profile
import app.proto.wrapper.Int64Value
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** How server messages and dialogs become the store's read-only snapshots. */
class MessageDataTest {

    /**
     * A contact attachment whose first name tells the nested ones apart from the outer ones. The
     * other fields are fixed, to match the expected ContactMessage values.
     */
    private fun contact(name: String) = MessageAttachment(MessageAttachment.Type.CONTACT,
        MessageAttachment.Body.Contact(ContactAttachment(name, "L", 7, "+1")))

    @Test
    fun aForwardTakesOverTextAndTypeAndPutsItsAttachmentsFirst() {
        val forward = MessageAttachment(MessageAttachment.Type.FORWARDED_MESSAGE, MessageAttachment.Body.Forward(
            MessageForwardAttachment("m0", 5, 2, "Bob", "inner", listOf(contact("inner")))))
        val rate = MessageAttachment(MessageAttachment.Type.AVATAR_RATE, MessageAttachment.Body.Avatar_rate(AvatarRateAttachment("p")))
        // The outer message is a regular message with text "outer", send time 10 and dialog d1,
        // with three attachments: a contact, a forward and an avatar rate.
        val data = MessageData.fromMessage(Message("m1", 10, 3, "outer", DialogInfo("d1", 4, 2),
            Message.MessageState.DELIVERED, Message.MessageType.REGULAR_MESSAGE, listOf(contact("outer"), forward, rate)))

        // The forward's inner text replaces the outer text.
        assertEquals("inner", data.text)
        // The forward decides the type, even though the outer message is REGULAR_MESSAGE.
        assertEquals(MessageData.MessageType.FORWARD, data.type)
        assertEquals(MessageData.MessageState.DELIVERED, data.state)
        // nested first, then the outer ones with the forward itself; the avatar rate is dropped
        assertEquals(listOf("inner", "outer").map { Message2.ContactMessage(it, "L", 7, "+1") }, data.attachments.take(2))
        assertEquals("m0", (data.attachments[2] as Message2.ForwardMessage).messageId)
        // Three attachments are left: inner contact, outer contact and the forward. The avatar
        // rate is not kept.
        assertEquals(3, data.attachments.size)
        assertEquals("d1", data.dialogMeta!!.dialogId)
        // no edit time: the send time
        assertEquals(10L, data.editTimestamp)
    }

    @Test
    fun aStickerEmptiesTheTextAndTheEditTimeIsKept() {
        val sticker = MessageAttachment(MessageAttachment.Type.CHUMOJI_STICKER,
            MessageAttachment.Body.Chumoji_sticker(ChumojiStickerAttachment("t", emptyList(), "hi")))
        // No dialog info, and an edit time of 20 next to a send time of 10.
        val data = MessageData.fromMessage(Message("m2", 10, 3, "text", null, Message.MessageState.UNDELIVERED,
            Message.MessageType.USER_JOINED_EVENT, listOf(sticker), Int64Value(20)))

        // A sticker attachment leaves the text empty, even though the message carries "text".
        assertEquals("", data.text)
        // A message type other than a forward is carried over as it is.
        assertEquals(MessageData.MessageType.USER_JOINED_EVENT, data.type)
        assertEquals(20L, data.editTimestamp)
        // Without dialog info there is no dialogMeta.
        assertNull(data.dialogMeta)
    }

    @Test
    fun dialogsReadTheirRequestAndType() {
        // A group dialog with one member, a last message, and request info (true, 4).
        val request = Dialog2.fromDialog(app.dialog.proto.Dialog2(id = "d", type = app.dialog.proto.Dialog2.DialogType.GROUP,
            members = listOf(Profile(userId = 4)), lastMessage = Message("m"),
            requestInfo = app.dialog.proto.Dialog2.RequestInfo(true, 4)))
        // The request info's flag and time become isFlagEnabled and updateTime.
        assertTrue(request.isFlagEnabled)
        assertEquals(4L, request.updateTime)
        assertEquals(Dialog2.DialogType.GROUP, request.dialogType)
        assertEquals(listOf(4L), request.members.map { it.userId })
        assertEquals("m", request.lastMessage!!.messageId)

        // Only the type is set, and it is one the protocol does not recognize.
        val plain = Dialog2.fromDialog(app.dialog.proto.Dialog2(type = app.dialog.proto.Dialog2.DialogType.UNRECOGNIZED))
        // With no request info the flag is false and the time is 0.
        assertFalse(plain.isFlagEnabled)
        assertEquals(0L, plain.updateTime)
        // An unrecognized type becomes UNKNOWN.
        assertEquals(Dialog2.DialogType.UNKNOWN, plain.dialogType)
        assertNull(plain.lastMessage)
    }
}
