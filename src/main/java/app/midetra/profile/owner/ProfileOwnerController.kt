/*
 * Shows the owner's profile screen: nickname, name, avatar, a two-page pager of personal and
 * recent worlds, and an update badge. Each viewState emission observed in observeDefaultEvents
 * goes through bindProfile. It updates the texts and reloads the avatar only when its Uri changes.
 * It then resubmits both tab items to the adapter and toggles the badge and progress. onViewReady
 * wires the pager, tabs, buttons and pull-to-refresh, which report page changes and refreshes back
 * to the view model, while handleEvent refreshes or resets the adapter's lists.
 */
package app.midetra.profile.owner

import android.graphics.drawable.Animatable2
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View

import androidx.core.view.isVisible
import androidx.paging.PagingData
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import app.midetra.R
import app.midetra.base.view_pager.PagerEvent.PageScrolled as MagicPagerTab
import app.midetra.events2.AlertContent
import app.midetra.events2.EmptyAlert
import app.midetra.events2.RefreshEvent
import app.midetra.profile.owner.list.OwnerWorldsAdapter
import app.midetra.profile.owner.list.OwnerWorldsListItem
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.BaseViewModel
import app.midetra.screens.base.ScreenTransitions
import app.midetra.screens.base.isLandscape
import app.midetra.screens.base.routeViaRootTo
import app.midetra.screens.base.viewModel
import app.midetra.util.setTextIfChanged
import app.midetra.world.state.OwnerDialogController

import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.facebook.imagepipeline.request.ImageRequestBuilder

import io.magic.common.util.clicks
import io.magic.common.util.throttleFirst

import kotlinx.android.synthetic.main.controller_profile_owner.*
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take

