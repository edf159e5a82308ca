/*
 * Gives BasePager a new BuildTemplatePagingSource each time one is requested, built from the
 * repository, the pager's coroutine scope and an optional starting page.
 */
package app.midetra.buildtemplates.collection;

import app.midetra.data.datasource.BasePagingSource;
import app.midetra.data.datasource.BuildTemplatePagingSource;
import app.midetra.paging.base.BasePager;
import app.midetra.domain.model.BuildTemplateModel;
import app.midetra.data.MediaRepository;

import kotlinx.coroutines.CoroutineScope;

class BuildTemplatesPager(
    private val buildTemplateRepository: MediaRepository,
    private val coroutineScope: CoroutineScope
) : BasePager<BuildTemplateModel>(coroutineScope) {

    /**
     * page is passed through as it is, including null; the paging source decides how null is
     * handled.
     */
    override fun createPagingSource(page: Int?): BasePagingSource<BuildTemplateModel> =
        BuildTemplatePagingSource(buildTemplateRepository, coroutineScope, page)
}
