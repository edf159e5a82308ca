package app.midetra.chat

import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.proto.Dialog2
import app.dialog.proto.DialogInfo
import app.message.Message
import app.midetra.ConductorActivity
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.data.AccountApi
import app.midetra.attachmentviewer.AttachmentViewerController
import app.midetra.data.AttachmentRepository
import app.midetra.newmessage.NewMessageController
import app.chat.attachment.MessageAttachment
import app.chat.attachment.MessagePhotoAttachment
import app.proto.wrapper.BytesValue
import app.chat.attachment.AudioAttachment
import app.profile.UserPca
import app.midetra.util.SpeechPlaybackController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.koin.core.context.GlobalContext
import app.midetra.onboarding.JobTestBase
import app.midetra.chat.recycler.MessageItem
import app.midetra.gallery.GalleryController
import app.midetra.gallery.GalleryJobsTest
import app.midetra.chat.recycler.MessageItem.ContentItem.DeliveryStatus
import app.midetra.navigation.Destination
import app.midetra.onboarding.ScreenDriver
import app.midetra.onboarding.tap
import app.midetra.profile.alien.ProfileAlienController
import app.midetra.onboarding.texts
import app.midetra.onboarding.text
import app.midetra.protocol.ProtocolSocket
import app.midetra.protocol.modules.DialogModule
import app.midetra.protocol.modules.MessagesModule
import app.midetra.protocol.modules.UserStateChannel
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.model.UserEntityInfo
import app.presence.UserState
import app.midetra.protocol.signIn
import app.protocol.Envelope
import io.magic.common.TimeFormatter
import io.magic.views.MagicEditText
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.ServerSocket
import java.util.Base64
import java.util.UUID
import okio.ByteString.Companion.toByteString
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Chat jobs from the program's start, against the server stand-in: Ann in the program, Bob on a socket of his own. */
class ChatJobsTest : JobTestBase() {
    private val start = program

    private lateinit var screens: ScreenDriver
    private lateinit var bob: ProtocolSocket
    private var annId = 0L
    private var bobId = 0L

    /** What reaches Bob's device: the messages only. */
    private val toBob = Channel<Message>(Channel.UNLIMITED)

    /** Ann signed in by the program, Bob on his socket, and Ann's chat with Bob open, as his profile's message button or a notification opens it. */
    private fun openChatWithBob(annMsisdn: Long = 380507770011, bobMsisdn: Long = 380507770012): ChatController {
        annId = start.signUpAndRestart(annMsisdn)
        bob = serverStandIn.socket()
        bobId = runBlocking { serverStandIn.server.signIn(bob, bobMsisdn) }
        MessagesModule(bob).observe().filterIsInstance<Envelope.Payload.Message2>().onEach { toBob.send(it.id) }.launchIn(GlobalScope)
        screens = ScreenDriver(start, serverStandIn)
        screens.open(Destination.Chat(bobId))
        return screens.awaitTop()
    }

    private val dialog get() = screens.await { synchronized(screens.store) { screens.store.singleDialog(annId, bobId) } }

    private val ChatController.input get() = view!!.findViewById<MagicEditText>(R.id.chatEnterMessage)

    /** Ann types [text] and taps send, once the button shows. */
    private fun ChatController.typeAndSend(text: String) {
        input.setText(text)
        screens.await { view!!.findViewById<ImageView>(R.id.chatSendMessage).takeIf { it.width > 1 } }.tap()
    }

    /** Ann types [text] and taps send; gives what reached Bob. */
    private fun ChatController.send(text: String): Message {
        typeAndSend(text)
        return screens.await { toBob.tryReceive().getOrNull() }
    }

    /** Ann taps the message that shows [text] and picks [action] in its menu. */
    private fun ChatController.pick(text: String, action: Int) {
        row(text).findViewById<TextView>(R.id.textMessageText).tap()
        screens.await { screens.showing(screens.activity.getString(action), ConductorActivity.getPopupContainerFor(screens.activity)) }.performClick()
    }

    private fun stored(id: String) = synchronized(screens.store) { dialog.messages.single { it.id == id } }

