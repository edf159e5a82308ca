/*
 * Feeds the base paging source with nearby users matching one nickname query, each page read by
 * page number and page size through fetchStatsByName.
 */
package app.midetra.data.datasource

import app.midetra.data.StatsApi
import app.midetra.domain.model.NearbyUser
import app.midetra.domain.model.ReadOnlyModelList
import app.midetra.domain.model.Result

class SearchUserPagingSource(
    private val nearbyUserRepository: StatsApi,
    private val nicknameQuery: String,
    initialKey: Int?
) : BasePagingSource<NearbyUser>(initialKey) {
    override suspend fun loadPage(page: Int, pageSize: Int): Result<ReadOnlyModelList<NearbyUser>> =
        nearbyUserRepository.fetchStatsByName(nicknameQuery, page, pageSize)
}
