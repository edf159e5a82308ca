/*
 * Backs a screen that lists worlds, filtered by the given privacy type, where the user picks one
 * to invite a single user into. A paging flow, a one-off sticker load and a connection-change
 * stream each write into one private state holder, always from the main dispatcher, and the public
 * view state passes on only changed values. Clicking a world sends the invite through the
 * repository and sets the loading flag while the call runs. On success it queues a success event
 * and then an exit event; on failure it passes the error to the base handler.
 */
package app.midetra.worlds.invitation

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.paging.PagingData
import androidx.paging.map
import app.midetra.domain.repository.WorldRepository
import app.midetra.data.SmsCallRepository
import app.midetra.domain.model.EmptyModel
import app.midetra.domain.model.WorldModel
import app.midetra.domain.model.asFailure
import app.midetra.domain.model.asSuccess
import app.midetra.emptystate.EmptyStateSticker
import app.midetra.emptystate.EmptyStateStickerLoader
import app.midetra.events2.EmptyAlert
import app.midetra.events2.ExitEvent
import app.midetra.events2.GoToNextScreen
import app.midetra.events2.InviteSuccessEvent
import app.midetra.navigation.Destination
import app.midetra.screens.base.BaseViewModel
import app.midetra.util.NonNullLiveData
import app.midetra.util.ValueWrappers
import app.midetra.worlds.list.WorldContentMapper
import app.midetra.worlds.list.item.WorldItem
import app.midetra.worlds.list.paging.WorldListPagerFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class WorldsInvitationListViewModel(
    application: Application,
    private val privacyType: WorldModel.PrivacyType?,
    private val invitedUserId: Long,
    private val invitedUserNickname: String,
    private val worldRepository: WorldRepository,
    private val authenticateRepository: SmsCallRepository,
    private val worldItemConverter: WorldContentMapper,
    private val emptyStateStickerLoader: EmptyStateStickerLoader
) : BaseViewModel(application) {

    companion object

    /**
     * Holds the screen's state. Every write replaces it with a copy, so fields the write does not
     * name keep their current values.
     */
    private val internalViewState: NonNullLiveData<WorldsInvitationListViewState> =
        ValueWrappers.wrapValue(WorldsInvitationListViewState())

    private val worldsPagingSource = WorldListPagerFactory(worldRepository, privacyType, this)

    /**
     * distinctUntilChanged compares states with equals, so a copy equal to the current state does
     * not reach observers again.
     */
    val viewState: LiveData<WorldsInvitationListViewState> =
        Transformations.distinctUntilChanged(internalViewState)

    /**
     * Null until the sticker load below finishes, and stays null if the loader returns null.
     */
    val sticker: EmptyStateSticker? get() = internalViewState.value.emptyStateSticker

    /**
     * The three writers each copy the latest state on the main dispatcher, so they do not
     * overwrite each other's fields whatever order they finish in.
     */
    init {
        subscribeOnPagingData()
        loadEmptyStickers()
        subscribeOnConnectingState()
    }

    private fun loadEmptyStickers() {
        // The load runs in the view model's scope. The state write is then posted on
        // Dispatchers.Main, so every state write happens on the main thread.
        launch {
            emptyStateStickerLoader.loadEmptyStickers(
                name = "hand_15_not_know_human"
            )?.let { sticker ->
                this@WorldsInvitationListViewModel.launch(Dispatchers.Main) {
                    internalViewState.value = internalViewState.value.copy(emptyStateSticker = sticker)
                }
            }
        }
    }

    private fun subscribeOnConnectingState() {
        // The emitted value is ignored, and each emission queues one EmptyAlert.
        authenticateRepository.observeChanges().onEach {
            events.enqueue(EmptyAlert.INSTANCE)
        }.launchIn(this)
    }

    private fun subscribeOnPagingData() {
        launch {
            // Each new PagingData replaces the previous list, and the map converts items as their
            // pages arrive.
            worldsPagingSource.getPagingData().collect { pagingData ->
                this@WorldsInvitationListViewModel.launch(Dispatchers.Main) {
                    internalViewState.value = internalViewState.value.copy(
                        worlds = pagingData.map { worldItemConverter.toWorldItem(it) }
                    )
                }
            }
        }
    }

    fun navigateToInvitation() {
        // The last argument is true only for PRIVATE. A null or any other privacy type passes
        // false.
        events.enqueue(GoToNextScreen(Destination.WorldDestination.WorldCreateWithUser(invitedUserId, invitedUserNickname, privacyType == WorldModel.PrivacyType.PRIVATE)))
    }

    fun onWorldClick(worldId: String, worldTitle: String) {
        // The flag is raised on Main while the request runs in a separate coroutine. It is cleared
        // once the result arrives, before either outcome is handled.
        launch(Dispatchers.Main) {
            internalViewState.value = internalViewState.value.copy(isLoading = true)
        }
        launch {
            val result = worldRepository.inviteFriendsToWorld(worldId, listOf(invitedUserId))
            this@WorldsInvitationListViewModel.launch(Dispatchers.Main) {
                internalViewState.value = internalViewState.value.copy(isLoading = false)
            }
            if (result.isSuccess()) {
                // Fails fast if the success payload is missing or of an unexpected type
                requireNotNull(result.asSuccess()) as EmptyModel
                // The success event is queued before the exit event.
                events.enqueue(InviteSuccessEvent(invitedUserNickname, worldTitle))
                events.enqueue(ExitEvent.INSTANCE)
            }
            if (!result.isSuccess()) {
                handleError(requireNotNull(result.asFailure()))
            }
        }
    }
}

/**
 * Named defaults let a caller replace one field; for example, copy(isLoading = true) keeps the
 * current worlds and sticker.
 */
private fun WorldsInvitationListViewState.copy(
    worlds: PagingData<WorldItem> = this.worlds,
    emptyStateSticker: EmptyStateSticker? = this.emptyStateSticker,
    isLoading: Boolean = this.isLoading
) = copy(worlds, emptyStateSticker, isLoading)
