/*
 * Pages user models from getOrderPage with no server sync: it extends BasePagingSource directly,
 * so a load only reads and needs no coroutine scope.
 */
package app.midetra.data.datasource

import app.midetra.data.OrderRepository
import app.midetra.domain.model.ReadOnlyModelList
import app.midetra.domain.model.Result
import app.midetra.domain.model.UserModel

class CreatorsPagingSource(
    private val userRepository: OrderRepository,
    initialKey: Int?,
) : BasePagingSource<UserModel>(initialKey) {

    override suspend fun loadPage(page: Int, pageSize: Int): Result<ReadOnlyModelList<UserModel>> {
        return userRepository.getOrderPage(
            page,
            pageSize
        )
    }
}
