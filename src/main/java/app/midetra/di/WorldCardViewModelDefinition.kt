package app.midetra.di

import app.midetra.data.ChatRepository
import app.midetra.data.OrderRepository
import app.midetra.interactors.CategoryBroadcaster
import app.midetra.interactors.ConnectToWorld
import app.midetra.worlds.list.WorldContentMapper
import app.midetra.world.state.WorldCardViewModel
import i.b.a.b.b.b_2
import i.b.c.l.a_2

/**
 * Parameter 0 is the visualKey and parameter 1 the name, both Strings, so a swap by the caller is
 * not caught by type. The remaining dependencies come from p1.
 */
object WorldCardViewModelDefinition : Function2<a_2, i.b.c.i.a_2, WorldCardViewModel> {
    override fun invoke(p1: a_2, p2: i.b.c.i.a_2) = WorldCardViewModel(
        scope = b_2.a(p1),
        visualKey = p2.a(0, String::class),
        name = p2.a(1, String::class),
        chatRepository = p1.g(ChatRepository::class, null, null),
        orderRepository = p1.g(OrderRepository::class, null, null),
        worldContentMapper = p1.g(WorldContentMapper::class, null, null),
        categoryBroadcaster = p1.g(CategoryBroadcaster::class, null, null),
        connectToWorld = p1.g(ConnectToWorld::class, null, null)
    )
}
