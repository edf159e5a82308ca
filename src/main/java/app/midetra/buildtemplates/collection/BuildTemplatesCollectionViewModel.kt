/*
 * Keeps a paged list of build templates in a view state for the screen and re-queries it whenever
 * the repository signals a refresh. Pages from BuildTemplatesPager have each item mapped through
 * BuildTemplateMapper and are copied into the internal state on the main thread. Template
 * selection and delete clicks become queued events, loading flags or errors. Observers read
 * viewState rather than the internal holder.
 */
package app.midetra.buildtemplates.collection

import android.app.Application
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.paging.map
import app.midetra.build.creation.event.BuildTemplateCreatedResult
import app.midetra.build.mapper.BuildTemplateMapper
import app.midetra.data.MediaRepository
import app.midetra.events2.ExitEvent
import app.midetra.screens.base.BaseViewModel
import app.midetra.util.NonNullLiveData
import app.midetra.util.ValueWrappers.wrapValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BuildTemplatesCollectionViewModel(
    application: Application,
    private val buildTemplateRepository: MediaRepository,
    private val itemConverter: BuildTemplateMapper
) : BaseViewModel(application) {

    /**
     * Each write replaces the value with a copy of the current one, so fields not named in copy
     * keep their values.
     */
    internal val internalViewState: NonNullLiveData<BuildTemplatesCollectionViewState> =
        wrapValue(BuildTemplatesCollectionViewState())
    /**
     * Consecutive values that are equal are not re-delivered to observers.
     */
    val viewState: LiveData<BuildTemplatesCollectionViewState> = Transformations.distinctUntilChanged(internalViewState)

    private val templatesPager = BuildTemplatesPager(buildTemplateRepository, this)

    /**
     * Both subscriptions start in the constructor, before any observer attaches; the latest state
     * stays in internalViewState until then.
     */
    init {
        subscribeOnTemplatesPagingData()
        subscribeOnBuildTemplatesChanges()
    }

    private fun subscribeOnBuildTemplatesChanges() {
        launch {
            buildTemplateRepository.observeRefresh().collect {
                // The value emitted by the refresh stream is ignored, and every emission
                // invalidates the pager.
                templatesPager.invalidate()
            }
        }
    }

    private fun subscribeOnTemplatesPagingData() {
        launch {
            templatesPager.getPagingData().collect { templatesPage ->
                // Posted to the main thread from the collecting coroutine, so the versions land in order
                this@BuildTemplatesCollectionViewModel.launch(Dispatchers.Main) {
                    withContext(Dispatchers.Main) {
                        internalViewState.value = internalViewState.value.copy(
                            templates = templatesPage.map { itemConverter.map(it) }
                        )
                    }
                }
            }
        }
    }

    fun onTemplateDataSelected(templateId: String, dataUri: Uri) {
        // The result is enqueued before ExitEvent, so a consumer reading events in queue order
        // sees the selection first.
        events.enqueue(BuildTemplateCreatedResult(
            templateId,
            dataUri
        ))
        events.enqueue(ExitEvent.INSTANCE)
    }

    fun onTemplateDeleteClick(templateId: String) {
        val loadingShown = launch {
            withContext(Dispatchers.Main) {
                internalViewState.value = internalViewState.value.copy(isLoading = true)
            }
        }
        // Runs separately from the loading-on launch above; isLoading = false waits for that
        // launch, so it always lands after isLoading = true.
        launch {
            val result = buildTemplateRepository.getMedia(templateId)
            loadingShown.join()
            this@BuildTemplatesCollectionViewModel.launch {
                withContext(Dispatchers.Main) {
                    internalViewState.value = internalViewState.value.copy(isLoading = false)
                }
            }
            if (!result.isSuccess) {
                // requireNotNull throws if a failed result carries no error.
                handleError(requireNotNull(result.errorOrNull()))
            }
        }
    }
}
