/*
 * Exercises the settings screen of a freshly signed-up user against the test server. Before each
 * test, start signs up and opens the settings destination. The tests then find rows by their text
 * and check the outcome in the server's store or in the app's injected settings. Results arrive
 * asynchronously, so every check polls through screens.await, and reads of the store go through
 * user(), which holds the store's lock. The tall screen qualifier keeps the whole list laid out,
 * because row searches only the RecyclerView's attached children.
 */
package app.midetra.settings

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import androidx.core.view.isVisible
import app.midetra.ConductorActivity
import app.midetra.R
import app.midetra.account.edit.name.EditNameController
import app.midetra.account.edit.nickname.EditNicknameController
import app.midetra.blacklist.BlackListController
import app.midetra.devmenu.DeveloperMenuController
import app.midetra.profile.alien.ProfileAlienController
import app.midetra.protocol.signIn
import app.midetra.onboarding.text
import app.midetra.onboarding.type
import kotlinx.coroutines.runBlocking
import app.midetra.onboarding.JobTestBase
import app.midetra.data.CurrentUserStore
import app.midetra.data.ToggleSettings
import app.midetra.navigation.Destination
import app.midetra.onboarding.ScreenDriver
import app.midetra.onboarding.controller.StartController
import io.magic.views.MagicSwitch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The settings screen of a user signed up from the program's start, against the server stand-in: a toggle, logout, account
 * deletion, editing the name and the nickname, unblocking from the block list.
 */
@Config(qualifiers = "h2000dp") // the whole list on screen
class SettingsTest : JobTestBase() {
    private lateinit var screens: ScreenDriver
    /**
     * Set by start to the id signUp returns; user() looks the account up in the server store by
     * it.
     */
    private var userId = 0L

    @Before
    fun start() {
        screens = ScreenDriver(program, serverStandIn)
        userId = screens.signUp()
        screens.open(Destination.SettingsDestination.SettingsInfo)
    }

    /** The settings row that shows [textRes], once the list has it. */
    private fun row(textRes: Int): View = with(screens) {
        val text = RuntimeEnvironment.getApplication().getString(textRes)
        val list = awaitTop<SettingsController>().view!!.findViewById<RecyclerView>(R.id.settingsRecycler)
        // Only attached children are searched, so a row scrolled off screen would never be found;
        // await retries until one shows the text.
        await { (0 until list.childCount).map(list::getChildAt).firstOrNull { shown(text, it) } }
    }

    /**
     * Returns null once the user is gone from the store, which the account deletion test waits
     * for.
     */
    private fun user() = synchronized(screens.store) { screens.store.users[userId] }

    @Test
    fun showInPeopleToggleReachesTheServer() = with(screens) {
        val row = row(R.string.show_in_people)
        // The switch's current state is read first, so the test works whichever value the list
        // shows; the server's value must end up as its opposite.
        val wasOn = (row as ViewGroup).findViewById<MagicSwitch>(R.id.item_settings_switch).isChecked()
        row.performClick()
        assertEquals(!wasOn, await { user()?.settings?.privacy?.show_in_people?.value })
    }

    @Test
    fun logoutReturnsToStartAndWipesTheSession() = with(screens) {
        row(R.string.logout).performClick()
        awaitTop<StartController>()
        // The session wipe on the server is not tied to the screen change, so it is polled rather
        // than asserted at once.
        await { Unit.takeIf { synchronized(store) { user()!!.sessions.isEmpty() } } }
        assertFalse(GlobalContext.get().get<app.midetra.data.AppSettings>().isAuthorized)
        // After logout, the current user store reports 0 as its user id.
        assertEquals(0L, GlobalContext.get().get<CurrentUserStore>().userId)
    }

