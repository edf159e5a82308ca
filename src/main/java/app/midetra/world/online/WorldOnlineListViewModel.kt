/*
 * Turns the participant ids emitted by WorldClient into list items for the online-users screen and
 * sends profile taps to navigation. For each emitted id list, every id is looked up through the
 * repository in parallel. Ids whose lookup yields no success result are dropped, and the remaining
 * items replace the users in the view state on the main thread. The controller reads that state
 * through observeViewState and calls openProfile on a tap.
 */
package app.midetra.world.online

import android.app.Application
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import app.midetra.formatting.getDisplayName
import app.midetra.formatting.getDisplayNickname
import app.midetra.data.OrderRepository
import app.midetra.domain.model.UserModel
import app.midetra.domain.model.asSuccess
import app.midetra.events2.GoToNextScreen
import app.midetra.navigation.Destination
import app.midetra.screens.base.BaseViewModel
import app.midetra.util.NonNullLiveData
import app.midetra.world.online.item.OnlineUserItem
import app.zaltavan.client.WorldClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WorldOnlineListViewModel(
    application: Application,
    private val userRepository: OrderRepository,
    private val worldClient: WorldClient
) : BaseViewModel(application) {

    /**
     * Holds the latest state, which starts from WorldOnlineViewState's defaults until the first
     * participant list has been loaded.
     */
    private val internalViewState = NonNullLiveData(WorldOnlineViewState())

    init {
        launch {
            // Each emission is fully loaded before the next one is collected, so every update
            // reflects a single participant list.
            worldClient.participantsFlow.collect { participants ->
                // Users are loaded on the default dispatcher in a scope tied to this collection,
                // so clearing the view model cancels the lookups still running
                val dispatcher = Dispatchers.Default
                val scope = CoroutineScope(coroutineContext + dispatcher)
                // Items keep the participant order because awaitAll returns results in call order,
                // so ids [5, 9, 2] with 9 failing give items for 5 and then 2.
                val users = participants
                    .map { userId ->
                        scope.async(dispatcher) {
                            userRepository.fetchOrder(userId)
                                .asSuccess()
                                ?.let { buildWorldItem(it) }
                        }
                    }
                    .awaitAll()
                    .filterNotNull()
                withContext(Dispatchers.Main) {
                    internalViewState.value = internalViewState.value.copy(users)
                }
            }
        }
    }

    fun observeViewState(): LiveData<WorldOnlineViewState> {
        // Observers are notified only when the new state is not equal to the previous one, so an
        // identical result does not resubmit the list.
        return Transformations.distinctUntilChanged(internalViewState)
    }

    fun openProfile(userId: Long) {
        events.enqueue(GoToNextScreen(Destination.ProfileAlien(userId)))
    }

    private fun buildWorldItem(user: UserModel): OnlineUserItem {
        return OnlineUserItem(
            user.userId,
            user.getDisplayName(),
            user.getDisplayNickname(),
            user.photoUri ?: Uri.EMPTY,
        )
    }
}
