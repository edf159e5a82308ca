/*
 * Orders conversations by the timestamp of their last message, or by their own creation time when
 * no last message is set.
 */
package app.midetra.data.repository

import app.midetra.data.model.Conversation
import app.midetra.data.model.Message

// Most recent activity first
class ConversationRecencyComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val second = o2 as Conversation
        val secondMessage: Message? = second.lastMessage.target
        val timestamp2 = if (secondMessage != null) secondMessage.createdTimestamp else second.createdAt
        val first = o1 as Conversation
        val firstMessage: Message? = first.lastMessage.target
        val timestamp1 = if (firstMessage != null) firstMessage.createdTimestamp else first.createdAt
        // Arguments are swapped, so for timestamps 200 and 100 the 200 one sorts first.
        return compareValues(timestamp2, timestamp1)
    }
}
