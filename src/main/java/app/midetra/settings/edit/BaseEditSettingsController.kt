/*
 * Base for edit-settings screens. A subclass supplies the title resource, the save action and view
 * lookup, and onViewReady sets the title and wires the cancel and save buttons once the view
 * exists.
 */
package app.midetra.settings.edit

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.midetra.ViewIds
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.ControllerExtensionsKt.string
import io.magic.common.util.clicks
import io.magic.common.util.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take

abstract class BaseEditSettingsController(layoutId: Int, tag: String, args: Bundle?) :
    BaseController(layoutId, tag, args) {

    abstract fun getTitleResId(): Int
    abstract fun onSaveClicked()
    abstract fun findViewById(id: Int): View

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        (findViewById(ViewIds.edit_settings_title) as TextView).text = string(this, getTitleResId())
        bindButtons()
    }

    /**
     * Both click flows are launched in this controller's own scope. Unlike cancel, save can fire
     * again after each debounced click.
     */
    private fun bindButtons() {
        // Cancel reacts only to the first click
        (findViewById(ViewIds.edit_settings_cancel) as TextView).clicks().take(1)
            .onEach { popCurrentIfNotEmpty() }.launchIn(this)
        (findViewById(ViewIds.edit_settings_save) as TextView).clicks().debounce().onEach {
            onSaveClicked()
        }.launchIn(this)
    }
}
