package app.midetra.data.repository

import app.midetra.data.database.TestStore
import app.midetra.data.rest.ApiClient
import app.midetra.domain.model.WorldModel
import app.midetra.mapper.WorldMapper
import app.midetra.protocol.ProtocolSocket
import app.midetra.protocol.signIn
import app.midetra.protocol.modules.WorldModule
import app.midetra.protocol.utils.TlsSocketFactory
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.runBlocking
import okhttp3.internal.tls.OkHostnameVerifier
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import stubs.server.MessengerServer

/** Creating a world through WorldRepo, signed in to the server stand-in, with the app's store in a temporary folder. */
@RunWith(RobolectricTestRunner::class)
class WorldRepoTest {
    private val db = TestStore()
    private val server = MessengerServer().start()
    private lateinit var socket: ProtocolSocket

    init {
        server.clientSettings().forEach { (key, value) -> System.setProperty(key, value) }
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier)
    }

    @After
    fun stop() {
        if (::socket.isInitialized) socket.connect(false)
        server.stop()
        db.close()
    }

    @Test
    fun createWorldGivesTheOwnersNewWorldAndABlankNameIsRefused() = runBlocking {
        db.open()
        socket = ProtocolSocket(System.getProperty("midetra.server.host"), Integer.getInteger("midetra.server.port"), TlsSocketFactory())
        val userId = server.signIn(socket, 380506660001)
        val api = Retrofit.Builder().baseUrl(System.getProperty("midetra.server.rest")).build().create(ApiClient::class.java)
        val repo = WorldRepo(RuntimeEnvironment.getApplication(), WorldModule(socket), WorldMapper(db.boxes), api, db.boxes)

        val created = repo.createWorld(" My island ", "island", WorldModel.PrivacyType.PUBLIC, true)
        val world = created.getOrNull()!!
        assertEquals("My island", world.title)
        assertEquals("island", world.templateId)
        assertEquals(userId, world.ownerId)
        assertEquals(WorldModel.PrivacyType.PUBLIC, world.privacyType)
        assertTrue(world.isBuildingAllowed && world.isCreatedByOwner)

        assertFalse(repo.createWorld(" ", "island", WorldModel.PrivacyType.PRIVATE, false).isSuccess)
    }
}
