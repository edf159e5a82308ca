package app.zaltavan

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Looper
import app.midetra.ConductorActivity
import app.midetra.R
import app.midetra.profile.alien.ProfileAlienController
import app.midetra.onboarding.JobTestBase
import app.midetra.data.CurrentUserStore
import app.midetra.data.FlagsStore
import app.midetra.data.database.DatabaseBoxes
import app.midetra.protocol.modules.BuildTemplateModule
import app.midetra.protocol.modules.WorldModule
import app.midetra.build.templates.item.BuildTemplateViewHolder
import app.midetra.buildtemplates.collection.BuildTemplatesCollectionController
import android.widget.TextView
import android.widget.EditText
import app.midetra.build_tempate.creation.preview.BuildTemplatePreviewRenderer
import app.midetra.build_tempate.creation.preview.BuildTemplatePreviewView
import app.midetra.onboarding.ScreenDriver
import app.midetra.onboarding.addFrontCameraAllowed
import app.midetra.capture.WorldSelfieController
import app.midetra.m.session.CacheDirHolder
import io.magic.common.MediaType2
import app.midetra.preview.WorldSelfiePreviewController
import org.robolectric.annotation.Config
import app.midetra.face.NoFaceScanTest
import app.midetra.data.ContactsApi
import app.midetra.world.state.OwnerDialogController
import app.world.World
import stubs.server.WorldState
import app.zaltavan.input.TouchHandler
import app.zaltavan.input.WorldInputProcessor
import java.io.File
import java.util.zip.CRC32
import app.midetra.world.build.WorldBuildShapeColorController
import app.midetra.domain.model.WorldConnectionInfo
import app.midetra.events2.ContentWithUri
import app.midetra.avatars.data.AssetLoader
import app.midetra.ViewIds
import app.midetra.domain.model.WorldModel
import app.midetra.domain.model.asSuccess
import app.midetra.domain.repository.WorldRepository
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread
import app.midetra.protocol.signIn
import app.midetra.world.online.WorldOnlineListController
import app.midetra.world.online.item.OnlineUserAdapter
import android.view.View
import android.view.ViewGroup
import android.view.MotionEvent
import android.os.SystemClock
import androidx.recyclerview.widget.RecyclerView
import app.zaltavan.client.WorldCredentials
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import app.zaltavan.client.WorldClient
import app.zaltavan.connection.ConnectionListener
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowSurfaceView
import org.robolectric.shadow.api.Shadow
import android.graphics.PixelFormat
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.sin

/**
 * A world opened as the program opens it: the world card's connection info reaches ConductorActivity,
 * which probes the world and starts ZaltaVanActivity with a WorldIntent. The program's start opens the
 * store, so these run where StartTest runs.
 */
class ZaltaVanActivityTest : JobTestBase() {
    @After
    fun stop() {
        // the engine's clients outlive a test: leave the world
        if (::world.isInitialized) world.worldPresenter.run { if (isConnected) disconnect() }
    }

    /** The connection info the world card gets from ConnectToWorld: the world's address from world/connection/info. */
    private val island = WorldConnectionInfo(Uri.parse("tcp://localhost:7000"), "island-9", "island", "Island", false, false, "")

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The engine answers from its own thread a moment after connect. */
    private fun <T> settle(value: () -> T?): T? {
        val end = System.currentTimeMillis() + 60_000
        var seen = value()
        while (seen == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
            seen = value()
        }
        return seen
    }

    private lateinit var home: ConductorActivity
    private lateinit var worldIntent: Intent
    private lateinit var world: ZaltaVanActivity
    private lateinit var worldScreen: org.robolectric.android.controller.ActivityController<ZaltaVanActivity>

