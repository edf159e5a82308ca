package app.midetra.di

import app.midetra.data.OrderRepository
import app.midetra.world.online.WorldOnlineListViewModel
import app.zaltavan.client.WorldClient
import i.b.a.b.b.b_2
import i.b.c.l.a_2

/**
 * Builds WorldOnlineListViewModel from p1 only, taking the order repository and world client; p2
 * is not read.
 */
object WorldOnlineListViewModelDefinition : Function2<a_2, i.b.c.i.a_2, WorldOnlineListViewModel> {
    override fun invoke(p1: a_2, p2: i.b.c.i.a_2) = WorldOnlineListViewModel(
            scope = b_2.a(p1),
            orderRepository = p1.g(OrderRepository::class, null, null),
            worldClient = p1.g(WorldClient::class, null, null)
    )
}
