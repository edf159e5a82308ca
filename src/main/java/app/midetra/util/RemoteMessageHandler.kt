/*
 * Provides an app-wide handler that is created once through initialize and whose construction
 * starts two GlobalScope collectors on EventRouter. The first parses remote messages into
 * RemoteNotification objects and saves them through NotificationRepo, unless the message is a
 * UserRequest whose id already exists. It then tracks a PushReceive analytics event for every
 * parsed message. The second saves each FCM token pair to the same repository. Both dependencies
 * are resolved from Koin lazily, on first use inside those coroutines.
 */
package app.midetra.util

import android.content.Context
import android.util.Log
import app.midetra.data.remote_notification.RemoteNotification
import app.midetra.data.remote_notification.parser.RemoteNotificationParser
import app.midetra.data.repository.NotificationRepo
import app.midetra.mapper.NotificationMapper
import app.analytics.AnalyticsEvent
import app.analytics.EventTracker2
import app.messaging.EventRouter
import app.reporting.CrashReporter
import io.magic.common.SessionScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class RemoteMessageHandler private constructor(private val context: Context) : KoinComponent {

	/**
	 * Synchronized lazy lookup, so both collectors share a single Koin-resolved repository.
	 */
	private val repositoryLazy: Lazy<NotificationRepo> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get() }

	private val repository: NotificationRepo
		get() = repositoryLazy.value

	private val serviceLazy: Lazy<NotificationMapper> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get() }

	private val notificationService: NotificationMapper
		get() = serviceLazy.value

	companion object {
		private var instance: RemoteMessageHandler? = null

		/**
		 * A second call throws IllegalStateException; the stored instance only guards against
		 * repeated initialization.
		 */
		fun initialize(context: Context) {
			if (instance != null) {
				throw IllegalStateException("Remote message handler already initialized!")
			}

			instance = RemoteMessageHandler(context)
		}
	}

	init {
		//collect remote messages
		GlobalScope.launch {
			EventRouter.collectMessageUpdates().collect { message ->
				val notification = try {
					RemoteNotificationParser.INSTANCE.parse(message, context)
				} catch (e: Exception) {
					Log.e("happy", "safe call caught exception")
					CrashReporter.report(e)
					null
				}
				notification?.let {
					// Each notification is handled in its own SessionScope coroutine, so the
					// collector does not wait for the save.
					SessionScope.instance.launch {
						var toSave: RemoteNotification? = it
						// A UserRequest already stored under its id is not saved again, but its
						// event is still tracked below.
						if (it is RemoteNotification.UserRequest && repository.exists(it.id)) {
							toSave = null
						}
						toSave?.let {
							repository.saveRemoteNotification(it)
						}
						// The event comes from the parsed notification whether or not it was
						// saved: it is mapped to data, then to domain, and its action type becomes
						// the PushReceive type.
						val event = notificationService.toData(it)
							.let { data ->
								notificationService.toDomain(data)
							}.action.let { action ->
								AnalyticsEvent.PushEvent.PushReceive(action.type)
							}
						EventTracker2.track(event)
					}
				}
			}
		}

		//collect fcm tokens
		GlobalScope.launch {
			EventRouter.collectTokenUpdates().collect {
				// The first and second elements of each token pair are passed as the two
				// arguments.
				repository.saveFcmToken(it.first, it.second)
			}
		}
	}
}