    /** The row of Ann's chat that shows [text] (a text message ends in the room its time takes). */
    private fun ChatController.row(text: String) = screens.await {
        val recycler = view!!.findViewById<RecyclerView>(R.id.chat_recycler)
        (0 until recycler.childCount).map(recycler::getChildAt).firstOrNull { row -> row.texts().any { it.startsWith(text) } }
    }

    private fun ChatController.item(uuid: String) = screens.await { pagingDiffer.snapshot().firstOrNull { it?.messageUuid == uuid } as? MessageItem.ContentItem }

    /** A real PNG, one pixel. */
    private val png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==")

    private fun bobSends(text: String) = UUID.randomUUID().toString().also { id ->
        runBlocking { MessagesModule(bob).sendMessage(Message(id = id, text = text, dialogInfo = DialogInfo(dialogId = dialog.id))) }
    }

    @Test
    fun aTextTypedByOneUserShowsInTheOthersChatWithItsMarksAndTheirReplyComesBack() {
        val chat = openChatWithBob()
        // Bob is online: his profile's last online time (seconds) reads as just now
        val lastSeen = screens.await { chat.view!!.findViewById<TextView>(R.id.chat_status).text.toString().takeIf { it.isNotEmpty() } }
        assertTrue(lastSeen, lastSeen.endsWith(chat.view!!.resources.getString(R.string.justNow)))
        val empty = screens.await { chat.view!!.findViewById<View>(R.id.chat_empty).takeIf { it.isShown } }
        val message = chat.send("hello Bob")
        assertEquals(listOf<Any>("hello Bob", annId), listOf(message.text, message.from))
        screens.await { empty.takeUnless { it.isShown } }
        // Bob's device has it, then Bob reads it: Ann sees it delivered, then displayed
        screens.await { chat.item(message.id).takeIf { it.status == DeliveryStatus.DELIVERED } }
        runBlocking { MessagesModule(bob).markDisplayed(message.id, dialog.id, System.currentTimeMillis()) }
        screens.await { chat.item(message.id).takeIf { it.status == DeliveryStatus.READ } }

        // Bob types, then answers
        runBlocking { MessagesModule(bob).sendTypingEvent(dialog.id, System.currentTimeMillis()) }
        val typing = chat.view!!.resources.getString(R.string.typing)
        screens.await { chat.view!!.findViewById<TextView>(R.id.chat_status).takeIf { it.text == typing } }
        bobSends("hello Ann")
        chat.row("hello Ann")

        // Bob's app goes to the background and comes back: Ann's store holds him online now (0), and his chat says so
        // (each packet is sent from a coroutine of its own, so ONLINE goes out once Ann's store has taken AWAY's time)
        val bobInStore = { GlobalContext.get().get<DatabaseBoxes>().queryUser { it.equal(UserEntityInfo.userIdProperty, bobId) }.findFirst()!! }
        val seen = bobInStore().lastSeen
        UserStateChannel(bob).postEvent(UserState.UserStatus.AWAY)
        screens.await { bobInStore().takeIf { it.lastSeen != seen } }
        UserStateChannel(bob).postEvent(UserState.UserStatus.ONLINE)
        screens.await { bobInStore().takeIf { it.lastSeen == 0L } }
        screens.open(Destination.Chat(bobId))
        assertEquals("Online", screens.await { screens.awaitTop<ChatController>().takeIf { it !== chat }?.view?.findViewById<TextView>(R.id.chat_status)?.text?.toString()?.takeIf { it.isNotEmpty() } })
    }

