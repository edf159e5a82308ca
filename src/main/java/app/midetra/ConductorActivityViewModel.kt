/*
 * Coordinates app-wide work for the host activity. On creation it may send an authorized user to
 * the asset check, watches featured-world ids and listens for session expiry, which wipes user
 * data and returns to onboarding. Activity lifecycle calls switch the user's online status and
 * resync the protocol session. Deep links, profile, chat and share requests become navigation
 * events. openWorldConnection registers a one-shot listener on the world client, configures the
 * client and connects; connectionJob blocks overlapping attempts and is cleared on failure, on
 * disconnect or by onWorldError, but not on success.
 */
package app.midetra

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.util.Log
import app.midetra.interactors.LogoutInteractor
import app.midetra.interactors.RateAppInteractor
import app.midetra.data.AppSettings
import app.midetra.data.BillingClient as AppUpdateAvailabilityRepository
import app.midetra.data.SmsCallRepository
import app.midetra.data.CurrentUserStore
import app.midetra.data.NotificationApi
import app.midetra.data.SyncRepository
import app.midetra.domain.repository.WorldRepository
import app.midetra.domain.model.AppError
import app.midetra.domain.model.asFailure
import app.midetra.domain.model.asSuccess
import app.midetra.domain.model.WorldConnectionInfo
import app.midetra.domain.model2.NotificationAction
import app.midetra.events2.Alert
import app.midetra.events2.GoToNextScreen
import app.midetra.events2.GoToPath
import app.midetra.events2.GoToWorld
import app.midetra.events2.LoadingEvent
import app.midetra.events2.NoConnection
import app.midetra.events.WorldLimitExceeded
import app.midetra.navigation.Destination
import app.midetra.network.ProtocolSession
import app.midetra.screens.base.BaseViewModel
import app.midetra.newmessage.MessageDestination
import app.midetra.util.ContactsChangeObserver
import app.midetra.deeplink.DeepLinkAction
import app.midetra.deeplink.NavigationSource
import app.midetra.world.OpenWorldDeepLinkAction
import app.zaltavan.ConnectionStatus
import app.zaltavan.client.WorldClient
import app.zaltavan.client.WorldCredentials
import app.zaltavan.connection.ConnectionListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

