/*
 * Makes a watermarked copy of a world screenshot in the app cache and publishes its Uri through
 * thumbnailLiveData. It also lets the user share that copy or upload the image as the world's
 * custom thumbnail. The init block starts the watermark job, and the state gets the file's Uri
 * only once that job finishes. User actions report back through events: share files, or exit after
 * an upload.
 */
package app.midetra.world.thumbnail

import android.app.Application
import android.graphics.Bitmap
import android.media.ExifInterface
import android.net.Uri
import android.util.Log
import androidx.lifecycle.LiveData
import app.midetra.domain.repository.WorldRepository
import app.midetra.events2.ExitEvent
import app.midetra.events2.ShareEvent
import app.midetra.interactors.AddWatermarkUseCase
import app.midetra.screens.base.BaseViewModel
import app.midetra.util.NonNullLiveData
import com.facebook.drawee.backends.pipeline.Fresco
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext

class WorldThumbnailViewModel(
    application: Application,
    private val worldRepo: WorldRepository,
    private val addWatermarkToImage: AddWatermarkUseCase,
    private val originThumbnailFile: File,
    private val worldId: String,
) : BaseViewModel(application) {

    private val stateLiveData = NonNullLiveData(WorldThumbnailViewState())
    /**
     * A fixed cache name means each instance overwrites the same file, which is why init evicts
     * its Uri from Fresco first so a stale image isn't served.
     */
    private val thumbnailFile = File(requireApplication().cacheDir, "world_thumbnail.jpg")

    init {
        launch {
            // clear image from cache
            Fresco.getImagePipeline().evictFromCache(Uri.fromFile(thumbnailFile))

            // get thumbnail with watermark
            thumbnailFile.apply {
                // When the use case returns a file it is moved onto thumbnailFile, and on null any
                // existing thumbnailFile is deleted.
                addWatermarkToImage(requireContext(), originThumbnailFile, Bitmap.CompressFormat.JPEG)
                    ?.renameTo(this) ?: delete()
                // Carries the source's EXIF user comment onto the result, and failures are logged
                // rather than thrown.
                originThumbnailFile.copyExif(to = this)
            }

            // LiveData values are set on the main thread.
            withContext(Dispatchers.Main) {
                stateLiveData.value = stateLiveData.value.copy(
                    Uri.fromFile(thumbnailFile),
                    false,
                )
            }
        }
    }

    fun onSetThumbnailClick() {
        // Set synchronously before the upload starts, so the controller shows progress
        // immediately.
        stateLiveData.value = stateLiveData.value.copy(stateLiveData.value.thumbnail, true)

        launch {
            // Uploads the bytes of originThumbnailFile as a custom thumbnail. ExitEvent is queued
            // only after this call returns.
            worldRepo.updateWorldThumbnail(
                worldId = worldId,
                isCustom = true,
                data = originThumbnailFile.readBytes(),
            )

            events.enqueue(ExitEvent.INSTANCE)
        }
    }

    fun onShareClick() {
        events.enqueue(ShareEvent.Files(listOf(thumbnailFile)))
    }

    private suspend fun File.copyExif(to: File) {
        // The blocking EXIF reads and writes run here, so cancellation can interrupt them.
        runInterruptible {
            try {
                val exif = inputStream().use { ExifInterface(it) }
                val userComment = exif.getAttribute(ExifInterface.TAG_USER_COMMENT)
                ExifInterface(to.absolutePath).apply {
                    setAttribute(ExifInterface.TAG_USER_COMMENT, userComment)
                    saveAttributes()
                }
            } catch (e: Exception) {
                Log.e("happy", "safe call caught exception")
                e.printStackTrace()
            }
        }
    }

    /**
     * A read-only view of the mutable state for the controller.
     */
    val thumbnailLiveData: LiveData<WorldThumbnailViewState> get() = stateLiveData

    companion object
}
