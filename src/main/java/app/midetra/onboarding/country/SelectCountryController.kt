/*
 * Runs a country picker screen whose list comes from the view model and whose layout switches
 * between a default arrangement and a search arrangement. Focusing the search field calls
 * showSearch, typed text goes to setSearchQuery, and the cancel button or a back press calls
 * hideSearch, which restores the saved default constraints. The searchActive flag decides whether
 * back closes search or finishes, and whether the no-result group may appear. The scrollPending
 * flag is set when search closes, and it makes the next list update scroll to the checked country.
 */
package app.midetra.onboarding.country

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.countrypicker.CountryItem
import app.midetra.countrypicker.CountryListAdapter
import app.midetra.countrypicker.CountryViewHolder
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.BaseViewModel
import app.midetra.util.TextWatcherAdapter
import com.bluelinelabs.conductor.ControllerChangeHandler
import io.magic.common.util.KeyboardUtils
import io.magic.common.util.clicks
import io.magic.common.util.debounced
import app.midetra.screens.base.viewModel
import androidx.transition.ChangeBounds
import androidx.transition.Transition
import androidx.transition.TransitionManager
import io.magic.views.MagicEditText
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import org.koin.core.parameter.parametersOf

class SelectCountryController(bundle:Bundle): BaseController(
    R.layout.controller_select_country,
    "SelectCountryController",
    bundle
), CountryViewHolder.CountryClickListener {

    /**
     * These give outside callers access to the two lazily built constraint sets, and reading
     * either one forces it to be created.
     */
    companion object {
        @JvmStatic fun getConstraintSetOf(controller: SelectCountryController): ConstraintSet = controller.constraintSet
        @JvmStatic fun getCountryListOf(controller: SelectCountryController): ConstraintSet = controller.countryList
    }
    private val adapter: CountryListAdapter by lazy { CountryListAdapter(this) }
    /**
     * This clones whatever constraints country_root holds when it is first read, so it must first
     * be read while the default layout is showing, because hideSearch reapplies it to undo the
     * search layout.
     */
    private val constraintSet: ConstraintSet by lazy { ConstraintSet().apply {
        clone(view?.findViewById<ConstraintLayout>(ViewIds.country_root))
    } }
    /**
     * These are the search-mode constraints, built from the activity and country_root, and the !!
     * throws if they are first read while there is no view.
     */
    private val countryList: CountrySelectConstraints by lazy { CountrySelectConstraints(conductorActivity,
        view!!.findViewById(ViewIds.country_root)) }
    private var searchActive = false
    private var scrollPending = false
    override val viewModel by viewModel<SelectCountryViewModel>{
        // The view model receives the current_country argument, or null when the bundle has no
        // such key.
        parametersOf(if(args.containsKey("current_country")) args.getString("current_country") else null) }

    override val guideline: Guideline? get() = view?.findViewById(ViewIds.country_guideline)

    override fun popCurrentIfNotEmpty(): Boolean {
        // The keyboard is hidden from the search field, when there is one, before the screen is
        // popped.
        view?.findViewById<MagicEditText>(ViewIds.country_search)?.let { KeyboardUtils.hideKeyboard(it) }
        return super.popCurrentIfNotEmpty()
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)

        //search mode
        view.findViewById<MagicEditText>(ViewIds.country_search).run {
            onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if(hasFocus) showSearch()
            }

            addTextChangedListener(object : TextWatcherAdapter() {
                override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
                    // Every edit, including the clear done at the end of hideSearch, sends the
                    // whole field text as the query.
                    viewModel.setSearchQuery(sequence.toString())
                }
            })
        }

        view.findViewById<TextView>(ViewIds.country_search_cancel).run {
            clicks()
                .debounced().onEach { hideSearch() }.launchIn(this@SelectCountryController)
        }

        view.findViewById<ImageView>(ViewIds.country_back_button).run {
            // Because of take(1), only the first click on back calls finish.
            clicks()
                .take(1).onEach { viewModel.finish() }.launchIn(this@SelectCountryController)
        }

        view.findViewById<RecyclerView>(ViewIds.country_list).run {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = this@SelectCountryController.adapter
            setHasFixedSize(true)
            // With no item animator, a switch between search results and the full list shows at
            // once.
            setItemAnimator(null)
        }
    }

    override fun observeDefaultEvents() {
        super.observeDefaultEvents()
        viewModel.countries.observe(this, Observer {
            (it as? List<CountryItem>)?.let { countries ->
                adapter.submitList(countries) {
                    if(scrollPending) {
                        scrollPending = false
                        // This scrolls the first checked country to the top of the list, so a
                        // checked item at index 12 puts row 12 at offset 0. If nothing is checked,
                        // indexOfFirst gives -1 and no scroll happens.
                        countries.indexOfFirst { it.isChecked }.takeIf { it>=0 }?.let {
                            (view?.findViewById<RecyclerView>(ViewIds.country_list)?.layoutManager as? LinearLayoutManager)
                                ?.scrollToPositionWithOffset(it, 0)
                        }
                    }
                }
                view!!.findViewById<Group>(ViewIds.country_no_result).let {
                    // The group is shown only while searching with an empty result, so after a
                    // cancel an empty list still keeps it hidden.
                    it.visibility = if(searchActive && countries.isEmpty()) View.VISIBLE else View.GONE }
            }
        })
    }

    override fun handleBack(): Boolean {
        // Back is always consumed: with search open it only closes search, and otherwise the view
        // model finishes.
        if(searchActive) hideSearch() else viewModel.finish()
        return true
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        DefaultConstraintsProperty(this).get()
        SearchConstraintsProperty(this).get()
    }

    override fun onCountryClick(locale: String) { viewModel.selectCountry(locale) }
    override fun navigateTo(controller: BaseController, handler: ControllerChangeHandler?) {}

    private fun hideSearch() {
        searchActive = false
        // This makes the next list update scroll back to the checked country.
        scrollPending = true
        val container = view!!.findViewById<ConstraintLayout>(ViewIds.country_root)
        val transition = ChangeBounds().apply {
            setDuration(150L)
            addListener(object : Transition.TransitionListener {
                override fun onTransitionStart(transition: Transition) {}
                // The field is cleared only after the 150 ms bounds animation ends, so its text
                // stays in place while the layout moves.
                override fun onTransitionEnd(transition: Transition) {
                    view?.findViewById<MagicEditText>(ViewIds.country_search)?.let {
                        it.setHint("")
                        it.setText("")
                        KeyboardUtils.hideKeyboard(it)
                    }
                }

                override fun onTransitionCancel(transition: Transition) = Unit
                override fun onTransitionPause(transition: Transition) = Unit
                override fun onTransitionResume(transition: Transition) = Unit
            })
        }

        // beginDelayedTransition must run before applyTo so that the constraint change is animated
        // instead of jumping.
        TransitionManager.beginDelayedTransition(container, transition)
        constraintSet.applyTo(view!!.findViewById<ConstraintLayout>(ViewIds.country_root))
    }

    private fun showSearch() {
        searchActive = true
        view!!.findViewById<ConstraintLayout>(ViewIds.country_root).let { container ->
            ChangeBounds().apply { setDuration(150L) }.let { transition -> TransitionManager.beginDelayedTransition(container, transition) }
        }
        // Applying the search constraints marks the screen as being in search mode, which is what
        // searchActive tracks.
        countryList.applyTo(view!!.findViewById<ConstraintLayout>(ViewIds.country_root))
        view!!.findViewById<MagicEditText>(ViewIds.country_search).also {
            it.setHint(R.string.country_search_hint)
            // The keyboard opens for the field that has just gained focus.
            KeyboardUtils.showKeyboard(it)
        }
    }

}
