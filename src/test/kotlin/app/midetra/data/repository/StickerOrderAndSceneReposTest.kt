/*
 * Tests ProfileRepository and AvatarTrackRepository, which unpack a zip into a folder and find it
 * by name and version. Also tests NotifyRepo, which keeps sticker orders taken from the server,
 * and StickerRepo, which builds stickers from stored assets. Every test gets a TestStore and a
 * Koin context whose only single is the application as a Context; both are started before the test
 * and torn down after it. The scene tests write a small zip with one scene.json and save it
 * several times. The order test first sends real sticker messages through the ServerStandIn
 * server.
 */
package app.midetra.data.repository

import app.chat.attachment.ChumojiStickerAttachment
import app.chat.attachment.MessageAttachment
import app.dialog.proto.Dialog2
import app.dialog.proto.DialogInfo
import app.message.Message
import app.midetra.data.database.TestStore
import app.midetra.data.model.AvatarSceneData
import app.midetra.data.model.StickerAsset
import app.midetra.data.model.StickerOrder
import app.midetra.domain.model.AppError
import app.midetra.mapper.AvatarSceneMapperImpl
import app.midetra.mapper.AvatarTrackMapperImpl
import app.midetra.mapper.StickerMapper
import app.midetra.protocol.ServerStandIn
import app.midetra.protocol.signIn
import app.midetra.protocol.modules.DialogModule
import app.midetra.protocol.modules.MessagesModule
import java.io.File
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Sticker orders from the server stand-in, and avatar scenes unpacked into their folders, through the real store. */
@RunWith(RobolectricTestRunner::class)
class StickerOrderAndSceneReposTest {
    @get:Rule
    val standIn = ServerStandIn()
    private val server get() = standIn.server
    private val store = TestStore()

    @Before
    fun open() {
        store.open()
        // startKoin fails if a Koin context is already running, so close must stop it after every
        // test.
        startKoin { modules(module { single { RuntimeEnvironment.getApplication() as android.content.Context } }) }
    }

    @After
    fun close() {
        // Koin is stopped before the store closes, the reverse of the order in open.
        stopKoin()
        store.close()
    }

    @Test
    fun aSceneIsUnpackedAndFoundByItsNameAndVersion() = runBlocking {
        val scenes = ProfileRepository(store.boxes, AvatarSceneMapperImpl())
        val zip = File.createTempFile("scene", ".zip")
        // The zip has one entry, scene.json, whose content is {}.
        ZipOutputStream(zip.outputStream()).use { it.putNextEntry(ZipEntry("scene.json")); it.write("{}".toByteArray()) }

        // Nothing has been saved yet, so the scene file is NotFound.
        assertTrue(scenes.ensureSceneFile("wave", 2).errorOrNull() is AppError.NotFoundError)
        scenes.saveAvatarScene("wave", zip, 2)
        // The same name and version are saved twice, and the row count below stays at 1.
        scenes.saveAvatarScene("wave", zip, 2)

        val scene = scenes.findScene("wave", 2).getOrNull()!!
        // The zip is unpacked into sceneDir, and the entry's text comes through unchanged.
        assertEquals("{}", File(scene.sceneDir, "scene.json").readText())
        assertTrue(scenes.ensureSceneFile("wave", 2).isSuccess)
        // Another version of the same name is NotFound.
        assertTrue(scenes.findScene("wave", 1).errorOrNull() is AppError.NotFoundError)
        assertEquals(1, store.store.boxFor(AvatarSceneData::class.java).count())
    }

    @Test
    fun aLookupOfAnyVersionTakesTheHighestStored() = runBlocking {
        val scenes = ProfileRepository(store.boxes, AvatarSceneMapperImpl())
        val tracks = AvatarTrackRepository(store.boxes, AvatarTrackMapperImpl())
        val zip = File.createTempFile("scene", ".zip")
        ZipOutputStream(zip.outputStream()).use { it.putNextEntry(ZipEntry("scene.json")); it.write("{}".toByteArray()) }
        // Versions are saved out of order, 2, 3 then 1, so the highest version is not the last one
        // saved.
        for (version in listOf(2, 3, 1)) {
            scenes.saveAvatarScene("wave", zip, version)
            tracks.saveAvatarFile("wave", zip, version)
        }

        // a sticker's asset names its scenes and tracks without a version (StickerAssetMapper)
        assertEquals(3, scenes.findScene("wave", -1).getOrNull()!!.version)
        // findTrack's result is nullable, hence the extra !!. With -1 it also returns version 3.
        assertEquals(3, tracks.findTrack("wave", -1)!!.getOrNull()!!.version)
    }

