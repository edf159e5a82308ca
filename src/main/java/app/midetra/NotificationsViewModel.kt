/*
 * Turns the notification repository's two streams into LiveData for the screen and maps user
 * actions on notifications to repository calls, analytics and navigation events. Both collectors
 * start in init, so they run for the whole life of the view model. Each unread notification goes
 * through prepareNotification before it is published, while filtered notifications are published
 * unchanged. onClick ties it together: it records the click, marks the item read, then picks an
 * event or background task from the action type.
 */
package app.midetra

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics.AnalyticsEvent
import app.analytics.EventTracker2
import app.midetra.domain.repository.WorldRepository
import app.midetra.data.NotificationApi
import app.midetra.data.OrderRepository
import app.midetra.domain.model.asSuccess
import app.midetra.domain.model2.NotificationAction
import app.midetra.domain.model2.NotificationModel
import app.midetra.events2.GoToNextScreen
import app.midetra.events2.OpenLink
import app.midetra.navigation.Destination
import app.midetra.screens.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NotificationsViewModel(
    application: Application,
    private val notificationsRepo: NotificationApi,
    private val userRepository: OrderRepository,
    private val worldRepository: WorldRepository,
) : BaseViewModel(application) {

    /**
     * Only the newest prepared notification is held, so a value set before an observer reads it is
     * replaced by the next one.
     */
    private val _preparedNotification = MutableLiveData<NotificationModel>()
    val preparedNotification: LiveData<NotificationModel> = _preparedNotification

    private val _updatedNotification = MutableLiveData<NotificationModel>()
    val updatedNotification: LiveData<NotificationModel> = _updatedNotification

    init {
        launch {
            // prepareNotification runs inside the main-thread block, so its order lookup is
            // awaited there before the value is set.
            notificationsRepo.observeUnread()
                .collect { notification ->
                    // Preparation and publishing both run on the main dispatcher
                    withContext(Dispatchers.Main) { _preparedNotification.value = prepareNotification(notification) }
                }
        }
        launch {
            notificationsRepo.observeFiltered()
                .collect { notification ->
                    withContext(Dispatchers.Main) { _updatedNotification.value = notification }
                }
        }
    }

    fun onDismiss(notification: NotificationModel) {
        launch {
            notificationsRepo.fetchNotification(notification.id)
        }
    }


    /**
     * Unlike onDismiss, this and markAsRead call the repository directly on the caller's thread,
     * without launching a coroutine.
     */
    fun deleteNotification(notificationId: Long) {
        notificationsRepo.dismissNotification(notificationId)
    }

    fun markAsRead(notification: NotificationModel) {
        notificationsRepo.markNotificationRead(notification.id)
    }

    private suspend fun prepareNotification(notification: NotificationModel): NotificationModel {
        // Only ShowMessage is changed; every other action, including any not listed, is returned
        // as is. For example, ShowMessage with userId 7 fetches order 7 and sets its photo URI as
        // the image, or "" if none is found.
        return when (notification.action) {
            is NotificationAction.OpenLink,
            is NotificationAction.RateProfile,
            is NotificationAction.Nothing,
            is NotificationAction.WorldFeatured -> notification
            is NotificationAction.ShowMessage -> {
                val imageUri = (notification.action as NotificationAction.ShowMessage).let {
                    getUserImageUri(it.userId)
                }
                // Every argument is copied from the original except the fifth, between body and
                // timestamp, which becomes the looked-up image URI.
                notification.copy(notification.id, notification.groupId, notification.title, notification.body, imageUri, notification.timestamp, notification.action)
            }
            else -> notification
        }
    }

    // Returns the user's photo URI as a string, or an empty string when it is unavailable
    private suspend fun getUserImageUri(userId: Long): String {
        // A null from asSuccess() or a null photo URI both fall back to "", so a failed lookup
        // looks the same as a user without a photo.
        return userRepository.fetchOrder(userId).asSuccess()?.photoUri?.toString() ?: ""
    }

    fun onClick(notification: NotificationModel) {
        EventTracker2.track(AnalyticsEvent.PushEvent.PushClick(notification.action.type))
        notificationsRepo.markNotificationRead(notification.id)
        // Actions not handled below still get tracked and marked read, but produce no event.
        when (val action = notification.action) {
            is NotificationAction.OpenLink -> {
                events.enqueue(OpenLink(action.link, ))
            }
            is NotificationAction.UserRequest -> {
                events.enqueue(
                    GoToNextScreen(
                        Destination.Chat.ChatRequests,
                    )
                )
            }
            is NotificationAction.RateProfile -> {
                events.enqueue(
                    GoToNextScreen(
                        Destination.ProfileAlien(user = action.userId, image = action.avatarUri),
                    )
                )
            }
            is NotificationAction.ShowMessage -> {
                events.enqueue(
                    GoToNextScreen(
                        Destination.Chat(action.userId),
                    )
                )
            }
            is NotificationAction.WorldFeatured -> {
                // This is the only branch that starts background work instead of queuing a
                // navigation event, so the screen stays where it is.
                launch { worldRepository.addFeaturedWorldId(action.worldId) }
            }
            else -> {}
        }
    }

}
