/*
 * Creates creator paging sources for BasePager. Each createPagingSource call returns a new
 * CreatorsPagingSource over the OrderRepository, starting at the given key. Unlike the adverts
 * provider, it passes no scope to the source and does not override getConfig.
 */
package app.midetra.creator;

import app.midetra.data.OrderRepository;
import app.midetra.data.datasource.BasePagingSource;
import app.midetra.data.datasource.CreatorsPagingSource;
import app.midetra.paging.base.BasePager;
import app.midetra.domain.model.UserModel;

import kotlinx.coroutines.CoroutineScope;

public final class CreatorsPagingProvider extends BasePager<UserModel> {

    private final OrderRepository repository;

    public CreatorsPagingProvider(OrderRepository userRepository,
                                  CoroutineScope coroutineScope) {
        super(coroutineScope);
        this.repository = userRepository;
    }

    @Override
    public BasePagingSource<UserModel> createPagingSource(Integer initialKey) {
        // A fresh source is needed on every call because an invalidated Paging source cannot be
        // reused.
        return new CreatorsPagingSource(repository, initialKey);
    }
}
