/*
 * Runs StatesDownloadWork and WorldTemplatesDownloadWork under Robolectric against a
 * MessengerServer that serves catalog, a temporary JSON file, with repositories on a TestStore.
 * Each test opens the store, stores an entry the catalog does not list as live, runs doWork on the
 * test thread and reads the store back. States should follow catalog order with deleted ones gone,
 * and templates absent from the catalog should be removed. stop closes Koin, the server, the store
 * and the file after each test; JUnit builds a new instance per test, so each test gets its own
 * catalog and server.
 */
package app.midetra.data.works

import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import app.midetra.data.OrderRepository
import app.midetra.data.database.TestStore
import app.midetra.data.repository.AvatarTrackRepository
import app.midetra.data.repository.ContactRepository
import app.midetra.data.repository.ProfileRepository
import app.midetra.data.repository.WorldTemplateRepository
import app.midetra.data.rest.RestApi
import app.midetra.mapper.AvatarSceneMapperImpl
import app.midetra.mapper.AvatarTrackMapperImpl
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import io.magic.common.getJson
import java.io.File
import java.lang.reflect.Proxy
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import stubs.server.MessengerServer

/** What the content catalog of the server stand-in lists is stored: avatar states in its order (deleted ones go), world templates. */
@RunWith(RobolectricTestRunner::class)
class ContentDownloadWorksTest {
    private val db = TestStore()
    /**
     * "happy" is the third entry, index 2 counting the deleted "gone", which is the order the
     * first test expects it to be stored with.
     */
    private val catalog = File.createTempFile("contents", ".json").apply {
        writeText("""{"states":[{"name":"gone","isDeleted":true},{"name":"calm"},{"name":"happy"}],
            "worldTemplates":[{"id":"plain","name":"Plain","type":"SCENE_3D","asset":"plain","thumbUrl":"t"}]}""")
    }
    private val server = MessengerServer(contentsFile = catalog).start()

    @After
    fun stop() {
        stopKoin()
        server.stop()
        db.close()
        catalog.delete()
    }

    /**
     * WorkerParameters must have exactly one constructor or single() throws. It is called with a
     * random id, the given input, no tags, run attempt 0 and a single-thread executor.
     */
    private fun params() = WorkerParameters::class.java.constructors.single().newInstance(UUID.randomUUID(), Data.EMPTY, emptyList<String>(),
        WorkerParameters.RuntimeExtras(), 0, Executors.newSingleThreadExecutor(), null, null, null, null) as WorkerParameters

    /**
     * Each call builds a new Retrofit RestApi on the server's restBase with the getJson converter.
     */
    private fun api() = Retrofit.Builder().baseUrl(server.restBase)
        .addConverterFactory(getJson().asConverterFactory("application/json".toMediaType())).build().create(RestApi::class.java)

    @Test
    fun listedStatesAreStoredReadyInTheirOrderAndDeletedOnesRemoved() = runBlocking {
        // The store is opened before any repository reads db.boxes.
        db.open()
        // a state's files are found under AppDirs, which asks Koin for the Context
        startKoin { modules(module { single<Context> { RuntimeEnvironment.getApplication() } }) }
        val states = ContactRepository(db.boxes, AvatarSceneMapperImpl(), AvatarTrackMapperImpl())
        // "gone" is stored with order 0 and no files, so only the work's handling of the catalog's
        // deleted flag can remove it.
        states.storeState("gone", 0, emptyList(), emptyList())
        // Task executor, factory and updaters are left out: doWork runs the worker on this thread.
        val work = StatesDownloadWork(RuntimeEnvironment.getApplication(), api(), AvatarTrackRepository(db.boxes, AvatarTrackMapperImpl()),
            ProfileRepository(db.boxes, AvatarSceneMapperImpl()), states, params())

        assertEquals(ListenableWorker.Result.success(), work.doWork())
        // An error from fetchState means the state is no longer stored.
        assertTrue(states.fetchState("gone").errorOrNull() != null)
        val happy = states.fetchState("happy").getOrNull()!!
        assertTrue(happy.isReady)
        assertEquals(2, happy.order)
    }

    @Test
    fun worldTemplatesTheCatalogNoLongerListsAreRemoved() = runBlocking {
        db.open()
        val templates = WorldTemplateRepository(db.boxes)
        templates.saveWorldTemplate("old", "Old", "old", "t", "SCENE_3D", false, false)
        // This proxy answers every method with null, so the work gets nothing from
        // OrderRepository.
        val users = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(OrderRepository::class.java)) { _, _, _ -> null } as OrderRepository
        val work = WorldTemplatesDownloadWork(RuntimeEnvironment.getApplication(), api(), users, templates, params())

        assertEquals(ListenableWorker.Result.success(), work.doWork())
        // Only the catalog's "plain" survives; the seeded "old" has been removed.
        assertEquals(listOf("plain"), templates.fetchContacts().map { it.id })
    }
}
