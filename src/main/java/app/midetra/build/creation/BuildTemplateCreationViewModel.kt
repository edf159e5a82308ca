/*
 * Runs a multi-step template creation flow: the thumbnail and data bytes are each written to a
 * temp file, and the user then confirms a title that triggers an upload. Each step stores its
 * result in the shared creationInfo and sends an event that moves the UI to the next screen.
 * onTitleConfirmClick uploads whatever paths and hash were stored, so capture, data and setHash
 * are expected to run before it. uiState holds only the loading flag and the initial state
 * restored by reset.
 */
package app.midetra.build.creation

import android.app.Application
import app.midetra.build.creation.event.BuildTemplateCreationEvent
import app.midetra.data.MediaRepository
import app.midetra.assembly.onFailure
import app.midetra.assembly.onSuccess
import app.midetra.domain.model.AppError
import app.midetra.events2.GoToNextScreen
import app.midetra.navigation.Destination
import app.midetra.screens.base.BaseViewModel
import app.midetra.util.NonNullLiveData
import app.midetra.util.wrapValue as nonNullLiveDataOf
import java.io.File
import java.io.IOException
import kotlin.io.createTempFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BuildTemplateCreationViewModel(
    application: Application,
    private val buildTemplateRepository: MediaRepository
) : BaseViewModel(application) {

    val uiState: NonNullLiveData<BuildTemplateCreationViewState> = nonNullLiveDataOf(BuildTemplateCreationViewState())
    private var creationInfo = CreationInfo()
    val dataFilePath get() = creationInfo.dataFilePath

    /**
     * Switches to Main before assigning, so it can be called from background coroutines; copy
     * keeps the other state fields.
     */
    private fun setLoading(loading: Boolean) {
        launch(Dispatchers.Main) {
            uiState.value = uiState.value.copy(isLoading = loading)
        }
    }

    fun onCaptureClick(thumbData: ByteArray) {
        setLoading(true)

        // Write the thumbnail to a file and keep only its path
        launch {
            // A null file means the write failed and handleError already ran, so navigation is
            // skipped and only loading is cleared.
            writeThumbnailFile(thumbData)?.let {
                creationInfo = creationInfo.copy(thumbFilePath = it.absolutePath)

                // Go to next screen
                events.send(GoToNextScreen(Destination.BuildTemplateDestination.BuildTemplateCreation.BuildTemplateCreationTitle))
            }

            setLoading(false)
        }
    }

    fun setHash(hash: ByteArray) {
        creationInfo = creationInfo.copy(hash = hash)
    }

    fun onBackClick() {
        events.send(BuildTemplateCreationEvent.Idle)
    }

    fun onTitleConfirmClick(title: String) {
        creationInfo = creationInfo.copy(title = title)

        setLoading(true)
        launch {
            // Paths and hash come from earlier steps; if a step never ran, its empty default is
            // passed instead.
            val result = buildTemplateRepository.uploadMedia(
                title,
                creationInfo.thumbFilePath,
                creationInfo.dataFilePath,
                creationInfo.hash
            )
            // Loading is cleared before the result is checked, so it ends on both success and
            // failure.
            setLoading(false)
            result.onSuccess {
                events.send(BuildTemplateCreationEvent.ShowTitle(title = title))
            }.onFailure { appError ->
                handleError(appError)
            }
        }
    }

    suspend fun reset() {
        // Reset data
        withContext(Dispatchers.Main) {
            uiState.value = BuildTemplateCreationViewState()
        }

        // Reset info
        creationInfo = CreationInfo()
    }

    /**
     * Immutable snapshot of the flow; each step replaces it with a copy, and empty values mark
     * unfilled fields.
     */
    private data class CreationInfo(
        val dataFilePath: String = "",
        val thumbFilePath: String = "",
        val hash: ByteArray = byteArrayOf(),
        val title: String = ""
    )

    internal suspend fun writeThumbnailFile(bytes: ByteArray): File? {
        return try {
            // Creates the file in the default temp directory; only IOException is caught here.
            val thumb = createTempFile()
            thumb.parentFile?.mkdirs()
            thumb.writeBytes(bytes)
            thumb
        } catch (e: IOException) {
            handleError(AppError.UnknownError(e))
            null
        }
    }

    fun onAddTemplateToCollectionClick(data: ByteArray) {
        setLoading(true)

        launch {
            // Reuses the thumbnail writer, but stores the path as dataFilePath and navigates to
            // the preview screen instead.
            writeThumbnailFile(data)?.let { dataFile ->

                creationInfo = creationInfo.copy(dataFilePath = dataFile.absolutePath)
                setLoading(false)
                events.send(GoToNextScreen(Destination.BuildTemplateDestination.BuildTemplateCreation.BuildTemplateCreationPreview))
            }
            setLoading(false)
        }
    }
}
