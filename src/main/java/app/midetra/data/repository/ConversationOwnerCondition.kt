/*
 * Adds an equality filter to an ObjectBox conversation query, matching the dialog id property
 * against the id of the given Dialog2.
 */
package app.midetra.data.repository

import app.midetra.data.model.Conversation
import app.midetra.data.model.ConversationEntityInfo
import app.dialog.proto.Dialog2
import io.objectbox.query.QueryBuilder

internal class ConversationOwnerCondition(private val dialog: Dialog2) :
    (QueryBuilder<Conversation>) -> Unit {
    override fun invoke(queryBuilder: QueryBuilder<Conversation>) {
        queryBuilder.equal(ConversationEntityInfo.dialogIdProperty, dialog.id)
    }
}
