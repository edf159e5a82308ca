/*
 * Tests UnpackAssetViewModel on a single human pack stored at version 3 and not ready, with its
 * folder under a temporary directory. The unpack helper hands the view model one pair of pack id
 * and archive file. It runs the looper until ExitEvent appears and returns the repository and the
 * events. One test feeds a text file posing as an archive. The other feeds a valid zip over a
 * folder holding an earlier version's file.
 */
package app.midetra.assets.unpack

import app.midetra.domain.model.AvatarAssetModel
import app.midetra.download.unpack.done.UnpackDone
import app.midetra.events2.ExitEvent
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A downloaded asset archive that is broken is refused (the unpack itself runs from the start in AssetLoadingJobTest). */
@RunWith(RobolectricTestRunner::class)
class UnpackAssetViewModelTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * settle gives up after 500 polls of 10 ms. If ExitEvent never arrives, the queue is returned
     * as it stands, or a null queue fails the test.
     */
    private fun unpack(archive: File): Pair<MemoryPacks, List<Any>> {
        val dir = File(folder.root, "human")
        val packs = MemoryPacks(AvatarAssetModel("human", 3, 0, true, "", false, dir, "2.15.3"))
        val viewModel = UnpackAssetViewModel(RuntimeEnvironment.getApplication(), packs, listOf("human" to archive))
        settle { viewModel.events.value?.contains(ExitEvent.INSTANCE) == true }
        return packs to viewModel.events.value!!.toList()
    }

    @Test
    fun brokenArchiveIsRefusedAndThePackStaysNotReady() {
        // Plain text, so the archive cannot be read as a zip.
        val archive = folder.newFile("human.zip").apply { writeText("not a zip") }
        val (packs, events) = unpack(archive)

        // the screen closes without UnpackDone; the archive stays for another try
        assertEquals(listOf(ExitEvent.INSTANCE), events)
        assertFalse(packs.saved.getValue("human").isReady)
        assertTrue(archive.exists())
    }

    @Test
    fun anEarlierVersionsFilesAreRemovedOnUnpack() {
        // A file in a subfolder that the new archive does not contain, standing for what an
        // earlier version left behind.
        val earlier = File(folder.root, "human/old/export.bin").apply { parentFile!!.mkdirs(); writeText("earlier version") }
        val archive = folder.newFile("human.zip").also { file ->
            ZipOutputStream(file.outputStream()).use { it.putNextEntry(ZipEntry("model/export.bin")); it.write(byteArrayOf(1, 2, 3)); it.closeEntry() }
        }
        val (packs, events) = unpack(archive)

        assertEquals(listOf(UnpackDone.INSTANCE, ExitEvent.INSTANCE), events)
        assertTrue(packs.saved.getValue("human").isReady)
        // The archive's single entry holds three bytes and lands under the pack's own folder.
        assertEquals(3, File(folder.root, "human/model/export.bin").length())
        // nothing of the earlier version is left beside the new content
        assertFalse(earlier.parentFile!!.exists())
    }
}