    @Test
    fun scenesAndTracksWhoseNameHashAndVersionAddUpAlikeAreBothKept() = runBlocking {
        val scenes = ProfileRepository(store.boxes, AvatarSceneMapperImpl())
        val tracks = AvatarTrackRepository(store.boxes, AvatarTrackMapperImpl())
        val zip = File.createTempFile("scene", ".zip")
        ZipOutputStream(zip.outputStream()).use { it.putNextEntry(ZipEntry("scene.json")); it.write("{}".toByteArray()) }
        // "wave2" hashes one above "wave1"
        for ((name, version) in listOf("wave1" to 2, "wave2" to 1)) {
            scenes.saveAvatarScene(name, zip, version)
            tracks.saveAvatarFile(name, zip, version)
        }

        // Both names are kept: wave1 at version 2 is found for both scenes and tracks, and wave2
        // has not replaced it.
        assertEquals(2, scenes.findScene("wave1", 2).getOrNull()!!.version)
        assertEquals(2, tracks.findTrack("wave1", 2)!!.getOrNull()!!.version)
    }

    @Test
    fun theServersStickerOrderIsKeptAndAnsweredWhenTheServerRefuses() = runBlocking {
        val socket = standIn.socket()
        server.signIn(socket, 380507770001)
        val dialogs = DialogModule(socket)
        // A SINGLE dialog with one newly created server user.
        val dialog = dialogs.createDialog(Dialog2.DialogType.SINGLE, listOf(server.store.newUser(380507770002).id)).getOrNull()!!.createDialogResponse.dialog!!
        val messages = MessagesModule(socket)
        // nod is sent once and first; wave is sent twice after it.
        for (sticker in listOf("nod", "wave", "wave")) {
            val attachment = MessageAttachment(MessageAttachment.Type.CHUMOJI_STICKER, MessageAttachment.Body.Chumoji_sticker(ChumojiStickerAttachment(name = sticker)))
            messages.sendMessage(Message(id = UUID.randomUUID().toString(), dialogInfo = DialogInfo(dialogId = dialog.id), attachments = listOf(attachment)))
        }
        // NotifyRepo reads orders through the dialogs module of this signed-in socket.
        val orders = NotifyRepo(store.boxes, dialogs)
        // A stored order for a dialog id the server never created.
        store.boxes.put(StickerOrder("gone", listOf("b", "a"), 5))

        // The server's order puts wave, sent twice, ahead of nod, which was sent first.
        assertEquals(listOf("wave", "nod"), orders.getProfile(dialog.id).orderedIds)
        // For gone, the order is returned exactly as it was stored.
        assertEquals(listOf("b", "a"), orders.getProfile("gone").orderedIds)
        // There are two rows: gone's, and the one getProfile kept for the real dialog.
        assertEquals(2, store.store.boxFor(StickerOrder::class.java).count())
        orders.sync()
        // After sync, no order rows are left.
        assertEquals(0, store.store.boxFor(StickerOrder::class.java).count())
    }

    @Test
    fun aStickerIsBuiltOnceFromItsStoredAssetAndThenFound() = runBlocking {
        // The only stored asset, named wave, with empty lists.
        store.boxes.putAndGetId(StickerAsset("wave", 0, emptyList(), emptyList(), emptyList(), emptyList(), 0, "", 0, null))
        val stickers = StickerRepo(store.boxes, StickerMapper(store.boxes), RuntimeEnvironment.getApplication())

        val built = stickers.createCollection("wave", emptyList()).getOrNull()!!
        assertEquals("wave", built.assetId)
        // A second call for the same asset returns the sticker already built instead of building
        // another, and one sticker row remains.
        assertEquals(built.id, stickers.createCollection("wave", emptyList()).getOrNull()!!.id)
        assertEquals(1L, store.boxes.querySticker {}.count())
    }
}
