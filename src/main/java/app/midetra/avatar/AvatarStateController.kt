/*
 * Shows a three-column grid of moods for one avatar and sends the user on to the home screen once
 * a mood is picked or a no-op event arrives. The avatar id and a back-navigation flag come from
 * the controller's arguments: the id is handed to the screen's view model, and the flag controls
 * the back button. Mood selections from the adapter go to this screen's view model and then to a
 * view model shared with the host. State updates from the view model refill the adapter's list.
 */
package app.midetra.avatar

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.avatar.events.NoOpEvent
import app.midetra.avatar.mood.MoodAdapter
import app.midetra.events2.AlertContent
import app.midetra.home2.HomeController
import app.midetra.onboarding.ControllerContract
import app.midetra.onboarding2.SetUserInfoViewModel
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.BaseViewModel
import app.midetra.screens.base.ScreenTransitions
import app.midetra.screens.base.findViewById
import app.midetra.screens.base.setRootController
import app.midetra.screens.base.sharedViewModel
import app.midetra.screens.base.viewModel
import com.bluelinelabs.conductor.ControllerChangeHandler
import io.magic.common.util.clicks
import io.magic.common.util.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.core.parameter.parametersOf

class AvatarStateController(bundle: Bundle? = null) :
  BaseController(
    layoutRes = R.layout.controller_avatar_state,
    tag = "AvatarStateController",
    bundle = bundle
  ),
  MoodAdapter.MoodClickListener,
  ControllerContract {

  /**
   * Read from the arguments in `init`, defaulting to an empty string, and handed to the view model
   * factory as its parameter.
   */
  private val avatarId: String
  /**
   * Defaults to false, which hides the back button and swallows back presses.
   */
  private val canRouteBack: Boolean

  private val avatarStateViewModel by viewModel<AvatarStateViewModel>(
    parameters = { parametersOf(avatarId) }
  )

  private val hostViewModel by sharedViewModel<SetUserInfoViewModel>()

  private val adapter: MoodAdapter by lazy { MoodAdapter(this) }

  init {
    avatarId = args.getString(AVATAR_IT_KEY, "")
    canRouteBack = args.getBoolean(CAN_ROUTE_BACK_KEY, false)
  }

  override val guideline: Guideline? get() = findViewById(ViewIds.avatar_state_guideline)

  override val viewModel: BaseViewModel
    get() = avatarStateViewModel

  /**
   * Records the picked position first, then asks the shared host view model to move on, so the
   * choice is stored before navigation starts.
   */
  override fun onMoodSelected(position: Int) {
    avatarStateViewModel.onAvatarStateItemClick(position)
    hostViewModel.skipToHome()
  }

  /**
   * An existing home controller is reused by popping back to its tag; only if none is on the stack
   * does it become the new root, replacing the whole stack. Every other controller is pushed on
   * top with a fade.
   */
  override fun navigateTo(controller: BaseController, handler: ControllerChangeHandler?) {
    if (controller is HomeController) {
      if (!router.popToTag(controller.tag)) {
        router.setRootController(controller, true, ScreenTransitions.FadeTransition.createHandler())
      }
    } else {
      pushController(controller, ScreenTransitions.FadeTransition.createHandler())
    }
  }

  /**
   * Base handling runs first; a `NoOpEvent` additionally skips straight to home.
   */
  override fun handleEvent(event: AlertContent) {
    super.handleEvent(event)
    if (event is NoOpEvent) {
      hostViewModel.skipToHome()
    }
  }

  private fun onAvatarState(states: AvatarStateViewState) {
    adapter.submitList(states.states)
  }

  override fun onViewReady(view: View) {
    conductorActivity.showProgress()
    super.onViewReady(view)
    setupBackButton()
    // Three columns, vertical; item animations are off and the list is marked fixed-size.
    findViewById<RecyclerView>(ViewIds.avatar_state_list)!!.apply {
      adapter = this@AvatarStateController.adapter
      layoutManager = GridLayoutManager(conductorActivity, 3, GridLayoutManager.VERTICAL, false)
      itemAnimator = null
      setHasFixedSize(true)
    }
  }

  /**
   * Only `AvatarStateViewState` values reach the adapter; other states from the holder are
   * ignored.
   */
  override fun observeDefaultEvents() {
    super.observeDefaultEvents()
    avatarStateViewModel.stateHolder.observe(this) {
      (it as? AvatarStateViewState)?.run(::onAvatarState)
    }
  }

  /**
   * When `canRouteBack` is false this returns true, consuming the press so the screen cannot be
   * left; otherwise the base controller decides.
   */
  override fun handleBack(): Boolean = canRouteBack.takeIf { it }?.let { super.handleBack() } ?: true

  /**
   * Does nothing unless `canRouteBack` is set; then the hide button is shown, its debounced clicks
   * send the view model's default event, and the title is hidden.
   */
  private fun setupBackButton() {
    if (canRouteBack) {
      findViewById<ImageView>(ViewIds.avatar_state_hide_button)!!.apply {
        isVisible = true
        this@AvatarStateController.findViewById<ImageView>(ViewIds.avatar_state_hide_button)!!.clicks()
          .debounce()
          .onEach { avatarStateViewModel.sendDefaultEvent() }
          .launchIn(this@AvatarStateController)
      }
      findViewById<TextView>(ViewIds.avatar_state_title)!!.isGone = true
    }
  }

  companion object {
    private const val AVATAR_IT_KEY: String = "avatar_id"
    private const val CAN_ROUTE_BACK_KEY: String = "can_route_back"
  }
}
