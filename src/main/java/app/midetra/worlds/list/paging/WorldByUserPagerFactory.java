/*
 * Supplies paging sources for the worlds of one user, whose id is fixed at construction, on top of
 * BasePager, which receives the coroutine scope. Each call to createPagingSource builds a new
 * UserWorldsPagingSource from the stored user id, the repository and the requested page.
 */
package app.midetra.worlds.list.paging;

import app.midetra.data.datasource.BasePagingSource;
import app.midetra.data.datasource.worlds.UserWorldsPagingSource;
import app.midetra.paging.base.BasePager;
import app.midetra.domain.model.WorldModel;
import app.midetra.domain.repository.WorldRepository;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

public final class WorldByUserPagerFactory extends BasePager<WorldModel> {
    private final long userId;
    private final WorldRepository worldRepository;

    public WorldByUserPagerFactory(long userId, WorldRepository worldRepository, CoroutineScope coroutineScope) {
        super(coroutineScope);
        Intrinsics.checkNotNullParameter(worldRepository, "worldRepository");
        Intrinsics.checkNotNullParameter(coroutineScope, "coroutineScope");
        this.userId = userId;
        this.worldRepository = worldRepository;
    }

    @Override // app.midetra.paging.base.BasePager
    public BasePagingSource<WorldModel> createPagingSource(Integer page) {
        return new UserWorldsPagingSource(this.userId, this.worldRepository, page);
    }
}