    /** [signedUp]: the user signed up on the stand-in before the start; else signed in once the first screen shows. */
    private fun openWorld(signedUp: Boolean = false, card: () -> WorldConnectionInfo = { island }): ZaltaVanActivity {
        home = Robolectric.buildActivity(ConductorActivity::class.java).setup().get()
        // (which screen that is, StartTest tells)
        if (!signedUp) GlobalContext.get().get<CurrentUserStore>().saveSession(USER, "session-token")
        val info = card()
        home.dispatchEvent(ContentWithUri(info))
        worldIntent = settle { shadowOf(home).nextStartedActivityForResult }!!.intent
        assertEquals(info.assetName to info.title, worldIntent.getStringExtra("app.zaltavan.KEY_WORLD_ASSET") to worldIntent.getStringExtra("app.zaltavan.KEY_WORLD_TITLE"))
        worldScreen = Robolectric.buildActivity(ZaltaVanActivity::class.java, worldIntent).setup()
        world = worldScreen.get()
        return world
    }

    @Test
    fun aLinkToAWorldOpensItsCardAndFromThereTheWorld() {
        // the worlds' templates, which the visit looks the world up in, download once the device is online
        program.goOnline()
        val server = serverStandIn.server
        val bobsDevice = serverStandIn.socket()
        val bob = runBlocking { server.signIn(bobsDevice, 380507770188) }
        val reef = synchronized(server.store) {
            WorldState(server.store.newId(), bob, server.store.now(), "plain").apply {
                name = "Reef"; privacy = World.PrivacyType.PRIVATE; members += bob; token = "reef-token"
                thumbnailUri = server.templateThumbnail("plain")
                server.store.worlds[id] = this
            }
        }
        val me = program.signUpAndRestart(380507770187)
        ScreenDriver(program, serverStandIn).await { runBlocking { GlobalContext.get().get<ContactsApi>().fetchContacts() }.takeIf { it.isNotEmpty() } }
        // Bob shares his private world (WorldInvitationViewModel.onShareClick shares the link the server gives):
        // Android hands that link to the program, which joins the world with the link's token and opens its card
        val shared = runBlocking { WorldModule(bobsDevice).getShareWorldLink(reef.id) }.getOrNull()!!.shareWorldResponse.uri
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(shared))
        assertEquals(ConductorActivity::class.java.name, RuntimeEnvironment.getApplication().packageManager.resolveActivity(link, 0)?.activityInfo?.name)
        val screens = ScreenDriver(program, serverStandIn, Robolectric.buildActivity(ConductorActivity::class.java, link).setup().get())
        val card = screens.await { (screens.top() as? OwnerDialogController)?.takeIf { it.args.getString("world_id") == reef.id } }
        screens.await { screens.showing("Reef", card.view!!) }
        card.view!!.findViewById<View>(R.id.world_card_visit_button).performClick()
        worldIntent = screens.await { shadowOf(screens.activity).nextStartedActivityForResult }.intent
        assertEquals("Reef", worldIntent.getStringExtra("app.zaltavan.KEY_WORLD_TITLE"))
        world = Robolectric.buildActivity(ZaltaVanActivity::class.java, worldIntent).setup().get()
        screens.await { world.worldPresenter.takeIf { it.isConnected && it.worldId == reef.id && me in it.participants } }
    }

    @Test
    fun anotherUserJoiningShowsInTheOnlineListAndTheirProfileTakesOneToTheirWorld() {
        // the worlds' templates, which a world's visit looks the world up in, download once the device is online
        program.goOnline()
        program.signUpAndRestart(380507770131)
        val world = openWorld(signedUp = true)
        val screens = ScreenDriver(program, serverStandIn, home)
        screens.await { runBlocking { GlobalContext.get().get<ContactsApi>().fetchContacts() }.takeIf { it.isNotEmpty() } }
        // the online count opens the list of who is in the world
        world.findViewById<View>(R.id.world_online_count).performClick()
        val list = settle { (world.router?.backstack?.lastOrNull()?.controller as? WorldOnlineListController)?.view?.findViewById<RecyclerView>(R.id.world_online_list) }!!
        // another user enters the same world from their own device: the world server tells this one
        val server = serverStandIn.server
        val other = runBlocking { server.signIn(serverStandIn.socket(), 380507770132) }
        // (who has a world of their own)
        synchronized(server.store) {
            WorldState(server.store.newId(), other, server.store.now(), "plain").apply {
                name = "Lagoon"; privacy = World.PrivacyType.PUBLIC; members += other
                thumbnailUri = server.templateThumbnail("plain")
                server.store.worlds[id] = this
            }
        }
        val theirs = WorldClient(Dispatchers.Default + Job(), AssetLoader.INSTANCE).apply {
            setup("island-9", "island", island.connectionUri, WorldCredentials(other, server.store.users.getValue(other).tokens.single(), null), false, false)
            connect()
        }
        try {
            assertTrue(program.idleUntil { (list.adapter as OnlineUserAdapter).currentList.any { it.userId == other } })
            // and their row opens their profile
            settle { list.getChildAt((list.adapter as OnlineUserAdapter).currentList.indexOfFirst { it.userId == other }) }!!.performClick()
            val profile = settle { world.router?.backstack?.lastOrNull()?.controller as? ProfileAlienController }!!
            assertEquals(other, profile.args.getLong("USER_ID"))
            // their world there leaves this one; Android hands the result to the screen that opened this world, which opens theirs
            screens.await { screens.showing("Lagoon", profile.view!!) }.performClick()
            screens.await { world.isFinishing.takeIf { it } }
            shadowOf(home).receiveResult(worldIntent, shadowOf(world).resultCode, shadowOf(world).resultIntent)
            assertEquals("Lagoon", screens.await { shadowOf(home).nextStartedActivityForResult }.intent.getStringExtra("app.zaltavan.KEY_WORLD_TITLE"))
        } finally {
            theirs.disconnect()
        }
    }

    @Test
    fun leavingTheOwnWorldUploadsAPhotoOfIt() {
        program.signUpAndRestart(380507770141)
        lateinit var id: String
        val world = openWorld(signedUp = true) {
            // the owner made the world, and its card loaded it
            val worlds = GlobalContext.get().get<WorldRepository>()
            assertTrue(program.idleUntil { runBlocking { worlds.createWorld("Bay", "", WorldModel.PrivacyType.PRIVATE, false) }.asSuccess()?.also { id = it.id } != null })
            runBlocking { worlds.getWorld(id, "") }
            WorldConnectionInfo(island.connectionUri, id, "island", "Bay", false, true, "")
        }
        val server = serverStandIn.server
        val template = synchronized(server.store) { server.store.worlds.getValue(id).thumbnailUri }
        // the GL thread's draw loop, which Robolectric does not run
        val surface = world.findViewById<WorldSurfaceView>(ViewIds.worldSurface)
        val renderer = WorldSurfaceView::class.java.getDeclaredField("renderer").apply { isAccessible = true }.get(surface) as WorldRenderer
        val drawing = AtomicBoolean(true)
        val glThread = thread { while (drawing.get()) { renderer.onDrawFrame(null); Thread.sleep(5) } }
        try {
            world.onBackPressed()
            assertTrue(program.idleUntil { synchronized(server.store) { server.store.worlds.getValue(id).thumbnailUri } != template })
        } finally {
            drawing.set(false)
            glThread.join()
        }
        assertTrue(world.isFinishing)
    }

    @Test
    fun aBuilderEntersBuildingModeFromTheControlsAndBuildsABlock() {
        val world = openWorld { WorldConnectionInfo(island.connectionUri, "island-7", "island", "Island", true, false, "") }
        fun shown(id: Int) = world.findViewById<View>(id).visibility == View.VISIBLE
        // the world lets this user build: once the engine has answered, the controls offer it
        val build = world.findViewById<View>(R.id.world_build_cube)
        assertTrue(program.idleUntil { build.isEnabled && shown(R.id.world_building_mode) })
        press(build)
        // the mode changes once the engine has answered, from its own thread
        assertTrue(program.idleUntil { shown(R.id.world_building_mode_group) })
        assertEquals(false, shown(R.id.world_game_mode_group))
        // a tap on the world builds a block there
        press(world.findViewById(ViewIds.world_touch_handler))
        assertTrue(program.idleUntil { world.worldPresenter.stats.addedBlocksCount == 1L })
    }

    @Test
    fun aBuilderPicksTheColourOfTheBlocks() {
        val world = openWorld { WorldConnectionInfo(island.connectionUri, "island-8", "island", "Island", true, false, "") }
        assertTrue(program.idleUntil { world.findViewById<View>(R.id.world_build_cube).isEnabled && world.findViewById<View>(R.id.world_building_mode).visibility == View.VISIBLE })
        // the building mode button opens the colours of the blocks
        press(world.findViewById(R.id.world_building_mode))
        lateinit var colours: WorldBuildShapeColorController
        assertTrue(program.idleUntil { (world.router?.backstack?.lastOrNull()?.controller as? WorldBuildShapeColorController)?.also { colours = it }?.view != null })
        // a row of the list hands on its position and colour; the pick reaches the world's renderer and closes the list
        colours.onColorSelected(2, 0xFF3366CC.toInt())
        assertTrue(program.idleUntil { world.router?.backstackSize == 0 })
        assertEquals(2, GlobalContext.get().get<FlagsStore>().lastChosenBlockColor)
        assertEquals(false, world.isFinishing)
    }

    @Test
    fun theColoursCloseBackToTheWorld() {
        val world = openWorld { WorldConnectionInfo(island.connectionUri, "island-3", "island", "Island", true, false, "") }
        val colours = openTheColours(world)
        // the list's close button: the list leaves the screen, and nothing of it stays over the world
        colours.view!!.findViewById<View>(R.id.worldBuildShapeColorClose).performClick()
        val screens = world.findViewById<ViewGroup>(R.id.world_router_container)
        program.idleUntil { world.router?.backstackSize == 0 && screens.childCount == 0 }
        assertEquals(0, screens.childCount)
    }

    @Test
    fun theBackKeyClosesTheColoursNotTheWorld() {
        val world = openWorld { WorldConnectionInfo(island.connectionUri, "island-2", "island", "Island", true, false, "") }
        openTheColours(world)
        world.onBackPressed()
        program.idleUntil { world.router?.backstackSize == 0 || world.isFinishing }
        assertEquals(false, world.isFinishing)
        assertEquals(0, world.router?.backstackSize)
    }

    /** The building mode button opens the colours of the blocks over the world. */
    private fun openTheColours(world: ZaltaVanActivity): WorldBuildShapeColorController {
        assertTrue(program.idleUntil { world.findViewById<View>(R.id.world_build_cube).isEnabled && world.findViewById<View>(R.id.world_building_mode).visibility == View.VISIBLE })
        press(world.findViewById(R.id.world_building_mode))
        lateinit var colours: WorldBuildShapeColorController
        assertTrue(program.idleUntil { (world.router?.backstack?.lastOrNull()?.controller as? WorldBuildShapeColorController)?.also { colours = it }?.view != null })
        return colours
    }

    @Test
    fun aBuilderPlacesABuildingFromTheLibrary() {
        val myOtherDevice = serverStandIn.socket()
        val me = program.signUpAndKeepSession(380507770171, myOtherDevice)
        // a building saved in the library from another device of the builder's while the program was closed;
        // the engine names a building by its data's CRC-32
        val data = byteArrayOf(7, 7, 7)
        val crc = CRC32().apply { update(data) }.value
        val hash = byteArrayOf((crc shr 24).toByte(), (crc shr 16).toByte(), (crc shr 8).toByte(), crc.toByte())
        runBlocking { BuildTemplateModule(myOtherDevice).createBuildTemplate("", "Tower", hash, data, byteArrayOf()) }
        program.restartSignedIn(me)
        val world = openWorld(signedUp = true) { WorldConnectionInfo(island.connectionUri, "island-6", "island", "Island", true, false, "") }
        // the library lists the owner's buildings: the program stores who is signed in as the world adds its own user
        assertTrue(program.idleUntil { GlobalContext.get().get<DatabaseBoxes>().getOwner()?.userId == me })
        val build = world.findViewById<View>(R.id.world_build_cube)
        assertTrue(program.idleUntil { build.isEnabled })
        press(build)
        // building mode offers the library, which holds the building
        val library = world.findViewById<View>(R.id.world_template_library)
        assertTrue(program.idleUntil { library.visibility == View.VISIBLE })
        library.performClick()
        lateinit var row: View
        assertTrue(program.idleUntil {
            (world.router?.backstack?.lastOrNull()?.controller as? BuildTemplatesCollectionController)?.view?.findViewById<RecyclerView>(ViewIds.RECYCLER)
                ?.let { list -> (0 until list.childCount).map(list::getChildAt).firstOrNull { list.getChildViewHolder(it) is BuildTemplateViewHolder } }?.also { row = it } != null
        })
        press(row)
        assertTrue(program.idleUntil { world.router?.backstackSize == 0 })
        // the building picked is loaded into the renderer: a tap on the world takes it, and the controls name it
        press(world.findViewById(ViewIds.world_touch_handler))
        val name = world.findViewById<TextView>(R.id.world_template_name)
        assertTrue(program.idleUntil { name.visibility == View.VISIBLE })
        assertEquals("Tower", name.text.toString())
    }

    @Test
    fun aBuilderSavesTheSelectedBuildingToTheLibrary() {
        val me = program.signUpAndRestart(380507770172)
        val world = openWorld(signedUp = true) { WorldConnectionInfo(island.connectionUri, "island-5", "island", "Island", true, false, "") }
        val screens = ScreenDriver(program, serverStandIn, home)
        val preview = openThePreviewOfASelection(screens)
        // the preview's GL thread's draw loop, which Robolectric does not run
        val renderer = BuildTemplatePreviewView::class.java.getDeclaredField("renderer").apply { isAccessible = true }.get(preview) as BuildTemplatePreviewRenderer
        val drawing = AtomicBoolean(true)
        val glThread = thread { while (drawing.get()) { renderer.onDrawFrame(null); Thread.sleep(5) } }
        try {
            // its photo taken, the building is named and saved: the server holds it as the builder's, by the selection's hash
            world.findViewById<View>(R.id.captureOkButton).performClick()
            screens.await { world.findViewById<EditText>(R.id.build_template_title) }.setText("Arch")
            screens.await { world.findViewById<View>(R.id.build_template_title_save).takeIf { it.isShown } }.performClick()
            val store = serverStandIn.server.store
            val saved = screens.await { synchronized(store) { store.users.getValue(me).templates.values.singleOrNull { it.name == "Arch" } } }
            assertEquals(listOf<Byte>(1, 2, 3, 4), saved.hash?.toByteArray()?.toList())
            // the creation's screens close back to the world, whose controls name the selection by the building's title
            screens.await { world.router?.takeIf { it.backstackSize == 0 } }
            assertEquals("Arch", screens.await { world.findViewById<TextView>(R.id.world_template_name).takeIf { it.visibility == View.VISIBLE } }.text.toString())
        } finally {
            drawing.set(false)
            glThread.join()
        }
    }

    @Test
    fun aPreviewThatLostItsBuildingBacksOutToTheWorld() {
        program.signUpAndRestart(380507770350)
        openWorld(signedUp = true) { WorldConnectionInfo(island.connectionUri, "island-4", "island", "Island", true, false, "") }
        val screens = ScreenDriver(program, serverStandIn, home)
        openThePreviewOfASelection(screens)
        // the system reclaims the world's screen while the preview is open; back there, the preview is restored without the building's data
        val saved = android.os.Bundle()
        worldScreen.saveInstanceState(saved).pause().stop().destroy()
        world = Robolectric.buildActivity(ZaltaVanActivity::class.java, worldIntent).setup(saved).get()
        screens.await { world.router?.takeIf { it.backstackSize == 0 } }
    }

    /** In building mode, the builder selects blocks that no building of the library matches, and saves them: the preview opens over the world. */
    private fun openThePreviewOfASelection(screens: ScreenDriver): BuildTemplatePreviewView {
        val build = world.findViewById<View>(R.id.world_build_cube)
        screens.await { build.takeIf { it.isEnabled } }
        press(build)
        screens.await { world.findViewById<View>(R.id.world_building_mode_group).takeIf { it.visibility == View.VISIBLE } }
        // the builder selects blocks that no building of the library matches: the engine names the selection
        val touch = ZaltaVanActivity::class.java.getDeclaredField("touchHandler").apply { isAccessible = true }.get(world)
        val input = (TouchHandler::class.java.getDeclaredField("processors").apply { isAccessible = true }.get(touch) as List<*>).filterIsInstance<WorldInputProcessor>().single()
        WorldInputProcessor::class.java.getDeclaredMethod("onBuildingSelectionChange", Boolean::class.java, Boolean::class.java, ByteArray::class.java)
            .apply { isAccessible = true }.invoke(input, true, false, byteArrayOf(1, 2, 3, 4))
        // the controls offer to save it: its preview opens over the world
        screens.await { world.findViewById<View>(R.id.world_save_template_to_library).takeIf { it.isShown } }.performClick()
        return screens.await { world.findViewById<BuildTemplatePreviewView>(R.id.previewView) }
    }

    @Test
    fun theMicrophoneButtonSendsTheVoiceToTheWorld() {
        // the microphone hears a 440 Hz tone, 16 kHz 16-bit mono; the recorder's reads are counted
        val reads = AtomicInteger()
        var sample = 0
        ShadowAudioRecord.setSourceProvider { object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                for (i in 0 until size / 2) {
                    val value = (8000 * sin(2 * Math.PI * 440 * sample++ / 16000)).toInt()
                    data[offset + 2 * i] = value.toByte()
                    data[offset + 2 * i + 1] = (value shr 8).toByte()
                }
                reads.incrementAndGet()
                return size
            }
        } }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val world = openWorld()
        settle { world.worldPresenter.participants.takeIf { it.isNotEmpty() } }
        val mic = world.findViewById<View>(ViewIds.world_mute)
        press(mic)
        assertTrue(mic.isActivated)
        // each 10 ms read goes through the engine's spectrogram and the speech net to the world as
        // action units; a failing step ends the capture
        assertTrue(program.idleUntil { reads.get() >= 50 })
        // a second press stops the capture
        press(mic)
        assertEquals(false to false, mic.isActivated to world.worldPresenter.isVoiceCapturing)
    }

    @Test
    @Config(shadows = [NoFaceScanTest.CameraWithViewAngle::class])
    fun theCameraButtonTakesAPhotoOfTheWorldAndTheReviewSharesIt() {
        addFrontCameraAllowed()
        val world = openWorld()
        val screens = ScreenDriver(program, serverStandIn, home)
        val top = { world.router?.backstack?.lastOrNull()?.controller }
        screens.await { world.worldPresenter.participants.takeIf { it.isNotEmpty() } }
        // the camera button opens the selfie screen over the world, in photo mode
        press(world.findViewById(ViewIds.world_camera))
        val selfie = screens.await { (top() as? WorldSelfieController)?.view }
        // the GL thread's draw loop, which Robolectric does not run: the shutter takes the next frame drawn
        val renderer = WorldSurfaceView::class.java.getDeclaredField("renderer").apply { isAccessible = true }.get(world.findViewById(ViewIds.worldSurface)) as WorldRenderer
        val drawing = AtomicBoolean(true)
        val glThread = thread { while (drawing.get()) { renderer.onDrawFrame(null); Thread.sleep(5) } }
        val review = try {
            selfie.findViewById<View>(R.id.world_camera_rec_button).performClick()
            screens.await { (top() as? WorldSelfiePreviewController)?.view }
        } finally {
            drawing.set(false)
            glThread.join()
        }
        // the review shows the photo, and shares it through the system's share sheet
        assertTheReviewShares(screens, world, review, View.VISIBLE to View.GONE, "image/jpeg")
        // back from the review, then the selfie screen's cancel: the world again, its nicknames shown as before
        review.findViewById<View>(R.id.worldSelfiePreviewBack).performClick()
        screens.await { (top() as? WorldSelfieController)?.view?.findViewById<View>(R.id.world_camera_cancel) }.performClick()
        screens.await { world.router?.backstackSize?.takeIf { it == 0 } }
        assertTrue(world.findViewById<WorldSurfaceView>(ViewIds.worldSurface).showNicknames)
    }

    @Test
    @Config(shadows = [NoFaceScanTest.CameraWithViewAngle::class, RecordingDevice.GlViewEgl::class, RecordingDevice.Egl14::class, RecordingDevice.Encoder::class])
    fun theCameraButtonRecordsAVideoOfTheWorldAndTheReviewSharesIt() {
        addFrontCameraAllowed()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // as on a device, a file that is no image does not decode (the review tells a video by that)
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        val world = openWorld()
        val screens = ScreenDriver(program, serverStandIn, home)
        val top = { world.router?.backstack?.lastOrNull()?.controller }
        screens.await { world.worldPresenter.participants.takeIf { it.isNotEmpty() } }
        // the device hands the shown GL view its surface through the view's holder: its GL thread makes the EGL surface,
        // the renderer its recorder (onSurfaceChanged), and it draws
        val surface = screens.await { world.findViewById<WorldSurfaceView>(ViewIds.worldSurface).takeIf { it.width > 0 } }
        val holder = Shadow.extract<ShadowSurfaceView>(surface).fakeSurfaceHolder
        holder.callbacks.toList().forEach {
            it.surfaceCreated(holder)
            it.surfaceChanged(holder, PixelFormat.RGBA_8888, surface.width, surface.height)
        }
        // the camera button opens the selfie screen; its mode selector's second mode is video
        press(world.findViewById(ViewIds.world_camera))
        val selfie = screens.await { (top() as? WorldSelfieController)?.view }
        val modes = selfie.findViewById<RecyclerView>(R.id.world_camera_mode_selector)
        screens.await { modes.findViewHolderForAdapterPosition(1)?.itemView }.performClick()
        // the shutter records the world and the microphone (Robolectric's gives silence) until the stop button, which the
        // user presses once the recording runs: its new file in the program's video folder holds what it has recorded
        val videos = MediaType2.VIDEO.createFile(CacheDirHolder.INSTANCE.cacheDir, null, false).parentFile!!
        val earlier = videos.listFiles().orEmpty().toSet()
        selfie.findViewById<View>(R.id.world_camera_rec_button).performClick()
        screens.await { videos.listFiles()?.firstOrNull { it !in earlier && it.length() > 0 } }
        screens.await { selfie.findViewById<View>(R.id.world_camera_stop_button).takeIf { it.isShown } }.performClick()
        // the review plays the video, and shares it through the system's share sheet
        val review = screens.await { (top() as? WorldSelfiePreviewController)?.view }
        assertTheReviewShares(screens, world, review, View.GONE to View.VISIBLE, "video/mp4")
    }

    /** The review shows its photo and its video group as [visibilities] tell, and its share sends the file as [type] through the system's share sheet. */
    private fun assertTheReviewShares(screens: ScreenDriver, world: ZaltaVanActivity, review: View, visibilities: Pair<Int, Int>, type: String) {
        assertEquals(visibilities, review.findViewById<View>(R.id.worldSelfiePreviewImage).visibility to review.findViewById<View>(R.id.worldSelfiePreviewVideoGroup).visibility)
        review.findViewById<View>(R.id.worldSelfiePreviewShare).performClick()
        val chooser = screens.await { generateSequence { shadowOf(world).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_CHOOSER } }
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to type, send.action to send.type)
        assertTrue(File(send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.path!!).length() > 0)
    }

    /** A finger's press and release, as the world's buttons and surface take it. */
    private fun press(view: View) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    @Test
    fun droppedConnectionReconnects() {
        val client = openWorld().worldPresenter
        val seen = mutableListOf<Boolean>()
        client.addListener(object : ConnectionListener {
            override fun onConnectionChanged(available: Boolean) { seen += available }
            override fun onDisconnect(reason: ConnectionListener.DisconnectReason) {}
        })
        settle { seen.firstOrNull() }
        engine(client, "onConnectionStatusChanged", false) // the engine loses the server
        // the loss arrives on the engine's dispatcher: the reconnecter (an earlier listener) has it once we do
        settle { seen.lastOrNull()?.takeIf { !it } }
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS)
        settle { seen.lastOrNull()?.takeIf { it } }
        // a listener added late is told the state at once and may be told it again: count changes
        assertEquals(listOf(true, false, true), seen.filterIndexed { i, up -> i == 0 || seen[i - 1] != up })
    }

    @Test
    fun aConnectionLostAndBackAtOnceLeavesTheControlsUsable() {
        val world = openWorld()
        val client = world.worldPresenter
        settle { client.participants.takeIf { it.isNotEmpty() } }
        val seen = java.util.concurrent.CopyOnWriteArrayList<Boolean>()
        client.addListener(object : ConnectionListener {
            override fun onConnectionChanged(available: Boolean) { seen += available }
            override fun onDisconnect(reason: ConnectionListener.DisconnectReason) {}
        })
        settle { seen.firstOrNull() }
        // the engine loses the server and has it back before the main thread runs: the alert's views change on it later
        for (up in listOf(false, true)) {
            engine(client, "onConnectionStatusChanged", up)
            val end = System.currentTimeMillis() + 60_000
            while (seen.last() != up && System.currentTimeMillis() < end) Thread.sleep(20)
        }
        idle()
        val noConnection = RuntimeEnvironment.getApplication().getString(R.string.connection_no)
        val controls = world.findViewById<ViewGroup>(ViewIds.worldControls)
        assertEquals(false, (0 until controls.childCount).map(controls::getChildAt).any { (it as? TextView)?.text?.toString() == noConnection })
        assertTrue(world.findViewById<View>(ViewIds.world_mute).isEnabled)
    }

    @Test
    fun worldLimitsReachedShowsItsReason() {
        val world = openWorld()
        settle { world.worldPresenter.participants.takeIf { it.isNotEmpty() } }
        // the world server closes the connection: its limits are reached (close reason 2)
        engine(world.worldPresenter, "onConnectionCloseReason", 2, 0)
        settle { world.isFinishing.takeIf { it } }
        // Android hands the world's result back to the screen that opened it
        shadowOf(home).receiveResult(worldIntent, shadowOf(world).resultCode, null)
        idle()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.world_limit_exceeded), ShadowToast.getTextOfLatestToast())
    }

    /** A callback of the engine (the native client) into the world client, as the engine makes it. */
    private fun engine(client: WorldClient, callback: String, vararg args: Any) {
        val native = WorldClient::class.java.getDeclaredField("client").apply { isAccessible = true }.get(client)!!
        native.javaClass.declaredMethods.single { it.name == callback }.apply { isAccessible = true }.invoke(native, *args)
    }

    private companion object {
        const val USER = 42L
    }
}
