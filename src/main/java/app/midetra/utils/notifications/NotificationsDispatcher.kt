/*
 * Turns the notification lists emitted by a repository into Android system notifications, adds a
 * summary for each group with several members, and cancels notifications the repository reports as
 * filtered. One instance is built through the companion's initialize, and its init block starts
 * two collectors on a background scope. Before each post, prepareChannel looks up the channel id
 * saved for the notification's group in shared preferences. It recreates that channel when it is
 * missing or when its importance differs from what the current silent mode asks for.
 */
package app.midetra.utils.notifications

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.edit
import app.midetra.data.FeedApi
import app.midetra.data.NotificationApi
import app.midetra.data.OrderRepository
import app.midetra.domain.model2.NotificationModel
import io.magic.common.util.debounce
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlin.coroutines.CoroutineContext

class NotificationsDispatcher private constructor(
    private val context: Context,
    private val notificationsRepo: NotificationApi,
    userRepo: OrderRepository,
    messageRepo: FeedApi
): CoroutineScope {
    /**
     * A plain Job, not a SupervisorJob, so an exception in either collector cancels the other as
     * well.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Default + Job()
    private val channelFactory = NotificationChannelFactory(context, userRepo)
    private val notifier = NotificationFactory(context, userRepo, messageRepo)
    private val prefs = context.getSharedPreferences("app.midetra.notifications", Context.MODE_PRIVATE)

    companion object {
        private var instance: NotificationsDispatcher? = null

        // Read at every dispatch, so a change only affects notifications posted afterwards and
        // makes prepareChannel rebuild channels whose importance no longer matches.
        private var silentMode = false

        fun setSilentMode(value: Boolean) {
            silentMode = value
        }

        fun initialize(
            context: Context,
            notificationsRepo: NotificationApi,
            userRepo: OrderRepository,
            messageRepo: FeedApi
        ) {
            // A second call throws, so the two collectors are never started twice.
            if (instance != null) {
                throw IllegalStateException("NotificationsDispatcher can be initialized only once!")
            }
            instance = NotificationsDispatcher(context, notificationsRepo, userRepo, messageRepo)
        }
    }

    init {
        launch {
            notificationsRepo.observeNotifications()
                .debounce(500)
                .collectLatest { notifications ->
                    notifications.list.forEach { notification ->
                        dispatchNotification(notification)
                    }
                    // Runs after the individual posts and uses the group id as the summary's
                    // notification id.
                    dispatchSummaryNotifications(notifications.list)
                }
        }

        launch {
            notificationsRepo.observeFiltered().collect { cancelNotification(it) }
        }
    }

    private fun getNotificationManager() = NotificationManagerCompat.from(context)

    private fun NotificationModel.getNotificationId() = id.clampToInt()

    private fun SharedPreferences.loadChannelId(notification: NotificationModel) =
        getString(notification.groupId.toString(), null) ?: ""

    /**
     * commit = true writes synchronously, so the new channel id is stored before prepareChannel
     * returns it.
     */
    private fun SharedPreferences.saveChannelId(notification: NotificationModel, channelId: String) =
        edit(commit = true) { putString(notification.groupId.toString(), channelId) }

    /**
     * For example, 3_000_000_000 becomes 2_147_483_647, so ids beyond Int range map to the same
     * system id.
     */
    private fun Long.clampToInt() = coerceIn(Int.MIN_VALUE.toLong(), Int.MAX_VALUE.toLong()).toInt()

    private suspend fun cancelNotification(notification: NotificationModel) {
        Log.d("NotificationsDispatcher", "Cancel notification $notification")
        getNotificationManager().cancel(notification.getNotificationId())
    }

    private suspend fun dispatchNotification(notification: NotificationModel) {
        Log.d("NotificationsDispatcher", "Dispatch notification isSilentMode: $silentMode $notification")
        getNotificationManager().notify(
            notification.getNotificationId(),
            notifier.buildNotification(
                model = notification,
                channelId = prepareChannel(notification),
                isCurrentChannelWithoutSound = silentMode
            )
        )
    }

    /**
     * For example, three items in group 7 and one in group 9 yield a single summary, posted under
     * id 7.
     */
    private suspend fun dispatchSummaryNotifications(list: List<NotificationModel>) {
        list
            .groupBy { it.groupId }
            // do not show summary for group where only one element
            .filter { it.value.count() > 1 }
            .forEach { entry ->
                getNotificationManager().notify(
                    entry.key.clampToInt(),
                    notifier.buildSummary(
                        entry.value,
                        prepareChannel(entry.value.first()),
                        silentMode
                    )
                )
            }
    }

    private suspend fun prepareChannel(notification: NotificationModel): String {
        // Channels only exist from API 26, so older systems get an empty id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return ""
        val channelId = prefs.loadChannelId(notification)
        val oldChannel = getNotificationManager().getNotificationChannel(channelId) // old channel were created
        // Sound is requested only when silent mode is off, which is what changes the importance
        // compared below.
        val newChannel = channelFactory.buildChannel(notification, !silentMode)

        // Android does not let an app change a channel's importance after creation, so the old
        // channel is deleted and the new id is saved for the group.
        if (oldChannel == null || oldChannel.importance != newChannel.importance) {
            getNotificationManager().deleteNotificationChannel(channelId)
            getNotificationManager().createNotificationChannel(newChannel)
            prefs.saveChannelId(notification, newChannel.id)
            return newChannel.id
        }

        return oldChannel.id
    }
}
