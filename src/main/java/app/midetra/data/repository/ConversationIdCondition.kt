/*
 * Adds an equality filter to an ObjectBox conversation query, matching the dialog id property
 * against the given string.
 */
package app.midetra.data.repository

import app.midetra.data.model.Conversation
import app.midetra.data.model.ConversationEntityInfo
import io.objectbox.query.QueryBuilder

internal class ConversationIdCondition(private val id: String) : (QueryBuilder<Conversation>) -> Unit {
    override fun invoke(queryBuilder: QueryBuilder<Conversation>) {
        queryBuilder.equal(ConversationEntityInfo.dialogIdProperty, id)
    }
}