    @Test
    fun earlierMessagesComeFromTheServersHistoryPageByPage() {
        // Bob wrote m01..m60 while Ann's program was closed: its own session never got them as events
        val ann = serverStandIn.socket()
        annId = start.signUpAndKeepSession(380507770013, ann)
        bob = serverStandIn.socket()
        bobId = runBlocking { serverStandIn.server.signIn(bob, 380507770014) }
        val dialogId = runBlocking { DialogModule(ann).createDialog(Dialog2.DialogType.SINGLE, listOf(bobId)) }.getOrNull()!!.createDialogResponse.dialog!!.id
        (1..60).forEach { runBlocking { MessagesModule(bob).sendMessage(Message(id = UUID.randomUUID().toString(), text = "m%02d".format(it), dialogInfo = DialogInfo(dialogId = dialogId))) } }
        // m01..m10 were written two days before the others
        synchronized(serverStandIn.server.store) {
            serverStandIn.server.store.dialogs[dialogId]!!.messages.take(10).forEach { it.message = it.message.let { m -> Message(id = m.id, timestamp = m.timestamp - 2 * 24 * 3600 * 1000L, from = m.from, text = m.text, dialogInfo = m.dialogInfo) } }
        }
        start.restartSignedIn(annId)
        screens = ScreenDriver(start, serverStandIn)
        screens.open(Destination.Chat(bobId))
        val chat = screens.awaitTop<ChatController>()
        // the chat's list starts at its newest message (index 0, the bottom)
        screens.await { (chat.pagingDiffer.snapshot().firstOrNull { it is MessageItem.ContentItem.TextMessageItem } as? MessageItem.ContentItem.TextMessageItem)?.takeIf { it.body == "m60" } }
        // Ann scrolls up past the first page (the newest 50), page by page, to the first message
        val recycler = chat.view!!.findViewById<RecyclerView>(R.id.chat_recycler)
        screens.await {
            recycler.scrollToPosition(chat.pagingDiffer.itemCount - 1)
            chat.pagingDiffer.snapshot().firstOrNull { (it as? MessageItem.ContentItem.TextMessageItem)?.body == "m01" }
        }
        chat.row("m01")
        // the day label between m11 and m10 (pages apart) heads m11's day, as the label above m01 heads m01's
        val (m11, label) = screens.await {
            val items = chat.pagingDiffer.snapshot().takeIf { items -> items.any { (it as? MessageItem.ContentItem.TextMessageItem)?.body == "m01" } }
            val at = items?.indexOfFirst { (it as? MessageItem.ContentItem.TextMessageItem)?.body == "m11" } ?: -1
            if (at < 0) null else (items!![at]!! to items.getOrNull(at + 1) as? MessageItem.DataThresholdItem).takeIf { it.second != null }
        }
        assertTrue(TimeFormatter.isSameDay(m11.timestamp, label!!.timestamp))
    }

    @Test
    fun anEditedMessageShowsItsNewTextOnBothSides() {
        val chat = openChatWithBob()
        val message = chat.send("hello Bob")
        // Bob's device has it (its delivered mark is stored) before Ann edits it
        screens.await { chat.item(message.id).takeIf { it.status == DeliveryStatus.DELIVERED } }
        chat.pick("hello Bob", R.string.edit)
        screens.await { chat.input.takeIf { it.text.toString() == "hello Bob" } }
        chat.typeAndSend("hello Bobby")
        screens.await { stored(message.id).takeIf { it.message.text == "hello Bobby" } }
        chat.row("hello Bobby")
    }

    @Test
    fun aRemovedMessageLeavesBothSides() {
        val chat = openChatWithBob()
        val message = chat.send("hello Bob")
        screens.await { chat.item(message.id).takeIf { it.status == DeliveryStatus.DELIVERED } }
        chat.pick("hello Bob", R.string.delete)
        screens.await { synchronized(screens.store) { dialog.messages.none { it.id == message.id } }.takeIf { it } }
        screens.await { chat.pagingDiffer.snapshot().none { it?.messageUuid == message.id }.takeIf { it } }
    }

    @Test
    fun aReplyQuotesTheCompanionsMessage() {
        val chat = openChatWithBob()
        val answered = bobSends("hello Ann")
        chat.pick("hello Ann", R.string.reply)
        screens.await { chat.view!!.findViewById<View>(ViewIds.quote).takeIf { it.isShown } }
        val reply = chat.send("hi Bob")
        val quote = reply.attachments.single()
        assertEquals(listOf<Any?>("hi Bob", MessageAttachment.Type.REPLIED_MESSAGE, answered), listOf(reply.text, quote.type, (quote.body as? MessageAttachment.Body.Reply)?.reply?.messageId))
    }

