package app.midetra.permission_request

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import app.midetra.R
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.PermissionRequest
import app.midetra.screens.base.viewModel
import com.bluelinelabs.conductor.ControllerChangeHandler
import io.magic.common.util.clicks
import io.magic.common.util.debounce
import java.util.LinkedList
import java.util.Queue
import kotlinx.android.parcel.Parcelize
import kotlinx.android.synthetic.main.controller_permission_request.*
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take

class PermissionRequestController(bundle: Bundle) : BaseController(
    R.layout.controller_permission_request,
    "PermissionRequestController",
    bundle
) {

    sealed class Permission(
        @StringRes val titleRes: Int,
        @StringRes val descriptionRes: Int
    ) : Parcelable {

        @Parcelize
        object CameraPermission : Permission(
            R.string.camera_access,
            R.string.info_camera_access
        )

        @Parcelize
        object MicrophonePermission : Permission(
            R.string.microphone_access,
            R.string.info_microphone_access
        )
    }

    /**
     * A missing "permissions" argument throws at construction, while an empty list lets the first
     * show return false and leaves the title blank.
     */
    private val permissions: Queue<Permission> = LinkedList<Permission>().apply {
        addAll(requireNotNull(args.getParcelableArrayList("permissions")))
    }

    override val viewModel: PermissionRequestViewModel by viewModel()

    private val callerController: String = requireNotNull(args.getString("caller_controller"))

    /**
     * Closing is allowed when the argument is absent.
     */
    private val canClose: Boolean = args.getBoolean("can_close", true)

    /**
     * Removes the first item from the queue and shows the next permission, or finalizes the
     * permission request flow if none remain.
     */
    private fun advancePermissionQueue() {
        // The head is removed only after a result, so a repeated allow click re-requests the same
        // permission rather than skipping one.
        permissions.poll()
        if (!showNextPermission()) {
            val onDoneControllerName = args.getString("next_controller")
            if (onDoneControllerName != null) {
                // The change handler of the top controller is reused so the jump back animates
                // like an ordinary pop.
                goBackTo(onDoneControllerName, router.backstack.last().popChangeHandler())
            } else {
                popCurrentIfNotEmpty()
            }
        }
    }

    /**
     * Shows the next permission in the queue, if possible.
     *
     * @return `true` if the permission was shown, or `false` if the queue was empty.
     */
    private fun showNextPermission(): Boolean {
        val permission = permissions.peek() ?: return false
        permission_request_title.setText(permission.titleRes)
        permission_request_description.setText(permission.descriptionRes)
        return true
    }

    /**
     * Transforms this permission to a [PermissionRequest] for dealing with the permission request.
     */
    private fun Permission.toPermissionRequest(): PermissionRequest =
        when (this) {
            is Permission.CameraPermission -> PermissionRequest.CameraPermission(
                true, { advancePermissionQueue() }
            )
            is Permission.MicrophonePermission -> PermissionRequest.MicrophonePermission(
                true, { advancePermissionQueue() }
            )
        }

    override fun popCurrentIfNotEmpty(): Boolean {
        if (!canClose) {
            // With close disabled the screen stays and the back press still counts as handled.
            return true
        }
        if (router.getControllerWithTag(callerController) != null) {
            // While the caller controller is still on the back stack, the flow returns to it.
            router.popToTag(callerController)
            return true
        }
        // The back stack is cleared before the activity handles back, so the activity's back
        // handling does not just pop to an earlier controller.
        router.setBackstack(emptyList(), null)
        conductorActivity.onBackPressed()
        return true
    }

    override fun handleBack(): Boolean {
        return popCurrentIfNotEmpty()
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        showNextPermission()
        // A single click collector requests whichever permission is at the head of the queue.
        permission_request_allow
            .clicks()
            .debounce()
            .onEach { permissions.peek()?.toPermissionRequest()?.let { applyStatusBar(it) } }
            .launchIn(this)
        permission_request_cancel.isVisible = canClose
        // Only the first cancel click is taken, so repeated taps do not close the screen twice.
        permission_request_cancel
            .clicks()
            .take(1)
            .onEach { popCurrentIfNotEmpty() }
            .launchIn(this)
    }

    // Navigation away from this screen is intentionally ignored.
    override fun navigateTo(controller: BaseController, changeHandler: ControllerChangeHandler?) {
    }

    companion object
}
