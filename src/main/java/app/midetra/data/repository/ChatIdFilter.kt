/*
 * Narrows a Message query to rows whose dialogId equals chatId by adding one equality condition to
 * the given QueryBuilder.
 */
package app.midetra.data.repository

import app.midetra.data.model.Message
import app.midetra.data.model.MessageEntityInfo
import io.objectbox.query.QueryBuilder

internal class ChatIdFilter(
    private val chatId: String
) : (QueryBuilder<Message>) -> Unit {

    override fun invoke(queryBuilder: QueryBuilder<Message>) {
        queryBuilder.equal(MessageEntityInfo.dialogId, chatId)
    }
}
