/*
 * Runs an avatar configurator screen: a horizontal category list, a horizontal color picker, a
 * three-column accessory grid and a preview surface, all driven by a view model obtained from
 * Koin. Clicks and scrolls are forwarded to the view model; category and accessory clicks are
 * throttled by short-lived jobs. The view model answers through two LiveData streams: viewState
 * refreshes the lists, the save button, the progress indicator, the accessory padding and the
 * zoom, while previewBundle pushes data into the preview surface. The submit methods share scroll
 * flags: a change of category re-arms them, and the next non-empty list clears them. View lookups
 * go through a per-id cache that is emptied each time the view is rebuilt.
 */
package app.midetra.avatar_configurator

import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import app.midetra.avatar_configurator.accessory.AccessoryAdapter
import app.midetra.avatar_configurator.accessory.AccessoryItem
import app.midetra.avatar_configurator.accessory.AccessoryColorItem
import app.midetra.avatar_configurator.category.CategoryAdapter
import app.midetra.avatar_configurator.category.CategoryItem
import app.midetra.avatar_configurator.color.ColorAdapter
import app.midetra.avatar_configurator.color.ColorItem
import app.midetra.avatar_configurator.AvatarConfiguratorViewModel.ViewState
import app.midetra.avatar_configurator.event.AvatarId
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.BaseViewModel
import app.midetra.screens.base.getColor
import app.midetra.screens.base.getDimen
import app.midetra.events2.AlertContent
import app.midetra.util.doOnNextUpdate
import com.bluelinelabs.conductor.ControllerChangeHandler
import io.magic.common.util.clicks
import io.magic.views.recycler.DiffableItem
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
import java.util.HashMap

/**
 * Screen controller that also acts as the click listener for all three adapters, which receive it
 * as `this` when they are lazily created.
 */
