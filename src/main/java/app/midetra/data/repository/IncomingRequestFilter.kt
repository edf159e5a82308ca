/*
 * Adds an equality condition that limits a conversation query to incoming-request authorize kinds.
 */
package app.midetra.data.repository

import app.midetra.data.model.Conversation
import app.midetra.data.model.ConversationEntityInfo
import io.objectbox.query.QueryBuilder

fun QueryBuilder<Conversation>.filterIncomingRequests() {
    equal(
        ConversationEntityInfo.authorizeKindProperty,
        Conversation.AuthorizeKind.INCOMING_REQUEST.value
    )
}
