/*
 * Pages nearby users limited to a fixed list of friend ids. The base pager calls
 * createPagingSource with an optional starting key. Each call builds a fresh
 * UserWorldInvitationPagingSource over the same repository and id list. The coroutine scope is
 * handed to the base pager.
 */
package app.midetra.nearby.search;

import app.midetra.data.StatsApi;
import app.midetra.domain.model.NearbyUser;
import app.midetra.paging.base.BasePager;
import app.midetra.data.datasource.BasePagingSource;
import app.midetra.data.datasource.UserWorldInvitationPagingSource;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

public final class FriendsNearbySearchSource extends BasePager<NearbyUser> {
    private final List<Long> friendsIds;
    private final StatsApi nearbyUserRepository;

    public FriendsNearbySearchSource(List<Long> list, StatsApi statsApi, CoroutineScope coroutineScope) {
        super(coroutineScope);
        Intrinsics.checkNotNullParameter(list, "friendsIds");
        Intrinsics.checkNotNullParameter(statsApi, "nearbyUserRepository");
        Intrinsics.checkNotNullParameter(coroutineScope, "coroutineScope");
        this.friendsIds = list;
        this.nearbyUserRepository = statsApi;
    }

    @Override // app.midetra.paging.base.BasePager
    public BasePagingSource<NearbyUser> createPagingSource(Integer num) {
        // A new source is built on every call, and num may be null; it is passed on unchanged.
        return new UserWorldInvitationPagingSource(this.nearbyUserRepository, this.friendsIds, num);
    }
}
