/*
 * On construction, loads a default avatar bundle, a random "human" haircut bundle and a random
 * haircut color, and posts all three as one AvatarViewState. Observers get nothing until that load
 * finishes.
 */
package app.midetra.onboarding2

import android.app.Application
import android.util.ArrayMap
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.midetra.avatars.data.asset_loader.AssetDirectory
import app.midetra.interactors.PersBundleLoader
import app.midetra.screens.base.BaseViewModel
import app.reporting.CrashReporter
import kotlinx.coroutines.launch

abstract class BaseOnboardingViewModel(
    application: Application,
    private val bundleLoader: PersBundleLoader,
) : BaseViewModel(application) {

    private val state = MutableLiveData<AvatarViewState>()

    /**
     * Returns the mutable LiveData itself, so callers can both observe and post to it.
     */
    fun getState(): MutableLiveData<AvatarViewState> = state

    init {
        launch {
            selectStartingCharacter()
        }
    }

    private suspend fun selectStartingCharacter() {
        // Failures are logged and reported instead of being propagated
        try {
            val currentState = getState()

            val profile = bundleLoader.getDefaultAvatarBundle()

            val hairCutBundle = bundleLoader.getRandomAssetBundle(
                AssetDirectory.HAIRCUT,
                "human"
            ) ?: ArrayMap()

            val hairCutColor = bundleLoader.getRandomAcidColorBundle(
                AssetDirectory.HAIRCUT
            )

            // postValue may be called off the main thread and is delivered on it.
            currentState.postValue(
                AvatarViewState(
                    profile,
                    hairCutBundle,
                    hairCutColor
                )
            )
        } catch (e: Exception) {
            Log.e("happy", "safe call caught exception")
            CrashReporter.instance.report(e)
        }
    }
}
