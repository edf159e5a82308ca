/*
 * Checks that registering ContactsChangeObserver for a signed-in user sends the device's contacts
 * to the server. A fake contacts provider supplies one contact with one number, READ_CONTACTS is
 * granted, and Ann's session is saved in SettingsData. SynchronizeContacts is built on Ann's
 * socket, with a proxy order repository. The test polls Ann's contacts on the server for up to ten
 * seconds, then checks the stored contact and that its number belongs to Bob's account.
 */
package app.midetra.util

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import app.midetra.avatars.Secret
import app.midetra.data.OrderRepository
import app.midetra.data.repository.SettingsData
import app.midetra.interactors.SynchronizeContacts
import app.midetra.protocol.ServerStandIn
import app.midetra.protocol.modules.ContactModule
import app.midetra.protocol.signIn
import java.lang.reflect.Proxy
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The phone book's contacts reach the server when the observer is registered for a signed-in user. */
@RunWith(RobolectricTestRunner::class)
class ContactsChangeObserverTest {
    @get:Rule
    val standIn = ServerStandIn()
    private val server get() = standIn.server

    init {
        // Runs in the init block, so the library is loaded each time a test instance is created,
        // before the test method runs.
        System.loadLibrary("au-lib")
    }

    /** One contact, Bob, with one mobile number. */
    class PhoneBook : ContentProvider() {
        override fun onCreate() = true
        /**
         * Answers by URI: the contacts table gives one row that has a phone number, the phone
         * table gives one number, and any other URI gives the name columns. Selection and
         * arguments are ignored, so every query about contact 1 sees the same data.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor = when (uri) {
            ContactsContract.Contacts.CONTENT_URI -> MatrixCursor(arrayOf("_id", "has_phone_number")).apply { addRow(arrayOf("1", 1)) }
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI -> MatrixCursor(arrayOf("data1")).apply { addRow(arrayOf("+380507770002")) }
            else -> MatrixCursor(arrayOf("data2", "data3", "starred")).apply { addRow(arrayOf("Bob", "Brown", 0)) }
        }
        /**
         * Read-only: type lookups return null and writes change nothing.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun registeringSendsThePhoneBookAndTheServerAddsTheUserFound() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(PhoneBook::class.java, ContactsContract.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        val bobId = server.signIn(standIn.socket(), 380507770002)
        val annSocket = standIn.socket()
        val annId = server.signIn(annSocket, 380507770001)
        // Ann's id and a token are saved, so the observer's settings hold her as the signed-in
        // user.
        val settings = SettingsData(app, Secret()).apply { saveSession(annId, "token") }
        // No owner is stored on this device: nothing is left out of the phone book.
        val users = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(OrderRepository::class.java)) { _, _, _ -> null } as OrderRepository
        // Contact calls go over Ann's socket, so the server stores the uploaded contacts under
        // Ann.
        val sync = SynchronizeContacts(ContactModule(annSocket), ContactsLoader(app.contentResolver, app), users)

        assertTrue(ContactsChangeObserver(this, sync, settings).registerIfPermitted(app))
        val contacts = server.store.users.getValue(annId).contacts
        // The upload is asynchronous, so the test checks every 20 ms and fails with a timeout
        // after ten seconds.
        withTimeout(10_000) { while (contacts.isEmpty()) delay(20) }
        val bob = contacts.values.single()
        assertEquals(listOf(380507770002, "Bob", "Brown"), listOf(bob.msisdn, bob.firstName, bob.lastName))
        // The uploaded number matches exactly one server account, and it is Bob's.
        assertEquals(bobId, server.store.users.values.single { it.msisdn == bob.msisdn }.id)
    }
}
