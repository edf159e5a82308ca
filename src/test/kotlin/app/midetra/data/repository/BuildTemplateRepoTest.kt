/*
 * Checks BuildTemplateRepo against the ServerStandIn rule's socket and in-memory server store,
 * with a TestStore for local data. The first test uploads a template, finds it again by its hash,
 * and has getMedia remove it from both the server and the local store. The second test removes a
 * template straight from the server's map and checks that refreshPage drops it from the local
 * page. Each test opens the store itself and @After closes it.
 */
package app.midetra.data.repository

import app.midetra.data.database.TestStore
import app.midetra.mapper.TemplateMapper
import app.midetra.protocol.ServerStandIn
import app.midetra.protocol.modules.BuildTemplateModule
import app.midetra.protocol.modules.LinkModule
import app.midetra.protocol.signIn
import app.midetra.protocol.utils.FileTransferManager
import app.midetra.protocol.utils.NetworkClient
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okio.ByteString.Companion.toByteString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Build templates saved to the server stand-in and kept in the app's store in a temporary folder. */
@RunWith(RobolectricTestRunner::class)
class BuildTemplateRepoTest {
    @get:Rule
    val standIn = ServerStandIn()
    private val server get() = standIn.server
    private val db = TestStore()

    @After
    fun stop() = db.close()

    @Test
    fun aTemplateIsUploadedFoundByItsHashAndRemovedEverywhere() = runBlocking {
        db.open()
        val socket = standIn.socket()
        // Signs the socket in with a phone number and returns the server's id for that user.
        val ownerId = server.signIn(socket, 380506660011)
        val app = RuntimeEnvironment.getApplication()
        // File uploads go through a plain OkHttpClient, with upload links requested over the same
        // socket.
        val transfers = FileTransferManager(NetworkClient(OkHttpClient()), LinkModule(socket))
        val repo = BuildTemplateRepo(app, db.boxes, BuildTemplateModule(socket), TemplateMapper(), transfers)
        val thumb = File(app.cacheDir, "thumb.png").apply { writeBytes(byteArrayOf(1, 2)) }
        val data = File(app.cacheDir, "build.bin").apply { writeBytes(byteArrayOf(3, 4, 5)) }
        val hash = byteArrayOf(9, 8, 7)

        // Uploads a template titled "House" with the thumbnail, the data file and the given hash.
        assertTrue(repo.uploadMedia("House", thumb.path, data.path, hash).isSuccess)
        // The owner now has exactly one template on the server, and it carries the uploaded hash.
        val onServer = server.store.users.getValue(ownerId).templates.values.single()
        assertEquals(hash.toByteString(), onServer.hash)
        // A copy of the hash shows that the lookup goes by the bytes and not by the array
        // instance.
        val found = repo.createMedia(hash.copyOf()).getOrNull()!!.model!!
        assertEquals(onServer.id, found.id)
        assertEquals("House", found.title)

        // After getMedia the template is gone from the server and from the local store, and a
        // lookup by its hash finds nothing.
        assertTrue(repo.getMedia(found.id).isSuccess)
        assertTrue(server.store.users.getValue(ownerId).templates.isEmpty())
        assertNull(repo.findLocally(found.id))
        assertNull(repo.createMedia(hash).getOrNull()!!.model)
    }

    @Test
    fun aTemplateRemovedOnTheServerLeavesTheLocalPageOnRefresh() = runBlocking {
        db.open()
        val socket = standIn.socket()
        val ownerId = server.signIn(socket, 380506660012)
        val app = RuntimeEnvironment.getApplication()
        val transfers = FileTransferManager(NetworkClient(OkHttpClient()), LinkModule(socket))
        val repo = BuildTemplateRepo(app, db.boxes, BuildTemplateModule(socket), TemplateMapper(), transfers)
        val thumb = File(app.cacheDir, "thumb.png").apply { writeBytes(byteArrayOf(1, 2)) }
        val data = File(app.cacheDir, "build.bin").apply { writeBytes(byteArrayOf(3, 4, 5)) }
        // Three templates with one-byte hashes 1, 2 and 3, so each has a different hash.
        for ((title, hash) in listOf("House" to 1, "Tower" to 2, "Bridge" to 3)) {
            assertTrue(repo.uploadMedia(title, thumb.path, data.path, byteArrayOf(hash.toByte())).isSuccess)
        }
        // removed from another of the owner's devices
        val templates = server.store.users.getValue(ownerId).templates
        val tower = templates.values.single { it.name == "Tower" }.id
        // Changes the server's map directly, without the repo, so the local store still holds
        // Tower until the refresh.
        templates.remove(tower)

        // Page 0 of size 10 covers all three templates.
        repo.refreshPage(0, 10)
        // Tower is gone locally after the refresh. The other two come back in the order Bridge,
        // House.
        assertEquals(listOf("Bridge", "House"), repo.getMediaPage(0, 10).getOrNull()!!.items.map { it.title })
    }
}
