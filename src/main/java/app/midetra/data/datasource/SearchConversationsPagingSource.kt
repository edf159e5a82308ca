/*
 * Feeds the base paging source with conversation search results for one query, each page read by
 * page number and page size through the repository's searchMedia call.
 */
package app.midetra.data.datasource

import app.midetra.data.MediaApi
import app.midetra.domain.model.ConversationModel
import app.midetra.domain.model.ReadOnlyModelList
import app.midetra.domain.model.Result

class SearchConversationsPagingSource(
    private val conversationRepository: MediaApi,
    private val query: String,
    initialKey: Int?
) : BasePagingSource<ConversationModel>(initialKey) {

    override suspend fun loadPage(page: Int, pageSize: Int): Result<ReadOnlyModelList<ConversationModel>> =
        conversationRepository.searchMedia(query, page, pageSize)
}
