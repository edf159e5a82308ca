/*
 * Shows another user's profile screen: name, nickname, avatar, action buttons, an overflow menu
 * and a paged grid of that user's worlds, all driven by view states from a view model obtained
 * through Koin. Each ProfileAlienViewState passes through renderState, which renders the profile
 * part (a delayed shimmer while Idle, the fields once Content), submits the world paging data and
 * toggles progress. Click streams are wired once per view in onViewReady and collected in the
 * controller's own coroutine scope. The avatarUri field and the two Job fields carry state between
 * renders, so repeated states neither reload the same avatar nor stack menu collectors.
 */
package app.midetra.profile.alien

import android.animation.ValueAnimator
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.paging.CombinedLoadStates
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import app.midetra.account.edit.name.EditNameController
import app.midetra.events2.Alert
import app.midetra.activity.base.BaseActivity
import app.midetra.recycler.shimmer.ShimmerAdapter
import app.midetra.paging.BaseSinglePagingListController
import app.midetra.paging.isTerminalState
import app.midetra.paging.loadstate.PagingLoadStateAdapter
import app.midetra.paging.loadstate.PagingLoadStateViewHolder
import app.midetra.chat.ChatController
import app.midetra.world.item.loadstate.WorldLoadStateViewHolder
import app.midetra.world.state.OwnerDialogController
import app.midetra.worlds.invitation.WorldsInvitationListController
import app.midetra.worlds.list.item.WorldItem
import app.midetra.worlds.list.item.WorldsAdapter
import app.midetra.profile.alien.ProfileAlienViewState.ProfileState
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.BaseViewModel
import app.midetra.screens.base.ScreenTransitions
import app.midetra.screens.base.getDimen as getDimenPixelSize
import app.midetra.screens.base.getString
import app.midetra.screens.base.getTopController
import app.midetra.screens.base.isInWorldNow
import app.midetra.screens.base.isLandscape
import app.midetra.screens.base.routeViaRootTo
import app.midetra.screens.base.showAlert
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.facebook.imagepipeline.request.ImageRequestBuilder
import io.magic.common.SpringAnimations
import io.magic.common.util.clicks
import io.magic.common.util.debounce
import io.magic.common.util.dipIntToPx
import io.magic.views.ShimmerViews
import io.magic.views.popup.PopupBubble
import io.magic.views.popup.MenuView as PopupMenu
import kotlinx.android.synthetic.main.controller_profile_alien.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.koin.getViewModel
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf

/**
 * Expects a "USER_ID" long in args and optionally a "REFERENCE" string; it acts as the adapter's
 * world click listener, so taps on world items come back through onWorldClick.
 */
