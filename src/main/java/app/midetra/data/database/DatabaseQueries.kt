package app.midetra.data.database

import app.midetra.data.model.AttachmentData
import app.midetra.data.model.Conversation
import app.midetra.data.model.Message
import io.objectbox.query.Query
import io.objectbox.query.QueryBuilder

/** The Kotlin forms of DatabaseBoxes' queries, with the query builder as the block's receiver. */
fun DatabaseBoxes.messageQuery(block: QueryBuilder<Message>.() -> Unit = {}): Query<Message> = queryMessage(block)

fun DatabaseBoxes.convQuery(block: QueryBuilder<Conversation>.() -> Unit = {}): Query<Conversation> =
    queryConversation(block)

fun DatabaseBoxes.attachmentQuery(block: QueryBuilder<AttachmentData>.() -> Unit = {}): Query<AttachmentData> =
    queryAttachment(block)
