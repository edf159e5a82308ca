/*
 * Pages worlds that match a fixed search query through the repository's search call, and the base
 * class saves each result.
 */
package app.midetra.data.datasource.worlds

import app.midetra.domain.repository.WorldRepository
import app.midetra.domain.model.ReadOnlyModelList
import app.midetra.domain.model.Result
import app.midetra.domain.model.WorldModel

/**
 * Based on search results
 */
class SearchWorldsPagingSource(
    private val searchQuery: String,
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
        return worldRepository.searchWorlds(page, limit, searchQuery)
    }
}
