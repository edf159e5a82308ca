package app.midetra.home2

import android.app.Application
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.midetra.data.MediaApi
import app.midetra.data.OrderRepository
import app.midetra.events2.GoToNextScreen
import app.midetra.navigation.Destination
import app.midetra.navigation2.DestinationWrapper
import app.midetra.screens.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The home screen's state: the owner's avatar and whether any chat has unread messages. Tabs asked
 * for through [HomeTabChannel] come back as [DestinationWrapper] events.
 */
class HomeViewModel(
    application: Application,
    private val homeTabChannel: HomeTabChannel,
    private val conversationRepository: MediaApi,
    private val userRepository: OrderRepository,
) : BaseViewModel(application) {

    private val viewState = MutableLiveData(HomeViewState())
    val distinctViewState: LiveData<HomeViewState> = Transformations.distinctUntilChanged(viewState)

    init {
        launch {
            userRepository.observeOrders().collect { owner ->
                update { HomeViewState(owner.photoUri ?: Uri.EMPTY, it.hasUnreadMessages()) }
            }
        }
        launch {
            // An id no chat has excludes none, so this is the unread count of every chat.
            conversationRepository.observeMediaCount("").collect { count ->
                update { HomeViewState(it.ownerAvatar, (count ?: 0) > 0) }
            }
        }
        launch {
            homeTabChannel.observeTabs().collect { tab ->
                withContext(Dispatchers.Main) { events.enqueue(DestinationWrapper(tab)) }
            }
        }
    }

    private suspend fun update(block: (HomeViewState) -> HomeViewState) = withContext(Dispatchers.Main) {
        viewState.value = block(viewState.value!!)
    }

    fun navigateToProfile() {
        events.enqueue(GoToNextScreen(Destination.Profile))
    }

    /** The toolbar's "new" button: a new island to invite the chats to. */
    fun navigateToConversations() {
        events.enqueue(GoToNextScreen(Destination.WorldDestination.WorldCreate))
    }
}
