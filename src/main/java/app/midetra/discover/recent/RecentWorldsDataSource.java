/*
 * Supplies the base pager with paging sources for recently visited worlds. The scope goes to the
 * superclass, and every source shares the one repository given here.
 */
package app.midetra.discover.recent;

import app.midetra.domain.repository.WorldRepository;
import app.midetra.data.datasource.BasePagingSource;
import app.midetra.data.datasource.worlds.RecentWorldsPagingSource;
import app.midetra.domain.model.WorldModel;
import app.midetra.paging.base.BasePager;
import kotlinx.coroutines.CoroutineScope;

/**
 * Pager for the user's recently visited islands, a fresh source on every refresh.
 */
public final class RecentWorldsDataSource extends BasePager<WorldModel> {

    private final WorldRepository worldRepository;

    public RecentWorldsDataSource(WorldRepository worldRepository, CoroutineScope coroutineScope) {
        super(coroutineScope);
        this.worldRepository = worldRepository;
    }

    @Override
    public BasePagingSource<WorldModel> createPagingSource(Integer initialKey) {
        // A new source per call, with initialKey forwarded as received, null included; nothing is
        // cached between calls.
        return new RecentWorldsPagingSource(worldRepository, initialKey);
    }
}
