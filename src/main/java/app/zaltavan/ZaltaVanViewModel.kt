/*
 * Runs the open-world screen: notification filtering, audio routing, construction template lookup
 * and world thumbnails. A captured bitmap becomes a JPEG temp file with the camera positions in
 * its EXIF user comment. That file then either feeds a navigation event or is uploaded and
 * deleted. onStart and onStop pair up around the audio controller and the notification filter. The
 * two job slots are assigned by the launches and set to null in onCleared.
 */
package app.zaltavan

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import androidx.exifinterface.media.ExifInterface
import app.midetra.domain.repository.WorldRepository
import app.midetra.data.FlagsStore
import app.midetra.data.MediaRepository
import app.midetra.data.NotificationApi
import app.midetra.domain.model2.NotificationAction
import app.midetra.events2.Alert
import app.midetra.events2.GoToNextScreen
import app.midetra.navigation.Destination
import app.midetra.screens.base.BaseViewModel
import app.midetra.world.OpenWorldDeepLinkAction
import app.zaltavan.audio.AudioRouteController
import app.zaltavan.client.WorldClient
import app.zaltavan.construction.ConstructionState
import app.reporting.CrashReporter
import io.magic.common.SessionScope
import io.magic.common.util.jobDelegate
import io.magic.common.util.BitmapUtilsKt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import java.io.File
import java.io.IOException
import kotlin.reflect.KFunction

