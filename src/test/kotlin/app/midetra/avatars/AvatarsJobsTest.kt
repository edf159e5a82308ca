package app.midetra.avatars

import android.Manifest
import android.content.Intent
import android.hardware.Camera
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import app.midetra.onboarding.JobTestBase
import app.midetra.avatars.picker.AvatarItem
import app.midetra.avatars.picker.ChoiceAdapter
import app.midetra.chatlist.ChatListController
import app.midetra.face.NoFaceScanTest
import app.midetra.avatars.cnn.FaceColorNet
import app.midetra.avatars.cnn.HairNet
import app.midetra.onboarding.ScreenDriver
import app.midetra.onboarding.addFrontCameraAllowed
import app.midetra.onboarding.returningUser
import app.midetra.onboarding.serveStates
import app.midetra.onboarding.servePacks
import app.midetra.avatar_configurator.AvatarConfiguratorController
import app.midetra.avatar_configurator.accessory.AccessoryAdapter
import app.midetra.avatar_configurator.accessory.AccessoryItem
import app.midetra.avatar_configurator.color.ColorAdapter
import app.midetra.data.StickerRepository
import app.midetra.protocol.modules.AssetsModule
import app.midetra.protocol.signIn
import app.profile.CustomSkinData
import app.midetra.home2.HomeController
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The avatars of a returning user signed in from the program's start (ScreenDriver.signInReturning), from Home's Avatars tab. */
@Config(shadows = [NoFaceScanTest.CameraWithViewAngle::class])
class AvatarsJobsTest : JobTestBase({
    serverStandIn.servePacks("shared", "human")
    serverStandIn.serveStates("happy", "sad")
    goOnline()
}) {
    @Before
    fun start() {
        addFrontCameraAllowed()
    }

    @Test
    fun avatarListShowsSkinAndStatesSharesAndSavesTheStatePicked() = with(ScreenDriver(program, serverStandIn)) {
        val userId = serverStandIn.returningUser(380507770911)
        val home = signInReturning("507770911", "Taras")
        val signedInState = await { synchronized(store) { store.users.getValue(userId).state } }
        val tab = { home.childRouters.single().backstack.last().controller }
        activity.findViewById<View>(R.id.home_navigation_avatars).performClick()
        val avatars = await { tab() as? AvatarsController }
        // the skins: the new-skin tile and the scan; the states: both moods, drawn, the one picked at sign-in selected
        val skins = await { avatars.view?.findViewById<RecyclerView>(R.id.skins) }
        await { skins.adapter?.itemCount?.takeIf { it == 2 } }
        val states = await { avatars.view?.findViewById<RecyclerView>(R.id.states) }
        val moods = await { (states.adapter as? ChoiceAdapter)?.currentList?.filterIsInstance<AvatarItem>()?.takeIf { it.size == 2 && it.count(AvatarItem::isActive) == 1 } }
        val other = moods.indexOfFirst { !it.isActive }
        await { states.findViewHolderForAdapterPosition(other) }.itemView.performClick()
        await { (states.adapter as ChoiceAdapter).currentList.filterIsInstance<AvatarItem>().getOrNull(other)?.takeIf { it.isActive } }

        // share: the avatar's picture, with its watermark, in the system's share sheet
        avatars.view!!.findViewById<View>(R.id.avatars_share_button).performClick()
        val chooser = await { generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_CHOOSER } }
        assertEquals(Intent.ACTION_SEND, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)

        // leaving the list saves the state picked: it reaches the server
        activity.findViewById<View>(R.id.home_navigation_messenger).performClick()
        await { tab() as? ChatListController }
        val saved = await { synchronized(store) { store.users.getValue(userId).state }?.takeIf { it != signedInState } }
        assertEquals(setOf("happy", "sad"), setOf(signedInState, saved))
        // the owner's name is not the state's
        assertEquals("Taras", synchronized(store) { store.users.getValue(userId).firstName })
    }

    @Test
    fun configuratorSavesTheColourPicked() = with(ScreenDriver(program, serverStandIn)) {
        val userId = serverStandIn.returningUser(380507770912)
        val skin = { synchronized(store) { store.users.getValue(userId).skins.getValue("scan1") } }
        val served = skin()
        val home = signInReturning("507770912", "Oksana")
        val stickers = GlobalContext.get().get<StickerRepository>()
        val configurator = openTheConfiguratorOnANewSkin(home)
        // the first category's skin colours (none is the scan's own): one picked enables saving
        val list = await { configurator.view?.findViewById<RecyclerView>(R.id.accessories_recycler) }
        val colours = await { (list.adapter as AccessoryAdapter).currentList.takeIf { it.size > 1 } }
        val picked = colours.indexOfFirst { (it as? AccessoryItem)?.isSelected() == false }
        await { list.findViewHolderForAdapterPosition(picked) }.itemView.performClick()
        await { configurator.view!!.findViewById<View>(R.id.configurator_save_button).takeIf { it.isEnabled } }.performClick()
        // a new skin starts from the owner's own, the scan's, and is saved as it: still the user's own and active
        await { top() as? HomeController }
        val kept = await { runBlocking { stickers.getDefaultSticker().getOrNull() } }
        assertTrue(kept.id == "human_scan1" && kept.isCustom)
        // the edited skin reaches the server under its own id, with the colour picked (the skin palette's, as its tile
        // shows it) as its skin colour
        val expected = FaceColorNet.skinPalette[picked].asShown()
        val saved = await { skin().takeIf { holds(it, "skinColor", expected) } }
        assertTrue(saved.updated_timestamp > served.updated_timestamp)
    }

    @Test
    fun configuratorSavesTheBrowColourPicked() = with(ScreenDriver(program, serverStandIn)) {
        // a scan with brows of its own, and the shared pack's brows (custom_brows.bin: a record of one shape, three floats) that
        // the brows category lists: that one
        val userId = serverStandIn.returningUser(380507771010, "pcaBinary 0.5 0.25\nskinColor 0.8 0.6 0.5\neyebrowsBinary 0.1 0.2 0.3\n")
        val brow = ByteBuffer.allocate(16).order(ByteOrder.nativeOrder()).put(0).put(0).put(1).put(0).putFloat(0.1f).putFloat(0.2f).putFloat(0.3f).array()
        serverStandIn.servePacks("shared", "human", sharedFiles = mapOf("custom_brows.bin" to brow))
        val skin = { synchronized(store) { store.users.getValue(userId).skins.getValue("scan1") } }
        val served = skin()
        val configurator = openTheConfiguratorOnANewSkin(signInReturning("507771010", "Bohdan"))
        // the catalog's brows category (the seventh), then its colour bar's second colour: the hair palette's second (the scan's
        // brows are black, which the bar leaves out)
        val categories = await { configurator.view?.findViewById<RecyclerView>(R.id.categories_recycler) }
        categories.scrollToPosition(6)
        await { categories.findViewHolderForAdapterPosition(6) }.itemView.performClick()
        val bar = configurator.view!!.findViewById<RecyclerView>(R.id.color_picker)
        await { (bar.adapter as ColorAdapter).currentList.takeIf { it.size > 1 && it[0].isSelected } }
        await { bar.findViewHolderForAdapterPosition(1) }.itemView.performClick()
        await { (bar.adapter as ColorAdapter).currentList.getOrNull(1)?.takeIf { it.isSelected } }
        val picked = HairNet.colorPalette[1].asShown()
        await { configurator.view!!.findViewById<View>(R.id.configurator_save_button).takeIf { it.isEnabled } }.performClick()
        await { top() as? HomeController }
        // the saved skin's face data holds the brow colour picked
        val saved = await { skin().takeIf { holds(it, "eyebrowColor", picked) } }
        assertTrue(saved.updated_timestamp > served.updated_timestamp)
    }

    /** From Home's Avatars tab: the new-skin tile, then yes in the popup that it opens; gives the configurator. */
    private fun ScreenDriver.openTheConfiguratorOnANewSkin(home: HomeController): AvatarConfiguratorController {
        activity.findViewById<View>(R.id.home_navigation_avatars).performClick()
        val avatars = await { home.childRouters.single().backstack.last().controller as? AvatarsController }
        val skins = await { avatars.view?.findViewById<RecyclerView>(R.id.skins) }
        await { skins.findViewHolderForAdapterPosition(0) }.itemView.performClick()
        await { activity.findViewById<View>(R.id.secondaryConfirmButton) }.performClick()
        return awaitTop()
    }

    /** A palette colour as its tile shows it: each channel in 8 bits. */
    private fun FloatArray.asShown() = map { (it * 255 + 0.5f).toInt() / 255f }

    /** Whether the saved [skin]'s face data holds [colour] on its [key] line. */
    private fun ScreenDriver.holds(skin: CustomSkinData, key: String, colour: List<Float>) = synchronized(store) { store.blobs.getValue(skin.face_mesh_url.substringAfterLast("blob/")).file!!.readText() }
        .lines().firstOrNull { it.startsWith("$key ") }?.split(" ")?.drop(1)?.map(String::toFloat)
        ?.zip(colour)?.all { (s, e) -> kotlin.math.abs(s - e) < 0.002f } == true

    @Test
    fun aSkinDeletedInTheListLeavesTheServer() = with(ScreenDriver(program, serverStandIn)) {
        val userId = serverStandIn.returningUser(380507770890)
        val home = signInReturning("507770890", "Petro")
        // a second skin, saved on the user's other phone: the server tells this one of it
        val scan = synchronized(store) { store.users.getValue(userId).skins.getValue("scan1") }
        val otherPhone = serverStandIn.socket()
        runBlocking {
            serverStandIn.server.signIn(otherPhone, 380507770890)
            AssetsModule(otherPhone).createCustomSkin(CustomSkinData(avatar_id = "human", photo_url = scan.photo_url, face_mesh_url = scan.face_mesh_url))
        }
        activity.findViewById<View>(R.id.home_navigation_avatars).performClick()
        val avatars = await { home.childRouters.single().backstack.last().controller as? AvatarsController }
        val skins = await { avatars.view?.findViewById<RecyclerView>(R.id.skins) }
        await { skins.adapter?.itemCount?.takeIf { it == 3 } }
        // the current skin's edit popup, then delete: the list keeps the other skin, and the server no longer holds it
        await { avatars.view!!.findViewById<View>(R.id.avatars_edit_button).takeIf { it.isShown } }.performClick()
        await { activity.findViewById<View>(R.id.actionAlternativeButton)?.takeIf { it.isShown } }.performClick()
        await { skins.adapter?.itemCount?.takeIf { it == 2 } }
        await { synchronized(store) { store.users.getValue(userId).skins.keys.takeIf { "scan1" !in it } } }
        assertEquals(1, synchronized(store) { store.users.getValue(userId).skins.size })
    }
}
