/*
 * Loads a page of worlds through the subclass's getWorlds, saves each world to the repository,
 * then returns that same result to BasePagingSource.
 */
package app.midetra.data.datasource.worlds

import app.midetra.domain.repository.WorldRepository
import app.midetra.data.datasource.BasePagingSource
import app.midetra.domain.model.ReadOnlyModelList
import app.midetra.domain.model.Result
import app.midetra.domain.model.WorldModel

abstract class BaseWorldsPagingSource(
    protected val worldRepository: WorldRepository,
    initialKey: Int?,
) : BasePagingSource<WorldModel>(initialKey) {

    override suspend fun loadPage(
        loadKey: Int,
        loadSize: Int,
    ): Result<ReadOnlyModelList<WorldModel>> {
        val worldsListResult = getWorlds(loadKey, loadSize)

        // A failed result skips saving and is returned unchanged; a success holding null makes
        // requireNotNull throw.
        if (worldsListResult.isSuccess) {
            // hand every loaded world over to the repository
            requireNotNull(worldsListResult.getOrNull()).items.forEach {
                worldRepository.saveWorld(it)
            }
        }

        return worldsListResult
    }

    /**
     * Page and limit come straight from loadKey and loadSize.
     */
    abstract suspend fun getWorlds(
        page: Int,
        limit: Int,
    ): Result<ReadOnlyModelList<WorldModel>>
}
