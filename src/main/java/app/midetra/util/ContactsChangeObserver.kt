/*
 * Watches the contacts provider and runs a contact sync whenever contacts change, but only while
 * settings report authorization. `registerIfPermitted` must be called first. It registers once
 * `READ_CONTACTS` is granted and syncs right away. After that, `onChange` launches each further
 * sync in the supplied scope.
 */
package app.midetra.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.provider.ContactsContract
import android.util.Log
import app.midetra.data.repository.SettingsData
import app.midetra.interactors.SynchronizeContacts
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ContactsChangeObserver(
    private val coroutineScope: CoroutineScope,
    private val synchronizeContacts: SynchronizeContacts,
    private val settings: SettingsData,
) : ContentObserver(null) {

    /**
     * Set only after a successful registration and never cleared, so later calls return true
     * without registering again.
     */
    private var registered = false

    private fun sync() {
        if (settings.isAuthorized) {
            coroutineScope.launch {
                Log.d("ContactsChangeObserver", "synchronizeContacts")
                synchronizeContacts()
            }
        }
    }

    fun registerIfPermitted(context: Context): Boolean {
        if (!registered) {
            // With a single permission, `reduce` simply returns that one grant result.
            if (arrayOf(Manifest.permission.READ_CONTACTS)
                .map { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
                .reduce { granted: Boolean, grantedOther: Boolean -> granted && grantedOther }) {
                // `true` means changes to URIs below the contacts URI also trigger `onChange`.
                context.contentResolver.registerContentObserver(
                    ContactsContract.Contacts.CONTENT_URI,
                    true, this
                )
                sync()
                registered = true
            }
        }
        return registered
    }

    override fun onChange(selfChange: Boolean) {
        Log.d("ContactsChangeObserver", "contacts changed")
        super.onChange(selfChange)
        sync()
    }
}
