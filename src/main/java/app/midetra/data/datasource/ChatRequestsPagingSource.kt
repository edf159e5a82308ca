/*
 * Pages conversation models from RatingRepository: each load launches setRating with the page and
 * size as its server sync, then returns listRatings for that page. The sync job runs in the given
 * scope and is cancelled on invalidation.
 */
package app.midetra.data.datasource

import app.midetra.data.RatingRepository
import app.midetra.domain.model.ConversationModel
import app.midetra.domain.model.ReadOnlyModelList
import app.midetra.domain.model.Result
import kotlinx.coroutines.CoroutineScope

class ChatRequestsPagingSource(
    private val requestsRepository: RatingRepository,
    coroutineScope: CoroutineScope,
    initialKey: Int?,
) : BaseServerSyncPagingSource<ConversationModel>(coroutineScope, initialKey) {

    override suspend fun loadPage(
        page: Int,
        pageSize: Int
    ): Result<ReadOnlyModelList<ConversationModel>> {
        return requestsRepository.listRatings(
            page,
            pageSize
        )
    }

    override suspend fun fetchFromServer(page: Int, pageSize: Int) {
        requestsRepository.setRating(
            page,
            pageSize
        )
    }
}