class ProfileAlienController(args: Bundle) :
    BaseSinglePagingListController<WorldItem>(R.layout.controller_profile_alien, "ProfileViewController", args),
    WorldsAdapter.WorldClickListener {

    /**
     * Created on first access and scoped to this controller's viewModelStore; the user id,
     * viewerName and isInWorldNow() are read only at that moment and later changes are not seen by
     * the view model.
     */
    override val viewModel: ProfileAlienViewModel by lazy(LazyThreadSafetyMode.NONE) {
        GlobalContext.get().getViewModel(
            owner = { ViewModelOwner.from(viewModelStore) },
            clazz = ProfileAlienViewModel::class,
            parameters = { parametersOf(this.args.getLong("USER_ID"), viewerName, isInWorldNow()) }
        )
    }
    /**
     * Converted on first read, so that read must happen while the view exists; requireNotNull
     * throws otherwise.
     */
    private val hintOffsetPx by lazy { dipIntToPx(requireNotNull(view).context, 60) }

    /**
     * Fades every reaction-strip view from alpha 1 to 0; it is started each time a reaction is
     * clicked.
     */
    private val reactionsFadeAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
        addUpdateListener { valueAnimator ->
            val values = valueAnimator.animatedValue as Float
            // The list is rebuilt on every frame, so it always uses the current view's references,
            // and hint or arrow views that are missing are simply left out.
            val fadingViews = mutableListOf<View>(profile_alien_avatar_update_reactions_bg)
            fadingViews.addAll(reactionViews())
            fadingViews.addAll(avatarUpdateViews())
            fadingViews.forEach { fadingView ->
                fadingView.alpha = values
            }
        }
    }

    /**
     * Lazy because it passes this controller as the click listener.
     */
    private val presenter by lazy { WorldsAdapter(this) }
    /**
     * The landscape flag is read once, on first access.
     */
    private val shimmerListAdapter by lazy { ShimmerAdapter.ToggleShimmerAdapter(isLandscape()) }
    /**
     * Footer factory whose retry button calls presenter.retry(), re-running the failed page load.
     */
    private val holderFactory = PagingLoadStateAdapter<PagingLoadStateViewHolder> { parent ->
        WorldLoadStateViewHolder(parent) { presenter.retry() }
    }
    private val overshootInterpolator = OvershootInterpolator()

    private val landscapeAvatarSizeLazy by lazy {
        getDimenPixelSize(
            R.dimen.profile_alien_landscape_avatar_size
        )
    }

    /**
     * Pending delayed shimmer start; it is cancelled on every render, so a Content state that
     * arrives within the delay stops the shimmer from ever appearing.
     */
    private var renderJob: Job? = null

    /**
     * Holds the current overflow menu click collector so a newer state replaces it.
     */
    private var menuClicksJob: Job? = null


    /**
     * Profile rendering runs before the worlds, and the progress indicator follows
     * viewState.isLoading on every state.
     */
    private fun renderState(viewState: ProfileAlienViewState) {
        renderLoading(viewState)
        renderWorlds(viewState)
        if (viewState.isLoading) {
            showProgress()
        } else {
            hideProgress()
        }
    }

    private fun renderLoading(viewState: ProfileAlienViewState) {
        renderJob?.cancel()
        when (val profileState = viewState.profileState) {
            // While Idle the shimmer waits 1000 ms before showing, so fast loads never flash it;
            // the safe call skips the step if the view reference is null by then.
            ProfileState.Idle -> renderJob = launch {
                delay(1000L)
                profile_alien_avatar_image_shimmer?.isVisible = true
                ShimmerViews.setRepeatCount(1)
                ShimmerViews.start(profile_alien_avatar_image_shimmer)
            }
            is ProfileState.Content -> {
                // The shimmer is stopped and hidden before the fields are filled, so it cannot
                // overlap the loaded avatar.
                ShimmerViews.stop(profile_alien_avatar_image_shimmer)
                profile_alien_avatar_image_shimmer.isGone = true
                renderProfile(profileState)
            }
        }
    }

    private fun renderProfile(profileState: ProfileState.Content) {
        profile_alien_name.apply {
            // Inactive accounts show the deleted-account string instead of their name.
            text = if (profileState.isActive) {
                profileState.name
            } else {
                getString(R.string.deleted_account)
            }
        }
        // The verified badge shows only for system profiles.
        profile_alien_verified.isGone = !profileState.isSystem
        profile_alien_nickname.apply {
            text = profileState.nickname
            // The nickname is hidden when it is blank or the account is inactive.
            isVisible = profileState.nickname.isNotBlank() && profileState.isActive
        }
        renderActionButtons(profileState)
        renderMenu(profileState)

        // avatarUri holds the last loaded source, so an unchanged URI is not reloaded; a null
        // image never equals the stored Uri.EMPTY, so it is loaded again on each Content state.
        if (profileState.image != avatarUri) {
            profile_alien_avatar_image.apply {
                hierarchy.setPlaceholderImage(R.drawable.bg_profile_icon)
                // With no image the request is null.
                val imageRequest = profileState.image?.let { imageUri ->
                    ImageRequestBuilder.newBuilderWithSource(imageUri)
                        .setLocalThumbnailPreviewsEnabled(true)
                        .setRotationOptions(null)
                        .build()
                }
                loadImage(imageRequest, null, -1, false, false)
            }
            // onDestroyView resets this, so a recreated view loads the avatar again.
            avatarUri = profileState.image ?: Uri.EMPTY
        }
        profile_alien_avatar_update_hint.text =
            getString(R.string.avatar_update_react_text).format(profileState.name)
    }

    /**
     * Chat needs a profile that is not the viewer's, is active, is not blocked and has no
     * viewerName; the world button also hides for system profiles. Example: an active system
     * profile with no viewerName shows chat but not world.
     */
    private fun renderActionButtons(profileState: ProfileState.Content) {
        profile_alien_unblock_button.isVisible = profileState.isBlocked
        profile_alien_world.isVisible =
            !profileState.isCurrentUser && profileState.isActive && !profileState.isBlocked &&
                    viewerName.isNullOrBlank() && !profileState.isSystem
        profile_alien_chat.isVisible =
            !profileState.isCurrentUser && profileState.isActive && !profileState.isBlocked &&
                    viewerName.isNullOrBlank()
    }

    /**
     * isInvisible keeps the menu's layout space when it is hidden. The previous click collector is
     * cancelled first, so only the newest item list answers taps.
     */
    private fun renderMenu(profileState: ProfileState.Content) {
        val menuItems = buildMenuItems(profileState)
        profile_alien_menu.isInvisible = menuItems.isEmpty()
        menuClicksJob?.cancel()
        menuItems.takeIf { it.isNotEmpty() }?.let { items ->
            menuClicksJob = profile_alien_menu.clicks().onEach {
                // Each tap opens a popup anchored below the menu, and the selected action ids are
                // collected in the controller's scope.
                progressView
                    .observeSelection(
                        PopupBubble.BubbleOptions(profile_alien_menu, PopupBubble.Anchor.DOWN),
                        items
                    )
                    ?.onEach { actionId ->
                        when (actionId) {
                            R.id.block -> viewModel.onBlockClick()
                            R.id.editName -> viewModel.onMessageClick()
                            // Removal first asks for confirmation through closeScreen.
                            R.id.remove -> closeScreen()
                            R.id.unblock -> viewModel.onUnblockClick()
                        }
                    }
                    ?.launchIn(this)
            }.launchIn(this)
        }
    }

    private fun renderWorlds(viewState: ProfileAlienViewState) {
        // submitData suspends until the data is replaced, so it runs in its own coroutine.
        launch { presenter.submitData(viewState.worldsData) }
        // Only a blocked Content state hides the list; Idle counts as not blocked.
        profile_alien_worlds_list.isGone = isBlockedState(viewState)
        // While a blocked profile is still loading, the empty text stays hidden;
        // onLoadStateChanged decides it in the other cases.
        if (viewModel.isProfileBlocked && viewModel.isLoading()) {
            profile_alien_empty_worlds_list_text.isGone = true
        }
    }

    private fun isBlockedState(viewState: ProfileAlienViewState): Boolean {
        // Idle, or any state that is not Content, gives false.
        return (viewState.profileState as? ProfileState.Content)?.isBlocked ?: false
    }

    /**
     * Example: a blocked user with a contact name gives edit name then unblock (remove needs not
     * blocked). A non-blocked, non-system user owned by the viewer with a blank contact name gives
     * remove then block. An empty list hides the menu.
     */
    private fun buildMenuItems(profileState: ProfileState.Content) =
        mutableListOf<PopupMenu.MenuItem>().apply {
            if (!profileState.isSystem && profileState.contactName.isNotBlank()) {
                add(PopupMenu.MenuItem(R.string.edit_name, R.id.editName))
            }
            if (!profileState.isCurrentUser && profileState.isOwner && !profileState.isBlocked) {
                add(PopupMenu.MenuItem(R.string.remove, R.id.remove))
            }
            if (profileState.isBlocked) {
                add(PopupMenu.MenuItem(R.string.unblock, R.id.unblock))
            } else if (!profileState.isCurrentUser && !profileState.isSystem) {
                add(PopupMenu.MenuItem(R.string.block, R.id.block))
            }
        }


    /**
     * Must run once per view; each call adds new collectors for the same views.
     */
    private fun setupButtons() {
        // take(1) makes the back button report dismissal only once.
        profile_alien_back_button.clicks().take(1).onEach { viewModel.onDismiss() }.launchIn(this)
        profile_alien_world.clicks().debounce().onEach {
            viewModel.onShareClick(activity as BaseActivity)
        }.launchIn(this)
        profile_alien_chat.clicks().debounce().onEach {
            viewModel.onViewWorldInfo()
        }.launchIn(this)
        // The nickname shrinks while pressed and springs back; its click copies the nickname
        // through the view model.
        profile_alien_nickname.run {
            val springConfig: SpringAnimations.SpringConfig = SpringAnimations.SpringConfig.BouncySpringConfig()
            val scaleAnimation = SpringAnimation(this, SpringAnimations.scaleXYProperty, 1f)
            scaleAnimation.addUpdateListener { _, _, _ -> }
            scaleAnimation.addEndListener { _, _, _, _ -> }
            scaleAnimation.spring.let {
                it.setDampingRatio(springConfig.dampingRatio)
                it.setStiffness(springConfig.stiffness)
            }
            // A small threshold, since scale values around 1 change by fractions.
            scaleAnimation.setMinimumVisibleChange(0.002f)
            // Shrinks the view while it is pressed and clicks it on release
            this.setOnTouchListener { _, touchEvent ->
                if (isEnabled) {
                    // DOWN plays a click sound and scales to 0.85, CANCEL restores the scale, and
                    // UP restores it and fires the click. Because the listener returns true and
                    // consumes every event, the normal click handling never runs, and callOnClick
                    // is what feeds the clicks() stream.
                    when (touchEvent.action) {
                        MotionEvent.ACTION_DOWN -> {
                            playSoundEffect(SoundEffectConstants.CLICK)
                            scaleAnimation.animateToFinalPosition(0.85f)
                        }
                        MotionEvent.ACTION_CANCEL -> {
                            scaleAnimation.animateToFinalPosition(1.0f)
                        }
                        MotionEvent.ACTION_UP -> {
                            scaleAnimation.animateToFinalPosition(1.0f)
                            this.callOnClick()
                        }
                    }
                }
                // Events are consumed even when the view is disabled, so a disabled view gets no
                // clicks at all.
                true
            }
            clicks().debounce().onEach {
                viewModel.onCopyNicknameClick()
            }.launchIn(this@ProfileAlienController)
        }
        profile_alien_unblock_button.clicks().debounce().onEach {
            viewModel.onUnblockClick()
        }.launchIn(this)
        // Each reaction gets the same press-and-release spring as the nickname.
        for (reaction in reactionViews()) {
            val springConfig: SpringAnimations.SpringConfig = SpringAnimations.SpringConfig.BouncySpringConfig()
            val scaleAnimation = SpringAnimation(reaction, SpringAnimations.scaleXYProperty, 1f)
            scaleAnimation.addUpdateListener { _, _, _ -> }
            scaleAnimation.addEndListener { _, _, _, _ -> }
            scaleAnimation.spring.let {
                it.setDampingRatio(springConfig.dampingRatio)
                it.setStiffness(springConfig.stiffness)
            }
            scaleAnimation.setMinimumVisibleChange(0.002f)
            reaction.setOnTouchListener { _, touchEvent ->
                if (reaction.isEnabled) {
                    when (touchEvent.action) {
                        MotionEvent.ACTION_DOWN -> {
                            reaction.playSoundEffect(SoundEffectConstants.CLICK)
                            scaleAnimation.animateToFinalPosition(0.85f)
                        }
                        MotionEvent.ACTION_CANCEL -> {
                            scaleAnimation.animateToFinalPosition(1.0f)
                        }
                        MotionEvent.ACTION_UP -> {
                            scaleAnimation.animateToFinalPosition(1.0f)
                            reaction.callOnClick()
                        }
                    }
                }
                true
            }
            // A click reports the reaction's icon, fades the strip, and shows the chosen icon,
            // which after 200 ms grows to 8x while fading out over 300 ms and is then hidden.
            reaction.clicks().debounce().onEach {
                viewModel.onAvatarRateIconClick(reactionIconOf(reaction))
                reactionsFadeAnimator.start()
                profile_alien_avatar_update_selected_reaction.apply {
                    setImageResource(reactionIconOf(reaction))
                    animate().apply {
                        setDuration(300L)
                        setStartDelay(200L)
                    }.alpha(0f).scaleX(8f).scaleY(8f).withEndAction { isVisible = false }
                }
            }.launchIn(this)
        }
    }

    /**
     * Six icons; each must also have a branch in reactionIconOf.
     */
    private fun reactionViews() = listOf<ImageView>(
        profile_alien_avatar_update_reaction_thumbs_up,
        profile_alien_avatar_update_reaction_heart,
        profile_alien_avatar_update_reaction_joy,
        profile_alien_avatar_update_reaction_astonished,
        profile_alien_avatar_update_reaction_thinking,
        profile_alien_avatar_update_reaction_vomiting
    )

    /**
     * Looked up by id at call time; views that are not found are dropped.
     */
    private fun avatarUpdateViews() = listOf<View?>(
        view?.findViewById(R.id.profile_alien_avatar_update_hint),
        view?.findViewById(R.id.profile_alien_avatar_update_arrow)
    ).filterNotNull()

    /**
     * Matches by view identity; any view outside the six reactions throws.
     */
    @DrawableRes
    private fun reactionIconOf(view: View) = when (view) {
        profile_alien_avatar_update_reaction_thumbs_up -> R.drawable.ic_thumbs_up
        profile_alien_avatar_update_reaction_heart -> R.drawable.ic_red_heart
        profile_alien_avatar_update_reaction_joy -> R.drawable.ic_face_with_tears_of_joy
        profile_alien_avatar_update_reaction_astonished -> R.drawable.ic_astonished_face
        profile_alien_avatar_update_reaction_thinking -> R.drawable.ic_thinking_face
        profile_alien_avatar_update_reaction_vomiting -> R.drawable.ic_face_vomiting
        else -> throw UnsupportedOperationException(
            "reached exhaustive branch of if statement in " + ProfileAlienController::class.java
        )
    }


    /**
     * Uri.EMPTY means nothing has been loaded for the current view.
     */
    private var avatarUri: Uri = Uri.EMPTY
    /**
     * A non-blank value hides the world and chat buttons and is also passed to the view model.
     */
    private var viewerName: String? = args.getString("REFERENCE")
    /**
     * On confirmation the view model handles the removal, then all open alerts are dismissed.
     */
    private fun closeScreen() {
        showAlert(Alert.Ensure.Remove {
            viewModel.onRemoveClick()
            conductorActivityOrNull?.dismissAlerts()
        })
    }

    /**
     * Exposes the screen's view model as its base type.
     */
    fun baseViewModel(): BaseViewModel {
        return viewModel
    }

    override val pagingAdapter: WorldsAdapter get() = presenter

    override val listAdapter: ShimmerAdapter.ToggleShimmerAdapter get() = shimmerListAdapter

    override fun onWorldClick(worldId: String, worldTitle: String) {
        viewModel.onWorldClick(worldId)
    }

    /**
     * States that are not ProfileAlienViewState are ignored.
     */
    override fun observeDefaultEvents() {
        super.observeDefaultEvents()
        viewModel.viewState.observe(this) { viewState ->
            (viewState as? ProfileAlienViewState)?.let(this::renderState)
        }
    }

    /**
     * Landscape uses 3 columns and portrait uses 2.
     */
    override val columnCount: Int get() {
        return if (isLandscape()) 3 else 2
    }

    override fun onChangeEnded(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeEnded(changeHandler, changeType)
        // isEnter holds both for a fresh push and for returning after the screen above is popped,
        // so onScreenShown can run more than once.
        if (changeType.isEnter) {
            viewModel.onScreenShown()
        }
    }

    override fun loadPagingFlow(): PagingLoadStateAdapter<PagingLoadStateViewHolder> {
        return holderFactory
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        setupButtons()

        // Landscape switches the world items and the shimmer to compact, click-tracking mode.
        presenter.setCompact(isLandscape())
        shimmerListAdapter.setTrackClicks(isLandscape())
        // The pull indicator is cleared at once, and the reload's progress appears through
        // renderState instead.
        profile_alien_worlds_list_refresh.setOnRefreshListener {
            profile_alien_worlds_list_refresh.isRefreshing = false
            viewModel.retryWorlds()
        }
        if (isLandscape()) {
            // In landscape the avatar becomes a square of the landscape dimension.
            profile_alien_avatar_image.updateLayoutParams {
                width = landscapeAvatarSizeLazy
                height = landscapeAvatarSizeLazy
            }
        }
    }

    override val recyclerView: RecyclerView get() = profile_alien_worlds_list

    override val secondRecyclerView: RecyclerView get() = profile_alien_worlds_list_shimmer

    override fun onDestroyView(view: View) {
        // Reset before super, so the next view loads the avatar even if the URI is the same.
        avatarUri = Uri.EMPTY
        super.onDestroyView(view)
    }

    /**
     * super is not called here. onDismiss runs as soon as the profile's own exit (a pop) starts, not when a screen is pushed over it.
     */
    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        if (!changeType.isEnter && !changeType.isPush) {
            viewModel.onDismiss()
        }
    }

    /**
     * Example: a terminal load state, 0 items, and a profile that is neither blocked nor loading
     * shows the empty text. A blocked profile hides both the list and the empty text.
     */
    override suspend fun onLoadStateChanged(loadStates: CombinedLoadStates) {
        if (viewModel.isProfileBlocked) {
            profile_alien_worlds_list.isGone = true
        }
        val showEmpty = !viewModel.isProfileBlocked && !viewModel.isLoading()
        profile_alien_empty_worlds_list_text.isGone =
            !loadStates.isTerminalState() || presenter.itemCount != 0 || !showEmpty
    }

    override fun navigateTo(controller: BaseController, handler: ControllerChangeHandler?) {
        when (controller) {
            is ChatController -> {
                // The chat is routed only when the top controller has a different tag, so the same
                // chat is not opened twice on top of itself.
                if ((getTopController() as? BaseController)?.tag != controller.tag) {
                    routeViaRootTo(controller)
                }
            }
            is WorldsInvitationListController -> {
                pushController(controller, ScreenTransitions.defaultHandler())
            }
            is OwnerDialogController -> {
                pushController(controller, ScreenTransitions.defaultHandler())
            }
            is EditNameController -> {
                // Inside a world, edit name is pushed on this router; otherwise it goes through
                // the root.
                if (isInWorldNow()) {
                    pushController(controller, ScreenTransitions.defaultHandler())
                } else {
                    routeViaRootTo(controller)
                }
            }
            else -> routeViaRootTo(controller)
        }
    }

    companion object
}
