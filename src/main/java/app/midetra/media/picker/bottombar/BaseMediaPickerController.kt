/*
 * Connects the shared bottom bar of the media picker screens to a BaseMediaPickerViewModel.
 * Subclasses supply the view lookup and the typed view model. The cancel and send buttons forward
 * their clicks to that view model, and countState updates drive the label and enabled state of the
 * send button.
 */
package app.midetra.media.picker.bottombar

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.getString2
import io.magic.common.util.clicks
import io.magic.common.util.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take

abstract class BaseMediaPickerController<out ViewModel : BaseMediaPickerViewModel>(
    @LayoutRes layout: Int,
    tag: String,
    bundle: Bundle? = null
) : BaseController(layout, tag, bundle) {

    abstract fun findView(@IdRes id: Int): View

    abstract fun getTypedViewModel(): ViewModel

    @SuppressLint("SetTextI18n")
    private fun updateSendButton(state: MediaPickerBottomBarState) {
        findView(ViewIds.mediaPickerBottomTabSend).apply {
            (this as TextView).run {
                // With zero items selected, the button is disabled and shows only the send string;
                // with 2 selected, it shows the send string followed by (2).
                isEnabled = state.selectedCount > 0
                text = "${getString2(R.string.send)}${if (state.selectedCount > 0) "(${state.selectedCount})" else ""}"
            }
        }
    }

    /**
     * Because of take(1), cancel reacts to its first click only. Send clicks are passed through
     * debounce before reaching the view model.
     */
    private fun setupButtons() {
        (findView(ViewIds.mediaPickerBottomTabCancel) as TextView)
            .clicks().take(1).onEach {
                getTypedViewModel().onCancelClick()
            }.launchIn(this)
        (findView(ViewIds.mediaPickerBottomTabSend) as TextView)
            .clicks().debounce().onEach {
                getTypedViewModel().onSendClick()
            }.launchIn(this)
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        // Click listeners are attached only once the view exists, because findView needs the
        // inflated layout.
        setupButtons()
    }

    override fun observeDefaultEvents() {
        super.observeDefaultEvents()
        // Any state that is not a MediaPickerBottomBarState is ignored.
        getTypedViewModel().countState.observe(this) { state ->
            (state as? MediaPickerBottomBarState)?.let {
                updateSendButton(it)
            }
        }
    }
}
