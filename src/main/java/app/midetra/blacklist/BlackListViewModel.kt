/*
 * Holds the blocked-user list for the screen and carries out unblock and profile actions.
 * Construction starts collecting the repository's observeHistory stream for the view model's
 * lifetime, wrapping each record in BlockedUserItem and publishing the result as a BlackListState.
 * Unblocking sends the user id to getOrderItems, logs an analytics event on success and passes
 * failures to handleError.
 */
package app.midetra.blacklist

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.analytics.AnalyticsEvent
import app.analytics.EventTracker
import app.midetra.blacklist.ui.BlockedUserItem
import app.midetra.data.OrderHistoryRepository
import app.midetra.domain.model.EmptyModel
import app.midetra.domain.model.UserModel
import app.midetra.domain.model.asSuccess
import app.midetra.events2.GoToNextScreen
import app.midetra.navigation.Destination
import app.midetra.screens.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BlackListViewModel(
    application: Application,
    private val blackListRepository: OrderHistoryRepository
) : BaseViewModel(application) {

    val blockedUsers: MutableLiveData<BlackListState> = MutableLiveData()

    init {
        launch {
            blackListRepository.observeHistory()
                .collect { records ->
                    withContext(Dispatchers.Main) {
                        blockedUsers.setValue(
                            BlackListState(
                                records.map { BlockedUserItem(it) }
                            )
                        )
                    }
                }
        }
    }

    fun onUnblockClick(user: UserModel) {
        launch {
            val response = blackListRepository.getOrderItems(user.userId)
            if (response.isSuccess) {
                response.asSuccess() as EmptyModel
                // The analytics event is logged only after the repository call succeeds.
                EventTracker.track(AnalyticsEvent.BlacklistEvent.BlacklistUserUnblocked(user.userId))
            }
            // On failure, the error is handled as every screen handles one.
            if (!response.isSuccess) {
                // requireNotNull throws if a failed response carries no error.
                handleError(requireNotNull(response.errorOrNull()))
            }
        }
    }

    fun openProfile(user: UserModel) {
        // The destination is keyed only by the user's id.
        events.enqueue(GoToNextScreen(Destination.Chat(user.userId)))
    }
}
