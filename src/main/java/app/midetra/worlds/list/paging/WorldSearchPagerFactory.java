/*
 * Supplies paging sources for world searches through QueryPager, which takes the coroutine scope.
 * Each call to createQueryPagingSource builds a new SearchWorldsPagingSource from the query, the
 * repository and the page.
 */
package app.midetra.worlds.list.paging;

import app.midetra.data.datasource.BasePagingSource;
import app.midetra.data.datasource.worlds.SearchWorldsPagingSource;
import app.midetra.paging.base.QueryPager;
import app.midetra.domain.model.WorldModel;
import app.midetra.domain.repository.WorldRepository;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

public final class WorldSearchPagerFactory extends QueryPager<WorldModel> {
    private final WorldRepository worldRepository;

    public WorldSearchPagerFactory(WorldRepository worldRepository, CoroutineScope coroutineScope) {
        super(coroutineScope);
        Intrinsics.checkNotNullParameter(worldRepository, "worldRepository");
        Intrinsics.checkNotNullParameter(coroutineScope, "coroutineScope");
        this.worldRepository = worldRepository;
    }

    @Override // app.midetra.paging.base.QueryPager
    public BasePagingSource<WorldModel> createQueryPagingSource(String query, Integer page) {
        // The query must be non-null, while the page may be null and is passed on unchanged.
        Intrinsics.checkNotNullParameter(query, "query");
        return new SearchWorldsPagingSource(query, this.worldRepository, page);
    }
}
