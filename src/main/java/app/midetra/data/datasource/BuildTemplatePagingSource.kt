/*
 * Pages build templates through MediaRepository: each load first launches refreshPage for the page
 * in the background, then returns getMediaPage for the same page and size.
 */
package app.midetra.data.datasource

import app.midetra.data.MediaRepository
import app.midetra.domain.model.BuildTemplateModel
import app.midetra.domain.model.ReadOnlyModelList
import app.midetra.domain.model.Result
import kotlinx.coroutines.CoroutineScope

class BuildTemplatePagingSource(
    private val buildTemplateRepository: MediaRepository,
    coroutineScope: CoroutineScope,
    initialKey: Int?,
) : BaseServerSyncPagingSource<BuildTemplateModel>(coroutineScope, initialKey) {

    /**
     * This result sets nextKey: fewer items than pageSize ends the list, and a failure becomes a
     * LoadResult.Error.
     */
    override suspend fun loadPage(page: Int, pageSize: Int): Result<ReadOnlyModelList<BuildTemplateModel>> {
        return buildTemplateRepository.getMediaPage(
            page,
            pageSize
        )
    }

    override suspend fun fetchFromServer(page: Int, pageSize: Int) {
        buildTemplateRepository.refreshPage(
            page,
            pageSize
        )
    }
}
