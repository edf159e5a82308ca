/*
 * Sets up the avatar configurator as an onboarding step and hands the chosen avatar to a view
 * model shared with the host activity. Setup happens once the view is ready: the cancel button is
 * hidden, saving is enabled, and the first tap on save submits the avatar and logs whether it was
 * custom or default. Picking an avatar or exiting both report through handleEvent, with no avatar
 * id on exit. Views are looked up through a per-screen cache that clearFindViewByIdCache empties.
 */
package app.midetra.onboarding

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelStoreOwner
import app.analytics.AnalyticsEvent
import app.analytics.EventTracker2
import app.midetra.ViewIds
import app.midetra.avatar_configurator.AvatarConfiguratorController
import app.midetra.avatar_configurator.event.AvatarId
import app.midetra.events2.AlertContent
import app.midetra.events2.ExitEvent
import app.midetra.onboarding2.SetUserInfoViewModel
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.ScreenTransitions
import com.bluelinelabs.conductor.ControllerChangeHandler
import io.magic.common.util.clicks
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import org.koin.androidx.viewmodel.ext.android.getViewModel

class AvatarConfiguratorScreen : AvatarConfiguratorController(), ControllerContract {

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Resolved from the activity's ViewModelStore, so other controllers hosted by the same
     * activity get the same instance; first use needs the controller attached to an activity.
     */
    private val setUserInfoViewModel by lazy(LazyThreadSafetyMode.NONE) {
        (activity as ViewModelStoreOwner).getViewModel<SetUserInfoViewModel>()
    }

    /**
     * The handler argument is ignored, so every push uses a fade transition.
     */
    override fun navigateTo(controller: BaseController, handler: ControllerChangeHandler?) {
        conductorActivity.pushController(controller, ScreenTransitions.FadeTransition.create())
    }

    override fun handleEvent(event: AlertContent) {
        when (event) {
            is AvatarId, is ExitEvent -> {
                // An ExitEvent passes null here, which marks that no avatar was chosen.
                setUserInfoViewModel.onAvatarChosen((event as? AvatarId)?.avatarId)
            }
            else -> super.handleEvent(event)
        }
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        conductorActivity.showProgress()
        (findCachedView(ViewIds.configuratorCancelButton) as ImageView).visibility = View.GONE
        // Calls the parent directly because this class's own setSaveEnabled override does nothing.
        super.setSaveEnabled(true)
        val saveButton = findCachedView(ViewIds.configuratorSaveButton) as ImageView
        // take(1) means only the first tap submits and logs an event; later taps do nothing.
        saveButton.clicks()
            .take(1)
            .onEach {
                viewModel.submitAvatar(true)
                // Reads the state right after submitAvatar, so which event is logged depends on
                // the state at that moment.
                if (viewModel.viewState.value.isSaveAvailable) {
                    EventTracker2.track(AnalyticsEvent.OnboardingEvent.ConfiguratorSaveEvent.ConfiguratorSaveCustom.instance)
                } else EventTracker2.track(AnalyticsEvent.OnboardingEvent.ConfiguratorSaveEvent.ConfiguratorSaveDefault.instance)
            }.launchIn(this)
    }

    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // Only found views count as cached; an id that was not found is searched again on the next
        // call.
        var view = viewCache!![id]
        if (view == null) {
            val containerView = containerView ?: return null
            view = containerView.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun handleBack(): Boolean {
        // Returning true consumes back presses, so back never leaves this screen.
        return true
    }

    override fun setSaveEnabled(enabled: Boolean) {
    }

    override fun clearFindViewByIdCache() {
        viewCache?.clear()
    }
}
