/*
 * Hands the base pager its coroutine scope and builds each paging source it asks for from the
 * repository and a starting key. No state is kept beyond the repository, which every source it
 * creates shares.
 */
package app.midetra.discover.mostvisited;

import app.midetra.domain.repository.WorldRepository;
import app.midetra.data.datasource.BasePagingSource;
import app.midetra.data.datasource.worlds.MostVisitedWorldsPagingSource;
import app.midetra.domain.model.WorldModel;
import app.midetra.paging.base.BasePager;
import kotlinx.coroutines.CoroutineScope;

/**
 * Pager for the most visited islands, a fresh source on every refresh.
 */
public final class MostVisitedWorldsDataSource extends BasePager<WorldModel> {

    private final WorldRepository worldRepository;

    public MostVisitedWorldsDataSource(WorldRepository worldRepository, CoroutineScope coroutineScope) {
        super(coroutineScope);
        this.worldRepository = worldRepository;
    }

    @Override
    public BasePagingSource<WorldModel> createPagingSource(Integer initialKey) {
        // Each call returns a new source, never a cached one, and initialKey is passed on
        // unchanged, null included.
        return new MostVisitedWorldsPagingSource(worldRepository, initialKey);
    }
}
