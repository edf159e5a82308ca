/*
 * Checks AccessoryRepo, built with a DownloadManager over the app's cache folder and an
 * AvatarAssetBuilder. Building it leaves a non-empty default.pca in the files folder. Its catalog
 * has twelve categories keyed by id. Eye colours are read from eyeColors.txt in an asset folder,
 * with one colour per row. A colourless category returns an empty list.
 */
package app.midetra.data.repository

import app.midetra.avatars.data.AvatarAssetBuilder
import app.midetra.avatars.data.asset_loader.HeadwearSuggesterImpl
import app.midetra.m.session.DownloadManager
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The avatar configurator's accessory catalog and the colours read from an avatar's asset folder. */
@RunWith(RobolectricTestRunner::class)
class AccessoryRepoTest {
    @Test
    fun eyeColoursAreNumberedByRowAsBytesAndAColourlessCategoryHasNone() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val repo = AccessoryRepo(app, DownloadManager(app, app.cacheDir), AvatarAssetBuilder(HeadwearSuggesterImpl.INSTANCE))
        // By the time the repo has been built, default.pca exists in filesDir with content.
        assertTrue(File(app.filesDir, "default.pca").length() > 0)
        val folder = File(app.cacheDir, "avatar").apply { mkdirs() }
        // Each row is a name and then red, green and blue as fractions from 0 to 1.
        File(folder, "eyeColors.txt").writeText("Blue,0.0,0.5,1.0\nBrown,0.4,0.2,0.0\n")

        val catalog = repo.getCatalog().getOrNull()!!.items.associateBy { it.id }
        assertEquals(12, catalog.size)
        val eyes = repo.getColors(catalog.getValue("eyes_res"), folder, null).getOrNull()!!.items
        // Colours get two-digit ids by row: "01" for the first row and "02" for the second,
        // whatever their names.
        assertEquals(listOf("01", "02"), eyes.map { it.id })
        // The fractions become bytes: 0.0, 0.5 and 1.0 must give 0, 128 and 255, so 0.5 × 255 =
        // 127.5 is rounded up and not cut down.
        assertEquals(listOf(0, 128, 255), eyes[0].let { listOf(it.red, it.green, it.blue) })
        // The third argument filters by id: the lambda keeps only "02".
        assertEquals(listOf("02"), repo.getColors(catalog.getValue("eyes_res"), folder) { it == "02" }.getOrNull()!!.items.map { it.id })
        // lips_res has no colours even though the folder holds eye colours.
        assertTrue(repo.getColors(catalog.getValue("lips_res"), folder, null).getOrNull()!!.items.isEmpty())
    }
}
