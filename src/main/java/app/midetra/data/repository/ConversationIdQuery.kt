/*
 * Adds a condition to an ObjectBox query builder that keeps only conversations whose
 * dialogIdProperty equals the given dialogId.
 */
package app.midetra.data.repository

import app.midetra.data.model.Conversation
import app.midetra.data.model.ConversationEntityInfo
import io.objectbox.query.QueryBuilder

class ConversationIdQuery(private val dialogId: String) :
    (QueryBuilder<Conversation>) -> Unit {
    override fun invoke(builder: QueryBuilder<Conversation>) {
        builder.apply {
            equal(ConversationEntityInfo.dialogIdProperty, dialogId)
        }
    }
}
