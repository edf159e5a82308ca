package app.midetra

import android.os.Looper
import androidx.core.os.bundleOf
import androidx.work.impl.WorkManagerImpl
import app.midetra.data.AppSettings
import app.midetra.data.CurrentUserStore
import app.midetra.home2.HomeController
import app.midetra.navigation.RouteIntent
import app.midetra.onboarding.controller.StartController
import app.midetra.protocol.ServerStandIn
import app.midetra.protocol.signIn
import app.midetra.profile.alien.ProfileAlienController
import app.midetra.util.RemoteMessageHandler
import com.bluelinelabs.conductor.ChangeHandlerFrameLayout
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Router
import io.objectbox.BoxStore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import android.view.View
import android.view.ViewGroup

/**
 * The program's start as Android runs it: MidetraBootstrap (the manifest's provider) builds the
 * store and starts Koin, then ConductorActivity picks the first screen. The start opens the
 * ObjectBox store, so where ObjectBox's native library does not load the tests are skipped with
 * that reason printed. The server stand-in starts first, and the program's settings point at it.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own (its instrumentation set differs from the other tests'): what a start sets
// once a process, such as EventTracker's configuration, stays out of the other tests.
@Config(instrumentedPackages = ["app.midetra.starttest"])
class StartTest {
    @get:Rule
    val serverStandIn = ServerStandIn()

    @Before
    fun startProgram() {
        val loadError = runCatching { BoxStore.getVersionNative() }.exceptionOrNull()
        if (loadError != null) {
            println("SKIPPED: the start opens the ObjectBox store, whose native library does not load on this machine (${System.getProperty("os.arch")}): $loadError")
        }
        assumeTrue(loadError == null)
        forgetOnceAProcessState()
        // as on a device, the program's own package has an install source (Home asks for it)
        RuntimeEnvironment.getApplication().let { shadowOf(it.packageManager).setInstallSourceInfo(it.packageName, null, null) }
        Robolectric.setupContentProvider(MidetraBootstrap::class.java)
    }

    @After
    fun stopProgram() {
        if (GlobalContext.getOrNull() != null) stopKoin()
        forgetOnceAProcessState()
    }

    // Each test starts the program anew in this one process: forget the WorkManager and the push
    // handler that a start (here or in another test) sets up once a process.
    private fun forgetOnceAProcessState() {
        for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        RemoteMessageHandler::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun ConductorActivity.router(): Router {
        fun find(view: View): ChangeHandlerFrameLayout? = view as? ChangeHandlerFrameLayout
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        // attachRouter hands back the router already attached to this container
        return Conductor.attachRouter(this, requireNotNull(find(window.decorView)), null)
    }

    @Test
    fun loggedOutStartShowsStart() {
        val activity = Robolectric.buildActivity(ConductorActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.router().backstack.first().controller is StartController)
    }

    @Test
    fun loggedInStartShowsHome() {
        val koin = GlobalContext.get()
        // a user signed up on the stand-in, whose session the program keeps as sign-up saves it
        val server = serverStandIn.server
        val userId = runBlocking { server.signIn(serverStandIn.socket(), 380507770001) }
        koin.get<CurrentUserStore>().saveSession(userId, server.store.users.getValue(userId).tokens.single())
        // assets loaded, marked as AssetsDownloadingViewModel marks them: no asset check before Home
        koin.get<AppSettings>().setAnalyticsEnabled(true)
        val activity = Robolectric.buildActivity(ConductorActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val backstack = activity.router().backstack
        assertEquals(1, backstack.size)
        assertTrue(backstack.first().controller is HomeController)
        // the program signs the saved user in on the stand-in: a second session, beside the sign-up's
        val sessions = server.store.users.getValue(userId).sessions
        val deadline = System.currentTimeMillis() + 20_000
        while (synchronized(server.store) { sessions.size } < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertEquals(2, synchronized(server.store) { sessions.size })
    }

    @Test
    fun routeIntentOpensItsScreen() {
        val intent = RouteIntent(ProfileAlienController(bundleOf("USER_ID" to 42L)))
        val activity = Robolectric.buildActivity(ConductorActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val top = activity.router().backstack.last().controller
        assertTrue(top is ProfileAlienController)
        assertEquals(42L, top.args.getLong("USER_ID"))
    }
}
