/*
 * Function object that narrows a User query to entries whose contact id property equals the given
 * contact id.
 */
package app.midetra.data.repository

import app.midetra.data.model.User
import app.midetra.data.model.UserEntityInfo
import io.objectbox.query.QueryBuilder

internal class ContactIdFilter(
    private val contactId: String
) : (QueryBuilder<User>) -> Unit {

    override fun invoke(receiver: QueryBuilder<User>) {
        receiver.equal(UserEntityInfo.contactIdProperty, contactId)
    }
}
