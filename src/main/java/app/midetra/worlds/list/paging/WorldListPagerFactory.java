/*
 * Supplies paging sources for personal worlds filtered by one privacy type chosen at construction,
 * with the coroutine scope handed to BasePager. Each call to createPagingSource builds a new
 * PersonalWorldsPagingSource from that type, the repository and the page.
 */
package app.midetra.worlds.list.paging;

import app.midetra.data.datasource.BasePagingSource;
import app.midetra.data.datasource.worlds.PersonalWorldsPagingSource;
import app.midetra.paging.base.BasePager;
import app.midetra.domain.model.WorldModel;
import app.midetra.domain.repository.WorldRepository;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

public final class WorldListPagerFactory extends BasePager<WorldModel> {
    private final WorldRepository worldRepository;

    /**
     * Unlike the repository and the scope, this is not null-checked, so a null privacy type is
     * passed on to each source as it is.
     */
    private final WorldModel.PrivacyType visibility;

    public WorldListPagerFactory(WorldRepository worldRepository, WorldModel.PrivacyType privacyType, CoroutineScope coroutineScope) {
        super(coroutineScope);
        Intrinsics.checkNotNullParameter(worldRepository, "worldRepository");
        Intrinsics.checkNotNullParameter(coroutineScope, "coroutineScope");
        this.worldRepository = worldRepository;
        this.visibility = privacyType;
    }

    @Override // app.midetra.paging.base.BasePager
    public BasePagingSource<WorldModel> createPagingSource(Integer page) {
        return new PersonalWorldsPagingSource(this.visibility, this.worldRepository, page);
    }
}
