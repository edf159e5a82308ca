/*
 * Restricts a Message query to one chat by dialogId and sorts the results by createdTimestamp.
 */
package app.midetra.data.repository

import app.midetra.data.model.Message
import app.midetra.data.model.MessageEntityInfo
import io.objectbox.query.QueryBuilder

internal class ChatMessagesQuery(
    private val chatId: String
) : (QueryBuilder<Message>) -> Unit {

    override fun invoke(queryBuilder: QueryBuilder<Message>) {
        // This is the same condition ChatIdFilter adds; this class also applies ordering.
        queryBuilder.equal(MessageEntityInfo.dialogId, chatId)
        queryBuilder.order(MessageEntityInfo.createdTimestamp)
    }
}
