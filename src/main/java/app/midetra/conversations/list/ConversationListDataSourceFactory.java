/*
 * Supplies conversation paging sources to the base pager. Each createPagingSource call builds a
 * new ConversationPagingSource from the stored API, the coroutine scope and the requested start
 * key. The same scope is passed to the base class and also kept here for the sources.
 */
package app.midetra.conversations.list;

import app.midetra.data.MediaApi;
import app.midetra.data.datasource.BasePagingSource;
import app.midetra.data.datasource.ConversationPagingSource;
import app.midetra.paging.base.BasePager;
import app.midetra.domain.model.ConversationModel;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConversationListDataSourceFactory extends BasePager<ConversationModel> {

    private final MediaApi conversationRepository;
    private final CoroutineScope coroutineScope;

    public ConversationListDataSourceFactory(@NotNull MediaApi conversationRepository,
                                             @NotNull CoroutineScope coroutineScope) {
        super(coroutineScope);
        Intrinsics.checkNotNullParameter(conversationRepository, "conversationRepository");
        Intrinsics.checkNotNullParameter(coroutineScope, "coroutineScope");
        this.conversationRepository = conversationRepository;
        this.coroutineScope = coroutineScope;
    }

    @NotNull
    @Override
    public BasePagingSource<ConversationModel> createPagingSource(@Nullable Integer initialKey) {
        return new ConversationPagingSource(this.conversationRepository, this.coroutineScope, initialKey);
    }
}
