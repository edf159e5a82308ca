/*
 * Feeds the base paging source with pages of nearby users from fetchStats, and drops from each
 * page any user whose id is in the given friend id list.
 */
package app.midetra.data.datasource

import app.midetra.data.StatsApi
import app.midetra.domain.model.NearbyUser
import app.midetra.domain.model.ReadOnlyModelList
import app.midetra.domain.model.Result

class UserWorldInvitationPagingSource(
    private val nearbyUserRepository: StatsApi,
    private val friendsIds: List<Long>,
    initialKey: Int?
) : BasePagingSource<NearbyUser>(initialKey) {

    /**
     * Filtering happens after the page is read, so a page can hold fewer than pageSize users, even
     * none.
     */
    override fun mapModels(models: List<NearbyUser>): List<NearbyUser> = models.filter { it.userId !in friendsIds }

    override suspend fun loadPage(page: Int, pageSize: Int): Result<ReadOnlyModelList<NearbyUser>> =
        nearbyUserRepository.fetchStats(page, pageSize)
}
