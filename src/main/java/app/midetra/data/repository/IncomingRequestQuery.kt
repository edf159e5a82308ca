/*
 * A single shared object that, applied to an ObjectBox query builder, adds an equality condition
 * on authorizeKindProperty.
 */
package app.midetra.data.repository

import app.midetra.data.model.Conversation
import app.midetra.data.model.ConversationEntityInfo
import io.objectbox.query.QueryBuilder

// Restricts the query to conversations that are incoming requests
object IncomingRequestQuery : (QueryBuilder<Conversation>) -> Unit {
    override fun invoke(builder: QueryBuilder<Conversation>) {
        builder.apply {
            // Compares against the enum's stored value rather than the enum itself.
            equal(
                ConversationEntityInfo.authorizeKindProperty,
                Conversation.AuthorizeKind.INCOMING_REQUEST.value
            )
        }
    }
}
