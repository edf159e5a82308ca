/*
 * Loads one avatar by id and, if it is missing or fails to load, sends a no-op event and
 * navigation home. Otherwise it turns the avatar's state albums and the default pack's asset
 * directory into generated images, publishes them as mood items, and keeps raising an internet
 * alert while no albums arrive. The latest states are kept so that a clicked position maps back to
 * a state, whose name becomes the owner's avatar.
 */
package app.midetra.avatar

import android.app.Application
import app.midetra.assembly.StateImageGenerator
import app.midetra.avatar.events.NoOpEvent
import app.midetra.avatar.mood.MoodItem
import app.midetra.interactors.SetOwnerAvatarUseCase
import app.midetra.data.AlbumRepository
import app.midetra.data.StickerPackRepository
import app.midetra.data.StickerRepository
import app.midetra.domain.model.AvatarState
import app.midetra.domain.model.getOrThrow
import app.midetra.events2.Alert
import app.midetra.events2.ExitEvent
import app.midetra.events2.GoToNextScreen
import app.midetra.navigation.Destination
import app.midetra.screens.base.BaseViewModel
import app.midetra.util.NonNullLiveData
import app.midetra.util.wrapValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first

class AvatarStateViewModel(
    application: Application,
    private val avatarRepository: StickerRepository,
    private val assetRepository: StickerPackRepository,
    private val statesRepository: AlbumRepository,
    private val setOwnerAvatar: SetOwnerAvatarUseCase,
    private val stateImageGenerator: StateImageGenerator,
    private val avatarId: String
) : BaseViewModel(application) {

    val stateHolder: NonNullLiveData<AvatarStateViewState> = wrapValue(AvatarStateViewState(emptyList()))

    /**
     * Set from the same emitted list as stateHolder, so positions match the displayed items, which
     * onAvatarStateItemClick relies on.
     */
    private var avatars: List<AvatarState> = emptyList()

    init {
        launch {
            // Only the first emission is used, and it is kept only if loadSticker reports success.
            val avatar = avatarRepository.observeStickerById(avatarId).first()
                .takeIf { avatarRepository.loadSticker(it).isSuccess }

            if (avatar == null) {
                events.enqueue(NoOpEvent.INSTANCE)
                events.enqueue(GoToNextScreen(Destination.Home()))
                return@launch
            }

            notifyInternetIssues(avatar.id)

            val packFlow = statesRepository.observeAlbums(avatar.id)
            val assetPack = assetRepository.getDefaultPack().getOrThrow()

            // collectLatest cancels handling of an older list when a newer one arrives.
            stateImageGenerator.prepareImages(packFlow, assetPack.assetDir, avatar).collectLatest {
                avatars = it
                withContext(Dispatchers.Main) {
                    stateHolder.value = stateHolder.value.copy(
                        it.map { state -> MoodItem(state.image) }
                    )
                }
            }
        }
    }

    // Keeps raising the no-internet alert until a non-empty list of states arrives within the timeout.
    private fun notifyInternetIssues(avatarId: String) {
        launch {
            while (true) {
                // A 15000 ms timeout yields false, so an alert is queued and the wait restarts;
                // three empty windows give three alerts.
                val hasAlbums = withTimeoutOrNull(15000) {
                    statesRepository.observeAlbums(avatarId).filter { it.isNotEmpty() }.first()
                    true
                } ?: false
                if (hasAlbums) break
                events.enqueue(Alert.Info.NoInternet.INSTANCE)
            }
        }
    }

    fun onAvatarStateItemClick(pos: Int) {
        launch {
            // Ignores an out-of-range position, or a click before any states arrived.
            val item = avatars.getOrNull(pos) ?: return@launch
            // NonCancellable lets the avatar update and navigation finish even if the scope is
            // cancelled meanwhile.
            withContext(NonCancellable) {
                setOwnerAvatar(avatarId, item.name)
                withContext(Dispatchers.Main) {
                    events.enqueue(GoToNextScreen(Destination.Home()))
                }
            }
        }
    }

    fun sendDefaultEvent() {
        events.enqueue(ExitEvent.INSTANCE)
    }

    companion object
}
