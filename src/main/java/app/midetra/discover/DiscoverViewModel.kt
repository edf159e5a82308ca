/*
 * Builds the discover screen state by collecting five paged sources, mapping each page to view
 * items and merging it into one DiscoverViewState that is exposed as LiveData. Each collector runs
 * in the view model's own coroutine scope. It writes its result on the main dispatcher by copying
 * the current state, so each stream replaces only its own field. Other observers invalidate
 * sources or enqueue one-shot events when categories, adverts or connection changes are broadcast.
 * The public methods turn user actions into navigation, link and analytics events.
 */
package app.midetra.discover

import android.app.Application
import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import androidx.paging.filter
import androidx.paging.map

import app.midetra.interactors.CategoryBroadcaster
import app.midetra.domain.repository.WorldRepository as ChatRepository
import app.midetra.data.OrderRepository
import app.midetra.data.RefreshableSource
import app.midetra.data.SmsCallRepository
import androidx.paging.PagingData
import app.midetra.advert.AdvertItem
import app.midetra.creator.CreatorItem
import app.midetra.discover.topbuilding.TopBuildingWorldItem
import app.midetra.worlds.list.item.WorldItem
import app.midetra.advert.AdvertsPagingProvider
import app.midetra.creator.CreatorsPagingProvider
import app.midetra.creator.CreatorMapperKt.toCreatorItem
import app.midetra.discover.mostvisited.MostVisitedWorldsDataSource
import app.midetra.discover.recent.RecentWorldsDataSource
import app.midetra.discover.topbuilding.TopBuildingWorldsDataSource
import app.midetra.domain.model.AdvertModel
import app.midetra.events2.EmptyAlert
import app.midetra.events2.GoToNextScreen
import app.midetra.events2.OpenLink
import app.midetra.events2.RefreshEvent
import app.midetra.navigation.Destination
import app.midetra.screens.base.BaseViewModel
import app.midetra.util.ValueWrappers
import app.midetra.worlds.list.WorldContentMapper

import app.analytics.AnalyticsEvent
import app.analytics.EventTracker2

