/*
 * Holds a removed list and an added list and, when invoked, hands each to its own repo box call,
 * removed first.
 */
package app.midetra.data.repository

import app.midetra.data.model.Conversation

internal class ApplyQueryResultsAction(
    private val removed: List<Conversation>,
    private val added: List<Conversation>,
    private val repo: ChatRequestsRepo
) : () -> Unit {
    override fun invoke() {
        repo.boxOf().w(removed)
        repo.boxOf().v(added)
    }
}
