/*
 * Holds the screen where the user enters a template title. Each text change goes to a title view
 * model owned by this controller, and its state shows or hides the save group. A save click sends
 * that view model's current title to the creation view model taken from the activity. The creation
 * view model's loading flag drives the progress indicator and blocks back navigation.
 */
package app.midetra.buildtemplate.title

import android.text.Editable
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelStoreOwner
import app.midetra.R
import app.midetra.build.creation.BuildTemplateCreationViewModel
import app.midetra.build.creation.BuildTemplateCreationViewState
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.BaseViewModel
import app.midetra.screens.base.asTransaction
import app.midetra.util.TextWatcherAdapter
import com.bluelinelabs.conductor.ControllerChangeHandler
import io.magic.common.util.clicks
import io.magic.common.util.debounce
import io.magic.common.util.dismissKeyboard
import kotlinx.android.synthetic.main.controller_build_template_title.*
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.koin.getViewModel
import org.koin.core.context.GlobalContext

internal class BuildTemplateTitleController : BaseController(
    R.layout.controller_build_template_title,
    "BuildTemplatePreviewTitle",
) {

  // Shared with the activity, so the whole creation flow sees the same instance.
  private val buildViewModel: BuildTemplateCreationViewModel by lazy(mode = LazyThreadSafetyMode.NONE) {
    (activity as ViewModelStoreOwner).getViewModel<BuildTemplateCreationViewModel>()
  }

  /**
   * Scoped to this controller's own viewModelStore rather than the activity's, so the typed title
   * lives only as long as this screen.
   */
  private val titleViewModel: BuildTemplateViewModel by lazy(mode = LazyThreadSafetyMode.NONE) {
    GlobalContext.get().getViewModel<BuildTemplateViewModel>(
      owner = { ViewModelOwner.from(viewModelStore) },
    )
  }

  override val viewModel: BaseViewModel get() = buildViewModel

  override fun popCurrentIfNotEmpty(): Boolean {
    // Dismissing before popping keeps the keyboard from staying open over the previous screen.
    build_template_title.dismissKeyboard()
    return super.popCurrentIfNotEmpty()
  }

  override fun navigateTo(controller: BaseController, changeHandler: ControllerChangeHandler?) {
    // The given changeHandler is ignored; the push always uses the transaction that asTransaction
    // builds.
    router.pushController(controller.asTransaction())
  }

  override fun onViewReady(view: View) {
    super.onViewReady(view)

    build_template_title.addTextChangedListener(
      object : TextWatcherAdapter() {
        override fun afterTextChanged(editable: Editable?) {
          titleViewModel.updateTitle(editable.toString())
        }
      }
    )

    build_template_title_back
        .clicks()
        .take(1)
        .onEach { popCurrentIfNotEmpty() }
        .launchIn(scope = this)

    build_template_title_save
        .clicks()
        .debounce()
        .onEach {
          buildViewModel.onTitleConfirmClick(
              title = titleViewModel.state.value.title,
          )
          build_template_title.dismissKeyboard()
        }
        .launchIn(scope = this)
  }

  override fun observeDefaultEvents() {
    super.observeDefaultEvents()
    observeEventsQueue(titleViewModel.events)
    titleViewModel.state.observe(this) { state ->
      if (state is BuildTemplateTitleState) updateSaveVisibility(state = state)
    }
    buildViewModel.uiState.observe(this) { state ->
      if (state is BuildTemplateCreationViewState) onBuildStateChanged(state = state)
    }
  }

  /**
   * While a save is loading, back is consumed here by returning true, so the user cannot leave
   * mid-request.
   */
  override fun handleBack(): Boolean = buildViewModel.uiState.value.isLoading || super.handleBack()

  private fun onBuildStateChanged(state: BuildTemplateCreationViewState) {
    if (state.isLoading) showProgress()
    else hideProgress()
  }

  private fun updateSaveVisibility(state: BuildTemplateTitleState) {
    // The group stays hidden whenever hasTitle() is false, so save cannot be pressed then.
    build_template_title_save_group.isVisible = state.hasTitle()
  }

  companion object
}
