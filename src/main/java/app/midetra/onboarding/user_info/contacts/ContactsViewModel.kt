/*
 * Starts a contact synchronization only when the permission result reports success, and launches
 * it on SessionScope.instance rather than on this view model.
 */
package app.midetra.onboarding.user_info.contacts

import android.app.Application
import app.midetra.interactors.SynchronizeContacts
import app.midetra.screens.base.BaseViewModel
import io.magic.common.SessionScope
import kotlinx.coroutines.launch

class ContactsViewModel(
    application: Application,
    private val synchronizeContacts: SynchronizeContacts,
) : BaseViewModel(application) {

    fun onContactsPermissionResult(success: Boolean) {
        if (success) {
            SessionScope.instance.launch {
                synchronizeContacts()
            }
        }
    }
}
