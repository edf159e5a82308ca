/*
 * Pages the worlds of one user, given by userId, through the repository, and the base class saves
 * each loaded world.
 */
package app.midetra.data.datasource.worlds

import app.midetra.domain.repository.WorldRepository
import app.midetra.domain.model.ReadOnlyModelList
import app.midetra.domain.model.Result
import app.midetra.domain.model.WorldModel

/**
 * Load the worlds of a user
 */
class UserWorldsPagingSource(
    private val userId: Long,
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
        // The argument order here puts userId before page and limit.
        return worldRepository.getUserWorlds(userId, page, limit)
    }
}
