/*
 * Backs the owner's profile screen with one view state holding profile fields, two paged world
 * lists, the selected tab and an update flag, exposed as LiveData that emits only changed states.
 * Construction starts six subscriptions, and the four that change state each write a copy of it on
 * the main dispatcher, so fields set by other subscriptions are kept. Click handlers log or
 * persist where needed and send navigation or loading events. Tab switching and refresh act on
 * whichever paged source matches the current tab.
 */
package app.midetra.profile.owner

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.paging.map
import app.analytics.EventTracker2
import app.analytics.AnalyticsEvent.WorldEvent.WorldsListsCreate
import app.midetra.data.AppSettings
import app.midetra.data.BillingClient as AppUpdateAvailabilityRepository
import app.midetra.domain.repository.WorldRepository as ChatRepository
import app.midetra.data.OrderRepository
import app.midetra.data.SmsCallRepository
import app.midetra.discover.recent.RecentWorldsDataSource
import app.midetra.domain.model.asSuccess
import app.midetra.events2.EmptyAlert
import app.midetra.events2.GoToNextScreen
import app.midetra.events2.LoadingEvent
import app.midetra.events2.RefreshEvent
import app.midetra.formatting.getDisplayNickname as format
import app.midetra.home2.HomeTabChannel
import app.midetra.interactors.CategoryBroadcaster
import app.midetra.navigation.Destination
import app.midetra.profile.owner.list.OwnerWorldsAdapter
import app.midetra.screens.base.BaseViewModel
import app.midetra.util.ValueWrappers.wrapValue
import app.midetra.worlds.list.WorldContentMapper
import app.midetra.worlds.list.paging.WorldListPagerFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ProfileOwnerViewModel(
    application: Application,
    private val userRepository: OrderRepository,
    worldRepository: ChatRepository,
    private val worldsUpdatesInteractor: CategoryBroadcaster,
    private val worldItemConverter: WorldContentMapper,
    private val settingsRepository: AppSettings,
    private val authenticateRepository: SmsCallRepository,
    private val appUpdateAvailabilityRepository: AppUpdateAvailabilityRepository,
    private val homeNavigationHelper: HomeTabChannel
) : BaseViewModel(application) {

    private val internalViewState =
        wrapValue(ProfileOwnerViewState())
    /**
     * Observers are notified only when a new state is not equal to the previous one, so writing an
     * identical copy causes no redraw.
     */
    val viewState: LiveData<ProfileOwnerViewState> =
        Transformations
            .distinctUntilChanged(internalViewState)

    /**
     * Both paged sources share the same world repository and receive this view model.
     */
    private val personalWorldsInteractor = WorldListPagerFactory(worldRepository,  null, this)
    private val recentWorldsInteractor = RecentWorldsDataSource(worldRepository, this)

    /**
     * This block runs after the property initializers above it, so both paged sources and the
     * state already exist when the subscriptions start.
     */
    init {
        subscribeOnOwner()
        subscribeOnPersonalPagingData()
        subscribeOnRecentPagingData()
        subscribeOnWorldsUpdate()
        subscribeOnConnectingState()
        subscribeOnInAppUpdate()
    }

    /**
     * Marks world creation as explained before navigating, so the setting is stored even if
     * navigation never happens.
     */
    fun onPersonalBannerClick() {
        EventTracker2.track(WorldsListsCreate("personal_banner"))
        settingsRepository.setCreateWorldExplained(true)
        events.send(GoToNextScreen(Destination.WorldDestination.WorldCreate))
    }

    fun onDiscoverWorldsClick(){
        // The loading event is sent synchronously, before the tab request is launched.
        events.send(LoadingEvent.Started.INSTANCE)
        launch {
            homeNavigationHelper.sendTab(HomeTabChannel.Tab.DISCOVER)
        }
    }

    /**
     * The index selects by declaration order of OwnerTab. An index outside that range throws
     * inside the launched coroutine instead of at the call site.
     */
    fun setWorldsType(typeIndex: Int) {
        launch(Dispatchers.Main) {
            internalViewState.value = internalViewState.value
                .copy(currentType = OwnerWorldsAdapter.OwnerTab.values()[typeIndex])
        }
    }

    /**
     * Reads the tab at call time, so a pending setWorldsType launch that has not run yet still
     * leaves the old tab refreshed.
     */
    fun refreshCurrentTab() {
        when (internalViewState.value.currentType) {
            OwnerWorldsAdapter.OwnerTab.PERSONAL -> {
                personalWorldsInteractor.invalidate()
            }
            OwnerWorldsAdapter.OwnerTab.RECENT -> recentWorldsInteractor.invalidate()
        }
    }

    fun onCreateWorldClick() {
        events.send(GoToNextScreen(Destination.SettingsDestination.SettingsInfo))
    }

    fun onWorldClick(worldId: String) {
        events.send(GoToNextScreen(Destination.WorldDestination.WorldCard(worldId)))
    }

    /**
     * Every emission, whatever its value, sends the same alert. Collection lasts as long as this
     * view model's scope.
     */
    private fun subscribeOnConnectingState() {
        authenticateRepository
            .observeChanges()
            .onEach {
                events.send(EmptyAlert.INSTANCE)
            }.launchIn(this)
    }

    /**
     * Queried once at startup and never again.
     */
    private fun subscribeOnInAppUpdate() {
        launch {
            val result = appUpdateAvailabilityRepository.queryPurchases()

            withContext(Dispatchers.Main) {
                val meta = result.asSuccess()

                // A result that is not a success gives a null meta, so the flag becomes false
                // instead of failing.
                val isUpdateAvailable = if (meta != null) {
                    meta.isUpdateAvailable()
                } else {
                    false
                }

                internalViewState.value = internalViewState.value
                    .copy(isInAppUpdateAvailable = isUpdateAvailable)
            }

        }
    }

    // State updates are launched on the view model's scope, not on the collecting coroutine.
    private fun subscribeOnOwner() {

        launch {
            userRepository.observeOrders().collect {
                // Each emission gets its own main-thread launch. The copy reads the state when
                // that launch runs, so it merges with whatever the other subscriptions wrote
                // meanwhile.
                this@ProfileOwnerViewModel.launch(Dispatchers.Main) {
                    internalViewState.value =
                        internalViewState.value.copy(
                            name = it.name,
                            nickname = it.format(),
                            image = it.photoUri
                        )
                }
            }
        }
    }

    private fun subscribeOnPersonalPagingData() {
        launch {
            // Mapping wraps the PagingData so each world is converted as its page is loaded, not
            // all at once.
            personalWorldsInteractor.pagingData.collect {
                this@ProfileOwnerViewModel.launch(Dispatchers.Main) {
                    internalViewState.value = internalViewState.value
                        .copy(personalWorldsData = it.map ( worldItemConverter::toWorldItem ))
                }
            }
        }
    }

    private fun subscribeOnRecentPagingData() {
        launch {
            // Same as the personal stream, but it fills only the recent list field.
            recentWorldsInteractor.pagingData
                .collect {
                    this@ProfileOwnerViewModel.launch(Dispatchers.Main) {
                        internalViewState.value =
                            internalViewState.value.copy(
                                recentWorldsData = it.map ( worldItemConverter::toWorldItem )
                            )
                    }

                }
        }

    }

    /**
     * collectLatest cancels handling of a set still in progress when a newer set arrives. An empty
     * set does nothing.
     */
    private fun subscribeOnWorldsUpdate() {
        launch {
            worldsUpdatesInteractor.observeCategories()
                .collectLatest { categorySet ->
                    categorySet.forEach { category ->
                        when (category) {
                            CategoryBroadcaster.Category.PERSONAL -> personalWorldsInteractor.invalidate()
                            // Recent is not invalidated here. A refresh event is sent instead,
                            // unlike PERSONAL.
                            CategoryBroadcaster.Category.RECENT -> events.send(RefreshEvent.INSTANCE)
                            else -> Unit
                        }
                    }
                }

        }
    }
}
