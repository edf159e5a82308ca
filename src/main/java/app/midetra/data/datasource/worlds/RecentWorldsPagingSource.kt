/*
 * Pages worlds from the repository's recent query and overrides the refresh key so that a refresh
 * always starts at page 0.
 */
package app.midetra.data.datasource.worlds

import androidx.paging.PagingState
import app.midetra.domain.repository.WorldRepository
import app.midetra.domain.model.ReadOnlyModelList
import app.midetra.domain.model.Result
import app.midetra.domain.model.WorldModel

/**
 * Displays the most recent worlds
 * */
class RecentWorldsPagingSource(
    worldRepository: WorldRepository,
    initialKey: Int?,
) : BaseWorldsPagingSource(
    worldRepository,
    initialKey
) {

    /**
     * The paging state is ignored, so a refresh reloads from the top instead of from the position
     * last viewed.
     */
    override fun getRefreshKey(state: PagingState<Int, WorldModel>): Int? {
        // just load first page
        return 0
    }

    override suspend fun getWorlds(
        page: Int,
        limit: Int,
    ): Result<ReadOnlyModelList<WorldModel>> {
        return worldRepository.getRecentWorlds(page, limit)
    }
}
