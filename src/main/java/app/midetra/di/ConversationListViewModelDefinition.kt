package app.midetra.di

import app.midetra.chatlist.ConversationListViewModel
import app.midetra.data.MediaApi
import app.midetra.data.RatingRepository
import app.midetra.data.SyncRepository
import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

/**
 * The MediaApi instance is passed as metadataApi and SyncRepository as repository; p2 is not read.
 */
object ConversationListViewModelDefinition : Function2<Scope, DefinitionParameters, ConversationListViewModel> {
    override fun invoke(p1: Scope, p2: DefinitionParameters) = ConversationListViewModel(
            p1.androidApplication(),
            p1.get(MediaApi::class, null, null),
            p1.get(SyncRepository::class, null, null),
            p1.get(RatingRepository::class, null, null)
    )
}
