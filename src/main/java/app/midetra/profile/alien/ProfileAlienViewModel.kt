/*
 * Backs a screen showing another user's profile. It loads and observes that user, merges the user
 * and their contact details into one view state, and pages the user's worlds into the same state.
 * The UI reads viewState, and every write to internalViewState runs on Dispatchers.Main. User
 * actions such as rating the avatar, blocking, sharing, copying the nickname or opening a world
 * run as coroutines in the view model's scope and report back through the events queue or
 * handleError. onScreenShown and onDismiss pass the same notification filter to applyFilter and
 * setFilter.
 */
package app.midetra.profile.alien

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.net.Uri

import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.paging.map

import app.analytics.AnalyticsEvent.BlacklistEvent.BlacklistUserBlocked
import app.analytics.AnalyticsEvent.BlacklistEvent.BlacklistUserUnblocked
import app.analytics.AnalyticsEvent.ChatEvent.ChatMessageSend
import app.analytics.AnalyticsEvent.WorldEvent.WorldInviteSingleUser
import app.analytics.EventTracker2
import app.midetra.R
import app.midetra.activity.base.BaseActivity
import app.midetra.formatting.getDisplayName as formatName
import app.midetra.formatting.getDisplayNickname as formatNickname
import app.midetra.assembly.onFailure
import app.midetra.assembly.onSuccess
import app.midetra.domain.model.asSuccess
import app.midetra.interactors.ConnectToWorld
import app.midetra.interactors.CreateConversation
import app.midetra.interactors.RemoveConversation
import app.midetra.domain.interactors.chat.MessageInteractor
import app.midetra.domain.repository.WorldRepository as ChatRepository
import app.midetra.data.MediaApi
import app.midetra.data.NotificationApi
import app.midetra.data.OrderHistoryRepository
import app.midetra.data.OrderRepository
import app.midetra.data.SmsCallRepository
import app.midetra.data.UserApi
import app.midetra.domain.model.AppError
import app.midetra.domain.model.ConversationMemberInfo
import app.midetra.domain.model.MessagePart
import app.midetra.domain.model.UserModel
import app.midetra.domain.model.WorldModel
import app.midetra.domain.model2.NotificationAction
import app.midetra.events2.Alert
import app.midetra.events2.ContentWithUri
import app.midetra.events2.EmptyAlert
import app.midetra.events2.ExitEvent
import app.midetra.events2.GoToNextScreen
import app.midetra.events2.LoadingEvent
import app.midetra.events2.MessageEvent
import app.midetra.navigation.Destination
import app.midetra.screens.base.BaseViewModel
import app.midetra.util.ValueWrappers.wrapValue
import app.midetra.worlds.list.WorldContentMapper
import app.midetra.worlds.list.paging.WorldByUserPagerFactory
import app.zaltavan.ZaltaVanActivity

import io.magic.common.MediaType2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * targetUserId is the profile being shown. worldId picks which repository call loads the user, and
 * it tags avatar rates. openWorldDirectly decides whether a world tap connects at once or opens
 * the world card.
 */
