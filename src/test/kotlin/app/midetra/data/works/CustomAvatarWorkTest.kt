/*
 * Runs CustomAvatarWork directly under Robolectric, with protocol modules on a socket from the
 * ServerStandIn rule and an AvatarMapper over a TestStore. The first test removes a custom skin
 * the server holds and checks that a second removal fails. The second test makes the server refuse
 * an update with BAD_REQUEST and checks that the work fails without leaving unique work queued.
 * StickerRepository and ItemModule are Proxies that answer only the calls each case expects and
 * throw on any other. stop clears WorkManager's and Trackers' static instances, because
 * WorkManager.initialize throws once an instance already exists.
 */
package app.midetra.data.works

import android.net.Uri
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.constraints.trackers.Trackers
import androidx.work.workDataOf
import app.midetra.data.StickerRepository
import app.midetra.data.database.TestStore
import app.midetra.data.model.AvatarAsset
import app.midetra.data.model.PersonalizationData
import app.midetra.domain.model.AvatarModel
import app.midetra.domain.model.PersonalizationModel
import app.midetra.domain.model.Result
import app.midetra.mapper.AvatarMapper
import app.midetra.protocol.ProtocolModule
import app.midetra.protocol.ServerStandIn
import app.midetra.protocol.modules.AssetsModule
import app.midetra.protocol.modules.LinkModule
import app.midetra.protocol.result.ProtocolResult
import app.midetra.protocol.signIn
import app.midetra.protocol.utils.FileTransferManager
import app.midetra.protocol.utils.NetworkClient
import app.profile.CustomSkinData
import app.protocol.Envelope
import app.protocol.Error
import java.io.File
import java.lang.reflect.Proxy
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.coroutines.flow.flowOf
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
    /**
     * The rule's server is read on each access rather than captured when the test object is built.
     */
    private val server get() = standIn.server
    private val db = TestStore()

    @After
    fun stop() {
        db.close()
        // the WorkManager a test set up is forgotten, as StartTest forgets the program's
        for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
            // getDeclaredField throws if a named field does not exist, so both names must be
            // present in the WorkManager library in use.
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        Trackers::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    // Task executor, factory and updaters are left out: doWork runs the worker on this thread.
    private fun params(input: Data) = WorkerParameters::class.java.constructors.single().newInstance(UUID.randomUUID(), input,
        emptyList<String>(), WorkerParameters.RuntimeExtras(), 0, Executors.newSingleThreadExecutor(), null, null, null, null) as WorkerParameters

    @Test
    fun aRemovedAvatarLeavesTheServerAndRemovingItAgainFailsForGood() {
        db.open()
        val socket = standIn.socket()
        // signIn returns the user's id, which is the key into server.store.users below.
        val userId = runBlocking { server.signIn(socket, 380506660011) }
        // The work's input id "asset1_7" is this skin's avatar_id and skin_id joined by an
        // underscore.
        server.store.users.getValue(userId).skins["7"] = CustomSkinData(skin_id = "7", avatar_id = "asset1")
        // Any call throws, so removing must not touch StickerRepository at all.
        val avatars = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(StickerRepository::class.java)) { _, method, _ ->
            error("removing calls no ${method.name}")
        } as StickerRepository
        val mapper = AvatarMapper(db.boxes, FileTransferManager(NetworkClient(OkHttpClient()), LinkModule(socket)))
        // A local function builds a new work each time with the same input, so the second call
        // repeats the first removal exactly.
        fun remove() = CustomAvatarWork(RuntimeEnvironment.getApplication(), AssetsModule(socket), avatars, mapper,
            params(workDataOf("avatar_id" to "asset1_7", "is_remove" to true))).doWork()

        // The first removal succeeds and empties the user's skins. The second finds nothing left
        // to remove and returns failure rather than retry.
        assertEquals(ListenableWorker.Result.success(), remove())
        assertTrue(server.store.users.getValue(userId).skins.isEmpty())
        assertEquals(ListenableWorker.Result.failure(), remove())
    }

    @Test
    fun anUpdateTheServerRefusesAsABadRequestIsNotQueuedAgainForTheSameData() {
        db.open()
        val app = RuntimeEnvironment.getApplication()
        WorkManager.initialize(app, Configuration.Builder().build())
        val socket = standIn.socket()
        val userId = runBlocking { server.signIn(socket, 380506660012) }
        server.store.users.getValue(userId).skins["7"] = CustomSkinData(skin_id = "7", avatar_id = "asset1", updated_timestamp = 1)
        // the skin as the phone holds it: a newer face photo and face data than the server's
        val image = File(app.filesDir, "face.jpg").apply { writeText("face") }
        val pca = File(app.filesDir, "face.pca").apply { writeText("pca") }
        // The mapper reads these records from db.boxes, so they are stored before the work runs.
        db.boxes.put(AvatarAsset("asset1", 1, 0, true, "", true, app.filesDir, null))
        db.boxes.put(PersonalizationData("asset1_7", image, pca))
        val avatar = AvatarModel("asset1_7", 0, Uri.fromFile(image), true, true, null, 5, true, "asset1_7", "asset1")
        // Only observeStickerById and loadSticker have answers; both describe the same "asset1_7"
        // skin and its two files.
        val avatars = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(StickerRepository::class.java)) { _, method, _ ->
            when (method.name) {
                "observeStickerById" -> flowOf(avatar)
                "loadSticker" -> Result.success(PersonalizationModel("asset1_7", Uri.fromFile(image), Uri.fromFile(pca), 0))
                else -> error("syncing calls no ${method.name}")
            }
        } as StickerRepository
        // the server answers the update with a bad request, as it does for the same data each time
        val assets = AssetsModule(socket)
        // Every method not named updateCustomSkin… is forwarded by reflection to a real
        // AssetsModule on the same socket. args is null for calls without arguments, so it is
        // replaced by an empty array.
        val refusing = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ProtocolModule.ItemModule::class.java)) { _, method, args ->
            // (a suspend call hands back the result's value, as the module's own calls do)
            if (method.name.startsWith("updateCustomSkin")) {
                ProtocolResult.failure<Envelope.Payload>(ProtocolResult.ProtocolResultFailure.ProtocolResultFailureSpecific(
                    Envelope.Payload.Error(Error(code = Error.ErrorCode.BAD_REQUEST, text = "bad skin")))).value
            } else method.invoke(assets, *(args ?: emptyArray()))
        } as ProtocolModule.ItemModule
        val mapper = AvatarMapper(db.boxes, FileTransferManager(NetworkClient(OkHttpClient()), LinkModule(socket)))
        val work = CustomAvatarWork(app, refusing, avatars, mapper, params(workDataOf("avatar_id" to "asset1_7")))

        // The refused update yields failure, not retry.
        assertEquals(ListenableWorker.Result.failure(), work.doWork())
        // no identical update is queued to hit the server again
        assertEquals(emptyList<Any>(), WorkManager.getInstance(app).getWorkInfosForUniqueWork("CustomAvatarWork_asset1_7").get())
    }
}
