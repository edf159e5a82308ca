/*
 * Runs WorldClient against the native engine under Robolectric. Each client points at the same
 * local TCP endpoint and gets credentials built from a user id. Each test builds its clients
 * through one helper and calls connect. It then pumps the main looper until the engine's answer
 * arrives, because the engine replies from its own thread. Koin is started in setUp and stopped in
 * tearDown, so every test gets a fresh container. The tests check the participant set, the
 * activity result chosen for each close reason, and the building flag from connectedFlow.
 */
package app.zaltavan.client

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Looper
import app.midetra.avatars.data.AssetLoader
import app.midetra.StartTest
import app.zaltavan.ConnectionStatus
import app.zaltavan.connection.ConnectionListener
import app.zaltavan.connection.ConnectionListener.DisconnectReason
import app.zaltavan.connection.WorldReconnecter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WorldClientTest {
    /**
     * Records every callback in arrival order: booleans for availability changes, and reasons for
     * disconnects. A test can then assert on the exact sequence, and true in seen marks that the
     * connection came up.
     */
    private class Events : ConnectionListener {
        val seen = mutableListOf<Any>()
        override fun onConnectionChanged(available: Boolean) { seen += available }
        override fun onDisconnect(reason: DisconnectReason) { seen += reason }
    }

    @Before
    fun setUp() {
        // the calls MidetraBootstrap makes when the program starts; AssetLoader takes the Context from Koin
        System.loadLibrary("au-lib")
        // Registers the application as the only Context binding. startKoin refuses to run while a
        // container is already started, which is why tearDown stops it after every test.
        startKoin { modules(module { single<Context> { RuntimeEnvironment.getApplication() } }) }
    }

    @After
    fun tearDown() = stopKoin()

    /**
     * The defaults give each user a distinct token and world. Passing world explicitly lets two
     * users share one world, and passing appToken lets a test use a token other than the user's
     * own.
     */
    private fun client(userId: Long, appToken: String = "session-$userId", world: String = "w-$userId", build: Boolean = false) =
        WorldClient(Dispatchers.Main, AssetLoader.INSTANCE).apply {
            setup(world, "island", Uri.parse("tcp://localhost:7000"), WorldCredentials(userId, appToken, null), build, false)
        }

    /**
     * Runs every task queued on the paused Robolectric main looper; work posted to
     * Dispatchers.Main waits there until this is called.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The engine answers from its own thread a moment after connect. */
    private fun settle(done: () -> Boolean) {
        // Polls every 20 ms for at most 60 s and returns silently on timeout, so the assertion
        // after each call is what reports a failure.
        val end = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
    }

    @Test
    fun anotherUserJoiningShows() {
        val first = client(1, world = "island-1")
        val second = client(2, world = "island-1")
        first.connect()
        second.connect()
        // Waits until the first client sees both users. The check after second.disconnect() then
        // runs with no further waiting.
        settle { first.participants.size == 2 }
        assertEquals(setOf(1L, 2L), first.participants)
        second.disconnect()
        assertEquals(setOf(1L), first.participants)
        first.disconnect()
    }

    @Test
    fun eachCloseReasonEndsTheWorldWithItsResult() {
        val program = StartTest()
        /** The result the world screen ends with; [closeReason]: the world server closes a connection that was up. */
        fun worldEnd(userId: Long, appToken: String = "session-$userId", closeReason: DisconnectReason? = null, then: (WorldClient) -> Unit = {}): Int {
            val client = client(userId, appToken)
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val events = Events()
            // Only the reconnecter is given the activity. The test then expects the activity to
            // finish and reads its result code.
            client.addListener(WorldReconnecter(Dispatchers.Main, 0L, activity, client))
            client.addListener(events)
            client.connect()
            if (closeReason != null) {
                // true in seen means onConnectionChanged(true) has fired, so the close is only
                // injected once the connection was up.
                assertTrue(program.idleUntil { true in events.seen })
                // the engine tells the reason, then that the connection is lost
                val native = WorldClient::class.java.getDeclaredField("client").apply { isAccessible = true }.get(client)!!
                native.javaClass.getDeclaredMethod("onConnectionCloseReason", Int::class.java, Int::class.java).apply { isAccessible = true }.invoke(native, closeReason.code, 0)
                native.javaClass.getDeclaredMethod("onConnectionStatusChanged", Boolean::class.java).apply { isAccessible = true }.invoke(native, false)
            }
            assertTrue(program.idleUntil { activity.isFinishing })
            then(client)
            client.disconnect()
            // Read after disconnect; it is the code set on the activity when it finished.
            return shadowOf(activity).resultCode
        }
        // the stand-in refuses a token that is not the user's: bad auth, before any connection; a listener added late is told it
        assertEquals(ConnectionStatus.ERROR.code, worldEnd(4, appToken = "") { assertEquals(listOf<Any>(DisconnectReason.BAD_AUTH), Events().also(it::addListener).seen) })
        // A limits close maps to LIMIT_EXCEED, while UNDEFINED falls to the general DISCONNECT
        // result.
        assertEquals(ConnectionStatus.LIMIT_EXCEED.code, worldEnd(6, closeReason = DisconnectReason.WORLD_LIMITS_REACHED))
        assertEquals(ConnectionStatus.DISCONNECT.code, worldEnd(7, closeReason = DisconnectReason.UNDEFINED))
    }

    @Test
    fun buildingModeOpensForABuilderOnly() {
        val client = client(5, build = true)
        var building = false
        // The flow is collected on the main scope, so building only changes while settle idles the
        // looper. The scope is cancelled before disconnect to end the collection.
        val scope = MainScope().apply { launch { client.connectedFlow.collect { building = it } } }
        client.connect()
        settle { building }
        assertTrue(building)
        // the world takes the build ability back: building mode closes
        client.setMicEnabled(false)
        settle { !building }
        assertFalse(building)
        scope.cancel()
        client.disconnect()
    }
}
