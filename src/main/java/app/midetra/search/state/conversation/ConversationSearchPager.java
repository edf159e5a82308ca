/*
 * Plugs conversation search into the base query pager by supplying a paging source that fetches
 * matching conversations through the injected media API, within the given coroutine scope.
 */
package app.midetra.search.state.conversation;

import app.midetra.data.datasource.BasePagingSource;
import app.midetra.data.datasource.SearchConversationsPagingSource;
import app.midetra.paging.base.QueryPager;
import app.midetra.data.MediaApi;
import app.midetra.domain.model.ConversationModel;

import kotlinx.coroutines.CoroutineScope;

public final class ConversationSearchPager extends QueryPager<ConversationModel> {
    private final MediaApi conversationRepository;

    public ConversationSearchPager(MediaApi conversationRepository, CoroutineScope coroutineScope) {
        super(coroutineScope);
        this.conversationRepository = conversationRepository;
    }

    @Override
    public BasePagingSource<ConversationModel> createQueryPagingSource(String query, Integer size) {
        return new SearchConversationsPagingSource(conversationRepository, query, size);
    }
}
