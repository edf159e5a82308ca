package app.midetra

import app.midetra.data.CurrentUserStore
import app.midetra.home2.HomeController
import app.midetra.onboarding.JobTestBase
import app.midetra.onboarding.ScreenDriver
import app.midetra.onboarding.controller.StartController
import app.midetra.protocol.modules.AuthModule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.GlobalContext

/** What the activity does on an app-wide event, from the program's start against the server stand-in: a session the server ends. */
class ConductorActivityEventsTest : JobTestBase() {
    @Test
    fun aSessionEndedFromAnotherDeviceReturnsToStartSignedOut() {
        val other = serverStandIn.socket()
        val me = program.signUpAndRestart(380507771093, other)
        val screens = ScreenDriver(program, serverStandIn)
        screens.awaitTop<HomeController>()
        // the sign-up's device ends the program's session (the later one): the server tells the program
        val store = serverStandIn.server.store
        runBlocking { AuthModule(other).fetchByName(synchronized(store) { store.users.getValue(me).sessions.keys.last() }) }
        screens.awaitTop<StartController>()
        assertEquals(0L, GlobalContext.get().get<CurrentUserStore>().userId)
    }
}