    @Test
    fun aCopiedMessageIsOnTheClipboard() {
        val chat = openChatWithBob()
        chat.send("hello Bob")
        chat.pick("hello Bob", R.string.copy)
        val clipboard = screens.activity.getSystemService(ClipboardManager::class.java)
        screens.await { clipboard.primaryClip?.getItemAt(0)?.text?.toString()?.takeIf { it == "hello Bob" } }
    }

    @Test
    fun theCompanionsNameOpensTheirProfile() {
        val chat = openChatWithBob()
        screens.await { chat.text(R.id.chat_name).takeIf { it.isNotEmpty() } }
        chat.tap(R.id.chat_companion)
        assertEquals(bobId, screens.awaitTop<ProfileAlienController>().args.getLong("USER_ID"))
    }

    @Test
    fun theMenusClearChatRemovesTheDialogForAnnAndLeavesIt() {
        val chat = openChatWithBob()
        chat.send("hello Bob")
        screens.await { chat.text(R.id.chat_name).takeIf { it.isNotEmpty() } }
        chat.tap(R.id.chat_menu)
        screens.await { screens.showing(screens.activity.getString(R.string.clear_chat), ConductorActivity.getPopupContainerFor(screens.activity)) }.performClick()
        val removed = dialog
        screens.await { synchronized(screens.store) { (annId in removed.removed).takeIf { it } } }
        screens.await { screens.top().takeIf { it !is ChatController } }
    }

    @Test
    fun aForwardedMessageReachesThePickedConversation() {
        val chat = openChatWithBob()
        chat.send("hello Bob")
        chat.pick("hello Bob", R.string.forward)
        val list = screens.awaitTop<NewMessageController>().view!!.findViewById<RecyclerView>(R.id.new_message_conversation_list)
        screens.await { list.getChildAt(0) }.performClick()
        val forwarded = screens.await { toBob.tryReceive().getOrNull() }
        assertEquals(listOf<Any>("hello Bob", MessageAttachment.Type.FORWARDED_MESSAGE), listOf(forwarded.text, forwarded.attachments.single().type))
        screens.await { screens.top() as? ChatController }
    }

    @Test
    fun aDraftIsKeptWhenTheChatIsLeftAndComesBack() {
        val chat = openChatWithBob()
        val drafts = GlobalContext.get().get<AccountApi>()
        val dialogId = dialog.id
        chat.input.setText("half a thought")
        screens.await { runBlocking { drafts.fetchAccount(dialogId) }.getOrNull()?.takeIf { it.body == "half a thought" } }
        chat.view!!.findViewById<View>(R.id.chat_back).performClick()
        screens.await { screens.top().takeIf { it !is ChatController } }
        screens.open(Destination.Chat(bobId))
        val again = screens.await { (screens.top() as? ChatController)?.takeIf { it !== chat } }
        screens.await { again.input.takeIf { it.text.toString() == "half a thought" } }
    }

    /** Bob sends a photo; Ann downloads it from its bubble, taps the bubble and its page in the attachment viewer shows it. Gives its message's id. */
    private fun openReceivedPhoto(chat: ChatController): String {
        // a real PNG in the stand-in's blob store, sent with the hour's expiry that the stand-in's upload links give
        val url = serverStandIn.server.restBase + "blob/" + synchronized(screens.store) { screens.store.storeBlob(png, "image/png") }.id
        val photo = MessagePhotoAttachment(uri = url, filename = "sea.png", mimetype = "image/png", expireTime = (System.currentTimeMillis() / 1000 + 3600).toInt(), width = 1, height = 1, thumbnailUri = url)
        val id = UUID.randomUUID().toString()
        runBlocking { MessagesModule(bob).sendMessage(Message(id = id, dialogInfo = DialogInfo(dialogId = dialog.id), attachments = listOf(MessageAttachment(MessageAttachment.Type.PHOTO, MessageAttachment.Body.Photo(photo))))) }
        // Ann taps its download button: the file is kept, no longer in progress, and the bubble opens it
        screens.await { chat.bubble(id)?.findViewById<View>(ViewIds.mediaProgressId)?.takeIf { it.hasOnClickListeners() } }.performClick()
        val attachmentId = screens.await { (chat.pagingDiffer.snapshot().firstOrNull { it?.messageUuid == id } as? MessageItem.ContentItem.ImageMessageItem)?.takeIf { !it.isDownloadRequired } }.attachmentId
        val attachment = screens.await { runBlocking { GlobalContext.get().get<AttachmentRepository>().getThumbnail(attachmentId) }.getOrNull()?.takeIf { !it.isInProgress } }
        assertTrue(png.contentEquals(attachment.file.readBytes()))
        val viewer = chat.openInViewer(id)
        screens.await { viewer.view!!.findViewById<ImageView>(ViewIds.image_viewer_view)?.drawable }
        return id
    }

