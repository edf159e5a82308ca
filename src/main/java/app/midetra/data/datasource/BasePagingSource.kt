package app.midetra.data.datasource

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.midetra.domain.model.DomainModel
import app.midetra.domain.model.ReadOnlyModelList
import app.midetra.domain.model.Result
import app.midetra.domain.model.fold

abstract class BasePagingSource<T : DomainModel>(
    private val initialKey: Int?,
) : PagingSource<Int, T>() {

    protected var fixedPageSize: Int? = null

    override suspend fun load(
        params: LoadParams<Int>,
    ): LoadResult<Int, T> {
        val startIndex = getStartIndex(params)
        val pageSize = fixedPageSize ?: params.loadSize.also { fixedPageSize = it }

        // Keys are page indices, not item offsets, in pages of the first load's size: the page
        // before key 0 is null, and a page shorter than that size ends the list.
        return loadPage(
            page = startIndex,
            pageSize = pageSize
        ).fold(
            onSuccess = { list ->
                LoadResult.Page(
                    data = mapModels(list.items),
                    prevKey = if (startIndex - 1 >= 0) startIndex - 1 else null,
                    nextKey = if (list.items.size == pageSize) startIndex + 1 else null
                )
            },
            onFailure = { failure ->
                LoadResult.Error(failure.exception ?: UnknownError())
            }
        )
    }

    /**
     * Subclasses may filter or transform items, but nextKey still depends on the unmapped count.
     */
    protected open fun mapModels(
        models: List<T>,
    ): List<T> = models

    abstract suspend fun loadPage(
        page: Int,
        pageSize: Int,
    ): Result<ReadOnlyModelList<T>>

    override fun getRefreshKey(state: PagingState<Int, T>): Int? {
        val anchor = state.anchorPosition ?: 0
        val firstPageKey =
            state.pages.firstOrNull()?.prevKey?.plus(1)

        // The page that holds the anchor, counted from the first loaded page: anchor 45, pageSize 20,
        // first page key 3 (prevKey 2) gives 45/20 + 3 = 5; with no pages or no prevKey the first page is 0.
        return anchor / (fixedPageSize ?: state.config.pageSize) + (firstPageKey ?: 0)
    }

    /**
     * The request key wins, then initialKey, then page 0.
     */
    protected fun getStartIndex(
        params: LoadParams<Int>,
    ) = params.key ?: initialKey ?: 0
}
