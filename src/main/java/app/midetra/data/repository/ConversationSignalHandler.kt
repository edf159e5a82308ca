/*
 * A suspend handler for a signal and a conversation list that does nothing with either.
 */
package app.midetra.data.repository

import app.midetra.data.model.Conversation

class ConversationSignalHandler : suspend (Unit, List<Conversation>) -> Unit {
    override suspend fun invoke(signal: Unit, conversations: List<Conversation>) {
        // no-op
    }
}
