package app.midetra.settings

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import app.midetra.StartTest
import app.midetra.data.CurrentUserStore
import app.midetra.navigation.Destination
import app.midetra.onboarding.ScreenDriver
import app.midetra.onboarding.controller.StartController
import app.midetra.protocol.ServerStandIn
import io.magic.views.MagicSwitch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The settings screen of a user signed up from the program's start, against the server stand-in: a toggle, logout, account deletion. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp") // the whole list on screen
class SettingsTest {
    @get:Rule
    val serverStandIn = ServerStandIn()
    private val program = StartTest()
    private lateinit var screens: ScreenDriver
    private var userId = 0L

    @Before
    fun start() {
        program.startProgram()
        screens = ScreenDriver(program, serverStandIn)
        userId = screens.signUp()
        screens.open(Destination.SettingsDestination.SettingsInfo)
    }

    @After
    fun stop() = program.stopProgram()

    /** The settings row that shows [textRes], once the list has it. */
    private fun row(textRes: Int): View = with(screens) {
        val text = RuntimeEnvironment.getApplication().getString(textRes)
        val list = awaitTop<SettingsController>().view!!.findViewById<RecyclerView>(R.id.settingsRecycler)
        await { (0 until list.childCount).map(list::getChildAt).firstOrNull { shown(text, it) } }
    }

    private fun user() = synchronized(screens.store) { screens.store.users[userId] }

    @Test
    fun showInPeopleToggleReachesTheServer() = with(screens) {
        val row = row(R.string.show_in_people)
        val wasOn = (row as ViewGroup).findViewById<MagicSwitch>(R.id.item_settings_switch).isChecked()
        row.performClick()
        assertEquals(!wasOn, await { user()?.settings?.privacy?.show_in_people?.value })
    }

    @Test
    fun logoutReturnsToStartAndWipesTheSession() = with(screens) {
        row(R.string.logout).performClick()
        awaitTop<StartController>()
        await { Unit.takeIf { synchronized(store) { user()!!.sessions.isEmpty() } } }
        assertFalse(GlobalContext.get().get<app.midetra.data.AppSettings>().isDarkMode)
        assertEquals(0L, GlobalContext.get().get<CurrentUserStore>().userId)
    }

    @Test
    fun deleteAccountAfterConfirming() = with(screens) {
        row(R.string.delete_account).performClick()
        await { activity.window.decorView.findViewById<View>(R.id.alert_delete_account_confirm) }.performClick()
        awaitTop<StartController>()
        await { Unit.takeIf { user() == null } }
        assertFalse(GlobalContext.get().get<app.midetra.data.AppSettings>().isDarkMode)
    }
}
