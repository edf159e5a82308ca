/*
 * Pages adverts for the Paging library: each load launches advertsRepository.refresh for the
 * requested page and size in the given scope, then returns fetchPage for that page without waiting
 * for the refresh.
 */
package app.midetra.data.datasource

import app.midetra.data.RefreshableSource
import app.midetra.domain.model.AdvertModel
import app.midetra.domain.model.ReadOnlyModelList
import app.midetra.domain.model.Result
import kotlinx.coroutines.CoroutineScope

class AdvertsPagingSource(
    private val advertsRepository: RefreshableSource,
    coroutineScope: CoroutineScope,
    initialKey: Int?,
) : BaseServerSyncPagingSource<AdvertModel>(coroutineScope, initialKey) {

    override suspend fun loadPage(page: Int, pageSize: Int): Result<ReadOnlyModelList<AdvertModel>> {
        return advertsRepository.fetchPage(page, pageSize)
    }

    override suspend fun fetchFromServer(page: Int, pageSize: Int) {
        advertsRepository.refresh(page, pageSize)
    }
}
