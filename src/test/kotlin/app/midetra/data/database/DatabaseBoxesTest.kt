package app.midetra.data.database

import app.midetra.data.model.AttachmentData
import app.midetra.data.model.Conversation
import app.midetra.data.model.Message
import app.midetra.data.model.MessageEntityInfo
import app.midetra.data.model.ObjectBoxModel
import app.midetra.data.model.PersonalizationData
import app.midetra.data.model.StickerOrder
import app.midetra.data.model.User
import io.magic.common.MediaType2
import io.objectbox.BoxStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.file.Files

/** Opens the real ObjectBox store from ObjectBoxModel in a temporary folder and works it through DatabaseBoxes. */
@RunWith(RobolectricTestRunner::class)
class DatabaseBoxesTest {
    private lateinit var dir: File
    private lateinit var store: BoxStore
    private lateinit var boxes: DatabaseBoxes

    @Before
    fun openStore() {
        val loadError = runCatching { BoxStore.getVersionNative() }.exceptionOrNull()
        if (loadError != null) {
            println("SKIPPED: ObjectBox's native library does not load on this machine (${System.getProperty("os.arch")}): $loadError")
        }
        assumeTrue(loadError == null)
        dir = Files.createTempDirectory("objectbox").toFile()
        store = ObjectBoxModel.buildModel().directory(dir).build()
        boxes = DatabaseBoxes(
            store, store.boxFor(Conversation::class.java), store.boxFor(User::class.java),
            store.boxFor(PersonalizationData::class.java), store.boxFor(Message::class.java),
            store.boxFor(AttachmentData::class.java), store.boxFor(app.midetra.data.model.AvatarData::class.java),
            store.boxFor(app.midetra.data.model.AvatarAsset::class.java), store.boxFor(app.midetra.data.model.Sticker::class.java),
            store.boxFor(app.midetra.data.model.StickerAsset::class.java), store.boxFor(StickerOrder::class.java),
            store.boxFor(app.midetra.data.model.MessageQuote::class.java), store.boxFor(app.midetra.data.model.AvatarSceneData::class.java),
            store.boxFor(app.midetra.data.model.AvatarTrackData::class.java), store.boxFor(app.midetra.data.model.AvatarStateData::class.java),
            store.boxFor(app.midetra.data.model.DraftMessageData::class.java), store.boxFor(app.midetra.data.model.WorldTemplateData::class.java),
            store.boxFor(app.midetra.data.model.NotificationData::class.java), store.boxFor(app.midetra.data.model.WorldData::class.java),
            store.boxFor(app.midetra.data.model.BuildTemplateData::class.java), store.boxFor(app.midetra.data.model.AdvertData::class.java),
        )
    }

    @After
    fun closeStore() {
        if (::store.isInitialized) {
            store.close()
            store.deleteAllFiles()
            dir.deleteRecursively()
        }
    }

    @Test
    fun usersAreKeptWithTheirPersonalizationAndTheOwnerIsFound() {
        val owner = User(userId = 7, phone = "15550007", name = "Ann", priority = User.Priority.OWNER,
            conversationIds = hashSetOf("d1"), isBlocked = null)
        owner.personalization.target = PersonalizationData("ava", File("img"), File("pca"))
        boxes.put(owner)
        boxes.put(User(userId = 8, phone = "15550008", name = "Bob"))

        val read = boxes.getOwner()
        assertEquals(7L, read.userId)
        assertEquals("Ann", read.name)
        assertEquals(hashSetOf("d1"), read.conversationIds)
        assertNull(read.isBlocked)
        assertEquals("ava", read.personalization.target.id)
        assertEquals(2, boxes.queryUser { }.find().size)
    }

    @Test
    fun conversationsAndMessagesAreKeptWithTheirRelations() {
        val message = Message("u1", "hi", "d1", 10, 11, true, 7, app.midetra.protocol.result.ProtocolStatus.Remote.Delivered, MediaType2.TEXT, listOf(3L, 4L))
        message.attachment.target = AttachmentData(File("a.jpg"), 5, "a.jpg", "http://x/a", 0, 2, 3, "", "", MediaType2.IMAGE_JPG, false)
        boxes.put(message)
        val conversation = Conversation(dialogId = "d1", unreadMessages = 2, memberIds = mutableSetOf(7L, 8L))
        conversation.lastMessage.target = message
        boxes.put(conversation)

        val readMessage = boxes.queryMessage { it.equal(MessageEntityInfo.uuid, "u1") }.findFirst()!!
        assertEquals("hi", readMessage.body)
        assertEquals(app.midetra.protocol.result.ProtocolStatus.Remote.Delivered, readMessage.status)
        assertEquals(MediaType2.TEXT, readMessage.mimetype)
        assertEquals(listOf(3L, 4L), readMessage.attachmentIds)
        assertEquals("http://x/a", readMessage.attachment.target.fileUrl)
        val readConversation = boxes.queryConversation { }.findFirst()!!
        assertEquals(mutableSetOf(7L, 8L), readConversation.memberIds)
        assertEquals("u1", readConversation.lastMessage.target.uuid)

        assertEquals(true, boxes.remove(readMessage))
        assertEquals(0, boxes.queryMessage { }.find().size)
        boxes.clearAll()
        assertEquals(0, boxes.queryConversation { }.find().size)
    }
}