import io.magic.common.NetworkTime

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class DiscoverViewModel(
    application: Application,
    worldRepository: ChatRepository,
    private val worldItemConverter: WorldContentMapper,
    private val worldsUpdatesInteractor: CategoryBroadcaster,
    userRepository: OrderRepository,
    private val authenticateRepository: SmsCallRepository,
    private val advertsRepository: RefreshableSource
) : BaseViewModel(application){

    /**
     * Holds the state that the collectors read and replace; it starts from a default
     * DiscoverViewState.
     */
    private val viewStateHolder = ValueWrappers.wrapValue(
        DiscoverViewState()
    )

    /**
     * Emits only when a new state differs from the previous one, so copies that change nothing do
     * not reach the screen.
     */
    val viewState: LiveData<DiscoverViewState> = Transformations.distinctUntilChanged(viewStateHolder)

    /**
     * Each controller is given this view model as its scope; invalidate() on a controller is what
     * makes its pagingData emit afresh.
     */
    private val advertsController = AdvertsPagingProvider(advertsRepository, this)
    private val worldsController = TopBuildingWorldsDataSource(worldRepository, this)
    private val usersController = CreatorsPagingProvider(userRepository, this)
    private val recentWorldsController = MostVisitedWorldsDataSource(worldRepository, this)
    private val mostVisitedWorldsController = RecentWorldsDataSource(worldRepository, this)

    /**
     * Property initializers run in declaration order before this block, so every controller exists
     * before any subscription reads it.
     */
    init {
        subscribeAll()
        subscribeOnWorldsUpdate()
        subscribeOnConnectingState()
        subscribeOnAdvertsUpdate()
    }

    private fun subscribeAll(){
        subscribeOnAdvertsPagingData()
        subscribeOnWorldsPagingData()
        subscribeOnCreatorsPagingData()
        subscribeOnMostVisitedWorldsPagingData()
        subscribeOnRecentWorldsPagingData()
    }

    private fun subscribeOnAdvertsPagingData(){
        launch {
            advertsController.pagingData
                .collect {data ->
                    // Only adverts whose display period covers the current time (in seconds)
                    val currentTime = NetworkTime.getCurrentTime() / 1000
                    val filteredList = data
                        .filter { it.createDate <= currentTime && it.endDate >= currentTime }
                        .map(::toViewItem)

                    // The read and the copy happen together in one main-thread coroutine, so
                    // concurrent streams cannot overwrite each other's field with a stale state.
                    this@DiscoverViewModel.launch(Dispatchers.Main) {
                        val value = viewStateHolder.value
                        viewStateHolder.value = value.copy(
                            adverts = filteredList
                        )
                    }
                }
        }
    }

    private fun subscribeOnWorldsPagingData(){
        launch {
            worldsController.pagingData
                .collect {data ->
                    this@DiscoverViewModel.launch(Dispatchers.Main) {
                        val value = viewStateHolder.value
                        viewStateHolder.value = value.copy(
                            chatWorlds = data.map(worldItemConverter::toTopBuildingItem)
                        )
                    }
                }
        }
    }

    private fun subscribeOnCreatorsPagingData(){
        launch {
            usersController.pagingData
                .collect {data ->
                    this@DiscoverViewModel.launch(Dispatchers.Main) {
                        val value = viewStateHolder.value
                        viewStateHolder.value = value.copy(
                            creators = data.map(::toCreatorItem)
                        )
                    }
                }
        }
    }

    /**
     * Reads recentWorldsController (a MostVisitedWorldsDataSource) and stores the result in
     * mostVisitedWorlds.
     */
    private fun subscribeOnMostVisitedWorldsPagingData(){
        launch {
            recentWorldsController.pagingData
                .collect {data ->
                    this@DiscoverViewModel.launch(Dispatchers.Main) {
                        val value = viewStateHolder.value
                        viewStateHolder.value = value.copy(
                            mostVisitedWorlds = data.map(worldItemConverter::toWorldItem)
                        )
                    }
                }
        }
    }

    /**
     * Reads mostVisitedWorldsController (a RecentWorldsDataSource) and stores the result in
     * recentWorlds.
     */
    private fun subscribeOnRecentWorldsPagingData(){
        launch {
            mostVisitedWorldsController.pagingData
                .collect {data ->
                    this@DiscoverViewModel.launch(Dispatchers.Main) {
                        val value = viewStateHolder.value
                        viewStateHolder.value = value.copy(
                            recentWorlds = data.map(worldItemConverter::toWorldItem)
                        )
                    }
                }
        }
    }

    private fun subscribeOnWorldsUpdate(){
        launch {
            worldsUpdatesInteractor.observeCategories()
                .collectLatest {
                    it.forEach {
                        when(it){
                            // TOP_BUILDINGS and MOST_VISITED reload their sources in place. RECENT
                            // does not touch a source; it asks the screen to refresh through an
                            // event. Any other category is ignored.
                            CategoryBroadcaster.Category.TOP_BUILDINGS ->
                                worldsController.invalidate()

                            CategoryBroadcaster.Category.MOST_VISITED ->
                                recentWorldsController.invalidate()

                            CategoryBroadcaster.Category.RECENT ->
                                events.enqueue(RefreshEvent.INSTANCE)

                            else -> {}
                        }
                    }
                }
        }
    }

    /**
     * Every emission from the repository enqueues one EmptyAlert, whatever value it carries;
     * launchIn ties the collection to this view model's scope.
     */
    private fun subscribeOnConnectingState(){
        authenticateRepository.observeChanges()
            .onEach {
                events.enqueue(EmptyAlert.INSTANCE)
            }
            .launchIn(this)
    }

    /**
     * Each refresh signal from the advert repository invalidates the advert source, which then
     * reloads and passes back through the time filter.
     */
    private fun subscribeOnAdvertsUpdate(){
        launch {
            advertsRepository.observeRefresh()
                .collect {
                    advertsController.invalidate()
                }
        }
    }


    /**
     * Flattens the advert's colour scheme into the item's body and title colours.
     */
    private fun toViewItem(advert: AdvertModel): AdvertItem {
        return AdvertItem(advert.id, advert.title, advert.image, advert.link, advert.colorScheme.bodyColor, advert.colorScheme.titleColor)
    }

    /**
     * The click is tracked even when no link is opened; only a non-empty URI produces an OpenLink
     * event.
     */
    fun onShareWorld(id: String, uri: Uri) {
        EventTracker2.track(AnalyticsEvent.PromoEvent.PromoAdClick(id, uri))
        if(uri != Uri.EMPTY){
            events.enqueue(OpenLink(uri.toString()))
        }
    }

    fun openLocation(userId: Long) {
        val destination = Destination.ProfileAlien(userId)
        events.enqueue(GoToNextScreen(destination))
    }

    fun openMain() {
        val destination = Destination.Search
        events.enqueue(GoToNextScreen(destination))
    }

    fun openWorld(worldId: String) {
        val destination = Destination.WorldDestination.WorldCard(worldId)
        events.enqueue(GoToNextScreen(destination))
    }

    /**
     * Invalidates all five sources, so every list reloads and is written to the state again by its
     * collector.
     */
    fun clearControllers(){
        advertsController.invalidate()
        worldsController.invalidate()
        usersController.invalidate()
        recentWorldsController.invalidate()
        mostVisitedWorldsController.invalidate()
    }
}

/**
 * Gives each list a default of its current value, so callers name only the list they replace. It
 * then passes all six values by position to DiscoverViewState's own copy, with isLoading left
 * unchanged; chatWorlds fills topBuildingWorlds.
 */
private fun DiscoverViewState.copy(
    chatWorlds: PagingData<TopBuildingWorldItem> = topBuildingWorlds,
    creators: PagingData<CreatorItem> = this.creators,
    mostVisitedWorlds: PagingData<WorldItem> = this.mostVisitedWorlds,
    recentWorlds: PagingData<WorldItem> = this.recentWorlds,
    adverts: PagingData<AdvertItem> = this.adverts,
) = copy(chatWorlds, creators, mostVisitedWorlds, recentWorlds, adverts, isLoading)