    @Test
    fun deleteAccountAfterConfirming() = with(screens) {
        row(R.string.delete_account).performClick()
        // The confirm button sits in an alert outside the controller's view, so it is looked up
        // from the window's decor view.
        await { activity.window.decorView.findViewById<View>(R.id.alert_delete_account_confirm) }.performClick()
        awaitTop<StartController>()
        await { Unit.takeIf { user() == null } }
        assertFalse(GlobalContext.get().get<app.midetra.data.AppSettings>().isAuthorized)
    }

    /** Taps the item of the open popup menu that reads [textRes]. */
    private fun chooseFromMenu(textRes: Int) = with(screens) {
        val text = RuntimeEnvironment.getApplication().getString(textRes)
        // Depth-first search for a TextView whose text equals the item text; the first match in
        // child order wins, and null comes back when none matches, so await retries.
        fun find(view: View): View? = view.takeIf { (it as? TextView)?.text?.toString() == text }
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        // popup menus open in a window of their own
        await { find(ConductorActivity.getPopupContainerFor(activity)) }.performClick()
    }

    /** Taps save once the edit screen allows it. */
    private fun saveWhenEnabled() = with(screens) {
        // Save stays disabled until the edit screen accepts the input, so a tap before that would
        // do nothing.
        await { top().view!!.findViewById<View>(R.id.edit_settings_save).takeIf { it.isEnabled } }.performClick()
    }

    @Test
    fun editNameReachesTheServerAndShowsNextTime() = with(screens) {
        row(R.string.name).performClick()
        awaitTop<EditNameController>().apply {
            type(R.id.edit_first_name_field, "Taras")
            // Waits until the first name field holds the typed text before moving on to the last
            // name.
            await { text(R.id.edit_first_name_field).takeIf { it == "Taras" } }
            type(R.id.edit_last_name_field, "Koval")
        }
        saveWhenEnabled()
        // The last name is read only once the first name has reached the server, so one poll
        // checks both parts of the save.
        assertEquals("Koval", await { user()?.takeIf { it.firstName == "Taras" }?.lastName })
        awaitTop<SettingsController>()
        // opened again, the screen shows the saved name
        row(R.string.name).performClick()
        awaitTop<EditNameController>().apply {
            // Polls until the saved last name is loaded into the field, then checks the first
            // name.
            await { Unit.takeIf { text(R.id.edit_last_name_field) == "Koval" } }
            assertEquals("Taras", text(R.id.edit_first_name_field))
        }
        // with returns the value of the lambda's last expression; ending on Unit makes the test
        // method return Unit, as JUnit requires.
        Unit
    }

    @Test
    fun editNicknameAfterTheServersCheck() = with(screens) {
        row(R.string.nickname).performClick()
        awaitTop<EditNicknameController>().type(R.id.edit_nickname_field, "taras_k")
        saveWhenEnabled()
        assertEquals("taras_k", await { user()?.nickname })
        awaitTop<SettingsController>()
        Unit
    }

    @Test
    fun aNicknameAnotherUserHoldsIsRefusedBeforeSaving() = with(screens) {
        // Bob is a second account signed in directly on the server; giving him this nickname makes
        // it taken for the user under test.
        val bob = runBlocking { serverStandIn.server.signIn(serverStandIn.socket(), 380507771140) }
        synchronized(store) { store.users.getValue(bob).nickname = "bobby" }
        row(R.string.nickname).performClick()
        val edit = awaitTop<EditNicknameController>()
        edit.type(R.id.edit_nickname_field, "bobby")
        // the server's check finds it taken: the screen says so, and save stays off
        await { Unit.takeIf { edit.text(R.id.edit_nickname_info) == activity.getString(R.string.error_nickname_taken) } }
        assertFalse(edit.view!!.findViewById<View>(R.id.edit_settings_save).isEnabled)
    }