class ZaltaVanViewModel(
    application: Application,
    val worldClient: WorldClient,
    private val notificationsRepository: NotificationApi,
    private val buildTemplateRepository: MediaRepository,
    private val worldRepository: WorldRepository,
    private val worldPreferences: FlagsStore
) : BaseViewModel(application) {

    /**
     * A var because refreshNotifications hands the current instance to setFilter and then replaces
     * it.
     */
    private var notificationsFilter = createNotificationsFilter()
    private val audioRouteController = AudioRouteController(application)
    private var templateFindJob: Job? by jobDelegate()
    private var thumbnailJob: Job? by jobDelegate()

    private fun createThumbnailFile() = createTempFile()

    /**
     * Sends the building alert once, and only after the microphone hint was explained. The flag is
     * set right after sending so later calls do nothing.
     */
    private fun showBuildingAlertIfNeed() {
        if (!worldPreferences.isBlockBuildingExplained && worldPreferences.isUnmuteMicrophoneExplained) {
            events.send(Alert.Info.BuildBlockInfo.INSTANCE)
            worldPreferences.isBlockBuildingExplained = true
        }
    }

    /**
     * Sends the remove alert once, and only after the building alert was explained.
     */
    private fun showRemoveAlertIfNeed() {
        if (worldPreferences.isBlockBuildingExplained && !worldPreferences.isRemoveBlockExplained) {
            events.send(Alert.Info.RemoveBlockInfo.INSTANCE)
            worldPreferences.isRemoveBlockExplained = true
        }
    }

    private fun Bitmap.compressToJpeg() = BitmapUtilsKt.toByteArray(this, Bitmap.CompressFormat.JPEG, 100, true)

    // Matches notifications whose deep link leads to the world that is currently open.
    private fun createNotificationsFilter() =
        NotificationApi.NotificationFilter { notification ->
            (notification.action as? NotificationAction.OpenLink)?.link?.let {
                // Parsing the link may throw. The catch yields null, which the elvis below turns
                // into false, as does any action that is not OpenLink or has no link.
                try {
                    OpenWorldDeepLinkAction().apply {
                        handle(Uri.parse(it))
                    }.worldId == worldClient.worldId
                } catch (e: Exception) {
                    Log.e("happy", "safe call caught exception")
                    e.printStackTrace()
                    null
                }
            } ?: false
        }

    fun onStop() {
        with(worldClient) {
            cancelPending()
        }
        // Pairs with audioRouteController.start in onStart.
        audioRouteController.stopAndRestoreVolume()
        notificationsRepository.setFilter(notificationsFilter)
    }

    fun onStart(stopVoice: Boolean) {
        // Voice is turned off only when the caller asks. Otherwise the client's voice setting is
        // left as it is.
        if (stopVoice) worldClient.setVoiceEnabled(false)
        audioRouteController.start()
        notificationsRepository.applyFilter(notificationsFilter)
    }

    fun refreshNotifications() {
        notificationsRepository.setFilter(notificationsFilter)
        // A fresh filter instance is built after the old one has been passed to setFilter.
        notificationsFilter = createNotificationsFilter()
    }

    fun onWorldThumbnailTaken(bitmap: Bitmap, cameraPositions: String) {
        // The navigation event is sent only after the file is fully written. A null worldId is
        // passed on as an empty string.
        this@ZaltaVanViewModel.thumbnailJob = launch {
            val thumbnail = storeThumbnailInFile(bitmap, cameraPositions)
            events.send(GoToNextScreen(
                Destination.WorldDestination.WorldThumbnail(
                    fileWithThumbnail = thumbnail,
                    worldId = worldClient.worldId.orEmpty(),
                    isWorldOwner = worldClient.isWorldOwner
                )
            ))
        }
    }

    fun qualifyConstruction(constructionHash: ByteArray) {
        // The lookup runs on the IO dispatcher. It always ends in one of three states: Existing
        // with the template title, Unknown when no template matched, or Absent on failure.
        this@ZaltaVanViewModel.templateFindJob = launch(Dispatchers.IO) {
            val result = buildTemplateRepository.createMedia(constructionHash)
            if (result.isSuccess) {
                // On success the wrapper is non-null, but its value may be null. A null value
                // means no template matched the hash, so the selection is marked as no template. A
                // found template marks it as one.
                val template = requireNotNull(result.getOrNull()).value
                if (template == null) {
                    worldClient.setSelectionIsTemplate(false)
                    events.send(ConstructionState.Unknown(constructionHash))
                } else {
                    worldClient.setSelectionIsTemplate(true)
                    events.send(ConstructionState.Existing(constructionHash, template.title))
                }
            }
            if (!result.isSuccess) {
                // Asserts that a failed result carries an error before Absent is sent.
                requireNotNull(result.errorOrNull())
                events.send(ConstructionState.Absent.INSTANCE)
            }
        }
    }

    private suspend fun storeThumbnailInFile(bitmap: Bitmap, cameraPositions: String): File {
        val file = createThumbnailFile()
        val array = bitmap.compressToJpeg()
        // Parent directories are created before writing. The EXIF comment is added only after the
        // JPEG bytes exist, because ExifInterface edits an existing image file.
        file.parentFile?.mkdirs()
        file.writeBytes(array)
        file.writeExifComment(comment = cameraPositions)
        return file
    }

    fun updateWorldThumbnail(worldId: String, bitmap: Bitmap, cameraPositions: String) {
        // An empty worldId skips the upload entirely.
        if (worldId.isNotEmpty()) SessionScope.instance.launch {
            val tempFile = storeThumbnailInFile(bitmap, cameraPositions)
            try {
                worldRepository.updateWorldThumbnail(worldId, false, tempFile.readBytes())
            } finally {
                tempFile.delete()
            }
        }
    }

    override fun onCleared() {
        audioRouteController.stop()
        // Both job slots are set to null before the base class clears.
        templateFindJob = null
        thumbnailJob = null
        super.onCleared()
    }

    private suspend fun File.writeExifComment(comment: String?) {
        // runInterruptible lets cancellation interrupt the blocking EXIF write. An IOException is
        // reported rather than thrown, so the caller still gets the file without the comment.
        runInterruptible {
            try {
                ExifInterface(absolutePath).apply {
                    setAttribute(ExifInterface.TAG_USER_COMMENT, comment)
                    saveAttributes()
                }
            } catch (e: IOException) {
                CrashReporter.report(e, msg = "failed to write exif comment", extra = comment)
            }
        }
    }

    /**
     * Returns a reference to call later, or null when no alert is pending. For example,
     * unmute=true with building=false gives the building alert, unmute=true with building=true and
     * remove=false gives the remove alert, and unmute=false gives null.
     */
    fun getBuildingAlertAction(): KFunction<Unit>? = with(worldPreferences) {
        when {
            // The order of these branches matters. When the flags allow both alerts, the building
            // alert wins, and the remove alert is offered only when isBlockBuildingExplained is set.
            isUnmuteMicrophoneExplained && !isBlockBuildingExplained -> this@ZaltaVanViewModel::showBuildingAlertIfNeed
            isUnmuteMicrophoneExplained && !isRemoveBlockExplained -> this@ZaltaVanViewModel::showRemoveAlertIfNeed
            else -> null
        }
    }

}
