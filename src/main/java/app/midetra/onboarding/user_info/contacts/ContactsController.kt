/*
 * Asks for the contacts read permission as soon as the screen's view is ready and handles the
 * answer in onRequestPermissionsResult. There it rechecks the permission state, hands the outcome
 * to ContactsViewModel, and then moves the shared SetUserInfoViewModel on to the user info flow.
 */
package app.midetra.onboarding.user_info.contacts

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import app.midetra.R
import app.midetra.onboarding.ControllerContract
import app.midetra.onboarding2.SetUserInfoViewModel
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.BaseViewModel
import app.midetra.screens.base.sharedViewModel
import app.midetra.screens.base.viewModel
import com.bluelinelabs.conductor.ControllerChangeHandler

class ContactsController :
    BaseController(R.layout.controller_empty, "ContactsController"),
    ControllerContract {

    private val contactsViewModel by viewModel<ContactsViewModel>()
    private val navigator by sharedViewModel<SetUserInfoViewModel>()

    override val viewModel: BaseViewModel
        get() = contactsViewModel

    override fun navigateTo(
        controller: BaseController,
        handler: ControllerChangeHandler?
    ) {
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        // The same request code is checked in onRequestPermissionsResult, so the two numbers must
        // stay equal.
        requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), 24103)
    }

    /**
     * Returning true reports every back press as handled, so the user cannot leave this step with
     * back.
     */
    override fun handleBack(): Boolean = true

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results carrying any other request code are ignored.
        if (requestCode == 24103) {
            // The granted flag is read back from the activity for each requested permission and
            // ANDed together, rather than taken from grantResults.
            contactsViewModel.onContactsPermissionResult(
                arrayOf(Manifest.permission.READ_CONTACTS)
                    .map {
                        conductorActivity.checkSelfPermission(it) ==
                                PackageManager.PERMISSION_GRANTED
                    }
                    .reduce { acc, b -> acc && b }
            )
            // This runs whether or not the permission was granted, so a refusal does not block
            // onboarding.
            navigator.startUserInfoFlow()
        }
    }

    companion object
}