open class AvatarConfiguratorController(bundle: Bundle?) :
    BaseController(
        layoutRes = R.layout.controller_avatar_configurator,
        tag = "AvatarConfiguratorController",
        bundle
    ),
      AccessoryAdapter.ClickListener,
    ColorAdapter.OnColorClickListener,
    CategoryAdapter.ClickListener {

    /**
     * Delegates to the bundle constructor with a null bundle.
     */
    constructor() : this(null)

    /**
     * Created on first lookup and keyed by view id; a stored null is not trusted and triggers a
     * fresh search next time.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Resolved lazily, so avatarId and the "category" argument are read only when the view model
     * is first used; a missing category argument is passed as an empty string.
     */
    override val viewModel: AvatarConfiguratorViewModel by lazy(LazyThreadSafetyMode.NONE) {
        GlobalContext.get().getViewModel(
            owner = { ViewModelOwner.from(viewModelStore) },
            clazz = AvatarConfiguratorViewModel::class,
            parameters = { parametersOf(avatarId, getArgs().getString("category") ?: "") }
        )
    }
    private val avatarId = getArgs().getString("avatar_id") ?: ""
    private val categoryAdapter by lazy { CategoryAdapter(this) }
    private val colorAdapter by lazy { ColorAdapter(this) }
    private val accessoryAdapter by lazy { AccessoryAdapter(this) }
    private val ovalDrawable: ShapeDrawable by lazy {
        ShapeDrawable(OvalShape()).apply {
            paint.color = getColor(R.color.yellow)
            paint.style = Paint.Style.FILL
        }
    }
    private val accessoriesTopPadding: Int by lazy {
        getDimen(R.dimen.configurator_accessories_top_padding)
    }
    /**
     * Both jobs start out completed, so the first category or accessory click is never throttled.
     */
    private var categoryJob: Job = Job().apply { complete() }
    private var accessoryJob: Job = Job().apply { complete() }
    /**
     * Holds the iconRes of the last selected category; -1 guarantees that the first selected
     * category counts as a change.
     */
    private var selectedCategoryId = -1
    private var needsAccessoryScroll = true
    private var needsColorScroll = true

    /**
     * Returns null only when there is no container view or findViewById finds nothing; a found
     * view is cached until clearFindViewByIdCache runs.
     */
    open fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![viewId]
        if (view == null) {
            val containerView = containerView
            if (containerView == null) {
                return null
            }
            view = containerView.findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }

    open fun clearFindViewByIdCache() {
        viewCache?.clear()
    }

    fun onCategoryPositionSelected(position: Int) {
        viewModel.selectCategoryAt(position)
    }

    override fun onViewReady(view: View) {
        // Cleared before anything else so that views cached from a previous container are not
        // returned for the new one.
        clearFindViewByIdCache()
        super.onViewReady(view)
        (findCachedView(R.id.configurator_cancel_button) as ImageView)
            .clicks()
            .take(1)
            .onEach { viewModel.onCloseClicked() }
            .launchIn(this)
        (findCachedView(R.id.configurator_save_button) as ImageView)
            .clicks()
            .take(1)
            .onEach { viewModel.submitAvatar() }
            .launchIn(this)
        val categoryRecycler = findCachedView(R.id.categories_recycler) as RecyclerView
        categoryRecycler.adapter = categoryAdapter
        categoryRecycler.itemAnimator = null
        categoryRecycler.layoutManager = LinearLayoutManager(conductorActivity, LinearLayoutManager.HORIZONTAL, false)
        categoryRecycler.setHasFixedSize(true)
        val colorRecycler = findCachedView(R.id.color_picker) as RecyclerView
        colorRecycler.adapter = colorAdapter
        colorRecycler.itemAnimator = null
        colorRecycler.layoutManager = LinearLayoutManager(conductorActivity, LinearLayoutManager.HORIZONTAL, false)
        colorRecycler.setHasFixedSize(true)

        val accessoryRecycler = findCachedView(R.id.accessories_recycler) as RecyclerView
        accessoryRecycler.adapter = accessoryAdapter
        accessoryRecycler.itemAnimator = null

        // GridLayoutManager extends LinearLayoutManager, so the scroll listener's cast below
        // succeeds for this grid.
        val gridLayoutManager = GridLayoutManager(conductorActivity, 3, GridLayoutManager.VERTICAL, false)
        gridLayoutManager.setInitialPrefetchItemCount(6)
        accessoryRecycler.layoutManager = gridLayoutManager
        accessoryRecycler.setHasFixedSize(true)
        accessoryRecycler.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val manager = recyclerView.layoutManager as? LinearLayoutManager
                    manager?.let {
                        val first = it.findFirstVisibleItemPosition()
                        val last = it.findLastVisibleItemPosition()
                        // The end is one past the last visible position: with rows showing
                        // positions 3 to 8, the view model receives 3..9.
                        viewModel.onDisplayedAccessoriesChanged(first..(last + 1))
                    }
                }
            }
        )
    }

    override fun navigateTo(controller: BaseController, changeHandler: ControllerChangeHandler?) {
        pushController(controller, changeHandler)
    }

    /**
     * An AvatarId event removes this controller from the stack after the base class has handled
     * the event.
     */
    override fun handleEvent(event: AlertContent) {
        super.handleEvent(event)
        if (event is AvatarId) {
            popCurrentIfNotEmpty()
        }
    }

    override fun observeDefaultEvents() {
        super.observeDefaultEvents()
        // Work is posted to the surface so it runs on its message queue; base bundle, reset
        // bundle, attribute bundles and color bundles are applied in that order, then the surface
        // is made opaque and a render is requested.
        viewModel.previewBundle.observe(
            this,
            Observer { bundle: Any? ->
                if (bundle is AvatarConfiguratorViewModel.PreviewBundleContainer) {
                    (findCachedView(R.id.preview_surface) as? AvatarConfiguratorPreviewSurface)?.post {
                        bundle.avatarBundle?.let { baseBundle ->
                            (findCachedView(R.id.preview_surface) as? AvatarConfiguratorPreviewSurface)
                                ?.setBundle(baseBundle)
                        }
                        bundle.resetBundle?.let { baseColorBundle ->
                            (findCachedView(R.id.preview_surface) as? AvatarConfiguratorPreviewSurface)
                                ?.setBundle(baseColorBundle)
                        }
                        bundle.attributeBundle.takeIf { it.isNotEmpty() }?.let { attributeBundles ->
                            (findCachedView(R.id.preview_surface) as? AvatarConfiguratorPreviewSurface)
                                ?.let { surface -> attributeBundles.forEach(surface::setAttribute) }
                        }
                        bundle.colorBundle.takeIf { it.isNotEmpty() }?.let { attributeColorBundles ->
                            (findCachedView(R.id.preview_surface) as? AvatarConfiguratorPreviewSurface)
                                ?.let { surface -> attributeColorBundles.forEach(surface::setAttribute) }
                        }
                        (findCachedView(R.id.preview_surface) as? AvatarConfiguratorPreviewSurface)?.alpha = 1.0f
                        (findCachedView(R.id.preview_surface) as? AvatarConfiguratorPreviewSurface)?.requestRender()
                    }
                }
            }
        )
        // The order matters: submitCategories runs before submitColors and submitAccessories, so a
        // category change re-arms their scroll flags for this same state.
        viewModel.viewState.observe(this, Observer { states: Any? ->
            if (states is ViewState) {
                (findCachedView(R.id.color_picker) as? RecyclerView)?.let {
                    it.isVisible = states.showColorBar
                }
                val padding: Int
                // The accessory grid is pushed down by the configured padding only while the color
                // bar is shown, and gets 0 otherwise.
                val topPaddingValue =
                    if (states.showColorBar) {
                        padding = this.accessoriesTopPadding;
                        padding
                    } else {
                        padding = 0;
                        padding
                    }
                val accessoryRecycler = findCachedView(R.id.accessories_recycler)!!

                accessoryRecycler.setPadding(
                    accessoryRecycler.getPaddingLeft(),
                    topPaddingValue,
                    accessoryRecycler.getPaddingRight(),
                    accessoryRecycler.getPaddingBottom()
                )
                if (states.isLoading) {
                    showProgress()
                } else {
                    hideProgress()
                }
                setSaveEnabled(states.isSaveAvailable)
                submitCategories(states.categories)
                submitColors(states.colors)
                submitAccessories(states.accessories)
                (findCachedView(R.id.preview_surface) as AvatarConfiguratorPreviewSurface).setZoom(states.zoomTarget)
            }
        })
    }

    /**
     * Exposes the layout guideline only when the activity reports cutout mode; otherwise the base
     * class receives null.
     */
    override val guideline: androidx.constraintlayout.widget.Guideline? get() {
        if (conductorActivity.isCutoutEnabled()) {
            val view = findCachedView(R.id.guideline)
            return view as? androidx.constraintlayout.widget.Guideline
        } else {
            return null
        }
    }


    /**
     * Both color callbacks forward to the same view model method, one with an adapter position and
     * the other with a color id.
     */
    override fun onColorClick(position: Int) {
        viewModel.updateColorSelection(position)
    }

    override fun onColorClicked(colorId: Int) {
        viewModel.updateColorSelection(colorId)
    }

    /**
     * Drops clicks until the 150 ms job started by the previous accepted click completes; a click
     * at 100 ms is ignored, while one at 200 ms is accepted.
     */
    override fun onAccessoryClick(position: Int) {
        if (!accessoryJob.isCompleted) {
            return
        }
        viewModel.refreshAccessories(position)
        accessoryJob = launch {
            delay(150)
        }
    }

    /**
     * Same throttling as accessory clicks but with a 300 ms window, launched in the controller's
     * own coroutine scope.
     */
    override fun onCategoryClick(position: Int) {
        if (!categoryJob.isCompleted) {
            return
        }
        viewModel.selectCategoryAt(position)
        categoryJob = launch {
            delay(300)
        }
    }

    override fun onRemoveClick() {
        viewModel.showAllAccessories()
    }

    /**
     * A render is requested on every attach so the preview is redrawn when the screen becomes
     * visible again.
     */
    override fun onAttach(view: View) {
        super.onAttach(view)
        (findCachedView(R.id.preview_surface) as AvatarConfiguratorPreviewSurface).requestRender()
    }

    /**
     * Disabled state: alpha 0.2 and no background; enabled state: full alpha on the yellow oval.
     */
    protected open fun setSaveEnabled(enabled: Boolean) {
        val saveButton = findCachedView(R.id.configurator_save_button) as ImageView
        saveButton.isEnabled = enabled
        saveButton.alpha = if (enabled) 1.0f else 0.2f
        saveButton.background = if (enabled) ovalDrawable else null
    }

    private fun submitAccessories(accessories: List<DiffableItem>) {
        // The scroll-to-selection happens only once per category: with a selected item at index 7
        // the grid is scrolled to put row item 7 at offset 0.
        if (needsAccessoryScroll && accessories.isNotEmpty()) {
            var index: Int = accessories.indexOfFirst {
                (it as? AccessoryItem)?.isSelected() == true || (it as? AccessoryColorItem)?.isSelected() == true
            }
            if (index != -1) {
                val finalIndex = index
                // The callback is registered before the submitList call below, and it reads the
                // layout manager at the moment it runs rather than capturing it now.
                accessoryAdapter.doOnNextUpdate { _, _ ->
                    val layoutManager = (findCachedView(R.id.accessories_recycler) as? RecyclerView)?.layoutManager
                    (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                        finalIndex,
                        0
                    )
                    findCachedView(R.id.accessories_recycler)?.post {
                        // Сдвигаем список на 1 пиксель после перехода к позиции.
                        (findCachedView(R.id.accessories_recycler) as? RecyclerView)?.smoothScrollBy(0, 1)
                    }
                }
            }
            // The flag is cleared even when nothing is selected, so later lists for the same
            // category do not move the grid.
            needsAccessoryScroll = false
        }
        accessoryAdapter.submitList(accessories)
    }

    private fun submitCategories(categories: List<CategoryItem>) {
        // Only the first selected category is considered, and its iconRes is used as the identity
        // to detect a change.
        val selectedCategory = categories.firstOrNull { it.isSelected }

        selectedCategory?.let {
            if (selectedCategoryId != it.iconRes) {
                selectedCategoryId = it.iconRes
                needsAccessoryScroll = true
                needsColorScroll = true
            }
        }
        categoryAdapter.submitList(categories)
        // Resets scrollY on the accessory list after every category submission, whether or not the
        // category changed.
        findCachedView(R.id.accessories_recycler)?.scrollY = 0
    }

    /**
     * The list is submitted first, and the scroll to the selected color is deferred to the
     * picker's next pre-draw so that it happens after layout.
     */
    private fun submitColors(colors: List<ColorItem>) {
        colorAdapter.submitList(colors)
        if (needsColorScroll && colors.isNotEmpty()) {
            val selectedIndex = colors.indexOfFirst { it.isSelected }

            // When no color is selected, checkedIndex stays at -1 and that value is passed to
            // scrollToPosition.
            val checkedIndex = if (selectedIndex < 0) -1 else selectedIndex
            val colorPicker = findCachedView(R.id.color_picker) as RecyclerView

            colorPicker.doOnPreDraw {
                (it as RecyclerView).scrollToPosition(checkedIndex)
            }
            // Cleared after the first non-empty color list until submitCategories sees a new
            // category.
            needsColorScroll = false
        }
    }

    companion object
}
