package app.midetra.interactors

import android.util.Log
import app.contacts.AddContactRequest
import app.midetra.data.OrderRepository
import app.midetra.protocol.modules.ContactModule
import app.midetra.util.ContactsLoader

/**
 * Sends the phone book's numbers to the server, which adds those of its users to the owner's
 * contacts and tells the app so by a contacts event. The owner's own number is left out.
 */
class SynchronizeContacts(
    private val userApi: ContactModule,
    private val contactsLoader: ContactsLoader,
    private val orderRepository: OrderRepository,
) {
    suspend operator fun invoke() {
        val ownPhone = orderRepository.getCurrentOrder()?.phone?.filter(Char::isDigit)
        val contacts = contactsLoader().values
            .filter { it.phoneNumber != 0L && it.phoneNumber.toString() != ownPhone }
            .map { AddContactRequest(msisdn = it.phoneNumber, firstName = it.firstName, lastName = it.lastName) }
        Log.d("UseCase-SynchronizeContacts", "${contacts.size} contacts")
        if (contacts.isNotEmpty()) userApi.addContacts(contacts)
    }
}
