package app.zaltavan.client

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Looper
import app.midetra.avatars.data.AssetLoader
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
    private class Events : ConnectionListener {
        val seen = mutableListOf<Any>()
        override fun onConnectionChanged(available: Boolean) { seen += available }
        override fun onDisconnect(reason: DisconnectReason) { seen += reason }
    }

    @Before
    fun setUp() {
        // the calls MidetraBootstrap makes when the program starts; AssetLoader takes the Context from Koin
        System.loadLibrary("au-lib")
        startKoin { modules(module { single<Context> { RuntimeEnvironment.getApplication() } }) }
    }

    @After
    fun tearDown() = stopKoin()

    private fun client(userId: Long, appToken: String = "session-$userId", world: String = "w-$userId", build: Boolean = false) =
        WorldClient(Dispatchers.Main, AssetLoader.INSTANCE).apply {
            setup(world, "island", Uri.parse("tcp://localhost:7000"), WorldCredentials(userId, appToken, null), build, false)
        }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The engine answers from its own thread a moment after connect. */
    private fun settle(done: () -> Boolean) {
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
        settle { first.participants.size == 2 }
        assertEquals(setOf(1L, 2L), first.participants)
        second.disconnect()
        assertEquals(setOf(1L), first.participants)
        first.disconnect()
    }

    @Test
    fun refusedConnectionShowsItsReason() {
        val client = client(4, appToken = "")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        client.addListener(WorldReconnecter(Dispatchers.Main, 0L, activity, client))
        client.connect()
        settle { activity.isFinishing }
        val late = Events().also(client::addListener)
        assertEquals(listOf<Any>(DisconnectReason.BAD_AUTH), late.seen)
        assertTrue(activity.isFinishing)
        assertEquals(ConnectionStatus.DISCONNECT.code, shadowOf(activity).resultCode)
        client.disconnect()
    }

    @Test
    fun buildingModeOpensForABuilderOnly() {
        val client = client(5, build = true)
        var building = false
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
