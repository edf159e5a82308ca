/*
 * Keeps one WorldState for a world card screen and fills it from three streams started in init:
 * the observed world, a one-shot owner lookup that then subscribes to the owner's other worlds,
 * and paged recent visitors. Each stream writes through a main-thread coroutine that copies the
 * current Content. Once the state becomes WorldState.Fail, later updates are dropped. UI actions
 * either enqueue navigation and alert events or call a repository, setting isLoading around the
 * call and routing failures to handleError.
 */
package app.midetra.world.state

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsEvent.WorldEvent.WorldsListMenuEvent.WorldsListConfirmDelete
import app.analytics.AnalyticsEvent.WorldEvent.WorldsListMenuEvent.WorldsListMenuDelete
import app.analytics.EventTracker2
import android.app.Application
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.paging.PagingData
import androidx.paging.filter
import androidx.paging.map
import app.midetra.R
import app.midetra.interactors.CategoryBroadcaster
import app.midetra.interactors.ConnectToWorld
import app.midetra.domain.repository.WorldRepository
import app.midetra.data.OrderRepository
import app.midetra.domain.model.AppError
import app.midetra.domain.model.requireError
import app.midetra.domain.model.requireValue
import app.midetra.domain.model.WorldModel
import app.midetra.domain.model.WorldModel.PrivacyType
import app.midetra.events2.Alert
import app.midetra.events2.ContentWithUri
import app.midetra.events2.ExitEvent
import app.midetra.events2.GoToNextScreen
import app.midetra.util.ValueWrappers.wrapValue
import app.midetra.navigation.Destination
import app.midetra.screens.base.BaseViewModel
import app.midetra.userlist.UserItem
import app.midetra.userlist.UserItemFactory
import app.midetra.worlds.list.WorldContentMapper
import app.midetra.worlds.list.item.WorldAction
import app.midetra.worlds.list.item.WorldItem
import app.midetra.worlds.list.paging.WorldByUserPagerFactory
import app.midetra.world.state.WorldState.Content
import app.midetra.worldtag.WorldTag
import app.midetra.screens.world.details.visitors.WorldVisitorsPager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WorldCardViewModel(
    application: Application,
    private val worldId: String,
    private val ownerId: String?,
    private val worldRepository: WorldRepository,
    private val userRepository: OrderRepository,
    private val worldItemConverter: WorldContentMapper,
    private val worldsUpdatesInteractor: CategoryBroadcaster,
    private val connectToWorld: ConnectToWorld
): BaseViewModel(application) {

    /**
     * Starts as an empty Content so the streams have something to copy into. After
     * getWorldOwnerInfo replaces it with Fail, every updateOnMain call becomes a no-op, because
     * each one only applies to Content.
     */
    internal val internalViewState = wrapValue<WorldState>(Content())
    /**
     * Observers only receive a state that differs from the previous one, so an emission that
     * rebuilds an equal Content does not re-render.
     */
    val viewState: LiveData<WorldState> = Transformations.distinctUntilChanged(internalViewState)

    /**
     * Property initializers and init run in declaration order, so this pager already exists when
     * init starts collecting it.
     */
    private val recentVisitors = WorldVisitorsPager(
        worldId,
        userRepository,
        this
    )

    /**
     * Each call launches its own coroutine, so the three loads run concurrently and can finish in
     * any order.
     */
    init {
        subscribeOnWorld()
        getWorldOwnerInfo()
        subscribeOnRecentVisitorsPagingData()
    }

    // region Private functions
    // Applies the update to the current content state on the main thread
    private inline fun updateOnMain(crossinline update: Content.() -> Content) {
        // The state is read inside the main-thread coroutine, not when updateOnMain is called, so
        // each update copies the newest Content and concurrent streams do not overwrite each
        // other's fields.
        launch(Dispatchers.Main) {
            val currentState = internalViewState.value
            if (currentState is Content) {
                internalViewState.value = currentState.update()
            }
        }
    }

    private fun buildVisitRequest(): ConnectToWorld.LocalConnectionInfo? {
        // Returns null until subscribeOnWorld has delivered worldInfo, so a visit click before
        // then does nothing.
        val currentContent = internalViewState.value as? Content ?: return null
        val currentWorldInfo = currentContent.worldInfo ?: return null
        return ConnectToWorld.LocalConnectionInfo(
            worldId = worldId,
            templateId = currentWorldInfo.templateId,
            worldTitle = currentWorldInfo.worldTitle,
            isBuildingAllowed = currentWorldInfo.isBuildingAllowed,
            isCreatedByOwner = currentWorldInfo.isCreatedByOwner,
        )
    }

    private fun buildOwnerActions(world: WorldModel): List<WorldAction> {
        val actions = mutableListOf<WorldAction>()
        // Other worlds get an empty list. For an owner-created world with notifications on, the
        // result is EDIT, MUTE, DELETE; with notifications off, it is EDIT, UNMUTE, DELETE.
        if (world.isCreatedByOwner) {
            actions += WorldAction.EDIT
            val muteAction = if (world.isOnlineNotificationsEnabled) WorldAction.MUTE else WorldAction.UNMUTE
            actions += muteAction
            actions += WorldAction.DELETE
        }
        return actions
    }

    /**
     * A featured public world without building rights yields Featured, EditIslandPublic,
     * BuildingLimited. Privacy types other than PRIVATE and PUBLIC add no privacy badge, but
     * exactly one building badge is always added.
     */
    private fun buildWorldBadges(world: WorldModel): List<WorldTag> = buildList {
        if (world.isFeatured) add(WorldTag.Featured.instance)
        when (world.privacyType) {
            PrivacyType.PRIVATE -> add(WorldTag.EditIslandPrivate.instance)
            PrivacyType.PUBLIC -> add(WorldTag.EditIslandPublic.instance)
            else -> { /* Nothing */ }
        }
        if (world.isBuildingAllowed) add(WorldTag.AnyoneCanBuild.instance)
        else add(WorldTag.BuildingLimited.instance)
    }

    private fun getWorldOwnerInfo() = launch {
        // The constructor's ownerId takes priority over the stored token. If both are null, an
        // empty string is sent as the token.
        val ownerIdNullable = ownerId ?: worldRepository.getWorldToken(worldId)
        val ownerIdNotNull = ownerIdNullable ?: ""
        val worldResult = worldRepository.getWorld(
            worldId = worldId,
            token = ownerIdNotNull
        )
        if (worldResult.isSuccess) {
            val world = worldResult.requireValue()
            val userResult = userRepository.fetchOrder(world.ownerId)
            if (userResult.isSuccess) {
                val ownerData = userResult.requireValue()
                this@WorldCardViewModel.launch(Dispatchers.Main) {
                    val currentState = internalViewState.value
                    if (currentState is Content) {
                        internalViewState.value = currentState.copy(
                            worldOwnerInfo = Content.OwnerInfo(
                                ownerData.userId,
                                ownerData.name,
                                ownerData.nickname,
                                ownerData.photoUri.toString()
                            )
                        )
                    }
                }
            }
            // Runs even when the owner fetch failed, so other worlds can appear without owner
            // info.
            subscribeOnOtherCreatorWorlds(world.ownerId)
        } else {
            val failure = worldResult.requireError()
            withContext(Dispatchers.Main) {
                // NotFoundError maps to a "deleted by owner" message, ConnectionError to a
                // no-connection message, and anything else to a generic error.
                val error = when(failure) {
                    is AppError.NotFoundError -> R.string.island_deleted_by_owner_notification
                    is AppError.ConnectionError -> R.string.connection_no
                    else -> R.string.error
                }
                internalViewState.value = WorldState.Fail(error)
            }
        }
    }

    private fun onWorldDeleteConfirm(worldId: String) {
        // Tracked as soon as the user confirms, before the deletion result is known.
        EventTracker2.track(WorldsListConfirmDelete(worldId))
        launch {
            updateOnMain { copy(isLoading = true) }

            val result = worldRepository.deleteWorld(worldId)

            // Cleared before the branch, so both success and failure leave the screen out of the
            // loading state.
            updateOnMain { copy(isLoading = false) }

            if (result.isSuccess) {
                result.requireValue()
                // Other category lists are refreshed first, then ExitEvent closes this screen.
                worldsUpdatesInteractor.resendAllCategories()
                events.enqueue(ExitEvent.INSTANCE)
            } else {
                handleError(result.requireError())
            }
        }
    }

    private fun subscribeOnOtherCreatorWorlds(userId: Long) = launch {
        WorldByUserPagerFactory(
            userId,
            worldRepository,
            this
        ).pagingData.collect { pagingData ->
            updateOnMain {
                // Drops the card's own world from the owner's list. Each new PagingData replaces
                // the previous otherWorld entirely.
                copy(otherWorld = pagingData.filter {
                    it.id != worldId
                }.map { worldItem ->
                    worldItemConverter.toWorldItem(worldItem)
                })
            }
        }
    }

    private fun subscribeOnRecentVisitorsPagingData() = launch {
        recentVisitors.pagingData.collect { pagingData ->
            updateOnMain {
                copy(
                    recentVisitors = pagingData.map { UserItemFactory.toUserItem(it) }
                )
            }
        }
    }

    /**
     * Every emission rebuilds badges and actions, so the MUTE/UNMUTE choice follows the latest
     * notification flag the repository emits.
     */
    private fun subscribeOnWorld() = launch {
        worldRepository.observeWorld(worldId).collect { world ->
            updateOnMain {
                copy(
                    worldInfo = Content.WorldInfo(
                        world.title,
                        world.templateId,
                        world.isBuildingAllowed,
                        world.isCreatedByOwner,
                        world.privacyType,
                        world.thumbnailUri.toString(),
                        world.visitorsCount,
                        buildWorldBadges(world),
                        buildOwnerActions(world)
                    )
                )
            }
        }
    }

    private fun updateOnlineNotificationSettings(enable: Boolean) {
        // Loading is set before the request is launched. On success no state is changed here, and
        // on failure the error goes to handleError.
        updateOnMain {
            copy(isLoading = true)
        }
        launch {
            val result = worldRepository.updateNotificationsSettings(worldId, enable)
            updateOnMain {
                copy(isLoading = false)
            }
            if (result.isFailure) {
                handleError(result.requireError())
            }
        }
    }
    // endregion

    // region UI Actions
    fun onVisitWorldClick() {
        val request = buildVisitRequest() ?: return
        launch {
            updateOnMain { copy(isLoading = true) }
            // Passes the constructor's ownerId, which may be null, not the token resolved in
            // getWorldOwnerInfo.
            val result = connectToWorld.connectWithInfo(request, ownerId)
            updateOnMain { copy(isLoading = false) }
            if (result.isSuccess) {
                val connectionInfo = result.requireValue()
                events.enqueue(ContentWithUri(connectionInfo, Uri.EMPTY))
            } else {
                val failure = result.requireError()
                when (failure) {
                    is AppError.ConnectionError -> events.enqueue(
                        Alert.Retry.ConnectionError { onVisitWorldClick() }
                    )
                    is AppError.NotFoundError -> events.enqueue(Alert.Info.WorldDeleted.INSTANCE)
                    else -> handleError(failure)
                }
            }
        }
    }

    fun onEditWorldClick() {
        EventTracker2.track(AnalyticsEvent.WorldEvent.WorldsListMenuEvent.WorldsListMenuEdit.instance)
        events.enqueue(GoToNextScreen(Destination.WorldDestination.WorldEdit(worldId)))
    }

    fun onShareWorldClick() {
        // Falls back to an empty template id when world info has not loaded yet.
        val worldTemplateId = (internalViewState.value as? Content)
            ?.worldInfo
            ?.templateId
            ?: ""
        events.enqueue(
            GoToNextScreen(
                Destination.WorldDestination.WorldInvitation(
                    worldId = worldId,
                    templateId = worldTemplateId,
                    isSingleSend = false
                )
            )
        )
    }

    fun onDeleteWorldClick() {
        EventTracker2.track(WorldsListMenuDelete.instance)
        events.enqueue(
            Alert.Ensure.DeleteIsland {
                // Deletion starts only from the alert's confirm callback, always for this card's
                // worldId.
                onWorldDeleteConfirm(worldId)
            }
        )
    }

    fun disableOnlineNotifications() {
        updateOnlineNotificationSettings(enable = false)
    }

    fun enableOnlineNotifications() {
        updateOnlineNotificationSettings(enable = true)
    }

    fun openProfile(userId: Long) {
        events.enqueue(GoToNextScreen(Destination.ProfileAlien(userId)))
    }

    /**
     * The parameter shadows the class's worldId and opens a different world's card, such as one
     * from otherWorld.
     */
    fun openWorld(worldId: String) {
        events.enqueue(GoToNextScreen(Destination.WorldDestination.WorldCard(worldId)))
    }

    fun openOwnerProfile(userId: Long) {
        // Leads to the same destination as openProfile.
        events.enqueue(GoToNextScreen(Destination.ProfileAlien(userId)))
    }
    // endregion
}

/**
 * Gives named-argument defaults taken from the receiver, so callers can change single fields. It
 * forwards them positionally in the order worldInfo, worldOwnerInfo, recentVisitors, otherWorld,
 * isLoading.
 */
internal fun Content.copy(
    worldInfo: Content.WorldInfo? = this.worldInfo,
    worldOwnerInfo: Content.OwnerInfo? = this.worldOwnerInfo,
    recentVisitors: PagingData<UserItem> = this.recentVisitors,
    otherWorld: PagingData<WorldItem> = this.otherWorld,
    isLoading: Boolean = this.isLoading
) = copy(worldInfo, worldOwnerInfo, recentVisitors, otherWorld, isLoading)
