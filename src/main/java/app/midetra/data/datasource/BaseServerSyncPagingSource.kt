/*
 * Adds a server sync to BasePagingSource's loads: each load launches fetchFromServer for the
 * requested page in the given scope, records the job, then returns super.load's result without
 * joining it. Invalidation cancels all recorded jobs.
 */
package app.midetra.data.datasource

import app.midetra.domain.model.DomainModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class BaseServerSyncPagingSource<T : DomainModel>(
    private val coroutineScope: CoroutineScope,
    initialKey: Int?,
) : BasePagingSource<T>(initialKey) {

    private val jobs = mutableListOf<Job>()

    init {
        this.registerInvalidatedCallback {
            synchronized(jobs) {
                jobs.forEach(Job::cancel)
            }
        }
    }

    final override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> {
        val startIndex = getStartIndex(params)
        // Same size super.load will use; on a first load, super.load stores this loadSize as the
        // fixed size.
        val pageSize = fixedPageSize ?: params.loadSize

        val job = coroutineScope.launch {
            fetchFromServer(
                page = startIndex,
                pageSize = pageSize
            )
        }
        synchronized(jobs) {
            jobs += job
        }

        return super.load(params)
    }

    // Syncs the requested page with the server
    abstract suspend fun fetchFromServer(
        page: Int,
        pageSize: Int
    )
}
