/*
 * Handles the broadcast sent when a notification is dismissed. It reads the notification id and,
 * on SessionScope, looks the notification up through NotificationApi from Koin. When the lookup
 * returns a notification, it records a PushDismiss event with that notification's action type.
 */
package app.midetra.utils.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.midetra.data.NotificationApi
import app.midetra.di.KoinKt.withKoin
import io.magic.common.SessionScope
import kotlinx.coroutines.launch
import org.koin.core.component.get
import app.analytics.EventTracker2
import app.analytics.AnalyticsEvent.PushEvent

class DeleteNotificationReceiver:BroadcastReceiver()
{
    override fun onReceive(context: Context?,intent: Intent?)
    {
        val extras = intent?.extras
        // This throws only when there is no extras bundle. An absent key makes getLong return 0.
        val notificationId = requireNotNull(extras?.getLong("app.midetra.utils.notifications.KEY_NOTIFICATION_ID"))
        withKoin {
            SessionScope.launch {
                val notificationApi:NotificationApi = it.get()
                notificationApi.fetchNotification(notificationId.toString().toLong())?.also {
                    EventTracker2.track(PushEvent.PushDismiss(it.action.type))
                }
            }
        }

    }
}
