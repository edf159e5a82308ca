/*
 * Builds the Android notifications for incoming messages: one per message, plus an inbox-style
 * summary for a group. buildNotification first resolves an image URI, either the model's own or
 * the photo of an order fetched by user id. It loads that image through the Fresco pipeline,
 * bridged into a coroutine with a time limit. It then chains the builder extensions below, which
 * attach tap, delete and reply pending intents keyed by the model's hash. buildSummary takes its
 * title, group key and tap intent from the last model, so that it groups with the per-message
 * notifications built from that groupId. Both builders share the sound URI and icon size computed
 * once at construction.
 */
package app.midetra.utils.notifications

import android.app.Notification
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput

import app.midetra.ConductorActivity
import app.midetra.R
import app.midetra.data.FeedApi
import app.midetra.data.OrderRepository
import app.midetra.domain.model2.NotificationAction as Action
import app.midetra.domain.model2.NotificationModel

import app.reporting.CrashReporter

import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder

import io.magic.common.util.dipIntToPx

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

class NotificationFactory(
        private val context: Context,
        private val userRepository: OrderRepository,
        private val messageRepository: FeedApi) {

    private val soundUri =
            Uri.parse(
                    ContentResolver.SCHEME_ANDROID_RESOURCE +
                            "://" +
                            context.packageName +
                            "/" +
                            R.raw.digital_clock,
            )

    /**
     * Fresco downsamples the decoded large icon to fit a square whose side is the pixel value
     * dipIntToPx gives for 96 dp.
     */
    private val imageSize =
            ResizeOptions.forSquareSize(
                    dipIntToPx(context, 96),
            )

    companion object

    /**
     * Leaves the builder unchanged unless the action is ShowMessage. The broadcast is FLAG_MUTABLE
     * because RemoteInput has to write the typed reply into the sent intent, and the receiver
     * reads it back under the key string below.
     */
    private suspend fun NotificationCompat.Builder.addReplyAction(model: NotificationModel) = apply {
        if (model.action is Action.ShowMessage) {
            val replyPendingIntent = PendingIntent.getBroadcast(
                context,
                model.hashCode(),
                ReplyNotificationIntent(context, (model.action as Action.ShowMessage).userId, model.id),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE,
            )

            // Create the remote input
            val remoteInput = RemoteInput.Builder("app.midetra.utils.notifications.KEY_USER_REPLY").run {
                // If the string lookup throws, the label falls back to an empty string instead of
                // failing the notification.
                setLabel(
                    try {
                        context.getString(R.string.reply)
                    } catch (e: Exception) {
                        "".also {
                            Log.e("happy", "safe call caught exception")
                            e.printStackTrace()
                        }
                    },
                )
                build()
            }

            // Create the reply action and add the remote input
            val action = NotificationCompat.Action.Builder(
                R.drawable.ic_send,
                try {
                    context.getString(R.string.reply)
                } catch (e: Exception) {
                    "".also {
                        Log.e("happy", "safe call caught exception")
                        e.printStackTrace()
                    }
                },
                replyPendingIntent,
            ).apply {
                // Attaching the remote input is what turns this button into an inline reply field
                // rather than a plain broadcast.
                addRemoteInput(remoteInput)
            }.build()

            // Add the action to the notification
            addAction(action)
        }
    }

    suspend fun buildNotification(
            model: NotificationModel,
            channelId: String,
            isCurrentChannelWithoutSound: Boolean,
    ): Notification {
        // The 3-second limit covers both the repository lookup in getImageUri and the image fetch
        // and decode. On timeout the bitmap is null and the notification is built without a large
        // icon.
        val bitmap = withTimeoutOrNull(3_000L) {
            val uri = Uri.parse(getImageUri(model))
            val request = ImageRequestBuilder.newBuilderWithSource(uri).apply {
                setProgressiveRenderingEnabled(true)
                setResizeOptions(imageSize)
            }.build()
            val executor = UiThreadImmediateExecutorService.getInstance()

            // Bridges Fresco's callback API into a suspension. The UI-thread immediate executor
            // runs the subscriber callbacks on the main thread.
            suspendCancellableCoroutine<Bitmap?> { continuation ->
                val dataSource = Fresco.getImagePipeline().fetchDecodedImage(
                        request,
                        null,
                        ImageRequest.RequestLevel.FULL_FETCH,
                )
                dataSource.subscribe(
                        object : BaseBitmapDataSubscriber() {
                            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                                Log.e("happy", "Retrieving bitmap has failed")
                                // A failed fetch still resumes, with null, so the caller continues
                                // without an icon instead of waiting for the timeout.
                                continuation.resume(null)
                                dataSource.close()
                            }

                            public override fun onNewResultImpl(result: Bitmap?) {
                                // The bitmap handed to this callback belongs to the pipeline and
                                // is released after it returns, so a copy is kept for the
                                // notification.
                                val bitmap = result?.run {
                                    copy(config, isMutable)
                                }
                                // With progressive rendering enabled, the subscriber can receive
                                // more than one result. Only the first resume counts, and a later
                                // one throws, so it is caught and reported here.
                                try {
                                    continuation.resume(bitmap)
                                } catch (e: Exception) {
                                    Log.e("happy", "safe call caught exception")
                                    CrashReporter.instance.report(e)
                                }
                                dataSource.close()
                            }
                        },
                        executor,
                )
            }
        }

        // The setContentText, setContentIntent and setDeleteIntent calls that take the model
        // resolve to the private extensions below. setOnlyAlertOnce is on only for channels that
        // have sound, so updates to such a notification do not alert again.
        val builder = NotificationCompat.Builder(context, channelId)
            .setContentTitle(model.title)
            .setContentText(model)
            .setLargeIcon(bitmap)
            .setSmallIcon(R.drawable.ph_default)
            .setAutoCancel(true)
            .setOnlyAlertOnce(!isCurrentChannelWithoutSound)
            .setDefaults(6)
            .setSound(soundUri)
            .setContentIntent(model)
            .setDeleteIntent(model)
            .setWhen(model.timestamp)
            .setShowWhen(true)
            .setLocalOnly(true)
            .setGroup(model.groupId.toString())
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)

        return builder
            .addReplyAction(model)
            .build()
    }

    /**
     * Activity intent that opens ConductorActivity for this model; used as the tap action.
     */
    private suspend fun createIntent(model: NotificationModel): Intent =
            NotificationIntent(model, context, ConductorActivity::class.java)

    /**
     * models must be non-empty, because last() throws on an empty list. For example, three models
     * give the text "3 " followed by the n_new_messages string, or just "3 " if the lookup throws.
     */
    suspend fun buildSummary(
            models: List<NotificationModel>,
            channelId: String,
            isCurrentChannelWithoutSound: Boolean,
    ): Notification {
        val summary = ("${models.size} " +
                try {
                    context.getString(R.string.n_new_messages)
                } catch (e: Exception) {
                    "".also {
                        Log.e("happy", "safe call caught exception")
                        e.printStackTrace()
                    }
                })

        // The title and group key come from the newest entry. The group key must match the groupId
        // that buildNotification used for the children, or the summary will not collapse them.
        val title = models.last().let { it.title to it.groupId }

        return NotificationCompat.Builder(context, channelId)
            .setContentTitle(title.first)
            .setContentText(summary)
            .setSmallIcon(R.drawable.ph_default)
            .setAutoCancel(true)
            .setOnlyAlertOnce(!isCurrentChannelWithoutSound)
            .setDefaults(6)
            .setSound(soundUri)
            .setContentIntent(models.last())
            .setStyle(
                NotificationCompat.InboxStyle().run {
                    // Adds one inbox line per model body, in list order.
                    models.forEach { model ->
                        addLine(model.body)
                    }
                    setBigContentTitle(summary)
                    setSummaryText(title.first)
                },
            )
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setGroup(title.second.toString())
            .setGroupSummary(true)
            .build()
    }

    /**
     * Resolution order: the model's own imageUri, then the photo of the order fetched with the
     * action's user id. Other action types, a failed fetch or a missing photo all yield an empty
     * string.
     */
    private suspend fun getImageUri(model: NotificationModel): String {
        if (model.imageUri.isNotEmpty()) return model.imageUri

        val userId = when (val action = model.action) {
            is Action.ShowMessage -> action.userId
            is Action.RateProfile -> action.userId
            else -> return ""
        }

        return userRepository.fetchOrder(userId).getOrNull()?.photoUri?.toString().orEmpty()
    }

    /**
     * Inside apply, the String argument selects the builder's own setContentText member, which
     * takes precedence over this extension, so the call does not recurse.
     */
    private suspend fun NotificationCompat.Builder.setContentText(model: NotificationModel) =
            apply {
                setContentText(model.body)
            }

    /**
     * Because the request code is the model's hash, FLAG_UPDATE_CURRENT replaces the extras of an
     * existing pending intent built from an equal model instead of creating a second one.
     */
    private suspend fun NotificationCompat.Builder.setContentIntent(model: NotificationModel) =
            apply {
                val contentPendingIntent = PendingIntent.getActivity(
                    context,
                    model.hashCode(),
                    createIntent(model),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                )
                setContentIntent(contentPendingIntent)
            }

    private suspend fun NotificationCompat.Builder.setDeleteIntent(model: NotificationModel) =
            apply {
                // Like the content intent and unlike the reply intent, this one is immutable and shares the
                // model-hash request code; the differing intent type keeps it from colliding with
                // them.
                val pendingIntent = PendingIntent.getBroadcast(
                    context,
                    model.hashCode(),
                    DeleteNotificationIntent(context, model.id),
                    PendingIntent.FLAG_IMMUTABLE,
                )
                setDeleteIntent(pendingIntent)
            }
}
