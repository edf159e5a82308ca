package app.midetra.search.state.conversation;

import app.midetra.data.datasource.BasePagingSource;
import app.midetra.data.datasource.ConversationSearchPagingSource;
import app.midetra.paging.base.BasePager;
import app.midetra.core.repository.ConversationRepository;
import app.midetra.domain.model.ConversationModel;

import kotlinx.coroutines.CoroutineScope;

/**
 * Supplies a fresh conversation search paging source for each query, sized by size; paging and
 * scope handling sit in BasePager.
 */
public final class ConversationSearchPager extends BasePager<ConversationModel> {
    private final ConversationRepository conversationRepository;

    public ConversationSearchPager(ConversationRepository conversationRepository, CoroutineScope coroutineScope) {
        super(coroutineScope);
        this.conversationRepository = conversationRepository;
    }

    @Override
    public BasePagingSource<ConversationModel> createQueryPagingSource(String query, Integer size) {
        return new ConversationSearchPagingSource(conversationRepository, query, size);
    }
}
