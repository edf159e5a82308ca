/*
 * Pages worlds from the repository's most-visited query, and the base class then saves each
 * returned world.
 */
package app.midetra.data.datasource.worlds

import app.midetra.domain.repository.WorldRepository
import app.midetra.domain.model.ReadOnlyModelList
import app.midetra.domain.model.Result
import app.midetra.domain.model.WorldModel

/**
 * Displays the worlds that are visited most often
 * */
class MostVisitedWorldsPagingSource(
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
        // Page and limit pass through unchanged, and a failure result is returned as is.
        return worldRepository.getMostVisitedWorlds(page, limit)
    }
}
