/*
 * Drives a search screen: edits in search_field go to OnboardingViewModel.onSearchQueryChange, and
 * each SearchViewState the view model emits becomes a worlds item and a people item submitted to
 * SearchAdapter, which backs the ViewPager2. Page changes are reported to the view model as filter
 * selections, and item clicks from the adapter become profile or world-details requests. The
 * keyboard is shown after an entering transition ends and is hidden before every pop or
 * navigation. onViewReady wires the pager, tabs, text watcher and cancel button, so none of them
 * react before it runs.
 */
package app.midetra.search2

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.core.view.doOnPreDraw
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.midetra.R
import app.midetra.base.view_pager.PagerEvent
import app.midetra.events2.AlertContent
import app.midetra.events2.EmptyAlert
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.BaseViewModel
import app.midetra.screens.base.FadeTransition
import app.midetra.screens.base.isLandscape
import app.midetra.screens.base.routeTo
import app.midetra.search.list.SearchAdapter
import app.midetra.search.list.SearchPeopleItem
import app.midetra.search.list.SearchWorldsListItem
import app.midetra.world.state.OwnerDialogController
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import io.magic.common.util.KeyboardUtils
import io.magic.common.util.clicks
import io.magic.common.util.debounce
import io.magic.views.recycler.DiffableItem
import kotlinx.android.synthetic.main.controller_search.*
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.koin.getViewModel
import org.koin.core.context.GlobalContext

class SearchController : BaseController(
    layoutRes = R.layout.controller_search,
    "SearchController",
), SearchAdapter.SearchItemListener {

    companion object {}

    /**
     * Resolved from Koin's global context and scoped to this controller's viewModelStore; the NONE
     * lazy mode skips synchronization on first access.
     */
    override val viewModel: OnboardingViewModel by lazy(LazyThreadSafetyMode.NONE) {
        GlobalContext.get().getViewModel(
            owner = { ViewModelOwner.from(viewModelStore) },
            clazz = OnboardingViewModel::class,
        )
    }

    private val searchAdapter: SearchAdapter by lazy {
        SearchAdapter(this, this, isLandscape())
    }

    /**
     * One tab per SearchAdapter.SearchType, in declaration order, titled by its titleRes; the list
     * size also sets the pager's offscreen limit.
     */
    private val tabs: List<PagerEvent.PageSelected> =
        SearchAdapter.SearchType.values()
            .map { PagerEvent.PageSelected(it.titleRes) }


    override fun onViewReady(view: View) {
        super.onViewReady(view)
        setupPager()
        search_tabs.attachToViewPager(search_lists_pager, tabs, false)
        search_field.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A null Editable is sent as an empty query.
                viewModel.onSearchQueryChange(s?.toString() ?: "")
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
                // nop
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
                // nop
            }
        })
        // Debounced cancel clicks work in two steps: with text present they clear the field, which
        // sends an empty query through the watcher; with the field already empty they pop the
        // screen.
        search_cancel.clicks()
            .debounce()
            .onEach {
                val searchText = search_field.text
                if (searchText == null || searchText.isEmpty()) {
                    popCurrentIfNotEmpty()
                } else {
                    search_field.text?.clear()
                }
            }
            .launchIn(this)
    }

    override fun observeDefaultEvents() {
        super.observeDefaultEvents()
        viewModel.viewState.observe(this) {
            when (it) {
                is SearchViewState -> renderState(it)
            }
        }
    }

    override fun handleEvent(event: AlertContent) {
        super.handleEvent(event)
        when (event) {
            // An empty alert retries the failed loads of both search lists.
            EmptyAlert.INSTANCE ->
                searchAdapter.retryAdapters()
        }
    }

    override fun onChangeEnded(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeEnded(changeHandler, changeType)
        // Only entering transitions show the keyboard; doOnPreDraw defers the call until the
        // field's next pre-draw pass.
        if (changeType.isEnter) {
            search_field?.doOnPreDraw { KeyboardUtils.showKeyboard(it as EditText) }
        }
    }

    override fun popCurrentIfNotEmpty(): Boolean {
        KeyboardUtils.hideKeyboard(search_field)
        return super.popCurrentIfNotEmpty()
    }

    /**
     * Owner dialogs are routed with the search fade transition, and every other controller uses
     * the default route.
     */
    override fun navigateTo(controller: BaseController, reverseHandler: ControllerChangeHandler?) {
        KeyboardUtils.hideKeyboard(search_field)
        when (controller) {
            is OwnerDialogController -> {
                routeTo(controller, FadeTransition.forSearch())
            }
            else ->
                routeTo(controller)
        }
    }

    /**
     * Both items get the same flag saying whether the query is empty, alongside their own data.
     */
    private fun buildListItems(state: SearchViewState): List<DiffableItem> {
        return listOf(
            SearchWorldsListItem(state.worldsData, state.query.isEmpty()),
            SearchPeopleItem(state.peopleData, state.query.isEmpty())
        )
    }

    override fun onUserClick(userId: Long) {
        viewModel.openUserProfile(userId)
    }

    override fun onWorldClick(worldId: String, worldTitle: String) {
        viewModel.openWorldDetails(worldId)
    }

    private fun setupPager() {
        search_lists_pager.apply {
            adapter = searchAdapter
            // Keeps every page other than the current one alive offscreen; for example, three tabs
            // give a limit of 2.
            offscreenPageLimit = tabs.size - 1
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // The page index is passed straight through as the filter index, so pages and
                    // filters are expected to share the SearchType order.
                    viewModel.selectFilter(position)
                }
            })
            // The pager's inner RecyclerView runs without item animations
            (getChildAt(0) as? RecyclerView)?.itemAnimator = null
        }
    }

    private fun renderState(state: SearchViewState) {
        // Each state rebuilds and submits the full two-item list rather than patching the current
        // one.
        searchAdapter.submitList(buildListItems(state))
    }

}
