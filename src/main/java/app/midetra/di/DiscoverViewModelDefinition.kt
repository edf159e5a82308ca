package app.midetra.di

import app.midetra.data.ChatRepository
import app.midetra.data.OrderRepository
import app.midetra.data.RefreshableSource
import app.midetra.data.SmsCallRepository
import app.midetra.interactors.CategoryBroadcaster
import app.midetra.discover.DiscoverViewModel
import app.midetra.worlds.list.WorldContentMapper
import i.b.a.b.b.b_2
import i.b.c.l.a_2

/**
 * Builds DiscoverViewModel entirely from p1: scope plus six dependencies, including
 * RefreshableSource. p2 is not read, so callers pass no parameters.
 */
object DiscoverViewModelDefinition : Function2<a_2, i.b.c.i.a_2, DiscoverViewModel> {
    override fun invoke(p1: a_2, p2: i.b.c.i.a_2) = DiscoverViewModel(
        scope = b_2.a(p1),
        chatRepository = p1.g(ChatRepository::class, null, null),
        worldContentMapper = p1.g(WorldContentMapper::class, null, null),
        categoryBroadcaster = p1.g(CategoryBroadcaster::class, null, null),
        orderRepository = p1.g(OrderRepository::class, null, null),
        smsCallRepository = p1.g(SmsCallRepository::class, null, null),
        refreshableSource = p1.g(RefreshableSource::class, null, null)
    )
}
