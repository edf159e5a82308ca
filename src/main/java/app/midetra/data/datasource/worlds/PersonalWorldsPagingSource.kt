/*
 * Pages worlds from the repository's personal-worlds query, filtered by the owner privacy type
 * given at construction, and the base class saves each loaded world.
 */
package app.midetra.data.datasource.worlds

import app.midetra.domain.repository.WorldRepository
import app.midetra.domain.model.ReadOnlyModelList
import app.midetra.domain.model.Result
import app.midetra.domain.model.WorldModel

class PersonalWorldsPagingSource(
    private val owner: WorldModel.PrivacyType?,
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
        return worldRepository.getPersonalWorlds(page, limit, owner)
    }
}
