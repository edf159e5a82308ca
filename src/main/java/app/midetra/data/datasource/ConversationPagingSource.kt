/*
 * Pages conversations from MediaApi: each load launches clearMediaCache with the page and size as
 * its server sync step, then returns fetchMediaPage for the same page. The load does not wait for
 * that job.
 */
package app.midetra.data.datasource

import app.midetra.data.MediaApi
import app.midetra.domain.model.ConversationModel
import app.midetra.domain.model.ReadOnlyModelList
import app.midetra.domain.model.Result
import kotlinx.coroutines.CoroutineScope

class ConversationPagingSource(
    private val conversationRepository: MediaApi,
    coroutineScope: CoroutineScope,
    initialKey: Int?,
) : BaseServerSyncPagingSource<ConversationModel>(coroutineScope, initialKey) {

    override suspend fun loadPage(page: Int, pageSize: Int): Result<ReadOnlyModelList<ConversationModel>> {
        return conversationRepository.fetchMediaPage(
            page,
            pageSize
        )
    }

    override suspend fun fetchFromServer(page: Int, pageSize: Int) {
        conversationRepository.clearMediaCache(
            page,
            pageSize
        )
    }
}
