/*
 * Gives the generic pager its data source for conversation models. Each createPagingSource call
 * builds a new ChatRequestsPagingSource from the stored repository, the coroutine scope and the
 * requested page size. The scope is passed to the base class and also kept here so it can reach
 * every new source.
 */
package app.midetra.chat.requests.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.midetra.data.datasource.BasePagingSource;
import app.midetra.data.datasource.ChatRequestsPagingSource;
import app.midetra.paging.base.BasePager;
import app.midetra.domain.model.ConversationModel;
import app.midetra.data.RatingRepository;

import kotlinx.coroutines.CoroutineScope;

public final class RequestsAdapter extends BasePager<ConversationModel> {
    private final RatingRepository requestsRepository;
    private final CoroutineScope coroutineScope;

    public RequestsAdapter(@NonNull RatingRepository requestsRepository, @NonNull CoroutineScope coroutineScope) {
        super(coroutineScope);
        this.requestsRepository = requestsRepository;
        this.coroutineScope = coroutineScope;
    }

    @Override
    @NonNull
    public BasePagingSource<ConversationModel> createPagingSource(@Nullable Integer pageSize) {
        // pageSize may be null and is passed through unchanged; no source instance is reused
        // across calls.
        return new ChatRequestsPagingSource(requestsRepository, coroutineScope, pageSize);
    }
}
