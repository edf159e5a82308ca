package app.midetra.gallery

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.GridLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.attachment.MessageAttachment
import app.chat.attachment.MessagePhotoAttachment
import app.message.Message
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.attachmentviewer.AttachmentViewerController
import app.midetra.media.picker.albums.AlbumsController
import app.midetra.onboarding.JobTestBase
import app.midetra.chat.ChatController
import app.midetra.chat.recycler.MessageItem
import app.midetra.gallery.state.MediaViewerController
import app.midetra.navigation.Destination
import app.midetra.onboarding.ScreenDriver
import app.midetra.onboarding.text
import app.midetra.protocol.ProtocolSocket
import app.midetra.protocol.modules.MessagesModule
import app.midetra.protocol.signIn
import app.protocol.Envelope
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.UUID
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

/** The gallery job from the program's start, against the server stand-in: Ann picks an image in her chat with Bob and sends it, transcoded (Spectrum). */
class GalleryJobsTest : JobTestBase() {
    private val start = program

    /** The device's MediaStore holding a JPEG for each of [ids], as the gallery queries it. */
    open class Images(private vararg val ids: String) : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(projection).apply { if (uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ids.forEach { addRow(arrayOf<Any>(it, "Camera", "image/jpeg", "sea$it.jpg", "150$it", 4, 3)) } }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
    class OneImage : Images("7")
    class TwoImages : Images("7", "8")

    private lateinit var screens: ScreenDriver
    private val toBob = Channel<Message>(Channel.UNLIMITED)
    private var annId = 0L
    private lateinit var bob: ProtocolSocket
    private val jpeg by lazy { ByteArrayOutputStream().also { Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray() }

    /** The JPEGs (1600x1200) of [store] in the device's MediaStore; Ann ([annMsisdn]) opens their album from her chat with Bob ([bobMsisdn]). Gives her chat and the gallery. */
    private fun annOpensTheImagesAlbum(annMsisdn: Long, bobMsisdn: Long, store: Class<out ContentProvider> = OneImage::class.java): Pair<ChatController, GalleryController> {
        // The JPEGs (1600x1200) of the store in the device's MediaStore, as the gallery lists them
        val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        Robolectric.setupContentProvider(store, MediaStore.AUTHORITY)
        val resolver = shadowOf(RuntimeEnvironment.getApplication().contentResolver)
        listOf("7", "8").forEach { resolver.registerInputStreamSupplier(images.buildUpon().appendPath(it).build()) { ByteArrayInputStream(jpeg) } }

        annId = start.signUpAndRestart(annMsisdn)
        bob = serverStandIn.socket()
        val bobId = runBlocking { serverStandIn.server.signIn(bob, bobMsisdn) }
        MessagesModule(bob).observe().filterIsInstance<Envelope.Payload.Message2>().onEach { toBob.send(it.id) }.launchIn(GlobalScope)
        screens = ScreenDriver(start, serverStandIn)
        screens.open(Destination.Chat(bobId))
        val chat = screens.awaitTop<ChatController>()
        screens.await { synchronized(screens.store) { screens.store.singleDialog(annId, bobId) } }

        // Ann opens the albums from her chat bar (camera and microphone allowed before) and the image's album
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        chat.view!!.findViewById<View>(ViewIds.chatMakePhoto).performClick()
        screens.awaitTop<AlbumsController>()
        screens.await { screens.showing("Camera") }.performClick()
        return chat to screens.awaitTop()
    }

    private val GalleryController.image get() = screens.await { getTypedViewModel().itemsState.value.galleryItems.singleOrNull()?.mediaFile }

    @Test
    fun anImagePickedInTheGalleryIsSentToTheChat() {
        val (chat, gallery) = annOpensTheImagesAlbum(380507770021, 380507770022)
        // she picks the image and taps send
        gallery.onPickToggled(gallery.image)
        val send = screens.await { gallery.view!!.findViewById<TextView>(R.id.mediaPickerBottomTabSend).takeIf { it.isEnabled } }
        send.performClick()

        // Back in the chat, and the photo reaches Bob transcoded for a full image: a JPEG whose shorter side is 1080
        screens.await { screens.top() as? ChatController }
        val message = screens.await { toBob.tryReceive().getOrNull() }
        assertEquals(annId, message.from)
        val photo = (message.attachments.single().body as MessageAttachment.Body.Photo).photo
        assertEquals(listOf(1440, 1080), listOf(photo.width, photo.height))
        val sent = synchronized(screens.store) { screens.store.blobs.getValue(photo.uri.substringAfterLast('/')).file!!.readBytes() }
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), sent.take(2))
        BitmapFactory.decodeByteArray(sent, 0, sent.size).let { assertEquals(listOf(1440, 1080), listOf(it.width, it.height)) }
        assertTrue(chat === screens.top())
    }

