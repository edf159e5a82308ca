/*
 * Tests WorldRepo against the ServerStandIn server, a TestStore and a Retrofit ApiClient whose
 * base URL comes from the midetra.server.rest system property. createWorld is checked for what the
 * server gives back. getWorldFlow is checked for a world stored before it starts waiting and for
 * one stored while it waits. saveWorld is checked, through getWorld, for the thumbnail flag. Each
 * test opens the store itself, and stop closes it after every test.
 */
package app.midetra.data.repository

import app.midetra.data.database.TestStore
import app.midetra.data.model.User
import app.midetra.data.model.WorldData
import app.midetra.data.rest.ApiClient
import app.midetra.domain.model.WorldModel
import app.midetra.mapper.WorldMapper
import app.midetra.protocol.ServerStandIn
import app.midetra.protocol.signIn
import app.midetra.protocol.modules.WorldModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit

/** Creating a world through WorldRepo, signed in to the server stand-in, with the app's store in a temporary folder. */
@RunWith(RobolectricTestRunner::class)
class WorldRepoTest {
    @get:Rule
    val standIn = ServerStandIn()
    private val server get() = standIn.server
    private val db = TestStore()

    @After
    fun stop() = db.close()

    @Test
    fun createWorldGivesTheOwnersNewWorldAndABlankNameIsRefused() = runBlocking {
        db.open()
        val socket = standIn.socket()
        val userId = server.signIn(socket, 380506660001)
        // The REST base URL is read from a system property when the test runs.
        val api = Retrofit.Builder().baseUrl(System.getProperty("midetra.server.rest")).build().create(ApiClient::class.java)
        val repo = WorldRepo(RuntimeEnvironment.getApplication(), WorldModule(socket), WorldMapper(db.boxes), api, db.boxes)

        // The title is trimmed: " My island " comes back as My island.
        val created = repo.createWorld(" My island ", "island", WorldModel.PrivacyType.PUBLIC, true)
        val world = created.getOrNull()!!
        assertEquals("My island", world.title)
        assertEquals("island", world.templateId)
        // The owner is the user signed in on this socket.
        assertEquals(userId, world.ownerId)
        assertEquals(WorldModel.PrivacyType.PUBLIC, world.privacyType)
        // Both flags come back true; building was allowed by the last argument.
        assertTrue(world.isBuildingAllowed && world.isCreatedByOwner)

        // A title of only spaces is refused.
        assertFalse(repo.createWorld(" ", "island", WorldModel.PrivacyType.PRIVATE, false).isSuccess)
    }

    @Test
    fun theWorldFlowGivesTheStoredWorld() = runBlocking {
        db.open()
        val api = Retrofit.Builder().baseUrl(System.getProperty("midetra.server.rest")).build().create(ApiClient::class.java)
        val repo = WorldRepo(RuntimeEnvironment.getApplication(), WorldModule(standIn.socket()), WorldMapper(db.boxes), api, db.boxes)
        // The world is stored before the flow is requested.
        db.boxes.put(WorldData("w1", "Isle", 5, WorldModel.PrivacyType.PUBLIC, "", true, false, "", 0, false, true))

        // The first world emitted is the stored one. The wait is bounded at 10 s.
        assertEquals("Isle", withTimeout(10_000) { repo.getWorldFlow("w1").first() }.title)
    }

    @Test
    fun theWorldFlowGivesAWorldStoredSecondsAfterItStartedWaiting() = runBlocking {
        db.open()
        val api = Retrofit.Builder().baseUrl(System.getProperty("midetra.server.rest")).build().create(ApiClient::class.java)
        val repo = WorldRepo(RuntimeEnvironment.getApplication(), WorldModule(standIn.socket()), WorldMapper(db.boxes), api, db.boxes)
        // Waits on Dispatchers.IO, bounded at 12 s, so the test thread can store the world
        // meanwhile.
        val world = async(Dispatchers.IO) { withTimeout(12_000) { repo.getWorldFlow("w1").first() } }
        // 7 s pass before the world is stored, so the flow must pick up a world that appears while
        // it is waiting. A world that arrived after 12 s would time out.
        delay(7_000)
        db.boxes.put(WorldData("w1", "Isle", 5, WorldModel.PrivacyType.PUBLIC, "", true, false, "", 0, false, true))

        assertEquals("Isle", world.await().title)
    }

    @Test
    fun aStoredOwnWorldKeepsItsGeneratedThumbnail() = runBlocking {
        db.open()
        val socket = standIn.socket()
        val userId = server.signIn(socket, 380506660002)
        // The owner's own row, with priority OWNER, is stored before the world is created.
        db.boxes.putAndGetId(User(userId = userId, phone = "380506660002", name = "Ann", priority = User.Priority.OWNER))
        val api = Retrofit.Builder().baseUrl(System.getProperty("midetra.server.rest")).build().create(ApiClient::class.java)
        val repo = WorldRepo(RuntimeEnvironment.getApplication(), WorldModule(socket), WorldMapper(db.boxes), api, db.boxes)

        val world = repo.createWorld("Bay", "island", WorldModel.PrivacyType.PUBLIC, true).getOrNull()!!
        // saveWorld stores the created world. getWorld, with an empty second argument, then reads
        // it back with isCustomThumbnail false.
        repo.saveWorld(world)
        assertFalse(repo.getWorld(world.id, "").getOrNull()!!.isCustomThumbnail)
    }
}
