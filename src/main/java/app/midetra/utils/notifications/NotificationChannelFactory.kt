package app.midetra.utils.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ContentResolver
import android.content.Context
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.util.Log
import app.midetra.R
import app.midetra.formatting.getDisplayNickname as format
import app.midetra.data.OrderRepository
import app.midetra.domain.model2.NotificationAction
import app.midetra.domain.model2.NotificationModel
import kotlin.random.Random

class NotificationChannelFactory(
    private val context: Context,
    private val userRepository: OrderRepository,
) {
    /**
     * The sound is a resource URI built from the package name, so it points at this app's own raw
     * file.
     */
    private val soundUri = Uri.parse(
        ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.packageName + "/" + R.raw.midetra_notification
    )

    suspend fun build(
        notification: NotificationModel,
        showAsBubble: Boolean,
    ): NotificationChannel {
        // Message and rating actions get a per-user, bubble-aware channel; the rest share the
        // default setup.
        return when (notification.action) {
            is NotificationAction.ShowMessage,
            is NotificationAction.RateProfile -> buildMessageChannel(notification, showAsBubble)
            is NotificationAction.WorldFeatured,
            is NotificationAction.Nothing -> createChannel(notification)
            else -> createChannel(notification)
        }
    }

    private fun createChannel(notification: NotificationModel): NotificationChannel {
        // A failed lookup leaves the channel with an empty name instead of aborting the build.
        val channelName = try {
            context.resources.getString(R.string.app_name)
        } catch (e: Exception) {
            Log.e("happy", "safe call caught exception")
            e.printStackTrace()
            null
        }
        val channel = NotificationChannel(
            channelId(notification),
            channelName ?: "",
            NotificationManager.IMPORTANCE_DEFAULT
        )
        channel.setShowBadge(true)
        channel.setSound(
            soundUri,
            AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
        )
        channel.enableVibration(true)
        channel.enableLights(true)
        return channel
    }

    private suspend fun buildMessageChannel(
        notification: NotificationModel,
        showAsBubble: Boolean,
    ): NotificationChannel {
        val userId = when (val action = notification.action) {
            is NotificationAction.ShowMessage -> action.userId
            is NotificationAction.RateProfile -> action.userId
            else -> null
        }
        // Falls back to the notification title when there is no user id or the order asset lookup
        // fails or is empty.
        val channelName = if (userId == null) notification.title
        else {
            userRepository.fetchOrder(userId)
                .getOrNull()?.format() ?: notification.title
        }
        // Bubbles need high importance to pop up; otherwise the message channel stays low so it
        // does not interrupt.
        val importance = if (showAsBubble) {
            NotificationManager.IMPORTANCE_HIGH
        } else {
            NotificationManager.IMPORTANCE_LOW
        }
        val channel = NotificationChannel(
            channelId(notification),
            channelName,
            importance
        )
        // Bubble permission on a channel exists only from API 29; older devices get the channel
        // without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            channel.setAllowBubbles(true)
        }
        channel.setShowBadge(true)
        channel.setSound(
            soundUri,
            AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
        )
        channel.enableVibration(true)
        channel.enableLights(true)
        return channel
    }

    // A random suffix gives every built channel its own id.
    private fun channelId(notification: NotificationModel): String {
        // The id differs on every call, so the system never reuses a channel; settings given here
        // apply fresh each time, and repeated builds add new channels rather than updating one.
        return notification.getGroupId().toString() + "_" +
                Random.nextInt()
    }
}
