/*
 * Shows a Conductor screen with an avatar image on a collapsing app bar above a three-tab pager of
 * skins, states and creatures. Taps on pager items and on popup actions go to AvatarsViewModel.
 * Its LiveData fill the pager pages, set the avatar image and drive the edit button and the
 * progress indicator. Scrolling the app bar shrinks the avatar, and back presses first re-expand a
 * collapsed bar. During a push-enter transition the tabs are hidden and clipping is turned off,
 * and both are restored once the change ends.
 */
package app.midetra.avatars

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import app.midetra.R
import app.midetra.avatars.pager.AvatarPagerAdapter
import app.midetra.base.view_pager.MagicTabsLayout
import app.midetra.base.view_pager.PagerEvent
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.BaseViewModel
import app.midetra.screens.base.ScreenTransitions
import app.midetra.screens.base.getDip
import app.midetra.screens.base.routeViaRootTo
import app.midetra.screens.base.viewModel
import app.midetra.util.collectRecyclerViews
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import io.magic.common.MagicDraweeView
import io.magic.common.postprocess.TransparentCropPostprocessor
import io.magic.common.util.clicks
import io.magic.common.util.debounceFlow
import io.magic.common.util.setScale
import io.magic.views.AvatarEditEvent
import java.io.File
import kotlin.math.abs
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class AvatarsController(bundle: Bundle? = null) : BaseController(
    layoutRes = R.layout.controller_avatars,
    "AvatarsController",
    bundle = bundle
), AvatarPagerAdapter.InteractionListener {

    /**
     * The order here is the tab order, and the size of this list also sets the pager's offscreen
     * limit.
     */
    private val tabs = listOf(
        PagerEvent.PageSelected(R.string.skins),
        PagerEvent.PageSelected(R.string.states),
        PagerEvent.PageSelected(R.string.creatures)
    )

    override val viewModel by viewModel<AvatarsViewModel>()

    private val presenter by lazy {
        AvatarPagerAdapter(interactionListener = this)
    }

    /**
     * This is true only while the app bar's vertical offset is exactly 0, and handleBack reads it
     * to decide whether to consume a back press.
     */
    private var appBarExpanded = true

    /**
     * Pager callbacks map this way: skin goes to selectUserAvatarAt, state to selectAssetAt and
     * creature to selectAvatarAt.
     */
    override fun onSkinSelected(position: Int) {
        viewModel.selectUserAvatarAt(position)
    }

    override fun onStateSelected(position: Int) {
        viewModel.selectAssetAt(position)
    }

    override fun onCreatureSelected(position: Int) {
        viewModel.selectAvatarAt(position)
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        presenter.attachToViewPager(view.findViewById(R.id.avatars_viewpager))
        // With three tabs the limit is 2, so every page stays built and keeps its list state while
        // the user switches tabs.
        view.findViewById<ViewPager2>(R.id.avatars_viewpager).offscreenPageLimit = tabs.size - 1
        view.findViewById<MagicTabsLayout>(R.id.avatars_tab_layout).attachToViewPager(
            viewPager = view.findViewById(R.id.avatars_viewpager),
            tabs = tabs,
            circular = true
        )
        val fadeOffsetChangedListener = object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(
                appBarLayout: AppBarLayout,
                verticalOffset: Int
            ) {
                appBarLayout.run {
                    // The result is the fraction of the scroll range covered. For example, an
                    // offset of -150 with a range of 300 gives 0.5, so the scale is 1 - 0.5 * 0.26
                    // = 0.87. A fully collapsed bar gives 0.74.
                    var res = abs(verticalOffset / totalScrollRange.toFloat())
                    // A zero scroll range divides by zero and yields NaN or infinity, so the value
                    // is reset to 0 and the image keeps full scale.
                    res = if (res.isInfinite() || res.isNaN()) 0F else res
                    appBarExpanded = verticalOffset == 0
                    view.findViewById<MagicDraweeView>(R.id.avatars_avatar_image)
                        ?.setScale(1F - res * .26F)
                }
            }
        }
        view.findViewById<AppBarLayout>(R.id.avatars_app_bar).addOnOffsetChangedListener( fadeOffsetChangedListener)

        view.findViewById<MagicDraweeView>(R.id.avatars_avatar_image).run {
            isEnabled = false
        }
        view.findViewById<CollapsingToolbarLayout>(R.id.avatars_collapsing_toolbar).run {
            // Sets the minimum height the collapsing toolbar keeps when it is collapsed.
            minimumHeight = getDip(184)
        }
        view.findViewById<CollapsingToolbarLayout>(R.id.avatars_collapsing_toolbar)
            .isEnabled = false
        view.findViewById<AppBarLayout>(R.id.avatars_app_bar).isEnabled = true
        // Clicks are debounced and collected in this controller's scope, so the share handler runs
        // once per burst of taps.
        view.findViewById<ImageView>(R.id.avatars_share_button).clicks()
            .debounceFlow()
            .onEach { viewModel.onShareClick() }
            .launchIn(this)

        // The edit button is routed to the view model's onBackClick, not to an edit action.
        view.findViewById<ImageView>(R.id.avatars_edit_button).clicks()
            .debounceFlow()
            .onEach { viewModel.onBackClick() }
            .launchIn(this)
    }

    override fun navigateTo(controller: BaseController, handler: ControllerChangeHandler?) {
        routeViaRootTo(
            controller = controller,
            push = ScreenTransitions.FadeTransition.create()
        )
    }

    /**
     * Toggled is matched by type, whatever it carries. The other events are matched by their
     * single instance, and any other event throws.
     */
    override fun onPopupAction(action: AvatarEditEvent) {
        super.onPopupAction(action)
        when (action) {
            AvatarEditEvent.Confirmed.instance -> viewModel.onPositiveAction()
            AvatarEditEvent.Deleted.instance -> viewModel.onNegativeAction()
            is AvatarEditEvent.Toggled -> viewModel.onNeutralAction()
            AvatarEditEvent.Dismissed.instance -> viewModel.onPopupDismissed()
            else ->
                throw UnsupportedOperationException(
                    "reached exhaustive branch of if statement in ${AvatarsController::class.java}"
                )
        }
    }

    override fun observeDefaultEvents() {
        super.observeDefaultEvents()
        // Makes the avatar blink between 0.8 and 0.3 alpha every 300 ms, reversing forever until
        // the animation is cancelled.
        val apply = {
            view?.findViewById<MagicDraweeView>(R.id.avatars_avatar_image)?.run {
                val blinkAnimation = AlphaAnimation(0.8f, 0.3f)
                blinkAnimation.duration = 300
                blinkAnimation.repeatCount = Animation.INFINITE
                blinkAnimation.repeatMode = Animation.REVERSE
                startAnimation(blinkAnimation)
            }
        }
        // The same Runnable instance is both posted and removed, which is what lets a loaded file
        // cancel a blink that is still pending.
        val animationHandler = Runnable { apply.invoke() }
        viewModel.getAvatarImage().observe(this) {
            // Values that are neither null nor a File are ignored and leave the current image as
            // it is.
            if (it == null || it is File) {
                view!!.findViewById<MagicDraweeView>(R.id.avatars_avatar_image).run {
                    // Null means the image is still loading, so the blink animation is scheduled
                    // from here.
                    if (it == null) {
                        // The blink only starts if no file arrives within 150 ms.
                        postDelayed(animationHandler, 150)
                    } else {
                        // These steps remove the pending start, stop any running blink and restore
                        // full opacity, in that order, so the loaded image is not left
                        // half-transparent.
                        removeCallbacks(animationHandler)
                        animation?.cancel()
                        alpha = 1F
                        val uri = Uri.fromFile(it as File)
                        loadImage(
                            ImageRequestBuilder.newBuilderWithSource(uri).run {
                                setLocalThumbnailPreviewsEnabled(true)
                                setRotationOptions(null)
                                setPostprocessor(TransparentCropPostprocessor.INSTANCE)
                                build()
                            }
                        )
                    }
                }
            }
        }
        // Asset items feed the skins page and avatars feed the creatures page. Non-list values are
        // skipped.
        viewModel.getAssetItemsLiveData().observe(this) {
            if (it is List<*>) {
                presenter.setSkins(it)
            }
        }
        viewModel.getAvatarsLiveData().observe(this) {
            if (it is List<*>) {
                presenter.setCreatures(it)
            }
        }
        viewModel.getStatesLiveData().observe(this) {
            if (it is List<*>) {
                presenter.setStates(it)
            }
        }
        // Non-ViewState values are skipped.
        viewModel.getViewStateLiveData().observe(this) {
            if (it is AvatarsViewModel.ViewState) {
                updateEditButton(viewState = it)
            }
        }

    }

    override fun onDataChanged(){
        viewModel.onCreateClick()
    }

    /**
     * When the bar is collapsed, a back press expands it and scrolls every list to its start, then
     * returns true to consume the press. An expanded bar returns false and lets normal back
     * handling run.
     */
    override fun handleBack(): Boolean {
        if (!appBarExpanded) {
            view!!.findViewById<AppBarLayout>(R.id.avatars_app_bar).setExpanded(true)
            presenter.scrollAllToStart()
            return true
        }
        return false
    }

    override fun onAttach(view: View) {
        // The navigation is hidden before super.onAttach runs.
        conductorActivity.hideNavigation()
        super.onAttach(view)
    }

    override fun onChangeEnded(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeEnded(changeHandler, changeType)

        // This undoes what onChangeStarted set up for the same PUSH_ENTER change.
        if (changeType == ControllerChangeType.PUSH_ENTER) {
            restoreViewsAfterEnter()
        }
    }

    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeStarted(changeHandler, changeType)

        if (changeType == ControllerChangeType.PUSH_ENTER) {
            prepareEnterAnimation()
        }
    }

    override fun onDetach(view: View) {
        // Leaving the screen triggers the view model's save step before the view is detached.
        viewModel.onSaveClick()
        super.onDetach(view)
    }

    override fun onSaveViewState(view: View, outState: Bundle) {
        // The first child of a ViewPager2 is its internal RecyclerView. The nested recyclers found
        // under it have their layout manager state stored in the presenter, keyed by view id, so
        // recyclers that share an id overwrite each other's entry.
        view.findViewById<ViewPager2>(R.id.avatars_viewpager).getChildAt(0).collectRecyclerViews().forEach {
            presenter.savedStates[it.id] = it.layoutManager?.onSaveInstanceState()
        }
    }


    private fun updateEditButton(viewState: AvatarsViewModel.ViewState) {
        with(viewState) {
            view!!.findViewById<ImageView>(R.id.avatars_edit_button).visibility =
                if (isEditAvailable) View.VISIBLE else View.GONE
            // The loading flag alone decides whether progress is shown or hidden.
            if(isLoading){
                showProgress()
            }else{
                hideProgress()
            }
        }
    }

    // region Анимация и вьюшки
    private fun prepareEnterAnimation() {
        // Sets the shared-element transition name once the image loads. Tabs are made invisible
        // and clipping is turned off on the root, the app bar and the toolbar so the avatar can
        // draw outside its parents while it animates in.
        view!!.findViewById<MagicDraweeView>(R.id.avatars_avatar_image)
            .setTransitionNameOnLoad("profile_shared_avatar")
        view!!.findViewById<AppBarLayout>(R.id.avatars_app_bar)
            .bringToFront()
        view!!.findViewById<MagicTabsLayout>(R.id.avatars_tab_layout).alpha = 0f
        (view as? ViewGroup)?.apply {
            clipChildren = false
        }
        view!!.findViewById<AppBarLayout>(R.id.avatars_app_bar).clipChildren = false
        view!!.findViewById<CollapsingToolbarLayout>(R.id.avatars_collapsing_toolbar).clipChildren = false
    }

    private fun restoreViewsAfterEnter() {
        // Fades the tabs back in and turns clipping back on for the same three views that
        // prepareEnterAnimation changed.
        view?.findViewById<MagicTabsLayout>(R.id.avatars_tab_layout)
            ?.animate()
            ?.alpha(1f)
            ?.start()
        (view as? ViewGroup)?.clipChildren = true
        view?.findViewById<AppBarLayout>(R.id.avatars_app_bar)?.clipChildren = true
        view?.findViewById<CollapsingToolbarLayout>(R.id.avatars_collapsing_toolbar)?.clipChildren = true
        // The app bar was brought to front during the enter, so the edit button is raised again
        // afterwards to keep it on top.
        view?.findViewById<ImageView>(R.id.avatars_edit_button)?.bringToFront()
    }
    // endregion

    companion object
}
