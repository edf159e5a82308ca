/*
 * Drives GalleryViewModel against a real MediaPickerRepo already holding 29 selections, to check
 * the 30-item cap. One more pick is accepted, the next only raises a MaxItemsController event, and
 * the repository ends at 30 entries. The second test sends both picks back to back, so the cap
 * must hold even before the first pick has come back from the repository.
 */
package app.midetra.gallery

import android.net.Uri
import app.midetra.assets.unpack.settle
import app.midetra.data.repository.MediaPickerRepo
import app.midetra.domain.model.Album
import app.midetra.media.picker.MaxItemsController
import io.magic.common.MediaType2
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The media picker's grid: files are picked into the chat's selection, at most 30 of them. */
@RunWith(RobolectricTestRunner::class)
class GalleryViewModelTest {
    /**
     * Each index maps to its own content URI, so distinct indices are distinct selections: indices
     * 0 to 28 are preloaded, photo(29) is the 30th and photo(30) the 31st.
     */
    private fun photo(i: Int) =
        Album.MediaFile.AlbumPhoto(Uri.parse("content://media/external/images/media/$i"), MediaType2.fromMimeType("image/jpeg"), "p$i", 0L, 1, 1)

    @Test
    fun pickingStopsAtThirtyItems() {
        val repository = MediaPickerRepo(RuntimeEnvironment.getApplication())
        runBlocking { repeat(29) { repository.addSelection(photo(it)) } }
        val viewModel = GalleryViewModel("Camera", RuntimeEnvironment.getApplication(), repository)
        // Waits for the view model's first loaded state, so later picks count against the 29
        // already stored.
        settle { viewModel.itemsState.value !== GalleryState.EMPTY }

        val before = viewModel.itemsState.value
        viewModel.pickFile(photo(29))
        // The 30th pick must change the state without raising the cap event yet.
        settle { viewModel.itemsState.value !== before }
        assertFalse(viewModel.events.value.orEmpty().any { it is MaxItemsController })

        viewModel.pickFile(photo(30))
        // The 31st pick is refused: only the event appears.
        settle { viewModel.events.value.orEmpty().any { it is MaxItemsController } }
        assertTrue(viewModel.events.value!!.any { it is MaxItemsController })
        // 29 preloaded plus 1 accepted gives 30; the refused pick never reached the repository.
        assertEquals(30, runBlocking { repository.observeUris().first() }.size)
    }

    @Test
    fun quickPicksBeforeTheSelectionIsBackStopAtThirtyItems() {
        val repository = MediaPickerRepo(RuntimeEnvironment.getApplication())
        runBlocking { repeat(29) { repository.addSelection(photo(it)) } }
        val viewModel = GalleryViewModel("Camera", RuntimeEnvironment.getApplication(), repository)
        settle { viewModel.itemsState.value !== GalleryState.EMPTY }

        // two taps in a row, the second before the first pick is back from the repository
        viewModel.pickFile(photo(29))
        // No settle between the two picks, so the second runs while the first may still be pending
        // in the repository.
        viewModel.pickFile(photo(30))
        settle { viewModel.events.value.orEmpty().any { it is MaxItemsController } }
        assertTrue(viewModel.events.value.orEmpty().any { it is MaxItemsController })
        // The repository still ends at exactly 30, not 31.
        assertEquals(30, runBlocking { repository.observeUris().first() }.size)
    }
}
