package app.zaltavan

import android.content.Intent
import android.net.Uri
import android.os.Looper
import app.midetra.ConductorActivity
import app.midetra.R
import app.midetra.StartTest
import app.midetra.data.CurrentUserStore
import app.midetra.domain.model.WorldConnectionInfo
import app.midetra.events2.ContentWithUri
import app.midetra.protocol.ServerStandIn
import app.zaltavan.client.WorldClient
import app.zaltavan.connection.ConnectionListener
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * A world opened as the program opens it: the world card's connection info reaches ConductorActivity,
 * which probes the world and starts ZaltaVanActivity with a WorldIntent. The program's start opens the
 * store, so these run where StartTest runs.
 */
@RunWith(RobolectricTestRunner::class)
class ZaltaVanActivityTest {
    private val program = StartTest()

    @get:Rule
    val serverStandIn = ServerStandIn()

    @Before
    fun start() = program.startProgram()

    @After
    fun stop() {
        // the engine's clients outlive a test: leave the world
        if (::world.isInitialized) world.worldPresenter.run { if (isConnected) disconnect() }
        program.stopProgram()
    }

    /** The connection info the world card gets from ConnectToWorld: the world's address from world/connection/info. */
    private val island = WorldConnectionInfo(Uri.parse("tcp://localhost:7000"), "island-9", "island", "Island", false, false, "")

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The engine answers from its own thread a moment after connect. */
    private fun <T> settle(value: () -> T?): T? {
        val end = System.currentTimeMillis() + 5000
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

    private fun openWorld(): ZaltaVanActivity {
        home = Robolectric.buildActivity(ConductorActivity::class.java).setup().get()
        // signed in once the first screen shows (which screen that is, StartTest tells)
        GlobalContext.get().get<CurrentUserStore>().saveSession(USER, "session-token")
        home.dispatchEvent(ContentWithUri(island))
        worldIntent = settle { shadowOf(home).nextStartedActivityForResult }!!.intent
        assertEquals("island" to "Island", worldIntent.getStringExtra("app.zaltavan.KEY_WORLD_ASSET") to worldIntent.getStringExtra("app.zaltavan.KEY_WORLD_TITLE"))
        world = Robolectric.buildActivity(ZaltaVanActivity::class.java, worldIntent).setup().get()
        return world
    }

    @Test
    fun worldCardOpensTheWorld() {
        val world = openWorld()
        assertEquals(setOf(USER), settle { world.worldPresenter.participants.takeIf { it.isNotEmpty() } })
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
