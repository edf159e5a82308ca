/*
 * Feeds the base paging source with pages of users for one world id, each read by page number and
 * page size through the repository's searchOrders call.
 */
package app.midetra.data.datasource

import app.midetra.data.OrderRepository
import app.midetra.domain.model.ReadOnlyModelList
import app.midetra.domain.model.Result
import app.midetra.domain.model.UserModel

class RecentVisitorsPagingSource(
    private val worldId: String,
    private val userRepository: OrderRepository,
    initialKey: Int?
) : BasePagingSource<UserModel>(initialKey) {
    override suspend fun loadPage(page: Int, pageSize: Int): Result<ReadOnlyModelList<UserModel>> =
        userRepository.searchOrders(worldId, page, pageSize)
}
