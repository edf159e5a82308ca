package app.midetra.assetloading

import android.os.Looper
import android.view.View
import app.midetra.ConductorActivity
import app.midetra.R
import app.midetra.onboarding.JobTestBase
import app.midetra.data.AppSettings
import app.midetra.data.StickerPackRepository
import app.midetra.domain.model.asSuccess
import app.midetra.home2.HomeController
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The asset check, download and unpack from the program's start, from the stand-in's content list. */
class AssetLoadingJobTest : JobTestBase() {
    private val start = program

    @Test
    fun aLoggedInUserWithoutAssetsGetsThePackDownloadedAndUnpacked() {
        val server = serverStandIn.server
        // the stand-in serves one asset pack, "shared", as a zip archive
        val archive = ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { it.putNextEntry(ZipEntry("model/export.bin")); it.write(byteArrayOf(1, 2, 3)); it.closeEntry() }
        }.toByteArray()
        val url = server.restBase + "blob/" + synchronized(server.store) { server.store.storeBlob(archive, "application/zip") }.id
        val pack = Json.parseToJsonElement("""{"name":"shared","order":0,"deleted":false,"price":{"isFree":true},"urlInfo":{"url":"$url","version":1}}""")
        server.contents = JsonObject(server.contents + ("avatars" to JsonArray(listOf(pack))))
        start.signUpAndKeepSession(380507770041)
        val settings = GlobalContext.get().get<AppSettings>()
        settings.setAssetsVerified(false) // the assets of this version are not loaded yet

        val activity = Robolectric.buildActivity(ConductorActivity::class.java).setup().get()
        // Runs the work the activity's start posted, so the router's backstack already holds the
        // first screen.
        shadowOf(Looper.getMainLooper()).idle()
        val router = with(start) { activity.router() }
        // The cast fails the test unless the asset check is the top screen.
        val check = router.backstack.last().controller as AssetLoadingController
        check.view!!.findViewById<View>(R.id.assetLoadingButton).performClick()
        // Advances the looper's clock past the debounce window so the click's handling runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100)) // the button's clicks are debounced

        assertTrue(start.idleUntil { router.backstack.last().controller is HomeController })
        assertTrue(settings.isAssetsVerified) // the assets of this version are marked loaded
        // asSuccess()!! fails the test if the repository has no "shared" pack.
        val saved = runBlocking { GlobalContext.get().get<StickerPackRepository>().getPack("shared") }.asSuccess()!!
        assertTrue(saved.isReady)
        // Three bytes were written into the archive entry, so the unpacked file must be exactly
        // that long.
        assertEquals(3, File(saved.assetDir, "model/export.bin").length())
    }
}
