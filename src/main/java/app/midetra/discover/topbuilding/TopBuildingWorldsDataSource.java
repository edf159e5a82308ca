/*
 * Gives the base pager paging sources for the top building worlds, each built from the shared
 * repository and the key the pager supplies. The scope is held by the superclass.
 */
package app.midetra.discover.topbuilding;

import app.midetra.domain.repository.WorldRepository;
import app.midetra.data.datasource.BasePagingSource;
import app.midetra.data.datasource.worlds.TopBuildingWorldsPagingSource;
import app.midetra.domain.model.WorldModel;
import app.midetra.paging.base.BasePager;
import kotlinx.coroutines.CoroutineScope;

/**
 * Pager for the islands being built the most, a fresh source on every refresh.
 */
public final class TopBuildingWorldsDataSource extends BasePager<WorldModel> {

    private final WorldRepository worldRepository;

    public TopBuildingWorldsDataSource(WorldRepository worldRepository, CoroutineScope coroutineScope) {
        super(coroutineScope);
        this.worldRepository = worldRepository;
    }

    @Override
    public BasePagingSource<WorldModel> createPagingSource(Integer initialKey) {
        // Always a new source per call, never a reused one; initialKey passes through unchanged,
        // null included.
        return new TopBuildingWorldsPagingSource(worldRepository, initialKey);
    }
}
