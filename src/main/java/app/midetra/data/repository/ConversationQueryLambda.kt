/*
 * Restricts a Conversation query builder to entries whose dialog id equals the supplied userId.
 */
package app.midetra.data.repository

import app.midetra.data.model.Conversation
import app.midetra.data.model.ConversationEntityInfo
import io.objectbox.query.QueryBuilder

internal class ConversationQueryLambda(
    private val userId: String,
) : Function1<QueryBuilder<Conversation>, Unit> {
    override fun invoke(receiver: QueryBuilder<Conversation>) {
        // Compares the dialog id property, not a user field, against userId.
        receiver.equal(ConversationEntityInfo.dialogIdProperty, userId)
    }
}