    @Test
    fun editNicknameAfterADroppedConnection() = with(screens) {
        row(R.string.nickname).performClick()
        val edit = awaitTop<EditNicknameController>()
        // the server drops the connection; the program signs in again on a new one, and the screen checks the nickname anew
        val dropped = synchronized(store) { user()!!.sessions.values.mapNotNull { it.connection } }
        dropped.forEach { it.close() }
        await { synchronized(store) { user()!!.sessions.values.mapNotNull { it.connection }.firstOrNull { it !in dropped } } }
        edit.type(R.id.edit_nickname_field, "taras_r")
        saveWhenEnabled()
        assertEquals("taras_r", await { user()?.nickname })
    }

    @Test
    fun sevenTapsOnTheVersionOpenTheDeveloperMenu() = with(screens) {
        val version = row(R.string.made_by_magic)
        // Seven taps on the version row make the developer menu row appear in the list.
        repeat(7) { version.performClick() }
        row(R.string.developer_menu).performClick()
        awaitTop<DeveloperMenuController>()
        Unit
    }

    @Test
    fun developerMenuSwitchIsStoredAndShowsTheGpuSwitch() = with(screens) {
        // Opened by its destination directly, without the seven taps.
        open(Destination.SettingsDestination.SettingsDeveloper)
        val menu = awaitTop<DeveloperMenuController>().view!!.findViewById<RecyclerView>(R.id.developer_menu_list)
        fun menuRow(textRes: Int) = RuntimeEnvironment.getApplication().getString(textRes)
            .let { text -> await { (0 until menu.childCount).map(menu::getChildAt).firstOrNull { shown(text, it) } } }
        // the new processor turned on is stored, and the GPU face tracking switch is listed with it
        menuRow(R.string.new_neural_network_processor).performClick()
        menuRow(R.string.face_tracking_gpu)
        assertTrue(GlobalContext.get().get<ToggleSettings>().isNewProcessorEnabled)
    }

    @Test
    fun unblockFromTheBlockList() = with(screens) {
        // The other user exists only on the server, signed in on a socket of its own.
        val other = runBlocking { serverStandIn.server.signIn(serverStandIn.socket(), 380507770077) }
        // blocked from that user's profile, through its menu
        open(Destination.ProfileAlien(other))
        awaitTop<ProfileAlienController>()
        // the menu answers once its items are known: the profile sets its click listener then
        await { top().view!!.findViewById<View>(R.id.profile_alien_menu).takeIf { it.isVisible && it.hasOnClickListeners() } }.performClick()
        chooseFromMenu(R.string.block)
        await { Unit.takeIf { synchronized(store) { other in user()!!.blocked } } }
        // the profile shows the block before the user leaves it
        await { top().view!!.findViewById<View>(R.id.profile_alien_unblock_button).takeIf { it.isVisible } }
        // Popping the profile controller puts the settings screen back on top for row.
        with(program) { activity.router() }.popCurrentController()

        row(R.string.blocked_users).performClick()
        val list = awaitTop<BlackListController>().view!!.findViewById<RecyclerView>(R.id.list)
        val item = await { list.getChildAt(0) }
        val now = SystemClock.uptimeMillis()
        // Sends only a down event to the first item of the block list; chooseFromMenu then waits
        // for the unblock item in the popup.
        item.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        chooseFromMenu(R.string.unblock)
        await { Unit.takeIf { synchronized(store) { user()!!.blocked.isEmpty() } } }
        // Once no one is blocked, the list shows its empty view.
        await { top().view!!.findViewById<View>(R.id.emptyView).takeIf { it.isVisible } }
        Unit
    }

    @Test
    fun theTermsOfServiceRowOpensTheirPage() = with(screens) {
        row(R.string.terms_of_service).performClick()
        // Robolectric records started activities instead of launching them; the test waits for the
        // view intent, then checks it carries the terms link string.
        val page = await { shadowOf(activity).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW } }
        assertEquals(listOf(Intent.ACTION_VIEW, activity.getString(R.string.terms_of_service_link)), listOf(page.action, page.dataString))
    }
}
