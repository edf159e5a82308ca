package app.midetra.di

import app.midetra.emptystate.EmptyStateStickerLoader
import app.midetra.data.ChatRepository
import app.midetra.data.SmsCallRepository
import app.midetra.domain.model.WorldModel
import app.midetra.worlds.list.WorldContentMapper
import app.midetra.worlds.invitation.WorldsInvitationListViewModel
import i.b.a.b.b.b_2
import i.b.c.l.a_2

/**
 * Parameter order is fixed: 0 is the category type, 1 the Long id, 2 the name String. Reordering
 * the caller's arguments breaks these typed lookups.
 */
object WorldsInvitationListViewModelDefinition : Function2<a_2, i.b.c.i.a_2, WorldsInvitationListViewModel> {
    override fun invoke(p1: a_2, p2: i.b.c.i.a_2) = WorldsInvitationListViewModel(
            scope = b_2.a(p1),
            categoryType = p2.a(0, WorldModel.CategoryType::class),
            categoryId = p2.a(1, Long::class),
            categoryName = p2.a(2, String::class),
            chatRepository = p1.g(ChatRepository::class, null, null),
            smsCallRepository = p1.g(SmsCallRepository::class, null, null),
            worldContentMapper = p1.g(WorldContentMapper::class, null, null),
            emptyStateStickerLoader = p1.g(EmptyStateStickerLoader::class, null, null)
    )
}
