package app.midetra.data.works

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.midetra.data.StickerRepository
import app.midetra.data.database.TestStore
import app.midetra.mapper.AvatarMapper
import app.midetra.protocol.ServerStandIn
import app.midetra.protocol.modules.AssetsModule
import app.midetra.protocol.modules.LinkModule
import app.midetra.protocol.signIn
import app.midetra.protocol.utils.FileTransferManager
import app.midetra.protocol.utils.NetworkClient
import app.profile.CustomSkinData
import java.lang.reflect.Proxy
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The custom avatar work against the server stand-in, with the app's store in a temporary folder. */
@RunWith(RobolectricTestRunner::class)
class CustomAvatarWorkTest {
    @get:Rule
    val standIn = ServerStandIn()
    private val server get() = standIn.server
    private val db = TestStore()

    @After
    fun stop() = db.close()

    // Task executor, factory and updaters are left out: doWork runs the worker on this thread.
    private fun params(input: Data) = WorkerParameters::class.java.constructors.single().newInstance(UUID.randomUUID(), input,
        emptyList<String>(), WorkerParameters.RuntimeExtras(), 0, Executors.newSingleThreadExecutor(), null, null, null, null) as WorkerParameters

    @Test
    fun aRemovedAvatarLeavesTheServerAndRemovingItAgainFailsForGood() {
        db.open()
        val socket = standIn.socket()
        val userId = runBlocking { server.signIn(socket, 380506660011) }
        server.store.users.getValue(userId).skins["7"] = CustomSkinData(skin_id = "7", avatar_id = "asset1")
        val avatars = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(StickerRepository::class.java)) { _, method, _ ->
            error("removing calls no ${method.name}")
        } as StickerRepository
        val mapper = AvatarMapper(db.boxes, FileTransferManager(NetworkClient(OkHttpClient()), LinkModule(socket)))
        fun remove() = CustomAvatarWork(RuntimeEnvironment.getApplication(), AssetsModule(socket), avatars, mapper,
            params(workDataOf("avatar_id" to "asset1_7", "is_remove" to true))).doWork()

        assertEquals(ListenableWorker.Result.success(), remove())
        assertTrue(server.store.users.getValue(userId).skins.isEmpty())
        assertEquals(ListenableWorker.Result.failure(), remove())
    }
}
