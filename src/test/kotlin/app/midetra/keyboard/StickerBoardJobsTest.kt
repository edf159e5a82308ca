package app.midetra.keyboard

import android.Manifest
import android.content.Intent
import android.graphics.SurfaceTexture
import android.graphics.drawable.BitmapDrawable
import android.hardware.Camera
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.descendants
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.chat.attachment.MessageAttachment
import app.contacts.AddContactRequest
import app.dialog.proto.Dialog2
import app.dialog.proto.DialogInfo
import app.message.Message
import app.midetra.ConductorActivity
import app.midetra.R
import app.midetra.onboarding.JobTestBase
import app.midetra.ViewIds
import app.midetra.chat.ChatController
import app.midetra.face.NoFaceScanTest
import app.midetra.home2.HomeController
import app.midetra.data.OrderRepository
import app.midetra.keyboard.board.StickerBoardAdapter
import app.midetra.navigation.Destination
import app.midetra.onboarding.ScreenDriver
import app.midetra.onboarding.addFrontCameraAllowed
import app.midetra.onboarding.returningUser
import app.midetra.onboarding.servePacks
import app.midetra.onboarding.tap
import app.midetra.onboarding.text
import app.midetra.onboarding.texts
import app.midetra.onboarding.serveStates
import app.midetra.protocol.modules.ContactModule
import app.midetra.protocol.modules.DialogModule
import app.midetra.protocol.modules.MessagesModule
import app.midetra.protocol.signIn
import app.midetra.view.chat.StickerView
import io.magic.views.MagicEditText
import app.protocol.Envelope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.UUID

