/*
 * Backs a search screen that looks up nearby people and worlds for a typed query and exposes the
 * results as one observable view state. Each query change starts a coroutine that waits 500 ms. It
 * then either resets the state for an empty query, or runs two concurrent paging collections whose
 * pages are mapped to list items and merged into the state on the main thread. The filter type,
 * both result lists and the query all live in that single state, replaced as a whole through a
 * copy helper. Navigation and alerts go out as queued events instead of state.
 */
package app.midetra.search2

import android.app.Application
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.paging.PagingData
import androidx.paging.map
import app.midetra.domain.model.DomainModel
import app.midetra.paging.base.QueryPager
import app.midetra.worlds.list.item.WorldItem
import kotlin.coroutines.Continuation
import app.midetra.domain.repository.WorldRepository as ChatRepository
import app.midetra.data.SmsCallRepository
import app.midetra.data.StatsApi
import app.midetra.domain.model.NearbyUser
import app.midetra.events2.EmptyAlert
import app.midetra.events2.GoToNextScreen
import app.midetra.nearby.search.NearbyUserSearchSource
import app.midetra.navigation.Destination
import app.midetra.screens.base.BaseViewModel
import app.midetra.search.list.SearchAdapter
import app.midetra.userlist.UserContent
import app.midetra.userlist.UserItem
import app.midetra.util.ValueWrappers
import app.midetra.worlds.list.WorldContentMapper
import app.midetra.worlds.list.paging.WorldSearchPagerFactory
import io.magic.common.util.jobDelegate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OnboardingViewModel(
    application: Application,
    nearbyUserRepository: StatsApi,
    worldRepository: ChatRepository,
    private val worldItemConverter: WorldContentMapper,
    private val authenticateRepository: SmsCallRepository,
) : BaseViewModel(application) {

    private val internalViewState = ValueWrappers.wrapValue(SearchViewState())
    /**
     * Observers get only states that differ from the last one emitted, so writing an equal state
     * again causes no update.
     */
    val viewState: LiveData<SearchViewState> = Transformations.distinctUntilChanged(internalViewState)
    private var searchJob: Job? by jobDelegate()

    /**
     * Set only after the debounce delay; startSearch reads it both to query the sources and to
     * stamp each result update.
     */
    private var query: String = ""
    private val worldSearchSource = WorldSearchPagerFactory(worldRepository, this)

    private val nearbyUserSearchSource =
        NearbyUserSearchSource(nearbyUserRepository, this)

    init {
        subscribeOnConnectingState()
    }

    /**
     * Each emission of the repository's change stream, whatever its value, queues an empty alert;
     * the collection runs in this view model's scope.
     */
    private fun subscribeOnConnectingState() {
        authenticateRepository.observeChanges()
            .onEach { events.enqueue(EmptyAlert.INSTANCE) }
            .launchIn(this)
    }

    private fun toSearchItem(nearbyUser: NearbyUser): UserItem {
        return UserItem(
            UserContent(
                nearbyUser.userId,
                nearbyUser.name,
                nearbyUser.nickHandle,
                Uri.parse(nearbyUser.imageUrl),
                false
            )
        )
    }

    /**
     * index picks from SearchType.values() in declaration order, so it must lie below the number
     * of types or the array lookup throws.
     */
    fun selectFilter(index: Int) {
        launch {
            withContext(Dispatchers.Main) {
                internalViewState.value =
                    internalViewState.value.copy(currentType = SearchAdapter.SearchType.values()[index])
            }
        }
    }

    fun onSearchQueryChange(newQuery: String) {
        searchJob = launch {
            // debounce typing before searching
            delay(500L)
            // Because the query is recorded only after the wait, a job cancelled within 500 ms
            // leaves both the query and the state untouched.
            query = newQuery
            if (query.isEmpty()) {
                // The reset runs on the view model's own scope rather than as a child of this job,
                // and it replaces the whole state, so the selected filter goes back to its default
                // as well.
                this@OnboardingViewModel.launch {
                    withContext(Dispatchers.Main) {
                        internalViewState.value = SearchViewState()
                    }
                }
            } else {
                startSearch()
            }
        }
    }

    fun openUserProfile(userId: Long) {
        events.enqueue(
            GoToNextScreen(Destination.ProfileAlien(userId))
        )
    }

    fun openWorldDetails(worldId: String) {
        events.enqueue(
            GoToNextScreen(Destination.WorldDestination.WorldCard(worldId))
        )
    }

    /**
     * coroutineScope keeps the caller suspended until both child collections end, so cancelling
     * the search job stops both. Each PagingData page is mapped item by item and written with the
     * current query, while the other list keeps its last value.
     */
    private suspend fun startSearch(): Unit = coroutineScope {
        launch {
            nearbyUserSearchSource.collectQuery(query) {
                this@OnboardingViewModel.launch {
                    withContext(Dispatchers.Main) {
                        internalViewState.value = internalViewState.value.copy(
                            peopleData = it.map(::toSearchItem),
                            query = query
                        )
                    }
                }
            }
        }
        launch {
            worldSearchSource.collectQuery(query) {
                this@OnboardingViewModel.launch {
                    withContext(Dispatchers.Main) {
                        internalViewState.value = internalViewState.value.copy(
                            worldsData = it.map(worldItemConverter::toWorldItem),
                            query = query
                        )
                    }
                }
            }
        }
    }
}

/**
 * Builds a new state from this one, keeping from the receiver every field not passed in.
 */
private fun SearchViewState.copy(
    currentType: SearchAdapter.SearchType = this.currentType,
    worldsData: PagingData<WorldItem> = this.worldsData,
    peopleData: PagingData<UserItem> = this.peopleData,
    query: String = this.query,
) = SearchViewState(currentType, worldsData, peopleData, query)

/** The pager's collection with a suspending block, which its Java form takes as a plain function. */
@Suppress("UNCHECKED_CAST")
private suspend fun <T : DomainModel> QueryPager<T>.collectQuery(query: String, block: suspend (PagingData<T>) -> Unit) =
    collectQuery(query, block as Function2<PagingData<T>, Continuation<Unit>, Any?>)
