/*
 * Supplies advert paging for BasePager, which receives the coroutine scope. Each
 * createPagingSource call builds a fresh AdvertsPagingSource from the repository, the same scope
 * and the requested start key. Page sizing comes from one shared static PagingConfig, which
 * getConfig returns.
 */
package app.midetra.advert;

import androidx.paging.PagingConfig;

import app.midetra.data.RefreshableSource;
import app.midetra.data.datasource.AdvertsPagingSource;
import app.midetra.data.datasource.BasePagingSource;
import app.midetra.paging.base.BasePager;
import app.midetra.domain.model.AdvertModel;

import kotlinx.coroutines.CoroutineScope;

public final class AdvertsPagingProvider extends BasePager<AdvertModel> {

    /**
     * Carries no members, and its private constructor leaves this static field as the only
     * instance.
     */
    public static final Companion Companion = new Companion();

    // Prefetch distance at its default (the page size); max size and jump threshold at theirs
    private static final PagingConfig DEFAULT_CONFIG =
            new PagingConfig(5, 5, false, 5);

    private final RefreshableSource repository;
    private final CoroutineScope scope;
    private final PagingConfig config;

    public AdvertsPagingProvider(RefreshableSource advertsRepository,
                                 CoroutineScope coroutineScope) {
        super(coroutineScope);
        this.repository = advertsRepository;
        this.scope = coroutineScope;
        config = DEFAULT_CONFIG;
    }

    @Override
    protected PagingConfig getConfig() {
        return config;
    }

    @Override
    public BasePagingSource<AdvertModel> createPagingSource(Integer initialKey) {
        // A new source is built on every call because a Paging source cannot be reused once it has
        // been invalidated.
        return new AdvertsPagingSource(repository, scope, initialKey);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
