/*
 * One-shot router listener that waits for a non-push change from no controller into a
 * WorldSelfieController. It then detaches itself and restores world state from the activity:
 * building mode, avatar state and nickname visibility.
 */
package app.zaltavan

import android.view.ViewGroup
import app.midetra.ViewIds
import app.midetra.capture.WorldSelfieController
import app.midetra.screens.base.ChangeListenerAdapter
import app.zaltavan.view.WorldControlsLayout
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.Router

internal class RouterChangeListener(
    private val router: Router,
    private val activity: ZaltaVanActivity,
) : ChangeListenerAdapter() {

    override fun onChangeCompleted(
        from: Controller?,
        to: Controller?,
        isPush: Boolean,
        container: ViewGroup,
        handler: ControllerChangeHandler,
    ) {
        // Only a non-push change with a null from and a WorldSelfieController as to passes. Any
        // other change keeps the listener attached for later changes.
        if (isPush || from != null || to !is WorldSelfieController) {
            return
        }

        // Detaching before restoring state makes the restore run at most once. It also clears the
        // activity's reference to this pending listener.
        router.removeChangeListener(this)
        activity.pendingChangeListener = null

        activity.buildingModeController.onBuildingModeChanged(activity.buildingMode)

        val controls = activity.findViewById<WorldControlsLayout>(ViewIds.worldControls)
        // The avatar state is refreshed only when mute is active and the voice capture is not
        // running.
        if (controls.isMuteActivated() && !activity.worldPresenter.isVoiceCapturing) {
            activity.worldPresenter.updateAvatarState()
        }
        // Nicknames are shown exactly when the controls do not hide them.
        activity.findViewById<WorldSurfaceView>(ViewIds.worldSurface)
            .showNicknames = !controls.isNickHidden()
    }
}
