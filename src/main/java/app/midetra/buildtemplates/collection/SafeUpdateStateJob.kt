/*
 * On the main dispatcher, copies the current view state with only isLoading replaced and writes it
 * into stateLiveData's internalViewState.
 */
package app.midetra.buildtemplates.collection

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SafeUpdateStateJob(
    private val viewModel: BuildTemplatesCollectionViewModel,
    private val stateLiveData: BuildTemplatesCollectionViewModel,
    private val loading: Boolean,
) {
    suspend fun run(): Unit = withContext(Dispatchers.Main) {
        // The cast throws if the value is null or of another type.
        val viewState = viewModel.internalViewState.value as BuildTemplatesCollectionViewState
        stateLiveData.internalViewState.value = viewState.copy(isLoading = loading)
    }
}
