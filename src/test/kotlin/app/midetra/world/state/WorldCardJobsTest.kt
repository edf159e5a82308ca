package app.midetra.world.state

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.midetra.ConductorActivity
import app.midetra.R
import app.midetra.onboarding.JobTestBase
import app.midetra.data.ContactsApi
import app.midetra.data.OrderRepository
import app.midetra.home2.HomeController
import app.midetra.navigation.Destination
import app.midetra.invitation.WorldInvitationController
import app.midetra.onboarding.ScreenDriver
import app.midetra.onboarding.tap
import app.midetra.profile.alien.ProfileAlienController
import app.midetra.protocol.signIn
import app.midetra.world.online.WorldOnlineListController
import app.midetra.worlds.edit.EditWorldController
import app.midetra.worlds.list.item.WorldAction
import app.midetra.world.state.WorldState as CardState
import app.world.World
import app.zaltavan.ZaltaVanActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.WorldState

/** A world's card from the program's start, logged in, against the server stand-in. */
@Config(qualifiers = "h2000dp") // the whole card on screen
class WorldCardJobsTest : JobTestBase() {
    private var world: ZaltaVanActivity? = null

    @After
    fun stop() {
        // the engine's clients outlive a test: leave the world
        world?.worldPresenter?.run { if (isConnected) disconnect() }
    }

    private val store get() = serverStandIn.server.store

    private fun world(owner: Long, name: String) = synchronized(store) {
        WorldState(store.newId(), owner, store.now(), "plain").apply {
            this.name = name
            privacy = World.PrivacyType.PUBLIC
            members += owner
            thumbnailUri = serverStandIn.server.templateThumbnail("plain")
            store.worlds[id] = this
        }
    }

    @Test
    fun theCardsRowsShowItsRecentVisitorsAndItsOwnersOtherWorlds() {
        val server = serverStandIn.server
        val (bob, carol) = listOf(380507770152 to "Bob", 380507770153 to "Carol").map { (msisdn, name) ->
            runBlocking { server.signIn(serverStandIn.socket(), msisdn) }.also { synchronized(store) { store.users.getValue(it).firstName = name } }
        }
        val reef = world(bob, "Reef").apply { synchronized(store) { lastEnter[carol] = store.now() } }
        val lagoon = world(bob, "Lagoon")
        program.signUpAndRestart(380507770151)
        val screens = ScreenDriver(program, serverStandIn)
        screens.open(Destination.WorldDestination.WorldCard(reef.id))
        screens.awaitTop<OwnerDialogController>()

        // the recent visitors' row: Carol, who opens her profile
        screens.await { screens.showing("Carol") }.performClick()
        assertEquals(carol, screens.awaitTop<ProfileAlienController>().args.getLong("USER_ID"))
        screens.activity.onBackPressed()
        // the owner's other worlds: Lagoon, whose card takes this one's place
        screens.await { screens.showing("Lagoon") }.performClick()
        screens.await { (screens.top() as? OwnerDialogController)?.takeIf { it.args.getString("world_id") == lagoon.id } }
        assertEquals(1, screens.backstack.count { it.controller is OwnerDialogController })
    }

    @Test
    fun theCardsVisitOpensItsWorldAndThereTheOnlineList() {
        // the worlds' templates, which the visit looks the world up in, download once the device is online
        program.goOnline()
        val me = program.signUpAndRestart(380507770154)
        val screens = ScreenDriver(program, serverStandIn)
        screens.await { runBlocking { GlobalContext.get().get<ContactsApi>().fetchContacts() }.takeIf { it.isNotEmpty() } }
        // (a world the program stores before it has the templates keeps no template: the visit finds none)
        val reef = world(me, "Reef")
        screens.open(Destination.WorldDestination.WorldCard(reef.id))
        val card = screens.awaitTop<OwnerDialogController>()
        // the visit button, once the card shows the world (Home's feed under it shows it too)
        screens.await { screens.showing("Reef", card.view!!) }
        card.view!!.findViewById<View>(R.id.world_card_visit_button).performClick()
        // ConductorActivity hands the world's address to the world screen
        val intent = screens.await { shadowOf(screens.activity).nextStartedActivityForResult }.intent
        assertEquals("Reef", intent.getStringExtra("app.zaltavan.KEY_WORLD_TITLE"))
        val world = Robolectric.buildActivity(ZaltaVanActivity::class.java, intent).setup().get().also { this.world = it }
        // this user is in the card's world, and the online count opens the list of who is in it
        screens.await { world.worldPresenter.takeIf { it.isConnected && it.worldId == reef.id && me in it.participants } }
        world.findViewById<View>(R.id.world_online_count).performClick()
        val online = screens.await { world.router?.backstack?.lastOrNull()?.controller as? WorldOnlineListController }
        assertEquals("Reef", online.view!!.findViewById<TextView>(R.id.world_online_title).text.toString())
    }

