/*
 * Drives a screen for inviting users to a world and for sharing or opening that world. The screen
 * shows one of two states: a friends state, holding recent conversation partners and a paged
 * people list, or a search-result state. Which one is shown depends on whether the search query is
 * empty, and a mediator merges the two into one stream. Invite progress lives in two synchronized
 * id sets, every list item reads its status from them, and each change rebuilds both lists.
 * Coroutines do the loading and switch to the main dispatcher before writing LiveData. Alerts,
 * share text and exit requests go out through the event queue.
 */
package app.midetra.invitation

import android.app.Application
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import androidx.paging.PagingData
import androidx.paging.map
import app.midetra.R
import app.midetra.data.MediaApi
import app.midetra.data.SmsCallRepository
import app.midetra.data.StatsApi
import app.midetra.formatting.getDisplayName
import app.midetra.formatting.getDisplayNickname
import app.midetra.interactors.ConnectToWorld
import app.midetra.interactors.WorldInvitationInteractor as InvitationInteractor
import app.midetra.domain.model.AppError
import app.midetra.domain.model.DomainModel
import app.midetra.domain.model.asFailure
import app.midetra.domain.model.asSuccess
import app.midetra.domain.model.requireError
import app.midetra.domain.model.requireValue
import app.midetra.paging.base.QueryPager
import io.magic.views.recycler.DiffableItem
import kotlin.coroutines.Continuation
import app.midetra.domain.model.ConversationMember
import app.midetra.domain.model.NearbyUser
import app.midetra.events2.Alert
import app.midetra.events2.ContentWithUri
import app.midetra.events2.EmptyAlert
import app.midetra.events2.ExitEvent
import app.midetra.events2.LoadingEvent
import app.midetra.events2.MessageEvent
import app.midetra.events2.NoConnection
import app.midetra.events2.ShareEvent
import app.midetra.nearby.search.FriendsNearbySearchSource as PeopleFlowSource
import app.midetra.nearby.search.NearbyUserSearchSource as PeoplePager
import app.midetra.screens.base.BaseViewModel
import app.midetra.util.NonNullLiveData
import app.midetra.util.ValueWrappers.wrapValue
import app.midetra.invitation.list.DividerItem
import app.midetra.invitation.list.UserInvitationItem
import app.analytics.AnalyticsEvent
import app.analytics.EventTracker2
import io.magic.common.util.jobDelegate
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * shareMode decides whether the open click connects to the world or only exits. loadWorldLimit is
 * not called at construction; it runs on the first read of worldUsersLimit.
 */
