package app.midetra.profile.alien

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun safeUpdateState(
    source: ProfileAlienViewModel,
    target: ProfileAlienViewModel,
    enabled: Boolean
) {
    // The read and the write both run on the main dispatcher, so the state is read and replaced
    // without another main-thread update landing in between.
    withContext(Dispatchers.Main) {
        val value = source.internalViewState.value
        target.internalViewState.value = value.copy(isLoading = enabled)
    }
}
