package app.midetra.di

import app.midetra.chatlist.ConversationListViewModel
import app.midetra.data.MediaApi
import app.midetra.data.RatingRepository
import app.midetra.data.SyncRepository
import i.b.a.b.b.b_2
import i.b.c.l.a_2

/**
 * The MediaApi instance is passed as metadataApi and SyncRepository as repository; p2 is not read.
 */
object ConversationListViewModelDefinition : Function2<a_2, i.b.c.i.a_2, ConversationListViewModel> {
    override fun invoke(p1: a_2, p2: i.b.c.i.a_2) = ConversationListViewModel(
            scope = b_2.a(p1),
            metadataApi = p1.g(MediaApi::class, null, null),
            repository = p1.g(SyncRepository::class, null, null),
            ratingRepository = p1.g(RatingRepository::class, null, null)
    )
}
