/*
 * Supplies the Koin factory that builds ConversationListViewModel from the application and three
 * dependencies resolved from the scope.
 */
package app.midetra.di

import app.midetra.chatlist.ConversationListViewModel
import app.midetra.data.MediaApi
import app.midetra.data.RatingRepository
import app.midetra.data.SyncRepository
import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

/**
 * The MediaApi instance is passed as conversationRepository and SyncRepository as onlineStatusRepository; the parameters are not read.
 */
object ConversationListViewModelDefinition : Function2<Scope, DefinitionParameters, ConversationListViewModel> {
    /**
     * Arguments are positional, so the lookups must stay in the constructor's order: MediaApi,
     * then SyncRepository, then RatingRepository. Each lookup uses a null qualifier and no
     * definition parameters.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = ConversationListViewModel(
            scope.androidApplication(),
            scope.get(MediaApi::class, null, null),
            scope.get(SyncRepository::class, null, null),
            scope.get(RatingRepository::class, null, null)
    )
}
