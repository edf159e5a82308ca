/*
 * Checks that MediaViewerViewModel, once 30 files are picked, refuses a new pick but still lets a
 * picked file be unpicked. A fake MediaStore provider serves 31 photos. The first 30 are put
 * straight into the shared MediaPickerRepo, and the test waits for the view model's countState to
 * reach 30 before any click.
 */
package app.midetra.gallery.state

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import app.midetra.assets.unpack.settle
import app.midetra.data.repository.MediaPickerRepo
import app.midetra.media.picker.MaxItemsController
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The full-screen picker: at 30 picked files a new pick is refused, but a picked file can still be let go. */
@RunWith(RobolectricTestRunner::class)
class MediaViewerViewModelTest {
    /** 31 photos in the "Camera" bucket, no videos. */
    class Photos : ContentProvider() {
        override fun onCreate() = true
        /**
         * Rows are added only for the external images URI, so any other query, such as for videos,
         * gets an empty cursor.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(projection).apply {
                if (uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI) repeat(31) { addRow(arrayOf<Any>("$it", "Camera", "image/jpeg", "p$it.jpg", "1", 1, 1)) }
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun atThirtyOnlyAPickedFileChanges() {
        Robolectric.setupContentProvider(Photos::class.java, MediaStore.AUTHORITY)
        val app = RuntimeEnvironment.getApplication()
        val repository = MediaPickerRepo(app)
        val viewModel = MediaViewerViewModel("Camera", 30, false, app, repository)
        // Waits until all 31 provider rows are loaded before picking from them.
        settle { viewModel.viewerState.value.mediaItems.size == 31 }
        // The selections go straight to the repository rather than through clicks, so no cap check
        // runs while the first 30 are stored.
        runBlocking { viewModel.viewerState.value.mediaItems.take(30).forEach { repository.addSelection(it.mediaFile) } }
        settle { viewModel.countState.value.pickedCount == 30 }

        // With 30 picked, the pick on the current page only raises a MaxItemsController event.
        viewModel.onPickClicked()
        settle { viewModel.events.value.orEmpty().any { it is MaxItemsController } }
        assertTrue(viewModel.events.value!!.any { it is MaxItemsController })

        // Page 0 holds one of the 30 added files, so the same click unpicks it and the count drops
        // to 29.
        viewModel.setCurrentPage(0)
        viewModel.onPickClicked()
        settle { viewModel.countState.value.pickedCount == 29 }
        assertEquals(29, viewModel.countState.value.pickedCount)
    }
}