class ConductorActivityViewModel internal constructor(
    application: Application,
    private val appUpdateAvailabilityRepository: AppUpdateAvailabilityRepository,
    private val settingsRepository: AppSettings,
    private val credentialHolder: CurrentUserStore,
    private val authRepository: SmsCallRepository,
    private val onlineStatusRepository: SyncRepository,
    private val worldRepository: WorldRepository,
    private val protocolSession: ProtocolSession,
    private val worldClient: WorldClient,
    private val contactsObserver: ContactsChangeObserver,
    private val rateAppInteractor: RateAppInteractor,
    private val notificationsRepo: NotificationApi,
    private val logoutInteractor: LogoutInteractor
) : BaseViewModel(application) {

    /**
     * Kept as a field so that onCleared can remove the same instance it registered in init.
     */
    private val sessionExpiredListener =
        object : SmsCallRepository.ChangeListener {
            override fun onChanged() {
                handleSessionExpiration()
            }
        }

    init {
        // Only a user who is authorized but whose assets are not yet verified goes to the asset
        // loading check; everyone else gets no navigation from init.
        if (settingsRepository.isAuthorized && !settingsRepository.isAssetsVerified) {
            events.enqueue(GoToNextScreen(Destination.AssetLoadingDestination.AssetLoadingCheck))
        }
        // The collector is launched before the check below, which may add an id to the store the
        // collector reads.
        subscribeOnFeaturedWorlds()
        checkFeaturedWorlds()
        // Registered here and removed in onCleared, so session expiry is only handled while this
        // view model is alive.
        authRepository.addListener(sessionExpiredListener)
    }

    private fun checkFeaturedWorlds() {
        launch {
            // A successful lookup stores the world's id, which the flow in
            // subscribeOnFeaturedWorlds then handles; a failure is ignored.
            val worldsResult = worldRepository.getPersonalFeaturedWorlds()
            if (worldsResult.isSuccess) {
                val world = requireNotNull(worldsResult.asSuccess)
                worldRepository.addFeaturedWorldId(world.id)
            }
        }
    }

    private fun handleSessionExpiration() {
        launch {
            // The send calls run in order inside one coroutine, so onboarding is requested only
            // after wipeUserData returns, and the loading events bracket the wipe.
            events.send(LoadingEvent.Started.INSTANCE)
            logoutInteractor.wipeUserData()
            events.send(LoadingEvent.Finished.INSTANCE)
            events.send(GoToNextScreen(Destination.OnboardingDestination.OnboardingStart))
        }
    }

    private fun onWorldOpenAction(action: OpenWorldDeepLinkAction) {
        launch {
            // The join result is not inspected; the link's destination is enqueued once joinWorld
            // returns, whatever it produced.
            worldRepository.joinWorld(action.worldId, action.worldToken)
            events.enqueue(GoToPath(action.destination))
        }
    }

    private fun subscribeOnFeaturedWorlds() {
        launch {
            // For each emitted id, a filter matching that world's featured notifications is
            // applied while the world is fetched. On success an info alert is shown, the rate-app
            // interactor is told and the id is removed. On a NotFoundError the id is also removed;
            // any other failure keeps it stored, so a later emission can retry.
            worldRepository.getFeaturedWorldIdFlow().collect { worldId ->
                val disableNotifications =
                    NotificationApi.NotificationFilter { notification ->
                        val worldFeaturedAction = notification.action as? NotificationAction.WorldFeatured
                        // The safe cast turns any other kind of action into null before the id
                        // comparison.
                        worldFeaturedAction?.worldId == worldId
                    }
                notificationsRepo.applyFilter(disableNotifications)
                try {
                    val worldResult = worldRepository.getWorld(worldId, "")
                    if (worldResult.isSuccess) {
                        val world = requireNotNull(worldResult.asSuccess)
                        events.enqueue(Alert.Info.WorldFeatured(world.title, world.thumbnailUri))
                        rateAppInteractor.markWorldFeatured()
                        worldRepository.removeFeaturedWorldId(worldId)
                    } else {
                        val exception = requireNotNull(worldResult.asFailure)
                        if (exception is AppError.NotFoundError) {
                            worldRepository.removeFeaturedWorldId(worldId)
                        }
                    }
                } finally {
                    // Being in finally, this runs even if getWorld throws or the coroutine is
                    // cancelled.
                    notificationsRepo.setFilter(disableNotifications)
                }
            }
        }
    }

    /**
     * This checks only the stored authorization flag; no session or token is checked here.
     */
    fun canOpenWorlds(): Boolean = settingsRepository.isAuthorized

    /**
     * The sync runs in a coroutine, while contacts observer registration happens at once on the
     * calling thread.
     */
    fun onActivityResume() {
        launch() {
            protocolSession.syncState()
        }
        contactsObserver.registerIfPermitted(requireContext())
    }

    /**
     * Each lifecycle call launches its own coroutine; the start and stop updates are not chained
     * to each other.
     */
    fun onActivityStart() {
        launch {
            onlineStatusRepository.setOwnOnline(true)
        }
    }

    fun onActivityStop() {
        launch {
            onlineStatusRepository.setOwnOnline(false)
        }
    }

    /**
     * An id that does not parse as a Long is silently dropped: "123" opens profile 123, while
     * "abc" enqueues nothing.
     */
    fun openProfile(userId: String, reference: String?) {
        userId.toLongOrNull()?.let { id ->
            events.enqueue(GoToNextScreen(Destination.ProfileAlien(id, reference)))
        }
    }

    /**
     * Same parsing rule as openProfile; chatId is passed through as given and may be null.
     */
    fun openUserChat(userId: String, chatId: String?) {
        userId.toLongOrNull()?.let { id ->
            events.enqueue(GoToNextScreen(Destination.Chat(id, chatId)))
        }
    }

    fun registerContactsObserver() {
        contactsObserver.registerIfPermitted(requireContext())
    }

    fun handleDeepLinks(deepLinks: List<DeepLinkAction>) {
        Log.d(TAG, "Detected deep links: $deepLinks")
        // Links are handled in list order, but a world link navigates only after its coroutine's
        // joinWorld returns. Its GoToPath can therefore be queued after that of a NavigationSource
        // later in the list.
        deepLinks.forEach { action ->
            when (action) {
                is OpenWorldDeepLinkAction -> onWorldOpenAction(action)
                is NavigationSource -> {
                    events.enqueue(GoToPath(action.destination))
                }
                else -> Log.w(
                    TAG,
                    "Unknown deep link behavior $action",
                )
            }
        }
    }

    fun onCreateHook() {}

    fun handleShare(shareData: MessageDestination) {
        // Share requests from an unauthorized user are dropped without any event.
        if (settingsRepository.isAuthorized) {
            events.enqueue(GoToNextScreen(Destination.Share(shareData)))
        }
    }

    /**
     * Set while a connection attempt is running, and left set after a successful connection.
     */
    private var connectionJob: Job? = null

    /**
     * Holds the most recently registered listener so that onWorldError and onCleared can detach
     * it.
     */
    private var connectionListener: ConnectionListener? = null

    fun openWorldConnection(
        connectionInfo: WorldConnectionInfo,
        uri: Uri,
    ) {
        // A second call is ignored while a job is set, including after a successful connection,
        // until a failure, a disconnect or onWorldError clears it.
        if (connectionJob != null) return

        // Extract connection details
        val ip = connectionInfo.connectionUri
        val worldId = connectionInfo.connectionId
        val assetName = connectionInfo.assetName
        val title = connectionInfo.title
        val isBuildable = connectionInfo.isBuildable
        val isOwner = connectionInfo.isOwner
        val token = connectionInfo.token

        // Show loading
        events.enqueue(LoadingEvent.Started.INSTANCE)

        // Launch connection coroutine
        connectionJob = launch {
            // This coroutine's own Job is captured so that the callbacks clear connectionJob only
            // if it still points to this attempt and not to a newer one.
            val localJob = coroutineContext[Job]

            // Set up connection listener
            worldClient.addListener(
                object : ConnectionListener {
                    override fun onConnectionChanged(success: Boolean) {
                        // Hide loading
                        events.enqueue(LoadingEvent.Finished.INSTANCE)

                        // Remove listener and disconnect
                        worldClient.removeListener(this)
                        // This also runs on success: the client is disconnected here before
                        // GoToWorld is enqueued.
                        if (worldClient.isConnected) {
                            worldClient.disconnect()
                        }

                        // Navigate based on result
                        val event = if (!success) {
                            // Clear connection job on failure
                            if (connectionJob == localJob) {
                                connectionJob = null
                            }
                            NoConnection.INSTANCE
                        } else {
                            // On success connectionJob stays set, so further openWorldConnection
                            // calls return early until onWorldError runs.
                            GoToWorld(assetName, title, isOwner, uri)
                        }
                        events.enqueue(event)
                    }

                    override fun onDisconnect(reason: ConnectionListener.DisconnectReason) {
                        // Hide loading
                        events.enqueue(LoadingEvent.Finished.INSTANCE)

                        // Remove listener and disconnect
                        worldClient.removeListener(this)
                        if (worldClient.isConnected) {
                            worldClient.disconnect()
                        }

                        // Clear connection job if needed
                        if (connectionJob == localJob) {
                            connectionJob = null
                        }

                        // World limits reached
                        if (reason == ConnectionListener.DisconnectReason.WORLD_LIMITS_REACHED) {
                            events.enqueue(WorldLimitExceeded)
                        }
                    }
                }.also { connectionListener = it },
            )

            // Configure world client
            val credentials =
                WorldCredentials(
                    credentialHolder.userId,
                    credentialHolder.sessionToken,
                    token,
                )

            // The credentials pair the stored user id and session token with the world token, and
            // the microphone follows isBuildable.
            worldClient.setup(
                worldId = worldId,
                worldType = connectionInfo.worldType,
                serverAddress = ip,
                credentials = credentials,
                micEnabled = isBuildable,
                isWorldOwner = isOwner,
            )

            // Suspends once between setup and connect, letting other pending coroutines run first.
            yield()

            // Start connection
            worldClient.connect()
        }
    }

    fun openUserChatRequests() {
        events.enqueue(GoToNextScreen(Destination.Chat.ChatRequests))
    }

    fun onWorldError(statusCode: Int) {
        // Cancelling the job and detaching the listener comes first, so the callbacks of this
        // attempt can no longer enqueue events or clear a later job.
        connectionJob?.cancel()
        connectionJob = null
        connectionListener?.let { worldClient.removeListener(it) }
        connectionListener = null
        if (worldClient.isConnected) {
            worldClient.disconnect()
        }
        // A code matching none of the three branches gets the teardown above but no event.
        when (statusCode) {
            ConnectionStatus.LIMIT_EXCEED.code -> {
                events.enqueue(WorldLimitExceeded)
            }
            ConnectionStatus.DISCONNECT.code -> {
                handleError(AppError.ConnectionError.INSTANCE)
            }
            ConnectionStatus.ERROR.code -> {
                handleError(AppError.UnknownError())
            }
        }
    }

    fun onWorldFeaturedNotification(worldId: String) {
        launch {
            // Feeds the same id store that the featured-world collector observes, so the alert
            // flow in subscribeOnFeaturedWorlds handles this id.
            worldRepository.addFeaturedWorldId(worldId)
        }
    }

    fun requestAppUpdate(activity: Activity) {
        appUpdateAvailabilityRepository.launchPurchaseFlow(activity, 100)
    }

    override fun onCleared() {
        // Both listeners are detached before super.onCleared, so neither the auth repository nor
        // the world client calls back into this view model after it is cleared.
        authRepository.removeListener(sessionExpiredListener)
        connectionListener?.let { worldClient.removeListener(it) }
        connectionListener = null
        super.onCleared()
    }

    companion object {
        private const val TAG = "ConductorActivityViewModel"
    }
}
