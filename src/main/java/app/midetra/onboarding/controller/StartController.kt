/*
 * Runs the onboarding start screen by sending start and terms taps to StartViewModel, making two
 * eye views wink while the screen is attached, and showing the downloading screen with a fade. The
 * click flows are set up once the view is ready, and the wink loop starts on attach. Both run as
 * coroutines launched in this controller's own scope.
 */
package app.midetra.onboarding.controller

import android.view.View
import app.midetra.R
import app.midetra.onboarding.assets_downloading.DownloadingController
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.BaseViewModel
import app.midetra.screens.base.FadeTransition
import com.bluelinelabs.conductor.ControllerChangeHandler
import io.magic.common.util.clicks
import io.magic.common.util.debounce
import kotlinx.android.synthetic.main.controller_start.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.koin.getViewModel
import org.koin.core.context.GlobalContext

class StartController :
    app.midetra.onboarding.controller.BaseController(
        R.layout.controller_start,
        "StartController", null
    ) {

    /**
     * Koin builds the view model once, on first access, and scopes it to this controller's
     * viewModelStore. NONE skips locking, so the first access must come from a single thread.
     */
    override val viewModel: StartViewModel by lazy(LazyThreadSafetyMode.NONE) {
        GlobalContext.get().getViewModel(
            owner = { ViewModelOwner.from(viewModelStore) },
            clazz = StartViewModel::class,
            parameters = null
        )
    }

    override fun onViewReady(view: View) {
        conductorActivity.showProgress()
        super.onViewReady(view)
        setupButtons()
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        startWinkAnimation()
    }

    private fun setupButtons() {
        // take(1) passes only the first tap on, so a second tap can never start another pack check
        // or navigation.
        start_start_button
            .clicks()
            .take(1)
            .onEach {
                viewModel.onStartClick()
            }.launchIn(this)

        // debounce merges rapid taps on the terms link, so a burst opens the link only once.
        start_terms_of_service
            .clicks()
            .debounce()
            .onEach {
                viewModel.onTermsClick()
            }.launchIn(this)
    }

    private fun startWinkAnimation() {
        launch {
            // The first wink comes 1000 ms after attach, then one every 5000 ms. The loop never
            // exits by itself and ends only when its scope is cancelled.
            delay(2 * 500L)
            while (true) {
                // The ?. skips the wink for a tick when the synthetic lookup returns null.
                start_eye_left
                    ?.startWink()
                start_eye_right
                    ?.startWink()
                delay(5000L)
            }
        }
    }

    override fun navigateTo(
        controller: BaseController,
        handler: ControllerChangeHandler?,
    ) {
        // The incoming handler is ignored and null is passed up. A DownloadingController is then
        // shown again with a fade, while every other destination gets only the super call.
        super.navigateTo(controller, null)
        when (controller) {
            is DownloadingController ->
                conductorActivity.showController(
                    controller,
                    FadeTransition.create()
                )
        }
    }

    companion object

}
