package app.midetra

import app.midetra.data.BillingClient
import app.midetra.data.CurrentUserStore
import app.midetra.home2.HomeController
import app.midetra.navigation.Destination
import app.midetra.onboarding.JobTestBase
import app.midetra.onboarding.ScreenDriver
import app.midetra.onboarding.controller.StartController
import app.midetra.protocol.modules.AuthModule
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment

/** What the activity does on the app-wide events, from the program's start against the server stand-in (whose remote config offers in-app updates): a session the server ends, the settings' update banner. */
class ConductorActivityEventsTest : JobTestBase({ FirebaseRemoteConfig.served["android_in_app_update"] = "true" }) {
    @After
    fun forgetServedConfig() = FirebaseRemoteConfig.served.clear()

    @Test
    fun aSessionEndedFromAnotherDeviceReturnsToStartSignedOut() {
        val other = serverStandIn.socket()
        val me = program.signUpAndRestart(380507771093, other)
        val screens = ScreenDriver(program, serverStandIn)
        screens.awaitTop<HomeController>()
        // the sign-up's device ends the program's session (the later one): the server tells the program
        val store = serverStandIn.server.store
        runBlocking { AuthModule(other).removeSession(synchronized(store) { store.users.getValue(me).sessions.keys.last() }) }
        screens.awaitTop<StartController>()
        assertEquals(0L, GlobalContext.get().get<CurrentUserStore>().userId)
    }

    @Test
    fun theSettingsUpdateBannerStartsTheStoresUpdateFlow() {
        // the remote config offers in-app updates (served before the start), and the store (Play Core's fake) has a newer version, before anything asks it
        val playStore = FakeAppUpdateManager(RuntimeEnvironment.getApplication()).apply { setUpdateAvailable(99) }
        GlobalContext.get().get<BillingClient>().let { it.javaClass.getDeclaredField("appUpdateManagerRef").apply { isAccessible = true }.set(it, playStore) }
        val screens = ScreenDriver(program, serverStandIn)
        screens.signUp("507771094")
        screens.open(Destination.SettingsDestination.SettingsInfo)
        // a tap on the banner, again while a rebuilt list may have taken the first one's row
        screens.await { screens.showing("Update")?.performClick(); playStore.isImmediateFlowVisible.takeIf { it } }
    }
}
