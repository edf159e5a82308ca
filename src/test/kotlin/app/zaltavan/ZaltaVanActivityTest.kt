package app.zaltavan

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
    fun stop() = program.stopProgram()

    /** The connection info the world card gets from ConnectToWorld: the world's address from world/connection/info. */
    private val island = WorldConnectionInfo(Uri.parse("tcp://localhost:7000"), "island-9", "island", "Island", false, false, "")

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The engine answers from its own thread a moment after connect. */
    private fun <T> settle(value: () -> T?): T? {
        val end = System.currentTimeMillis() + 5000
        while (value() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
        return value()
    }

    private fun openWorld(): ZaltaVanActivity {
        GlobalContext.get().get<CurrentUserStore>().saveSession(USER, "session-token")
        val home = Robolectric.buildActivity(ConductorActivity::class.java).setup().get()
        home.dispatchEvent(ContentWithUri(island))
        val intent = settle { shadowOf(home).nextStartedActivityForResult }!!.intent
        assertEquals("island" to "Island", intent.getStringExtra("app.zaltavan.KEY_WORLD_ASSET") to intent.getStringExtra("app.zaltavan.KEY_WORLD_TITLE"))
        return Robolectric.buildActivity(ZaltaVanActivity::class.java, intent).setup().get()
    }

    @Test
    fun worldCardOpensTheWorld() {
        val world = openWorld()
        assertEquals(setOf(USER), settle { world.worldPresenter.participants.takeIf { it.isNotEmpty() } })
        world.finish()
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
        drop(client)
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS)
        assertEquals(true, settle { seen.getOrNull(2) })
        assertEquals(listOf(true, false, true), seen)
    }

    @Test
    fun refusedConnectionShowsItsReason() {
        // no session: the world refuses the credentials (BAD_AUTH) and the world is not opened
        val home = Robolectric.buildActivity(ConductorActivity::class.java).setup().get()
        home.dispatchEvent(ContentWithUri(island))
        val shown = RuntimeEnvironment.getApplication().getString(R.string.connection_no)
        assertEquals(shown, settle { ShadowToast.getTextOfLatestToast() })
        assertEquals(null, shadowOf(home).nextStartedActivityForResult)
    }

    /** What the engine does when it loses the server: the native client's status callback with false. */
    private fun drop(client: WorldClient) {
        val native = WorldClient::class.java.getDeclaredField("client").apply { isAccessible = true }.get(client)!!
        native.javaClass.getDeclaredMethod("onConnectionStatusChanged", Boolean::class.javaPrimitiveType)
            .apply { isAccessible = true }.invoke(native, false)
    }

    private companion object {
        const val USER = 42L
    }
}