    /** The bubble of message [id] in Ann's chat. */
    private fun ChatController.bubble(id: String): View? {
        val recycler = view!!.findViewById<RecyclerView>(R.id.chat_recycler)
        return (0 until recycler.childCount).map(recycler::getChildAt)
            .firstOrNull { recycler.getChildViewHolder(it).bindingAdapterPosition.let { p -> p >= 0 && pagingDiffer.peek(p)?.messageUuid == id } }
            ?.let { (it as ViewGroup).getChildAt(0) }
    }

    /** Ann taps the bubble of photo [id]: the attachment viewer opens on it, the chat's only photo. */
    private fun ChatController.openInViewer(id: String): AttachmentViewerController {
        screens.await { bubble(id)?.takeIf { it.hasOnClickListeners() } }.performClick()
        val viewer = screens.awaitTop<AttachmentViewerController>()
        screens.await { viewer.takeIf { it.text(R.id.attachment_viewer_position) == "1/1" } }
        return viewer
    }

    @Test
    fun aReceivedPhotoIsSharedFromTheAttachmentViewer() {
        val chat = openChatWithBob()
        openReceivedPhoto(chat)
        screens.top().tap(R.id.attachment_viewer_share_button)
        val chooser = screens.await { shadowOf(screens.activity).nextStartedActivity }
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val sent = screens.activity.contentResolver.openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!)!!.use { it.readBytes() }
        assertEquals(listOf(Intent.ACTION_SEND, "image/png"), listOf(send.action, send.type))
        assertTrue(png.contentEquals(sent))
    }

    @Test
    fun aReceivedPhotoDeletedInTheAttachmentViewerLeavesAnnsChatOnly() {
        val chat = openChatWithBob()
        val id = openReceivedPhoto(chat)
        // a photo from Bob is deleted for Ann only (no popup asks): the viewer closes, the server keeps it for Bob
        screens.top().tap(R.id.attachment_viewer_delete_button)
        screens.await { chat.takeIf { screens.top() === it } }
        screens.await { chat.pagingDiffer.snapshot().none { it?.messageUuid == id }.takeIf { it } }
        synchronized(screens.store) { assertEquals(listOf(true, false), listOf(bobId, annId).map { user -> dialog.messagesFor(user).any { it.id == id } }) }
    }

    @Test
    fun anOwnPhotoDeletedForBothInTheAttachmentViewerLeavesBothSides() {
        // One JPEG (1600x1200, which Fresco scales down for the viewer) in the device's MediaStore, as GalleryJobsTest lists it
        Robolectric.setupContentProvider(GalleryJobsTest.OneImage::class.java, MediaStore.AUTHORITY)
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("7").build()) { ByteArrayInputStream(jpeg) }
        val chat = openChatWithBob()
        dialog
        // Ann picks it in the gallery from her chat and sends it
        screens.open(Destination.ChatAttachmentDestination.ChatAttachmentGallery(screens.activity.getString(R.string.all_photos_text)))
        val gallery = screens.awaitTop<GalleryController>()
        gallery.onPickToggled(screens.await { gallery.getTypedViewModel().itemsState.value.galleryItems.singleOrNull()?.mediaFile })
        screens.await { gallery.view!!.findViewById<TextView>(R.id.mediaPickerBottomTabSend).takeIf { it.isEnabled } }.performClick()
        val id = screens.await { toBob.tryReceive().getOrNull() }.id
        // her own photo: the popup offers the delete for both, and she takes it
        chat.openInViewer(id).tap(R.id.attachment_viewer_delete_button)
        screens.await { screens.activity.findViewById<View>(R.id.toggleButton)?.takeIf { it.isShown } }.performClick()
        screens.await { chat.takeIf { screens.top() === it } }
        screens.await { chat.pagingDiffer.snapshot().none { it?.messageUuid == id }.takeIf { it } }
        screens.await { synchronized(screens.store) { dialog.messagesFor(bobId).none { it.id == id } }.takeIf { it } }
    }

    @Test
    fun aLinkSentShowsItsPreviewOnBothSides() {
        val chat = openChatWithBob(380507770540, 380507770541)
        // a page with its OpenGraph tags, served by the stand-in's REST (an address, as a link's host must be to be seen as one)
        val page = "<html><head><meta property=\"og:title\" content=\"Sea trip\"/><meta property=\"og:description\" content=\"Waves\"/></head></html>"
        val url = serverStandIn.server.restBase.replace("localhost", "127.0.0.1") + "blob/" + synchronized(screens.store) { screens.store.storeBlob(page.toByteArray(), "text/html") }.id
        val message = chat.send("look $url")
        assertEquals("Sea trip", (message.attachments.single().body as MessageAttachment.Body.Ogp).ogp.title?.value)
        // the row turns into the preview once the scraped page is stored
        screens.await { chat.row("look").takeIf { it.texts().containsAll(listOf("Sea trip", "Waves")) } }
    }

    @Test
    fun aReceivedVoiceMessageIsDownloadedAndPlayed() {
        val chat = openChatWithBob(380507770542, 380507770543)
        val url = serverStandIn.server.restBase + "blob/" + synchronized(screens.store) { screens.store.storeBlob(ByteArray(2048) { it.toByte() }, "audio/m4a") }.id
        val id = UUID.randomUUID().toString()
        val audio = AudioAttachment(uri = url, filename = "voice.m4a", mimetype = "audio/m4a", expireTime = (System.currentTimeMillis() / 1000 + 3600).toInt(), duration = 2, userPca = UserPca(user_id = bobId, avatar = "human"))
        runBlocking { MessagesModule(bob).sendMessage(Message(id = id, dialogInfo = DialogInfo(dialogId = dialog.id), attachments = listOf(MessageAttachment(MessageAttachment.Type.AUDIO, MessageAttachment.Body.Audio(audio))))) }
        // Ann taps its download button: the file is kept
        screens.await { chat.bubble(id)?.takeIf { it.hasOnClickListeners() } }.performClick()
        val voice = screens.await { (chat.pagingDiffer.snapshot().firstOrNull { it?.messageUuid == id } as? MessageItem.ContentItem.AudioMessageItem)?.takeIf { it.isReady } }
        // then she taps it again and it plays (the platform's player knows the file as a 2 s recording)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.audioUri.path!!), ShadowMediaPlayer.MediaInfo(2000, 0))
        val playback = GlobalContext.get().get<SpeechPlaybackController>()
        screens.await { chat.bubble(id)?.takeIf { it.hasOnClickListeners() } }.performClick()
        screens.await { playback.state.takeIf { it == SpeechPlaybackController.PlaybackState.PLAYING } }
        chat.bubble(id)!!.performClick()
        screens.await { playback.state.takeIf { it == SpeechPlaybackController.PlaybackState.PAUSED } }
    }

    @Test
    fun aReceivedPhotoWithAnInlineThumbnailShowsWithItInTheChat() {
        val chat = openChatWithBob(380507771160, 380507771161)
        // Bob's photo carries its thumbnail inline, which Ann's program keeps in a file of its temp folder (AppDirs' temp dir)
        val url = serverStandIn.server.restBase + "blob/" + synchronized(screens.store) { screens.store.storeBlob(png, "image/png") }.id
        val photo = MessagePhotoAttachment(uri = url, filename = "sea.png", mimetype = "image/png", expireTime = (System.currentTimeMillis() / 1000 + 3600).toInt(), width = 1, height = 1, thumbnailUri = url, instantThumbnail = BytesValue(png.toByteString()))
        val id = UUID.randomUUID().toString()
        runBlocking { MessagesModule(bob).sendMessage(Message(id = id, dialogInfo = DialogInfo(dialogId = dialog.id), attachments = listOf(MessageAttachment(MessageAttachment.Type.PHOTO, MessageAttachment.Body.Photo(photo))))) }
        val item = screens.await { chat.pagingDiffer.snapshot().firstOrNull { it?.messageUuid == id } as? MessageItem.ContentItem.ImageMessageItem }
        val thumbnail = screens.await { runBlocking { GlobalContext.get().get<AttachmentRepository>().getThumbnail(item.attachmentId) }.getOrNull() }.thumbnailUri
        assertTrue(png.contentEquals(java.io.File(requireNotNull(thumbnail.path)).readBytes()))
    }

    @Test
    fun aPhotoWhoseDownloadFailsOffersItsDownloadAgain() {
        val chat = openChatWithBob(380507771150, 380507771151)
        // Bob's photo lies at an address where nothing listens, so its download fails
        val url = "http://localhost:${ServerSocket(0).use { it.localPort }}/blob/gone"
        val photo = MessagePhotoAttachment(uri = url, filename = "gone.png", mimetype = "image/png", expireTime = (System.currentTimeMillis() / 1000 + 3600).toInt(), width = 1, height = 1, thumbnailUri = url)
        val id = UUID.randomUUID().toString()
        runBlocking { MessagesModule(bob).sendMessage(Message(id = id, dialogInfo = DialogInfo(dialogId = dialog.id), attachments = listOf(MessageAttachment(MessageAttachment.Type.PHOTO, MessageAttachment.Body.Photo(photo))))) }
        val downloadButton = { chat.bubble(id)?.findViewById<View>(ViewIds.mediaProgressId)?.takeIf { it.hasOnClickListeners() } }
        // Ann taps its download button; the bubble hears of the failure and offers the download again
        screens.await(value = downloadButton).performClick()
        screens.await(value = downloadButton)
    }

    @Test
    fun aPhotoTheServerNoLongerHasOffersItsDownloadAgain() {
        val chat = openChatWithBob(380507771160, 380507771161)
        // Bob's photo names a blob the server does not have: it answers 404 with a line of text
        val url = serverStandIn.server.restBase + "blob/gone"
        val photo = MessagePhotoAttachment(uri = url, filename = "gone.png", mimetype = "image/png", expireTime = (System.currentTimeMillis() / 1000 + 3600).toInt(), width = 1, height = 1, thumbnailUri = url)
        val id = UUID.randomUUID().toString()
        runBlocking { MessagesModule(bob).sendMessage(Message(id = id, dialogInfo = DialogInfo(dialogId = dialog.id), attachments = listOf(MessageAttachment(MessageAttachment.Type.PHOTO, MessageAttachment.Body.Photo(photo))))) }
        val downloadButton = { chat.bubble(id)?.findViewById<View>(ViewIds.mediaProgressId)?.takeIf { it.hasOnClickListeners() } }
        val first = shadowOf(screens.await(value = downloadButton)).onClickListener
        // Ann taps its download button: the download fails and is offered again, the error page is not kept as her photo
        screens.await(value = downloadButton).performClick()
        val offeredAgain = screens.await {
            val item = chat.pagingDiffer.snapshot().firstOrNull { it?.messageUuid == id } as? MessageItem.ContentItem.ImageMessageItem
            val listener = downloadButton()?.let { shadowOf(it).onClickListener }
            when {
                item != null && !item.isDownloadRequired -> false
                listener != null && listener !== first && listener.javaClass.simpleName == "DownloadCancelListener" -> true
                else -> null
            }
        }
        assertTrue("the 404 page was kept as the photo", offeredAgain)
    }
}
