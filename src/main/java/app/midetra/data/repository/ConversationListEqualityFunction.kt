/*
 * Wraps the repo's conversation-list comparison as a two-list Boolean function, so it can be
 * passed where such a comparator is expected. invoke and compareConversationLists give the same
 * answer.
 */
package app.midetra.data.repository

import app.midetra.data.model.Conversation

class ConversationListEqualityFunction(
    private val repo: ChatRequestsRepo
) : Function2<List<Conversation>, List<Conversation>, Boolean> {
    override operator fun invoke(p1: List<Conversation>, p2: List<Conversation>): Boolean {
        return compareConversationLists(p1, p2)
    }

    fun compareConversationLists(p1: List<Conversation>, p2: List<Conversation>): Boolean {
        return repo.areConversationListsEquals(p1, p2)
    }
}
