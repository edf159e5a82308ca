/*
 * Pages nearby users that match a text query. The query pager calls createQueryPagingSource with
 * the current query and an optional key. Each call wraps them, together with the shared
 * repository, in a new SearchUserPagingSource.
 */
package app.midetra.nearby.search;

import app.midetra.data.StatsApi;
import app.midetra.domain.model.NearbyUser;
import app.midetra.paging.base.QueryPager;
import app.midetra.data.datasource.BasePagingSource;
import app.midetra.data.datasource.SearchUserPagingSource;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

public final class NearbyUserSearchSource extends QueryPager<NearbyUser> {
    private final StatsApi nearbyUserRepository;

    public NearbyUserSearchSource(StatsApi statsApi, CoroutineScope coroutineScope) {
        super(coroutineScope);
        Intrinsics.checkNotNullParameter(statsApi, "nearbyUserRepository");
        Intrinsics.checkNotNullParameter(coroutineScope, "coroutineScope");
        this.nearbyUserRepository = statsApi;
    }

    @Override // app.midetra.paging.base.QueryPager
    public BasePagingSource<NearbyUser> createQueryPagingSource(String str, Integer num) {
        // The query must be non-null, while num may be null and is forwarded as is.
        Intrinsics.checkNotNullParameter(str, "query");
        return new SearchUserPagingSource(this.nearbyUserRepository, str, num);
    }
}