class ProfileOwnerController : BaseController(
    R.layout.controller_profile_owner, "ProfileOwnerController"
), OwnerWorldsAdapter.OwnerWorldsEventListener {
    private val ownerViewModel: ProfileOwnerViewModel by viewModel()

    override val viewModel: BaseViewModel
        get() = ownerViewModel

    /**
     * Built once per controller instance and reused by every view it inflates; isLandscape() is
     * read only at that moment, so the orientation passed here stays fixed for this instance.
     */
    private val adapter by lazy {
        OwnerWorldsAdapter(
            this, this, this,
            this, isLandscape()
        )
    }

    /**
     * One pager tab per OwnerTab value, in declaration order, carrying only its drawable.
     */
    private val tabs =
        OwnerWorldsAdapter.OwnerTab.values().map { MagicPagerTab(it.drawable) }

    /**
     * Uri.EMPTY means no avatar has been requested yet; a null image is also mapped to EMPTY, so
     * null and empty compare equal.
     */
    private var lastAvatarUri = Uri.EMPTY

    /**
     * Always two items, personal then recent, matching the pager positions. Null data becomes an
     * empty PagingData with emptyClickable set to true, while loaded but empty data gives false.
     */
    private fun buildTabs(viewState: ProfileOwnerViewState) =
        listOf(
            OwnerWorldsListItem(
                data = viewState.personalWorldsData ?: PagingData.empty(),
                tab = OwnerWorldsAdapter.OwnerTab.PERSONAL,
                emptyClickable = viewState.personalWorldsData == null
            ),
            OwnerWorldsListItem(
                data = viewState.recentWorldsData ?: PagingData.empty(),
                tab = OwnerWorldsAdapter.OwnerTab.RECENT,
                emptyClickable = viewState.recentWorldsData == null
            )
        )

    private fun bindProfile(viewState: ProfileOwnerViewState) {
        profile_owner_nickname.setTextIfChanged(viewState.nickname)
        profile_owner_name.setTextIfChanged(viewState.name)

        // If two emissions carry the same Uri, the second skips loadImage, so the avatar isn't
        // requested again on every state update.
        if ((viewState.image ?: Uri.EMPTY) != lastAvatarUri) {
            profile_owner_avatar.apply {
                hierarchy.setPlaceholderImage(R.drawable.bg_profile_icon)
                loadImage(
                    viewState.image?.let { uri ->
                        ImageRequestBuilder.newBuilderWithSource(uri)
                            .apply {
                                setLocalThumbnailPreviewsEnabled(true)
                                setResizeOptions(null)
                            }
                            .build()
                    },
                    null, -1, false,
                    true
                )
            }
            // Recorded after the load so the next emission compares against what is now shown.
            lastAvatarUri = viewState.image ?: Uri.EMPTY
        }

        adapter.submitItems(buildTabs(viewState))
        updateBadge(viewState.isInAppUpdateAvailable)
        if (viewState.isLoading) showProgress() else hideProgress()
    }

    private fun setupButtons() {
        // The settings view starts onCreateWorldClick; throttleFirst drops quick repeat taps.
        profile_owner_settings.clicks()
            .throttleFirst()
            .onEach { ownerViewModel.onCreateWorldClick() }
            .launchIn(this@ProfileOwnerController)

        // take(1) lets only the first tap pop, so a double tap can't pop twice.
        profile_owner_back.clicks()
            .take(1)
            .onEach { popCurrentIfNotEmpty() }
            .launchIn(this@ProfileOwnerController)
    }

    private fun setupPager() {
        with(profile_owner_worlds_lists_pager) {
            adapter = this@ProfileOwnerController.adapter
            // With two tabs this is 1, which keeps the other page built while one is shown.
            offscreenPageLimit = tabs.lastIndex
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Position is the tab index: 0 is personal and 1 is recent, as ordered in
                    // buildTabs.
                    ownerViewModel.setWorldsType(position)
                }
            })

            (getChildAt(0) as? RecyclerView)?.itemAnimator = null
        }


        with(profile_owner_tabs) {
            attachToViewPager(profile_owner_worlds_lists_pager, tabs, false)
        }
    }

    private fun updateBadge(isAvailable: Boolean) {
        with(profile_settings_badge) {
            isVisible = isAvailable
            (drawable as? Animatable2)?.apply {
                // Cleared first because bindProfile runs on every state; without this each call
                // would add one more restart callback.
                clearAnimationCallbacks()
                if (isAvailable) {
                    // Keeps replaying the badge animation while the badge is still attached
                    registerAnimationCallback(object : Animatable2.AnimationCallback() {
                        override fun onAnimationEnd(drawable: Drawable) {
                            // The view may be gone after onDestroyView, so the loop restarts only
                            // while the badge is attached and otherwise unregisters itself.
                            if (profile_settings_badge?.isAttachedToWindow == true) {
                                start()
                            } else {
                                clearAnimationCallbacks()
                            }
                        }
                    })
                    start()
                }
            }
        }
    }

    override fun navigateTo(
        controller: BaseController,
        handler: ControllerChangeHandler?
    ) {
        // Only OwnerDialogController gets a fade transition; every other target uses the default
        // route.
        if (controller is OwnerDialogController) {
            routeViaRootTo(
                controller, ScreenTransitions.fadeTransition()
            )
        } else {
            routeViaRootTo(controller)
        }
    }

    override fun handleEvent(event: AlertContent) {
        super.handleEvent(event)
        when (event) {
            EmptyAlert.INSTANCE -> adapter.refreshAll()
            RefreshEvent.INSTANCE -> {
                // Each step is a safe call, so nothing scrolls if the pager or recent list isn't
                // present or isn't a RecyclerView.
                profile_owner_worlds_lists_pager
                    ?.findViewById<View>(R.id.owner_recent_worlds_list)
                    ?.let { it as? RecyclerView }
                    ?.scrollToPosition(0)
                // Runs after the scroll to the top, so the reset list starts at position 0.
                adapter.resetRecent()
            }
        }
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        setupPager()
        setupButtons()
        profile_owner_worlds_lists_refresh.apply {
            setOnRefreshListener {
                // The spinner is hidden at once; loading is then shown through isLoading in
                // bindProfile.
                profile_owner_worlds_lists_refresh.isRefreshing = false
                ownerViewModel.refreshCurrentTab()
            }
        }
    }

    /**
     * worldTitle is not used; only the id goes to the view model.
     */
    override fun onWorldClick(worldId: String, worldTitle: String) {
        ownerViewModel.onWorldClick(worldId)
    }

    override fun observeDefaultEvents() {
        super.observeDefaultEvents()
        // Emissions that aren't ProfileOwnerViewState are ignored.
        ownerViewModel.viewState.observe(this@ProfileOwnerController) { viewState ->
            (viewState as? ProfileOwnerViewState)?.let { bindProfile(it) }
        }
    }

    override fun onChangeEnded(
        changeHandler: ControllerChangeHandler,
        changeType: ControllerChangeType
    ) {
        super.onChangeEnded(changeHandler, changeType)
        if (changeType.isEnter) {
            // Only on enter, and only when an activity is attached.
            conductorActivityOrNull?.apply {
                restoreSystemUi()
            }
        }
    }

    override fun onDestroyView(view: View) {
        // Cleared so the next view's first bind loads the avatar even if the Uri is unchanged.
        lastAvatarUri = Uri.EMPTY
        super.onDestroyView(view)
    }

    override fun onRecentButtonClicked() {
        ownerViewModel.onDiscoverWorldsClick()
    }

    override fun onPersonalButtonClicked() {
        ownerViewModel.onPersonalBannerClick()
    }

    companion object
}