    /**
     * [me]'s world Reef's card. The card offers its owner's menu when the program's store holds [me] as its user as the
     * world arrives; a phone signed in holds it since its sign-up, the restarted program's fresh store not: the program
     * fetches and stores it first, as its user repository does.
     */
    private fun ownCard(me: Long, screens: ScreenDriver): Pair<WorldState, OwnerDialogController> {
        val reef = world(me, "Reef")
        assertTrue(runBlocking { GlobalContext.get().get<OrderRepository>().fetchOrder(me) }.isSuccess)
        screens.open(Destination.WorldDestination.WorldCard(reef.id))
        return reef to screens.awaitTop()
    }

    /** Taps the card's menu button, then the menu's item that reads [textRes]. */
    private fun ScreenDriver.pick(card: OwnerDialogController, textRes: Int) {
        await { card.view!!.findViewById<View>(R.id.world_card_header_settings)?.takeIf { it.isShown } }.performClick()
        await { showing(activity.getString(textRes), ConductorActivity.getPopupContainerFor(activity)) }.performClick()
    }

    @Test
    fun theOwnersMenuTurnsTheWorldsAlertsOff() {
        val me = program.signUpAndRestart(380507770320)
        val screens = ScreenDriver(program, serverStandIn)
        val (reef, card) = ownCard(me, screens)
        screens.pick(card, R.string.info_alerts_off)
        screens.await { synchronized(store) { reef.notifications[me] }?.takeIf { !it } }
        // once the card has taken the change in (its menu opens on a card that is not loading), the menu offers them on
        val model = OwnerDialogController::class.java.getDeclaredMethod("getViewModel").apply { isAccessible = true }.invoke(card) as WorldCardViewModel
        screens.await { (model.viewState.value as? CardState.Content)?.takeIf { !it.isLoading && WorldAction.UNMUTE in it.worldInfo!!.menuItems } }
        card.view!!.findViewById<View>(R.id.world_card_header_settings).performClick()
        screens.await { screens.showing(screens.activity.getString(R.string.info_alerts_on), ConductorActivity.getPopupContainerFor(screens.activity)) }
    }

    @Test
    fun theOwnersMenuEditOpensTheWorldsForm() {
        val me = program.signUpAndRestart(380507770526)
        val screens = ScreenDriver(program, serverStandIn)
        val (reef, card) = ownCard(me, screens)
        // the menu's edit item, whose tap opens the form on this world (the share button opens the invitation)
        screens.pick(card, R.string.edit)
        assertEquals(reef.id, screens.awaitTop<EditWorldController>().args.getString("WORLD_ID"))
    }

    @Test
    fun theCardShowsEachOfItsWorldsTags() {
        val me = program.signUpAndRestart(380507770529)
        val screens = ScreenDriver(program, serverStandIn)
        val (_, card) = ownCard(me, screens)
        // the tags' row, side by side: the privacy tag, then who may build
        screens.await { screens.showing(screens.activity.getString(R.string.edit_island_public), card.view!!) }
        screens.await { screens.showing(screens.activity.getString(R.string.anyone_can_build), card.view!!) }
    }

    @Test
    fun theOwnersMenuDeletesTheWorldAfterConfirmingAndTheCardCloses() {
        val me = program.signUpAndRestart(380507770321)
        val screens = ScreenDriver(program, serverStandIn)
        val (reef, card) = ownCard(me, screens)
        screens.pick(card, R.string.delete_island)
        screens.await { screens.activity.window.decorView.findViewById<View>(R.id.alert_ensure_confirm_button) }.performClick()
        screens.await { synchronized(store) { (reef.id !in store.worlds).takeIf { it } } }
        // the card closes, back to Home
        screens.awaitTop<HomeController>()
    }

    @Test
    fun theCardsShareOpensTheInvitationWhoseShareSendsTheWorldsLink() {
        val me = program.signUpAndRestart(380507770156)
        val reef = world(me, "Reef")
        val screens = ScreenDriver(program, serverStandIn)
        screens.open(Destination.WorldDestination.WorldCard(reef.id))
        val card = screens.awaitTop<OwnerDialogController>()
        screens.await { card.view!!.findViewById<View>(R.id.world_card_header_share)?.takeIf { it.isShown } }.performClick()
        screens.awaitTop<WorldInvitationController>().tap(R.id.world_invitation_share_out)
        val send = screens.await { shadowOf(screens.activity).nextStartedActivity?.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java) }
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("world?world_id=${reef.id}&world_token=" + synchronized(store) { reef.token }))
    }
}