    @Test
    fun anImageOpenedFromTheGalleryIsSentFromItsViewer() {
        val (chat, gallery) = annOpensTheImagesAlbum(380507770025, 380507770026)
        // she taps the image itself: its viewer, whose send sends it
        gallery.onItemClicked(gallery.image)
        val viewer = screens.awaitTop<MediaViewerController>()
        screens.await { viewer.view!!.findViewById<View>(R.id.media_viewer_send_button).takeIf { it.isEnabled } }.performClick()
        val message = screens.await { toBob.tryReceive().getOrNull() }
        assertEquals(MessageAttachment.Type.PHOTO, message.attachments.single().type)
        screens.await { chat.takeIf { screens.top() === it } }
    }

    @Test
    fun theGallerysBackButtonReturnsToTheAlbums() {
        val (_, gallery) = annOpensTheImagesAlbum(380507770502, 380507770503)
        gallery.view!!.findViewById<View>(R.id.gallery_albums_button).performClick()
        screens.awaitTop<AlbumsController>()
        assertTrue(screens.backstack.none { it.controller is GalleryController })
    }

    /** Message [id] in this chat: one album item of two pictures, its row the album's grid of two cells. */
    private fun ChatController.album(id: String) = screens.await {
        val recycler = view!!.findViewById<RecyclerView>(R.id.chat_recycler)
        val items = pagingDiffer.snapshot().filter { it is MessageItem.ContentItem && it.messageUuid == id }
        (0 until recycler.childCount).map { recycler.getChildViewHolder(recycler.getChildAt(it)) }
            .firstOrNull { it.bindingAdapterPosition >= 0 && pagingDiffer.peek(it.bindingAdapterPosition).let { item -> item is MessageItem.ContentItem && item.messageUuid == id } }
            ?.itemView?.findViewById<GridLayout>(R.id.grouped_message_grid)?.takeIf { it.childCount == 2 && (items.singleOrNull() as? MessageItem.ContentItem.GroupedMediaMessageItem)?.mediaItems?.size == 2 }
    }

    /** Ann ([annMsisdn]) picks both images of two in the gallery and sends them to Bob ([bobMsisdn]); gives her chat and what reached Bob. */
    private fun annSendsTwoPictures(annMsisdn: Long, bobMsisdn: Long): Pair<ChatController, Message> {
        val (chat, gallery) = annOpensTheImagesAlbum(annMsisdn, bobMsisdn, TwoImages::class.java)
        val send = { count: Int -> screens.await { gallery.view!!.findViewById<TextView>(R.id.mediaPickerBottomTabSend).takeIf { it.isEnabled && it.text.endsWith("($count)") } } }
        // one pick after the other, as taps come
        screens.await { gallery.getTypedViewModel().itemsState.value.galleryItems.takeIf { it.size == 2 } }.forEachIndexed { i, item -> gallery.onPickToggled(item.mediaFile); send(i + 1) }
        send(2).performClick()
        return chat to screens.await { toBob.tryReceive().getOrNull() }
    }

    @Test
    fun twoPicturesPickedInTheGalleryGoAsOneMessage() {
        // one message with two pictures, one album in her chat
        val (chat, message) = annSendsTwoPictures(380507770800, 380507770801)
        assertEquals(2, message.attachments.size)
        chat.album(message.id)
        // Bob's album of the same two pictures (files of his own) shows in her chat as one album as well
        val photos = message.attachments.map { (it.body as MessageAttachment.Body.Photo).photo }.map { photo ->
            val url = serverStandIn.server.restBase + "blob/" + synchronized(screens.store) { screens.store.storeBlob(jpeg, "image/jpeg") }.id
            MessageAttachment(MessageAttachment.Type.PHOTO, MessageAttachment.Body.Photo(MessagePhotoAttachment(url, photo.filename, photo.mimetype, photo.expireTime, photo.width, photo.height, url)))
        }
        val id = UUID.randomUUID().toString()
        runBlocking { MessagesModule(bob).sendMessage(Message(id = id, dialogInfo = message.dialogInfo, attachments = photos)) }
        chat.album(id)
    }

    @Test
    fun aTappedPictureOfAnAlbumOpensTheViewerOnIt() {
        val (chat, message) = annSendsTwoPictures(380507770802, 380507770803)
        // she taps the album's second picture: the viewer opens on it, the second of the chat's two
        chat.album(message.id).getChildAt(1).performClick()
        val viewer = screens.awaitTop<AttachmentViewerController>()
        assertEquals("2/2", screens.await { viewer.text(R.id.attachment_viewer_position).takeIf { it.endsWith("/2") } })
    }
}
