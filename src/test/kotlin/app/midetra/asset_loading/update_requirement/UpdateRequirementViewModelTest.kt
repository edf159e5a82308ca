package app.midetra.asset_loading.update_requirement

import app.midetra.assetloading.DownloadItem
import app.midetra.assets.unpack.MemoryPacks
import app.midetra.assets.unpack.settle
import app.midetra.avatars.Secret
import app.midetra.data.repository.SettingsData
import app.midetra.data.rest.Contents
import app.midetra.data.rest.RestApi
import app.midetra.domain.model.AvatarAssetModel
import app.midetra.download.update.choice.UpdateDismissed
import app.midetra.download.update.choice.UpdateOptional
import app.midetra.download.update.choice.UpdateRequired
import app.midetra.events2.ExitEvent
import app.midetra.events2.GoToNextScreen
import app.midetra.mapper.AvatarAssetMapper
import io.magic.common.getJson
import io.magic.common.network.NetworkMonitor
import java.io.File
import java.io.IOException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The asset check: a pack is downloaded again unless its version is the server's and it is ready. */
@RunWith(RobolectricTestRunner::class)
class UpdateRequirementViewModelTest {
    private val context = RuntimeEnvironment.getApplication()
    private val settings = SettingsData(RuntimeEnvironment.getApplication(), Secret())
    private val server = object : RestApi {
        override suspend fun getContent(appVersion: String, osKind: String, userId: String, vendor: String): Contents =
            getJson().decodeFromString(Contents.serializer(), """{"avatars":[
                {"name":"shared","order":0,"deleted":false,"price":{"isFree":true},"urlInfo":{"url":"http://files/shared.zip","version":2}},
                {"name":"human","order":1,"deleted":false,"price":{"isFree":true},"urlInfo":{"url":"http://files/human.zip","version":3}},
                {"name":"robot","order":2,"deleted":false,"price":{"isFree":true},"urlInfo":{"url":"http://files/robot.zip","version":1}}]}""")
    }

    /**
     * Only the id, version, readiness and a File named after the id vary; the other fields are the
     * same for every pack the tests store.
     */
    private fun pack(id: String, version: Int, ready: Boolean) =
        AvatarAssetModel(id, version, 0, true, "", ready, File(id), "")

    /**
     * Returns a copy of the queue once it holds GoToNextScreen or ExitEvent. If settle gives up
     * first, after 500 polls of 10 ms, the queue is copied as it stands, and a null queue fails
     * the test.
     */
    private fun check(packs: MemoryPacks): List<Any> {
        val viewModel = UpdateRequirementViewModel(context, packs, AvatarAssetMapper(), server, settings)
        settle { viewModel.events.value?.any { it is GoToNextScreen || it is ExitEvent } == true }
        return viewModel.events.value!!.toList()
    }

    @Before
    fun setUp() {
        // AppDirs reads the Context from Koin; online as Robolectric's network is
        startKoin { modules(module { single<android.content.Context> { context } }) }
        NetworkMonitor.refresh(context)
    }

    @After
    fun tearDown() {
        // startKoin throws when a Koin context is already running, so each test must stop the one
        // it started.
        stopKoin()
    }

    @Test
    fun outdatedOrUnreadyPacksAreDownloadedAndMarkedNotReady() {
        // The stored human pack is at version 2 against the server's 3, and shared matches at 2,
        // so only human should be queued.
        val packs = MemoryPacks(pack("shared", 2, true), pack("human", 2, true))
        val events = check(packs)

        val next = events.filterIsInstance<GoToNextScreen>().single()
        val downloads = next.destination.bundle!!.getParcelableArrayList<DownloadItem>("download_items")!!
        // shared is current; human is a version behind; robot is no type the app loads
        assertEquals(listOf("human"), downloads.map { it.tag })
        // The view model saves human at the server's version but not ready before the download, so
        // the pack still counts as pending until it is unpacked.
        assertEquals(3, packs.saved.getValue("human").version)
        assertFalse(packs.saved.getValue("human").isReady)
        assertTrue(packs.saved.getValue("shared").isReady)
    }

    @Test
    fun currentPacksCompleteTheUpdateAtOnce() {
        // Clearing the flag first shows that the view model itself sets it when nothing needs
        // downloading.
        settings.isAssetsVerified = false
        // the settings keep the app version the assets were verified for under these two names
        assertFalse(settings.isAssetsVerified)
        val events = check(MemoryPacks(pack("shared", 2, true), pack("human", 3, true)))

        // With every pack current, no GoToNextScreen is sent and the queue ends with ExitEvent.
        assertEquals(listOf(UpdateOptional.INSTANCE, UpdateRequired.INSTANCE, ExitEvent.INSTANCE), events)
        assertTrue(settings.isAssetsVerified)
    }

    @Test
    fun aPackUrlWithoutAnExtensionIsCachedInTheDownloadsFolder() {
        val noExtension = object : RestApi {
            override suspend fun getContent(appVersion: String, osKind: String, userId: String, vendor: String): Contents =
                getJson().decodeFromString(Contents.serializer(), """{"avatars":[
                    {"name":"human","order":1,"deleted":false,"price":{"isFree":true},"urlInfo":{"url":"http://files.example.com/packs/human","version":3}}]}""")
        }
        // The repository is empty, so the one served pack must be downloaded.
        val viewModel = UpdateRequirementViewModel(context, MemoryPacks(), AvatarAssetMapper(), noExtension, settings)
        // the queue is read while the view model's IO coroutine may still add to it
        settle { runCatching { viewModel.events.value?.any { it is GoToNextScreen } == true }.getOrDefault(false) }

        val next = viewModel.events.value!!.filterIsInstance<GoToNextScreen>().single()
        val download = next.destination.bundle!!.getParcelableArrayList<DownloadItem>("download_items")!!.single()
        // the file is named by the URL's hash and "bin", in the downloads folder itself
        assertEquals(File(context.cacheDir, "downloads"), download.destination.parentFile)
        assertEquals("bin", download.destination.extension)
    }

    @Test
    fun aFailedContentsRequestOffersTryingAgain() {
        // The contents request fails on every call, so the check cannot compare any pack.
        val failing = object : RestApi {
            override suspend fun getContent(appVersion: String, osKind: String, userId: String, vendor: String): Contents =
                throw IOException("server unreachable")
        }
        val viewModel = UpdateRequirementViewModel(context, MemoryPacks(), AvatarAssetMapper(), failing, settings)
        settle { runCatching { viewModel.events.value?.contains(UpdateDismissed.INSTANCE) == true }.getOrDefault(false) }
        // Gives the IO coroutine time to add anything after the dismissal, so the assertion below
        // shows the queue ended there.
        Thread.sleep(200)
        settle { true }

        // the screen shows its try-again choice and stays
        assertEquals(listOf(UpdateOptional.INSTANCE, UpdateDismissed.INSTANCE), viewModel.events.value!!.toList())
    }
}