class WorldInvitationViewModel(
    application: Application,
    private val loadWorldLimit: suspend () -> Int,
    private val conversationRepo: MediaApi,
    private val invitationInteractor: InvitationInteractor,
    private val nearbyUserRepository: StatsApi,
    private val connectToWorld: ConnectToWorld,
    private val authenticateRepo: SmsCallRepository,
    private val worldId: String,
    private val templateId: String,
    private val shareMode: Boolean,
) : BaseViewModel(application) {
    // Failed attempts to open the world
    private var openAttempts = 0

    companion object

    /**
     * The query starts empty, so the friends state is the first one selected.
     */
    private val searchQueryState: NonNullLiveData<String> = wrapValue("")

    private val friendsState = NonNullLiveData(WorldSearchState.FriendsState())
    private val peopleState = NonNullLiveData(WorldSearchState.SearchResultState())
    /**
     * Each source re-selects from the current query, not only from its own value. For example,
     * with the query "ann", an update to friendsState emits the current people state, so friend
     * updates never replace visible search results.
     */
    private val internalViewState: LiveData<WorldSearchState> = MediatorLiveData<WorldSearchState>().also { state ->
        state.addSource(peopleState) { searchResultState ->
            state.value = if (searchQueryState.value.isEmpty()) friendsState.value else searchResultState
        }
        state.addSource(friendsState) { friendsState ->
            state.value = if (searchQueryState.value.isNotEmpty()) peopleState.value else friendsState
        }
        state.addSource(searchQueryState) {
            state.value = if (searchQueryState.value.isNotEmpty()) peopleState.value else friendsState.value
        }
    }
    /**
     * A source change that leaves the same state selected, such as a friends update during a
     * search, is not emitted again, as judged by the state's equality.
     */
    val viewState: LiveData<WorldSearchState> = Transformations.distinctUntilChanged(internalViewState)

    /**
     * These sets are synchronized because coroutines and main-thread calls both read and change
     * them.
     */
    private val invitingIds = Collections.synchronizedSet(mutableSetOf<Long>())
    private val invitedIds = Collections.synchronizedSet(mutableSetOf<Long>())
    private var friendsList: List<ConversationMember> = emptyList()
    private val peoplePager = PeoplePager(nearbyUserRepository, this)

    // Loaded on first access, blocking the calling thread
    private val worldUsersLimit: Int by lazy {
        // The first read of worldUsersLimit happens in the coroutine launched by onInviteFriend, so
        // that coroutine's thread waits for loadWorldLimit to finish.
        runBlocking { loadWorldLimit() }
    }

    /**
     * Ensures the limit message is enqueued at most once for the life of this view model.
     */
    private var limitWarningShown = false

    /**
     * INVITED is checked first. During the short window in onInviteFriend when an id is in both
     * sets, it already shows as invited.
     */
    private fun getInviteStatus(userId: Long) = when {
        invitedIds.contains(userId) -> UserInvitationItem.InviteStatus.INVITED
        invitingIds.contains(userId) -> UserInvitationItem.InviteStatus.INVITING
        else -> UserInvitationItem.InviteStatus.NOT_INVITED
    }

    /**
     * The fetch runs in a coroutine. The filtered members drive both the people subscription and
     * the friend section, and the friend section is rebuilt on the main dispatcher.
     */
    private fun loadFriends() {
        launch {
            val conversations = conversationRepo
                .fetchAllMedia()
                .sortedByDescending { it.lastMessageTimestamp }
            // Only the first member of each conversation is considered; blocked, system and
            // non-Midetra members are dropped, keeping the most recent conversation order.
            friendsList = conversations.mapNotNull {
                it.members
                    .firstOrNull()
                    ?.takeIf { !it.isBlocked && !it.isSystem && it.isMidetraUser }
            }

            subscribeOnPeople(friendsList.map { it.userId })
            withContext(Dispatchers.Main) { rebuildFriendSection() }
        }
    }

    /**
     * Item statuses are recomputed from the id sets on every call, which is why refreshListsState
     * starts here. With two friends the list is a Friends divider, two friend items and a People
     * divider. With none it is only the People divider.
     */
    private fun rebuildFriendSection() {
        val people = friendsList
            .map { it.toFriendItem() }
            .takeIf { it.isNotEmpty() }

        friendsState.value = people
            ?.let { friendsState.value.copy(
                friends = listOf(DividerItem(R.string.friends)) + people + listOf(DividerItem(R.string.people)))
            }
            ?: friendsState.value.copy(friends = listOf(DividerItem(R.string.people)))
    }

    private fun ConversationMember.toFriendItem() =
        UserInvitationItem(
            id = userId,
            photoUri = photoUri ?: Uri.EMPTY,
            displayName = getDisplayName(),
            displayHandle = getDisplayNickname(),
            inviteStatus = getInviteStatus(userId),
            isOnline = isUnseen())

    /**
     * A null or blank imageUrl gives Uri.EMPTY instead of a parsed uri. Paged users are never
     * marked online.
     */
    private fun NearbyUser.toPagingItem() =
        UserInvitationItem(
            id = userId,
            photoUri = imageUrl.takeIf { !it.isNullOrBlank() }?.let(Uri::parse) ?: Uri.EMPTY,
            displayName = name,
            displayHandle = nickHandle,
            inviteStatus = getInviteStatus(userId),
            isOnline = false)

    /**
     * Wraps the existing paging data, re-reading each item's status from the id sets as items pass
     * through.
     */
    private fun PagingData<UserInvitationItem>.updateInviteStatus() = map { item ->
        item.copy(inviteStatus = getInviteStatus(item.id))
    }

    /**
     * Writes LiveData values, so callers run on the main thread. onInviteFriend calls it directly
     * before launching, and again inside withContext(Dispatchers.Main).
     */
    private fun refreshListsState() {
        rebuildFriendSection()
        friendsState.value = friendsState.value.copy(people = friendsState.value.people.updateInviteStatus())
        peopleState.value = peopleState.value.copy(searchResult = peopleState.value.searchResult.updateInviteStatus())
    }

    /**
     * Every paging emission from the source built on the friend ids replaces the people list in
     * the friends state, on the main dispatcher.
     */
    private fun subscribeOnPeople(friends: List<Long>) {
        launch {
            PeopleFlowSource(friends, nearbyUserRepository, this)
                .pagingData
                .collect { data ->
                    withContext(Dispatchers.Main) {
                        friendsState.value = friendsState.value.copy(people = data.map { it.toPagingItem() })
                    }
                }
        }
    }

    private var searchJob: Job? by jobDelegate()

    /**
     * Friend loading and auth observation both start as soon as the view model is built.
     */
    init {
        loadFriends()
        subscribeAutoRetry()
    }

    /**
     * Each change emitted by the auth repository enqueues an EmptyAlert, with no check of what
     * changed.
     */
    private fun subscribeAutoRetry() {
        authenticateRepo.observeChanges().onEach {
            events.enqueue(EmptyAlert.INSTANCE)
        }.launchIn(this)
    }
    /**
     * When not in share mode, this click only asks the screen to exit.
     */
    fun onOpenWorldClick() {
        if (shareMode) {
            openWorld()
        } else {
            events.enqueue(ExitEvent.INSTANCE)
        }
    }

    fun onDismiss() {
        events.enqueue(LoadingEvent.Started.INSTANCE)
    }

    /**
     * The user is marked inviting and the lists are refreshed before the request, so the item
     * shows progress at once. Whether the call succeeds or fails, the id leaves invitingIds and
     * the lists are refreshed again on main.
     */
    fun onInviteFriend(userId: Long) {
        invitingIds.add(userId)
        refreshListsState()

        launch {
            // The comparison is strict and uses only already invited ids. With a limit of 10, the
            // message appears on the first invite made once 11 ids are invited, and the invite is
            // still sent.
            if (!limitWarningShown && invitedIds.size > worldUsersLimit) {
                events.enqueue(MessageEvent(R.string.island_limit_message, worldUsersLimit))
                limitWarningShown = true
            }

            // The request is sent even when the limit message was just shown.
            val result = invitationInteractor.inviteFriend(worldId, userId)
            if (result.isSuccess) {
                result.asSuccess()
                invitedIds.add(userId)
                EventTracker2.track(AnalyticsEvent.WorldEvent.WorldInvite(worldId))
            }

            if (!result.isSuccess) {
                result.asFailure()
                handleError(result.requireError())
            }

            invitingIds.remove(userId)

            withContext(Dispatchers.Main) {
                refreshListsState()
            }
        }
    }

    /**
     * Each call replaces the search job. A query therefore takes effect only if no newer one
     * arrives within 500 ms, and then it updates both the selected state and the results.
     */
    fun onSearchQuery(newQuery: String) {
        setSearchJob(launch {
            delay(500)
            withContext(Dispatchers.Main) { searchQueryState.value = newQuery }
            // Launched as a child of the search job, so collection for an earlier query stops
            // when searchJob is replaced.
            if (newQuery.isNotBlank()) launch {
                peoplePager.collectQuery(newQuery) { data ->
                    withContext(Dispatchers.Main) {
                        peopleState.value = peopleState.value.copy(searchResult = data.map { it.toPagingItem() })
                    }
                }
            }
        })
    }

    /**
     * The loading flag is cleared before the result is checked, so it resets on both success and
     * failure. On success the link is enqueued as shareable text.
     */
    fun onShareClick() {
        friendsState.value = friendsState.value.copy(isLoading = true)

        launch {
            val result = invitationInteractor.getShareLink(worldId)
            withContext(Dispatchers.Main) {
                friendsState.value = friendsState.value.copy(isLoading = false)
            }
            if (result.isSuccess) {
                val linkModel = result.requireValue()

                events.enqueue(
                    ShareEvent.Text(linkModel.link)
                )
            }

            if (!result.isSuccess) {
                handleError(result.requireError())
            }
        }
    }

    /**
     * The loading flag lives in the friends state, and it is cleared on the main dispatcher before
     * the outcome is handled.
     */
    private fun openWorld() {
        friendsState.value = friendsState.value.copy(isLoading = true)

        launch {
            val result = connectToWorld.connect(worldId, templateId)

            withContext(Dispatchers.Main) {
                friendsState.value = friendsState.value.copy(isLoading = false)
            }

            if (result.isSuccess) {
                val connectionInfo = result.requireValue()
                events.enqueue(
                    ContentWithUri(connectionInfo)
                )
            }

            if (!result.isSuccess) {
                val error = result.requireError()
                when {
                    // This check comes before the error type, so once three failures have been
                    // counted, any later failure enqueues NoConnection and LoadingEvent.Started
                    // and stops counting. For example, three connection errors raise the count to
                    // 3, and the fourth failure of any kind lands here.
                    openAttempts >= 3 -> {
                        events.enqueue(NoConnection.INSTANCE)
                        events.enqueue(LoadingEvent.Started.INSTANCE)
                    }

                    error is AppError.ConnectionError -> {
                        // The retry callback goes back through onOpenWorldClick. openWorld only
                        // runs in share mode, so that path calls openWorld again.
                        openAttempts++
                        events.enqueue(
                            Alert.Retry.ConnectionError { onOpenWorldClick() }
                        )
                    }

                    error is AppError.NotFoundError -> {
                        openAttempts++
                        events.enqueue(Alert.Info.WorldDeleted.INSTANCE)
                    }

                    else -> {
                        openAttempts++
                        handleError(error)
                    }
                }
            }
        }
    }

    @JvmName("replaceSearchJob") // the delegated searchJob has a setter of this signature
    private fun setSearchJob(invocation: Job) {
        searchJob = invocation
    }
}

/**
 * Each parameter defaults to the current field, so callers name only the fields they change, as
 * with isLoading in onShareClick.
 */
private fun WorldSearchState.FriendsState.copy(
    friends: List<DiffableItem> = this.friends,
    people: PagingData<UserInvitationItem> = this.people,
    isLoading: Boolean = this.isLoading,
) = WorldSearchState.FriendsState(friends, people, isLoading)

/**
 * The search-result state has a single field, so this copy always replaces the whole result.
 */
private fun WorldSearchState.SearchResultState.copy(searchResult: PagingData<UserInvitationItem>) =
    WorldSearchState.SearchResultState(searchResult)

/** The pager's collection with a suspending block, which its Java form takes as a plain function. */
@Suppress("UNCHECKED_CAST")
private suspend fun <T : DomainModel> QueryPager<T>.collectQuery(query: String, block: suspend (PagingData<T>) -> Unit) =
    collectQuery(query, block as Function2<PagingData<T>, Continuation<Unit>, Any?>)
