/*
 * Edits an existing world's settings: the world's id comes from the controller's arguments, and is
 * used to obtain an EditWorldViewModel. Title edits, switch toggles and the confirm button each
 * forward to a view-model setter or action. Every EditWorldState the view model publishes is then
 * rendered back onto the views by bindState. Editing the title sends the new text to setTitle, and
 * the published title comes back through setTextIfChanged, so the two paths form a loop.
 */
package app.midetra.worlds.edit

import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import app.midetra.R
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.asTransaction
import app.midetra.screens.base.getColor
import app.midetra.screens.base.getString
import app.midetra.screens.base.viewModel
import app.midetra.util.TextWatcherAdapter
import app.midetra.util.setTextIfChanged

import com.bluelinelabs.conductor.ControllerChangeHandler

import io.magic.common.util.KeyboardUtils
import io.magic.common.util.clicks
import io.magic.common.util.debounce

import kotlinx.android.synthetic.main.controller_edit_world.*
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take

import org.koin.core.parameter.parametersOf

class EditWorldController(
    bundle: Bundle?
) : BaseController(
    R.layout.controller_edit_world,
    "CreateWorldController",
    bundle
) {

    /**
     * If the WORLD_ID argument is missing, orEmpty turns the null into an empty string before it
     * reaches the view model.
     */
    override val viewModel: EditWorldViewModel by viewModel { parametersOf(args.getString("WORLD_ID").orEmpty()) }

    /**
     * The keyboard is hidden before the pop, so it does not stay open over the previous screen.
     */
    override fun popCurrentIfNotEmpty(): Boolean {
        KeyboardUtils.hideKeyboard(world_info_title_edit)
        return super.popCurrentIfNotEmpty()
    }

    override fun navigateTo(controller: BaseController, changeHandler: ControllerChangeHandler?) {
        router.pushController(controller.asTransaction())
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)

        change_world_title.text = getString(R.string.edit_island)

        // take(1) ends the flow after the first click, so repeated taps cannot pop more than once.
        change_world_back_button.clicks().take(1).onEach { popCurrentIfNotEmpty() }.launchIn(this)

        change_world_button.clicks()
            .debounce()
            .onEach {
                KeyboardUtils.hideKeyboard(world_info_title_edit)
                viewModel.onEditWorldClick()
            }
            .launchIn(this)

        // The params are assigned back to the view, not only changed in place, so that the title
        // is laid out again below change_world_title.
        world_info_title.layoutParams = (world_info_title.layoutParams as ConstraintLayout.LayoutParams)
            .apply {
                topToBottom = change_world_title.id
            }

        setupTitleEditor()
        setupSwitches()
    }

    private fun setupTitleEditor() {
        world_info_title_edit.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                viewModel.setTitle(s.toString())
            }
        })
        world_info_title_edit.setOnFocusChangeListener { _, hasFocus ->
            world_info_title_container.run {
                if (hasFocus) setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.dark3
                    )
                ) else background =
                    null
            }
            world_info_title_edit.setTextColor(getColor(if (hasFocus) R.color.dark else R.color.dark50))
            // post delays setSelection until the pending focus work has run, which leaves the
            // cursor at the end of the existing text.
            if (hasFocus) world_info_title_edit.run {
                val currentEditable = text
                if (null != currentEditable) post { setSelection(currentEditable.length) }
            }
        }
    }

    private fun setupSwitches() {
        world_info_switch.run switch@{
            // Each toggle hides the keyboard first, then passes the new checked value to the view
            // model.
            setOnCheckedChanged { isChecked ->
                KeyboardUtils.hideKeyboard(world_info_title_edit)
                viewModel.setPublic(isChecked)
            }
            // this@switch is the switch itself, not the controller, so taps on the surrounding row
            // are routed to that switch.
            world_info_switch_view.setOnClickListener(MagicSwitchToggleListener(this@switch))
        }
        world_info_building_allowance_switch.run switch@{
            setOnCheckedChanged { isChecked ->
                KeyboardUtils.hideKeyboard(world_info_title_edit)
                viewModel.setBuildAllowed(isChecked)
            }
            world_info_building_allowance_view.setOnClickListener(MagicSwitchToggleListener(this@switch))
        }
    }

    override fun observeDefaultEvents() {
        super.observeDefaultEvents()
        viewModel.state.observe(this, Observer {
            // Any state that is not an EditWorldState is ignored.
            val state = it as? EditWorldState
            if (state != null) bindState(state)
        })
    }

    private fun bindState(state: EditWorldState) {
        change_world_button.run {
            // With an empty title, the button is disabled and tinted dark20; once hasTitle() is
            // true, it is enabled and tinted dark.
            isEnabled = state.hasTitle()
            setColorFilter(
                getColor(if (state.hasTitle()) R.color.dark else R.color.dark20),
                PorterDuff.Mode.SRC_IN
            )
        }
        world_info_title_edit.setTextIfChanged(state.title)
        world_info_switch.setChecked(state.isPublic, true, false)
        world_info_building_allowance_switch.setChecked(state.isBuildAllowed, true, false)
        // The loading flag alone decides whether the progress indicator is shown.
        if (state.isLoading) showProgress() else hideProgress()
    }

    companion object
}