/** The sticker board from the program's start: a returning user opens it from the chat bar in the chat with Bob and sends him a sticker. */
@Config(shadows = [NoFaceScanTest.CameraWithViewAngle::class])
class StickerBoardJobsTest : JobTestBase({
    serverStandIn.servePacks("shared", "human")
    serverStandIn.serveStates("happy")
    // one single sticker on the keyboard, with one animation track to download and no scenes
    val track = serverStandIn.server.restBase + "blob/" + synchronized(serverStandIn.server.store) { serverStandIn.server.store.storeBlob(byteArrayOf(1, 2, 3), "application/octet-stream") }.id
    val wave = """{"name":"wave","order":0,"deleted":false,"price":{"isFree":true},"keyFrame":0,"tracks":[{"name":"arm","version":1,"index":0}],"scenes":[],"appVersion":"1"}"""
    serverStandIn.server.contents = JsonObject(serverStandIn.server.contents + ("keyboards" to Json.parseToJsonElement("""[{"type":"SINGLE","order":0,"animations":[$wave]}]""")) +
        ("tracks" to Json.parseToJsonElement("""[{"name":"arm","urls":[{"url":"$track","version":1}]}]""")))
    goOnline()
}) {
    @Before
    fun start() {
        addFrontCameraAllowed()
    }

    /** Ann, a [returningUser], signs in with [annMsisdn], and Bob with [bobMsisdn] on his own socket; gives their ids and a channel of the messages that reach Bob. */
    private fun ScreenDriver.signInAnnAndWatchBob(annMsisdn: Long, bobMsisdn: Long): Triple<Long, Long, Channel<Message>> {
        val annId = serverStandIn.returningUser(annMsisdn)
        signInReturning(annMsisdn.toString().removePrefix("380"), "Ann")
        val bob = serverStandIn.socket()
        val bobId = runBlocking { serverStandIn.server.signIn(bob, bobMsisdn) }
        val toBob = Channel<Message>(Channel.UNLIMITED)
        MessagesModule(bob).observe().filterIsInstance<Envelope.Payload.Message2>().onEach { toBob.send(it.id) }.launchIn(GlobalScope)
        return Triple(annId, bobId, toBob)
    }

    /** The chat bar's sticker button opens the board over [chat]; once its blurred backdrop and its one sticker are drawn, the sticker takes a tap. */
    private fun ScreenDriver.tapTheBoardsSticker(chat: ChatController) {
        chat.view!!.findViewById<View>(ViewIds.chatStickers).performClick()
        val board = awaitTop<StickerBoardController>().view!!
        // its backdrop, shown behind a sticker's preview, is the chat blurred (Fresco's box blur)
        await { (board.findViewById<ImageView>(R.id.keyboard_blur).drawable as? BitmapDrawable)?.bitmap }
        awaitTheSticker(board).tap()
    }

    /** The cell of [board]'s one sticker, once the sticker's picture is made and the cell is laid out. */
    private fun ScreenDriver.awaitTheSticker(board: View): View {
        val list = board.findViewById<RecyclerView>(R.id.keyboard_recycler)
        await { (list.adapter as StickerBoardAdapter).currentList.singleOrNull()?.takeIf { it.uri != Uri.EMPTY } }
        return await { list.findViewHolderForAdapterPosition(0)?.itemView?.takeIf { !list.isLayoutRequested && !list.hasPendingAdapterUpdates() } }
    }

    @Test
    fun aStickerPickedOnTheBoardIsSentToTheOthersChat() = with(ScreenDriver(program, serverStandIn)) {
        val (annId, bobId, toBob) = signInAnnAndWatchBob(380507770181, 380507770182)
        // the chat with Bob is found or made once he shows atop it: until then the chat has no conversation id, and a board
        // opened from it would send the sticker to none
        val chat = openTheChatWith(bobId)

        // the chat bar's sticker button opens the board over the chat, listing the keyboard's sticker for Ann's avatar,
        // whose picture is rendered and written as a JPEG (Spectrum); then its cell takes a tap
        tapTheBoardsSticker(chat)

        // Bob's device gets a sticker message from Ann, its picture the JPEG uploaded to the server
        val message = await { toBob.tryReceive().getOrNull() }
        val sticker = (message.attachments.single().body as MessageAttachment.Body.Chumoji_sticker).chumoji_sticker
        assertEquals(annId, message.from)
        assertEquals(listOf(annId), sticker.members.map { it.user_id })
        // named as the keyboard's catalog names it, the name the server ranks a dialog's stickers by
        assertEquals("wave", sticker.name)
        val picture = synchronized(store) { store.blobs.getValue(sticker.thumbnail.substringAfterLast('/')).file!!.readBytes() }
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), picture.take(2))
    }

    @Test
    fun aStickerPickedOnTheBoardOpenedByALongPressOnBobsRowIsSentToTheirDialog() {
        val (annId, bobId, toBob) = ScreenDriver(program, serverStandIn).signInAnnAndWatchBob(380507770191, 380507770192)
        // the mood she picked has reached the server, so the program starts again on Home, not on the mood picker
        val store = serverStandIn.server.store
        assertTrue(program.idleUntil { synchronized(store) { store.users.getValue(annId).state != null } })
        // Ann adds Bob to her contacts and opens a dialog with him from another device while her program is closed; it starts again with it on the messenger tab
        val ann = serverStandIn.socket()
        val dialogId = runBlocking {
            serverStandIn.server.signIn(ann, 380507770191)
            ContactModule(ann).addContacts(listOf(AddContactRequest(msisdn = 380507770192, firstName = "Bob")))
            DialogModule(ann).createDialog(Dialog2.DialogType.SINGLE, listOf(bobId))
        }.getOrNull()!!.createDialogResponse.dialog!!.id
        program.restartSignedIn(annId)
        with(ScreenDriver(program, serverStandIn)) {
            await { activity.findViewById<View>(R.id.home_navigation_messenger) }.performClick()
            val list = await { activity.findViewById<RecyclerView>(R.id.conversation_list) }
            val row = await { (0 until list.childCount).map(list::getChildAt).firstOrNull { it.findViewById<View>(R.id.item_friend_name) != null } }

            // the finger stays on Bob's row: the board opens over the list, and its sticker takes a tap
            val down = SystemClock.uptimeMillis()
            row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            val board = awaitTop<StickerBoardController>().view!!
            row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 1f, 1f, 0))
            awaitTheSticker(board).tap()

            // Bob's device gets it from Ann in their dialog
            val message = await { toBob.tryReceive().getOrNull() }
            val sticker = (message.attachments.single().body as MessageAttachment.Body.Chumoji_sticker).chumoji_sticker
            assertEquals(dialogId, message.dialogInfo?.dialogId)
            assertEquals(listOf(annId), sticker.members.map { it.user_id })
        }
    }

    @Test
    fun aStickerSuggestedForAWordTypedInTheChatIsSentWithATap() = with(ScreenDriver(program, serverStandIn)) {
        // the keyboard's sticker is the one a waving hand stands for (EmojiUtils.convertEmojiToStickerId); the catalog is fetched once she signs in
        serverStandIn.server.contents = Json.parseToJsonElement(serverStandIn.server.contents.toString().replace("\"wave\"", "\"hand_01_hello_human\"")).jsonObject
        val (annId, bobId, toBob) = signInAnnAndWatchBob(380507770189, 380507770190)
        val chat = openTheChatWith(bobId)

        // Ann types "oh hello", its last word one the English list (assets/emoji-mapping) maps to a waving hand: a popup over
        // the chat bar suggests the sticker, drawn once its picture is made (unpadded), and she taps it
        chat.view!!.findViewById<MagicEditText>(R.id.chatEnterMessage).setText("oh hello")
        val popup = ConductorActivity.getPopupContainerFor(activity) as ViewGroup
        await { popup.descendants.filterIsInstance<StickerView>().singleOrNull()?.takeIf { it.isShown && it.paddingLeft == 0 } }.performClick()

        // Bob gets it as a sticker message from Ann, named as the keyboard names it, made of her avatar
        val sticker = (await { toBob.tryReceive().getOrNull() }.attachments.single().body as MessageAttachment.Body.Chumoji_sticker).chumoji_sticker
        assertEquals("hand_01_hello_human", sticker.name)
        assertEquals(listOf(annId), sticker.members.map { it.user_id })
    }

    @Test
    fun aStickerPickedOnTheBoardWhileTheChatBarHoldsAReplyRepliesToThatMessage() {
        val annId = serverStandIn.returningUser(380507770185)
        val bob = serverStandIn.socket()
        val bobId = runBlocking { serverStandIn.server.signIn(bob, 380507770186) }
        // Ann signs in and opens her chat with Bob, and he writes to her
        with(ScreenDriver(program, serverStandIn)) {
            signInReturning("507770185", "Ann")
            open(Destination.Chat(bobId))
            val dialog = await { synchronized(store) { store.singleDialog(annId, bobId) } }
            val chat = awaitTop<ChatController>()
            await { chat.view!!.findViewById<View>(R.id.chat_empty).takeIf { it.isShown } }
            val hello = UUID.randomUUID().toString()
            runBlocking { MessagesModule(bob).sendMessage(Message(id = hello, text = "hello Ann", dialogInfo = DialogInfo(dialogId = dialog.id))) }
            // she picks Reply in his message's menu, and the chat bar shows the quote
            val rows = chat.view!!.findViewById<RecyclerView>(R.id.chat_recycler)
            await { (0 until rows.childCount).map(rows::getChildAt).firstOrNull { row -> row.texts().any { it.startsWith("hello Ann") } } }.findViewById<TextView>(R.id.textMessageText).tap()
            await { showing(activity.getString(R.string.reply), ConductorActivity.getPopupContainerFor(activity)) }.performClick()
            await { chat.view!!.findViewById<View>(ViewIds.quote).takeIf { it.isShown } }

            // the board opened from the chat bar sends the sticker tapped on it as Ann's reply to Bob's message
            tapTheBoardsSticker(chat)
            val sent = await { synchronized(store) { dialog.messages.lastOrNull { it.message.from == annId }?.message } }
            assertEquals(listOf(hello), sent.attachments.mapNotNull { (it.body as? MessageAttachment.Body.Reply)?.reply?.messageId })
            assertEquals(1, sent.attachments.count { it.body is MessageAttachment.Body.Chumoji_sticker })
        }
    }

    @Test
    fun aStickerHeldOnTheBoardIsSharedFromItsArc() = with(ScreenDriver(program, serverStandIn)) {
        serverStandIn.returningUser(380507770183)
        signInReturning("507770183", "Ann")
        open(Destination.Chat(runBlocking { serverStandIn.server.signIn(serverStandIn.socket(), 380507770184) }))
        awaitTop<ChatController>().view!!.findViewById<View>(ViewIds.chatStickers).performClick()
        val board = awaitTop<StickerBoardController>().view as ViewGroup
        val cell = awaitTheSticker(board)

        // once the board's blurred backdrop is drawn, the finger goes down on the cell and stays: the preview shows the
        // sticker over that backdrop and the arc opens around the finger
        await { (board.findViewById<ImageView>(R.id.keyboard_blur).drawable as? BitmapDrawable)?.bitmap }
        val (boardAt, cellAt) = listOf(board, cell).map { IntArray(2).also(it::getLocationInWindow) }
        val down = SystemClock.uptimeMillis()
        board.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, cellAt[0] - boardAt[0] + 1f, cellAt[1] - boardAt[1] + 1f, 0))
        val preview = await { board.findViewById<StickerPreviewSurface>(R.id.sticker_preview).takeIf { it.isVisible && it.isLaidOut } }
        // the device gives the shown preview its SurfaceTexture as it first draws it: the preview's render thread makes its
        // renderer, loads the sticker's avatar and track into it and draws frames (read back once one is drawn)
        val surfaceListener = TextureView::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(preview) as TextureView.SurfaceTextureListener
        surfaceListener.onSurfaceTextureAvailable(SurfaceTexture(false), preview.width, preview.height)
        val renderer = await { preview.renderer.nativeRenderer?.takeIf { it.readPixels() != null } }
        assertEquals(30, renderer.frameCount)
        val share = await { board.children.firstOrNull { it.tag?.toString() == "SHARE" && it.isLaidOut } }

        // it slides onto the arc's share button and lifts there: the system's share sheet gets the sticker's JPEG
        val x = share.x + share.width / 2f
        val y = share.y + share.height / 2f
        board.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0))
        board.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        val chooser = await { generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_CHOOSER } }
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val sent = activity.contentResolver.openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!)!!.use { it.readBytes() }
        // the cell springs back to its size once let go
        await { cell.takeIf { it.scaleX == 1f && it.scaleY == 1f } }
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), sent.take(2))
    }

    /** Ann opens the board from the chat bar in her chat with Bob and taps above its stickers: the board closes; gives the chat. */
    private fun ScreenDriver.closeTheBoardByATapAboveIt(annMsisdn: Long, bobMsisdn: Long): ChatController {
        val chat = openTheChatWith(signInAnnAndWatchBob(annMsisdn, bobMsisdn).second)
        chat.view!!.findViewById<View>(ViewIds.chatStickers).performClick()
        awaitTop<StickerBoardController>().view!!.tap()
        return awaitTop()
    }

    @Test
    fun theBoardClosedByATapAboveItOpensAgainFromTheStickerButton(): Unit = with(ScreenDriver(program, serverStandIn)) {
        val chat = closeTheBoardByATapAboveIt(380507770970, 380507770971)
        // half a second on (the button's clicks are throttled), the sticker button opens the board again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        chat.view!!.findViewById<View>(ViewIds.chatStickers).performClick()
        awaitTop<StickerBoardController>(10)
    }

    @Test
    fun backLeavesTheChatOnceATapAboveTheBoardClosedIt(): Unit = with(ScreenDriver(program, serverStandIn)) {
        closeTheBoardByATapAboveIt(380507770972, 380507770973)
        // the closed board keeps no hold on back: it goes back from the chat to Home
        activity.onBackPressed()
        awaitTop<HomeController>(10)
    }

    /** Ann's chat with Bob, once it shows him atop it (its conversation found or made). */
    private fun ScreenDriver.openTheChatWith(bobId: Long): ChatController {
        open(Destination.Chat(bobId))
        val chat = awaitTop<ChatController>()
        await { chat.text(R.id.chat_name).takeIf { it.isNotEmpty() } }
        return chat
    }

    /** Ann, a [returningUser], signs in with [annMsisdn] and opens her chat with Bob, who has an avatar too, once the program has his; gives her id and the chat. */
    private fun ScreenDriver.openAChatWithBobsAvatar(annMsisdn: Long, bobMsisdn: Long): Pair<Long, ChatController> {
        val bobId = serverStandIn.returningUser(bobMsisdn)
        val annId = serverStandIn.returningUser(annMsisdn)
        signInReturning(annMsisdn.toString().removePrefix("380"), "Ann")
        val chat = openTheChatWith(bobId)
        await { runBlocking { GlobalContext.get().get<OrderRepository>().getOrderAsset(bobId).getOrNull() } }
        return annId to chat
    }

    /** The users a sticker that [annId] sent last is made of, as the server has it. */
    private fun ScreenDriver.membersOfTheStickerSentBy(annId: Long): List<Long> = await {
        synchronized(store) { store.dialogs.values.flatMap { it.messages }.lastOrNull { it.message.from == annId }?.message }
    }.attachments.mapNotNull { (it.body as? MessageAttachment.Body.Chumoji_sticker)?.chumoji_sticker }.single().members.map { it.user_id }

    @Test
    fun theBoardTakesTheLowerHalfAndTheChatBarRestsOnIt(): Unit = with(ScreenDriver(program, serverStandIn)) {
        val (_, bobId, _) = signInAnnAndWatchBob(380507770914, 380507770915)
        val chat = openTheChatWith(bobId)
        chat.view!!.findViewById<View>(ViewIds.chatStickers).performClick()
        val board = awaitTop<StickerBoardController>().view!!
        awaitTheSticker(board)

        // the stickers fill the screen below the board's guideline, and the chat bar moves up onto them, on screen
        val top = IntArray(2).also(board.findViewById<View>(R.id.keyboard_guideline)::getLocationInWindow)[1]
        assertEquals(top, IntArray(2).also(board.findViewById<View>(R.id.keyboard_recycler)::getLocationInWindow)[1])
        val bar = chat.view!!.findViewById<View>(ViewIds.chatBar)
        await<View> { bar.takeIf { IntArray(2).also(it::getLocationInWindow)[1] + it.height == top } }
    }

    @Test
    fun aSingleStickerSentToACompanionWithAnAvatarIsMadeOfTheUsersAvatarAlone() = with(ScreenDriver(program, serverStandIn)) {
        val (annId, chat) = openAChatWithBobsAvatar(380507770918, 380507770919)
        // the keyboard's one sticker is a single one, Ann's own: it goes to Bob made of her avatar alone
        tapTheBoardsSticker(chat)
        assertEquals(listOf(annId), membersOfTheStickerSentBy(annId))
    }

    @Test
    fun aStickerSuggestedInAChatWithACompanionWithAnAvatarIsMadeOfTheUsersAvatarAlone() = with(ScreenDriver(program, serverStandIn)) {
        serverStandIn.server.contents = Json.parseToJsonElement(serverStandIn.server.contents.toString().replace("\"wave\"", "\"hand_01_hello_human\"")).jsonObject
        val (annId, chat) = openAChatWithBobsAvatar(380507770920, 380507770921)
        // the sticker suggested for "hello" is a single one, Ann's own: it goes to Bob made of her avatar alone
        chat.view!!.findViewById<MagicEditText>(R.id.chatEnterMessage).setText("hello")
        val popup = ConductorActivity.getPopupContainerFor(activity) as ViewGroup
        await { popup.descendants.filterIsInstance<StickerView>().singleOrNull()?.takeIf { it.isShown && it.paddingLeft == 0 } }.performClick()
        assertEquals(listOf(annId), membersOfTheStickerSentBy(annId))
    }

    @Test
    fun aPairStickersPictureOnTheBoardIsDrawnForEachCompanion() = with(ScreenDriver(program, serverStandIn)) {
        // the keyboard's one sticker is a pair's; Carol's face differs from Bob's
        serverStandIn.server.contents = Json.parseToJsonElement(serverStandIn.server.contents.toString().replace("\"SINGLE\"", "\"DOUBLE\"")).jsonObject
        val carolId = serverStandIn.returningUser(380507771192, "pcaBinary 0.1 0.9\nskinColor 0.2 0.3 0.4\n")
        fun pictureOnTheBoard(chat: ChatController): Uri {
            chat.view!!.findViewById<View>(ViewIds.chatStickers).performClick()
            val list = awaitTop<StickerBoardController>().view!!.findViewById<RecyclerView>(R.id.keyboard_recycler)
            return await { (list.adapter as StickerBoardAdapter).currentList.singleOrNull()?.uri?.takeIf { it != Uri.EMPTY && java.io.File(it.path!!).length() > 0 } }
        }
        val withBob = pictureOnTheBoard(openAChatWithBobsAvatar(380507771190, 380507771191).second)
        // Ann then opens her chat with Carol: the pair's sticker there is drawn of Carol and Ann, not the one drawn of Bob and Ann
        val withCarol = openTheChatWith(carolId)
        await { runBlocking { GlobalContext.get().get<OrderRepository>().getOrderAsset(carolId).getOrNull() } }
        assertNotEquals(withBob, pictureOnTheBoard(withCarol))
    }
}
