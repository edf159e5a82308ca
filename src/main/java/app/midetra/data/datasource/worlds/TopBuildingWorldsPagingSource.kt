/*
 * Pages worlds from the repository's top-buildings query and passes page and limit unchanged, and
 * the base class saves each loaded world to the repository.
 */
package app.midetra.data.datasource.worlds

import app.midetra.domain.repository.WorldRepository
import app.midetra.domain.model.ReadOnlyModelList
import app.midetra.domain.model.Result
import app.midetra.domain.model.WorldModel

class TopBuildingWorldsPagingSource(
    worldRepository: WorldRepository,
    initialKey: Int?,
) : BaseWorldsPagingSource(
    worldRepository,
    initialKey
) {

    override suspend fun getWorlds(
        page: Int,
        limit: Int,
    ): Result<ReadOnlyModelList<WorldModel>> {
        return worldRepository.getTopBuildingsWorlds(page, limit)
    }
}
