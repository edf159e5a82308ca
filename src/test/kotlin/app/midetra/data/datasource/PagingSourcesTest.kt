/*
 * Checks AdvertsPagingSource against an in-memory RefreshableSource that holds five adverts. A
 * page index i with size n returns adverts i·n up to i·n+n. Each load also asks the repository to
 * refresh that page index, which is recorded in refreshed. A set failWith error turns every fetch
 * into a failure. The tests cover page keys, the short page that ends the list, the refresh key
 * and the error result.
 */
package app.midetra.data.datasource

import android.net.Uri
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.midetra.data.RefreshableSource
import app.midetra.domain.model.AdvertModel
import app.midetra.domain.model.AppError
import app.midetra.domain.model.ColorScheme
import app.midetra.domain.model.ReadOnlyModelList
import app.midetra.domain.model.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Paging 3 sources: page keys, the end of the list, errors, and the server refresh beside the local page. */
@RunWith(RobolectricTestRunner::class)
class PagingSourcesTest {
    /**
     * Five adverts with ids a0 to a4: with pages of 2, page 0 is a0 and a1, and page 2 holds only
     * a4.
     */
    private val adverts = (0 until 5).map { AdvertModel("a$it", "Ad $it", Uri.EMPTY, 0, 9, Uri.EMPTY, ColorScheme(0, 0)) }
    /**
     * Page indexes that the source has asked the repository to refresh, in order.
     */
    private val refreshed = mutableListOf<Int>()
    /**
     * When this is set, every fetchPage fails with this error.
     */
    private var failWith: AppError? = null

    private val repository = object : RefreshableSource {
        override suspend fun fetchPage(i: Int, i2: Int): Result<ReadOnlyModelList<AdvertModel>> =
            failWith?.let { Result.failure(it) }
                ?: Result.success(ReadOnlyModelList(adverts.drop(i * i2).take(i2)))

        override suspend fun refresh(i: Int, i2: Int) {
            refreshed += i
        }

        override fun observeRefresh(): Flow<Unit> = emptyFlow()
    }

    /**
     * A Refresh load with the given key and a load size of 2. runBlocking only returns once every
     * coroutine started in its scope has finished, so a refresh the source starts in the scope it
     * receives is recorded before the result is checked.
     */
    private fun load(key: Int?) = runBlocking {
        AdvertsPagingSource(repository, this, null).load(PagingSource.LoadParams.Refresh(key, 2, false))
    }

    @Test
    fun pagesAreKeyedByIndexAndTheShortPageEndsTheList() {
        // A null key starts at page 0 and gives a0 and a1. There is no previous page, and the next
        // key is 1.
        val first = load(null) as PagingSource.LoadResult.Page
        assertEquals(listOf("a0", "a1"), first.data.map { it.id })
        assertNull(first.prevKey)
        assertEquals(1, first.nextKey)

        // Key 2 skips four adverts and gets one. A page shorter than the load size of 2 has no
        // next key, and its previous key is 1.
        val last = load(2) as PagingSource.LoadResult.Page
        assertEquals(listOf("a4"), last.data.map { it.id })
        assertEquals(1, last.prevKey)
        assertNull(last.nextKey)
        // Each load asked for a refresh of its own page index: 0 for the null key, then 2.
        assertEquals(listOf(0, 2), refreshed)

        // a refresh reloads the page that holds the reader's place: the first page while only it is loaded, the last alone
        val source = runBlocking { AdvertsPagingSource(repository, this, null) }
        // PagingState with one page and an anchor position: anchor 1 lies in the first page and
        // gives key 0, and anchor 0 in the last page, loaded alone, gives key 2.
        assertEquals(listOf(0, 2), listOf(first to 1, last to 0).map { (page, anchor) -> source.getRefreshKey(PagingState(listOf(page), anchor, PagingConfig(2), 0)) })
    }

    @Test
    fun aFailedPageIsAnError() {
        failWith = AppError.ConnectionError.INSTANCE
        // A failed fetch comes back as LoadResult.Error, not as an empty page.
        assertTrue(load(0) is PagingSource.LoadResult.Error)
    }
}
