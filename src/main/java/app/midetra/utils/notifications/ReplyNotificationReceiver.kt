/*
 * Handles an inline reply typed into a notification. It reads the reply text from the RemoteInput
 * results and the user and notification ids from the extras. A background coroutine sends the
 * parsed text to the first media entry for the user's chat. It records reply and text-send events
 * only when sending succeeds, then fetches the notification by id either way.
 */
package app.midetra.utils.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.RemoteInput
import app.midetra.data.MediaApi
import app.midetra.data.NotificationApi
import app.midetra.domain.interactors.chat.MessageInteractor
import app.midetra.domain.model.MessagePart
import io.magic.common.MediaType2
import io.magic.common.util.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.analytics.EventTracker2
import app.analytics.AnalyticsEvent.ChatEvent
import app.analytics.AnalyticsEvent.PushEvent

class ReplyNotificationReceiver:BroadcastReceiver(),KoinComponent
{
    private val replyUseCase:MessageInteractor by inject()
    private val messageRepository:MediaApi by inject()
    private val notificationRepository:NotificationApi by inject()
    private fun getUserReply(intent: Intent) = RemoteInput.getResultsFromIntent(intent)?.getCharSequence("app.midetra.utils.notifications.KEY_USER_REPLY")

    override fun onReceive(context: Context,intent: Intent)
    {
        // A missing reply becomes an empty string, which is still parsed and sent.
        val message = getUserReply(intent)?.toString() ?: ""
        val extras = intent.extras
        // This fails only when the extras bundle is absent. A missing key yields 0 from getLong.
        val userId = requireNotNull(extras?.getLong("app.midetra.utils.notifications.KEY_USER_ID"))
        val notificationId = requireNotNull(extras?.getLong("app.midetra.utils.notifications.KEY_NOTIFICATION_ID"))
        Log.d("ReplyNotificationReceiver", "received reply for notification $notificationId")
        // onReceive returns right after launching, so this work runs after the receiver call has
        // finished.
        GlobalScope.launch(AppDispatchers.io()) {
            // When the chat has no media entry, nothing is sent and no events are tracked.
            messageRepository.fetchMediaForChat(userId).firstOrNull()?.let {
                if (replyUseCase.sendMessage(it.id, MessagePart.Companion.parse(message)).isSuccess) {
                    EventTracker2.track(PushEvent.PushReply.instance)
                    EventTracker2.track(ChatEvent.ChatMessageSend(MediaType2.TEXT.mimeType))
                }
            }
            notificationRepository.fetchNotification(notificationId)

        }
    }

    companion object
}