class ProfileAlienViewModel(
    app: Application,
    private val targetUserId: Long,
    private val worldId: String?,
    private val openWorldDirectly: Boolean,
    private val userRepository: OrderRepository,
    private val blackListRepository: OrderHistoryRepository,
    private val contactRepository: UserApi,
    private val conversationRepository: MediaApi,
    private val createConversation: CreateConversation,
    private val removeConversation: RemoveConversation,
    private val messageInteractor: MessageInteractor,
    private val notificationsRepo: NotificationApi,
    private val worldItemConverter: WorldContentMapper,
    private val authenticateRepository: SmsCallRepository,
    private val connectToWorld: ConnectToWorld,
    private val worldRepository: ChatRepository
) : BaseViewModel(app) {

    /**
     * Starts from a default ProfileAlienViewState. Every update replaces it with a copy, so fields
     * outside the copied ones keep their last values.
     */
    internal val internalViewState = wrapValue(ProfileAlienViewState())
    /**
     * Observers get a new value only when the state differs from the previous one. For example,
     * setting isLoading to true twice in a row emits once.
     */
    val viewState: LiveData<ProfileAlienViewState> = Transformations.distinctUntilChanged(internalViewState)

    /**
     * Holds the last user from observeOrder. It is null until the first emission, so the message,
     * share and remove actions do nothing before then.
     */
    private var profile: UserModel? = null

    /**
     * Matches only notifications whose action is RateProfile and whose userId equals targetUserId.
     * Other actions and other users' ratings do not match.
     */
    private val worldFilter = NotificationApi.NotificationFilter { notification ->
        val notificationAction = notification.action
        notificationAction is NotificationAction.RateProfile && notificationAction.userId == targetUserId
    }

    /**
     * subscribeOnWorldsPagingData collects this pager's stream, and retryWorlds invalidates it.
     */
    private val worldsPager = WorldByUserPagerFactory(
        targetUserId,
        worldRepository,
        this
    )

    init {
        launch {
            // With no world id the user is loaded through fetchOrder; with a world id (even blank
            // counts as none) cancelOrder is called instead, before observation starts.
            if (worldId.isNullOrBlank()) userRepository.fetchOrder(targetUserId)
            else userRepository.cancelOrder(targetUserId)
            // collectLatest cancels the block for an older user if a newer one arrives while
            // fetchProfileDetails is still suspended. A state write that has already been launched
            // is not cancelled.
            userRepository.observeOrder(targetUserId).collectLatest { user ->
                profile = user
                // When this yields null, the state below falls back to isTrusted false and an
                // empty contactId.
                val contactInfoModel = contactRepository.fetchProfileDetails(user.userId).asSuccess()
                // The write runs in its own coroutine on Main, so the collector goes on to the
                // photo check without waiting for it.
                this@ProfileAlienViewModel.launch {
                    withContext(Dispatchers.Main) {
                        internalViewState.value = internalViewState.value.copy(
                            profileState = ProfileAlienViewState.ProfileState.Content(
                                name = user.formatName(),
                                nickname = user.formatNickname(),
                                photoUri = user.photoUri,
                                isSystem = user.role == ConversationMemberInfo.MemberRole.SYSTEM,
                                isTrusted = contactInfoModel?.isTrusted ?: false,
                                isEmpty = user.isEmptyProfile,
                                isMidetra = user.isMidetraUser,
                                isBlocked = user.isBlocked,
                                contactId = contactInfoModel?.contactId ?: "",
                                isCurrentUser = user.role == ConversationMemberInfo.MemberRole.OWNER
                            )
                        )
                    }
                }
                // A user with no photo, whether null or Uri.EMPTY, triggers cancelOrder again for
                // the same id on every such emission.
                if (user.photoUri == null || user.photoUri == Uri.EMPTY) {
                    userRepository.cancelOrder(targetUserId)
                }
            }
        }
        // Both subscriptions start right away, alongside the user load rather than after it.
        subscribeOnWorldsPagingData()
        subscribeOnConnectingState()
    }

    /**
     * Turns the drawable id of a tapped rate icon into the text sent in the rate message. Any
     * other id throws, and it does so before onAvatarRateIconClick launches anything.
     */
    private fun emojiForRate(rate: Int): String {
        return when (rate) {
            R.drawable.ic_astonished_face   -> "\uD83D\uDE32"
            R.drawable.ic_face_vomiting     -> "\uD83E\uDD2E"
            R.drawable.ic_face_with_tears_of_joy      -> "\uD83D\uDE02"
            R.drawable.ic_red_heart         -> "\u2764\uFE0F"
            R.drawable.ic_thinking_face     -> "\uD83E\uDD14"
            R.drawable.ic_thumbs_up         -> "\uD83D\uDC4D"
            else                            -> throw UnsupportedOperationException(
                "reached exhaustive branch of if statement in ${ProfileAlienViewModel::class.java}"
            )
        }
    }

    /**
     * Copies five world fields into the connection info; the invite token is passed to
     * connectWithInfo separately.
     */
    private fun buildWorldParams(world: WorldModel) =
        ConnectToWorld.LocalConnectionInfo(
            worldId = world.id,
            templateId = world.templateId,
            worldTitle = world.title,
            isBuildingAllowed = world.isBuildingAllowed,
            isCreatedByOwner = world.isCreatedByOwner
        )

    private fun sourceOf(activity: BaseActivity): String {
        val isZaltaVan = activity is ZaltaVanActivity
        return if (isZaltaVan) "world" else "profile"
    }

    /**
     * The token falls back to an empty string when absent. isLoading is cleared after connecting,
     * whatever the outcome, and before the result is dispatched. The ConnectionError retry calls
     * onWorldClick, so a retry checks openWorldDirectly again.
     */
    private fun connectAndOpenWorld(worldId: String) {
        launch {
            safeUpdateState { copy(isLoading = true) }
            val inviteLink = worldRepository.getWorldToken(worldId).orEmpty()

            worldRepository.getWorld(
                worldId = worldId,
                token = inviteLink
            ).onSuccess { world ->
                connectToWorld.connectWithInfo(buildWorldParams(world), inviteLink)
                    .also { safeUpdateState { copy(isLoading = false) } }
                    .onSuccess { data ->
                        events.enqueue(ContentWithUri(data))
                    }
                    .onFailure { error ->
                        when (error) {
                            is AppError.ConnectionError -> events.enqueue(
                                Alert.Retry.ConnectionError { onWorldClick(worldId) }
                            )
                            is AppError.NotFoundError -> events.enqueue(Alert.Info.WorldDeleted.INSTANCE)
                            else -> handleError(error)
                        }
                    }
            }.onFailure { error ->
                safeUpdateState { copy(isLoading = false) }
                handleError(error)
            }
        }
    }

    private fun sendAvatarRate(conversationId: String, emoji: String) {
        // A null worldId sends nothing, but a blank one still sends. The local name shadows the
        // property with its non-null value.
        val worldId = worldId ?: return

        launch {
            messageInteractor.sendMessage(
                conversationId,
                MessagePart.AvatarRatePart(emoji, worldId)
            ).onSuccess {
                events.enqueue(MessageEvent(R.string.message_sent))
                EventTracker2.track(ChatMessageSend(MediaType2.AVATAR_RATE.mimeType))
            }.onFailure {
                handleError(it)
            }
        }
    }

    private fun subscribeOnConnectingState() {
        // Each emission queues an EmptyAlert and its value is ignored. The collection runs in the
        // view model's scope.
        authenticateRepository
            .observeChanges()
            .onEach { events.enqueue(EmptyAlert.INSTANCE) }
            .launchIn(this)
    }

    private fun subscribeOnWorldsPagingData() {
        launch {
            // Each PagingData is mapped item by item through toWorldItem, and the result replaces
            // worldsData on Main.
            worldsPager.getPagingData().collect { pagingData ->
                this@ProfileAlienViewModel.launch {
                    withContext(Dispatchers.Main) {
                        internalViewState.value = internalViewState.value.copy(
                            worldsData = pagingData.map { worldItemConverter.toWorldItem(it) }
                        )
                    }
                }
            }
        }
    }

    // Applies the state change on the main thread
    private inline fun safeUpdateState(crossinline update: ProfileAlienViewState.() -> ProfileAlienViewState) {
        // Launching lets callers avoid suspending. The update applies to whatever state is current
        // when it reaches Main, not the state at call time, so queued updates compose in arrival
        // order.
        launch {
            withContext(Dispatchers.Main) {
                internalViewState.value = internalViewState.value.update()
            }
        }
    }

    val isBlocked: Boolean
        get() {
            val stateContent = internalViewState.value.profileState as? ProfileAlienViewState.ProfileState.Content
            return stateContent?.isSystem ?: false
        }

    /**
     * Reads false while the profile state is not Content, such as before the first user arrives.
     */
    val isProfileBlocked: Boolean
        get() {
            val stateContent = internalViewState.value.profileState as? ProfileAlienViewState.ProfileState.Content
            return stateContent?.isBlocked ?: false
        }

    /**
     * First uses the id of the result from deleteMedia as the conversation id. If that fails, it
     * creates a conversation with the target user and uses its id. Both paths then send the same
     * rate.
     */
    fun onAvatarRateIconClick(rate: Int) {
        val emoji = emojiForRate(rate)
        launch {
            conversationRepository
                .deleteMedia(targetUserId)
                .onSuccess { delete ->
                    sendAvatarRate(delete.id, emoji)
                }.onFailure {
                    createConversation
                        .createConversation(targetUserId)
                        .onSuccess { conversation ->
                            sendAvatarRate(conversation.id, emoji)
                        }.onFailure {
                            handleError(it)
                        }
                }
        }
    }

    /** While the profile is shown, its user's rate notifications are held back. */
    fun onScreenShown() = onUnfollowClick()

    /**
     * Reads the current state, which can lag behind a safeUpdateState call that has not reached
     * Main yet.
     */
    fun isLoading(): Boolean = internalViewState.value.isLoading

    fun onDismiss() {
        // The filter call comes before the exit event, so it runs even though the screen is
        // closing.
        onFollowClick()
        this.events.enqueue(ExitEvent.INSTANCE)
    }

    fun onBlockClick() {
        this.launch {
            // On success this tracks BlacklistUserBlocked; on failure handleError takes over.
            blackListRepository.getReceipt(targetUserId).onSuccess {
                EventTracker2.track(BlacklistUserBlocked(targetUserId))
            }.onFailure {
                handleError(it)
            }
        }
    }

    fun onMessageClick() {
        this.profile?.let {
            val destination = Destination.SettingsDestination.SettingsEditDestination.SettingsEditName(
                name = it.userId,
                firstName = it.name,
                lastName = it.lastName
            )
            this.events.enqueue(GoToNextScreen(destination))
        }
    }

    fun onViewWorldInfo() {
        events.enqueue(GoToNextScreen(Destination.Chat(targetUserId)))
    }

    fun onShareClick(activity: BaseActivity) {
        // Nothing is tracked or opened until a user has been loaded.
        val user = profile ?: return
        // The source is "world" when called from ZaltaVanActivity and "profile" for any other
        // activity.
        EventTracker2.track(WorldInviteSingleUser(sourceOf(activity), "any"))
        events.enqueue(
            GoToNextScreen(
                Destination.WorldDestination.WorldInvitationList(
                    chatId = null,
                    participantId = targetUserId,
                    participantNickname = user.nickname
                )
            )
        )
    }

    fun onCopyNicknameClick() {
        val currentState = internalViewState.value.profileState
        // Copies only once the state is Content. The nickname serves as both clip label and clip
        // text. The confirmation is queued even when no clipboard service is returned.
        if (currentState is ProfileAlienViewState.ProfileState.Content) {
            ContextCompat.getSystemService(requireApplication(), ClipboardManager::class.java)?.apply {
                setPrimaryClip(ClipData.newPlainText(currentState.nickname, currentState.nickname))
            }
            events.enqueue(MessageEvent(R.string.nickname_copied))
        }
    }

    /**
     * Invalidating the pager makes it reload, and the new data arrives through the existing
     * collection.
     */
    fun retryWorlds() = worldsPager.invalidate()

    fun onRemoveClick() {
        launch {
            // Does nothing if no user has loaded yet. On success it queues LoadingEvent.Started.
            profile?.let { user ->
                removeConversation
                    .invoke(user)
                    .onSuccess { events.enqueue(LoadingEvent.Started.INSTANCE) }
                    .onFailure { handleError(it) }
            }
        }
    }

    fun onFollowClick() = notificationsRepo.setFilter(worldFilter)

    fun onUnfollowClick() = notificationsRepo.applyFilter(worldFilter)

    fun onUnblockClick() {
        launch {
            // On success this tracks BlacklistUserUnblocked; on failure handleError takes over.
            blackListRepository.getOrderItems(targetUserId).onSuccess {
                EventTracker2.track(BlacklistUserUnblocked(targetUserId))
            }.onFailure {
                handleError(it)
            }
        }
    }

    fun onWorldClick(worldId: String) {
        // When true, the world is connected and opened here with a loading state. Otherwise the
        // app navigates to the world card for this id.
        if (openWorldDirectly) {
            connectAndOpenWorld(worldId)
        } else {
            events.enqueue(GoToNextScreen(Destination.WorldDestination.WorldCard(worldId)))
        }
    }
}
