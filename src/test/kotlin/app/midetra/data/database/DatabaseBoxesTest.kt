/*
 * Stores and reads the app's entities in a real ObjectBox store opened by TestStore, a fresh one
 * for each test. It checks users with their personalization and the owner lookup, and messages
 * with their attachment. It checks conversations with their last message, removal and clearing,
 * and a conversation wipe that must leave another dialog's messages alone. It also checks a
 * sticker asset's file lists. Each test starts from an empty store, because @Before opens a new
 * folder and @After deletes it.
 */
package app.midetra.data.database

import app.midetra.data.model.AttachmentData
import app.midetra.data.model.Conversation
import app.midetra.data.model.Message
import app.midetra.data.model.MessageEntityInfo
import app.midetra.data.model.PersonalizationData
import app.midetra.data.model.StickerAsset
import app.midetra.data.model.User
import io.magic.common.MediaType2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The real ObjectBox store from ObjectBoxModel, in a temporary folder, worked through DatabaseBoxes. */
@RunWith(RobolectricTestRunner::class)
class DatabaseBoxesTest {
    private val store = TestStore()
    /**
     * A getter, because TestStore only sets boxes when open runs, after this test object is built.
     */
    private val boxes get() = store.boxes

    @Before
    fun openStore() = store.open()

    @After
    fun closeStore() = store.close()

    @Test
    fun usersAreKeptWithTheirPersonalizationAndTheOwnerIsFound() {
        val owner = User(userId = 7, phone = "15550007", name = "Ann", priority = User.Priority.OWNER,
            conversationIds = hashSetOf("d1"), isBlocked = null)
        // the personalization's id is set from its hash, so ObjectBox takes it as stored: put it first
        owner.personalization.target = PersonalizationData("ava", File("img"), File("pca")).also { boxes.put(it) }
        boxes.put(owner)
        boxes.put(User(userId = 8, phone = "15550008", name = "Bob"))

        // getOwner has to pick Ann, the one user marked OWNER, out of the two stored users.
        val read = boxes.getOwner()
        assertEquals(7L, read.userId)
        assertEquals("Ann", read.name)
        assertEquals(hashSetOf("d1"), read.conversationIds)
        // A null isBlocked must stay null after a store and read, not turn into false.
        assertNull(read.isBlocked)
        assertEquals("ava", read.personalization.target.id)
        // A query builder with no conditions matches every user: both the owner and Bob.
        assertEquals(2, boxes.queryUser { }.find().size)
    }

    @Test
    fun conversationsAndMessagesAreKeptWithTheirRelations() {
        val message = Message("u1", "hi", "d1", 10, 11, true, 7, app.midetra.protocol.result.ProtocolStatus.Remote.Delivered, MediaType2.TEXT, listOf(3L, 4L))
        // The attachment is never put on its own. Reading its fileUrl back below shows that it was
        // stored through the message's relation.
        message.attachment.target = AttachmentData(File("a.jpg"), 5, "a.jpg", "http://x/a", 0, 2, 3, "", "", MediaType2.IMAGE_JPG, false)
        boxes.put(message)
        val conversation = Conversation(dialogId = "d1", unreadMessages = 2, memberIds = mutableSetOf(7L, 8L))
        // The message already has its id from the put above, so the conversation's relation points
        // to the stored message.
        conversation.lastMessage.target = message
        boxes.put(conversation)

        val readMessage = boxes.queryMessage { it.equal(MessageEntityInfo.uuid, "u1") }.findFirst()!!
        assertEquals("hi", readMessage.body)
        assertEquals(app.midetra.protocol.result.ProtocolStatus.Remote.Delivered, readMessage.status)
        assertEquals(MediaType2.TEXT, readMessage.mimetype)
        // The list of attachment ids has to come back with its order.
        assertEquals(listOf(3L, 4L), readMessage.attachmentIds)
        assertEquals("http://x/a", readMessage.attachment.target.fileUrl)
        val readConversation = boxes.queryConversation { }.findFirst()!!
        assertEquals(mutableSetOf(7L, 8L), readConversation.memberIds)
        assertEquals("u1", readConversation.lastMessage.target.uuid)

        // remove reports true for an object it removed, and afterwards no message is left.
        assertEquals(true, boxes.remove(readMessage))
        assertEquals(0, boxes.queryMessage { }.find().size)
        // clearAll also empties the conversation box.
        boxes.clearAll()
        assertEquals(0, boxes.queryConversation { }.find().size)
    }

    @Test
    fun aWipedConversationTakesOnlyItsOwnMessages() {
        val delivered = app.midetra.protocol.result.ProtocolStatus.Remote.Delivered
        boxes.put(Message("u1", "hi", "d1", 10, 11, true, 7, delivered, MediaType2.TEXT, emptyList()))
        // another dialog whose id begins with the wiped one's
        boxes.put(Message("u2", "hey", "d10", 12, 13, true, 7, delivered, MediaType2.TEXT, emptyList()))
        val conversation = Conversation(dialogId = "d1", memberIds = mutableSetOf(7L))
        boxes.put(conversation)

        // The wipe runs asynchronously, so the test polls for up to 10 seconds until the
        // conversation has gone.
        WipeKt.wipeConversationAsync(boxes, conversation)
        val deadline = System.currentTimeMillis() + 10_000
        while (boxes.queryConversation { }.find().isNotEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(10)

        assertEquals(0, boxes.queryConversation { }.find().size)
        // Only "u1", from dialog "d1", may go. "u2" lives in "d10", and it would go too if
        // messages were matched on the start of the dialog id.
        assertEquals(listOf("u2"), boxes.queryMessage { }.find().map { it.uuid })
    }

    @Test
    fun aStickerAssetKeepsEachOfItsFiles() {
        // Two track files and two scene files, each with its own index list.
        boxes.put(StickerAsset("s1", 0, listOf(File("/t/a"), File("/t/b")), listOf(0, 1), listOf(File("/s/c"), File("/s/d")), listOf(0, 1), 0, "", 2, "1"))

        val read = boxes.queryStickerAsset { }.findFirst()!!
        // Both file lists come back whole and in the same order.
        assertEquals(listOf(File("/t/a"), File("/t/b")), read.tracks)
        assertEquals(listOf(File("/s/c"), File("/s/d")), read.scenes)
    }
}
