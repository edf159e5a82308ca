package app.midetra.di

import app.midetra.data.AppSettings
import app.midetra.data.BillingClient
import app.midetra.data.ChatRepository
import app.midetra.data.OrderRepository
import app.midetra.data.SmsCallRepository
import app.midetra.interactors.CategoryBroadcaster
import app.midetra.home2.HomeTabChannel
import app.midetra.profile.owner.ProfileOwnerViewModel
import app.midetra.worlds.list.WorldContentMapper
import i.b.a.b.b.b_2
import i.b.c.l.a_2

/**
 * Builds ProfileOwnerViewModel from p1 only. BillingClient fills billingSingleton, AppSettings
 * fills settings, and HomeTabChannel fills tabChannel. p2 is not read.
 */
object ProfileOwnerViewModelDefinition : Function2<a_2, i.b.c.i.a_2, ProfileOwnerViewModel> {
    override fun invoke(p1: a_2, p2: i.b.c.i.a_2) = ProfileOwnerViewModel(
            scope = b_2.a(p1),
            orderRepository = p1.g(OrderRepository::class, null, null),
            chatRepository = p1.g(ChatRepository::class, null, null),
            categoryBroadcaster = p1.g(CategoryBroadcaster::class, null, null),
            worldContentMapper = p1.g(WorldContentMapper::class, null, null),
            settings = p1.g(AppSettings::class, null, null),
            smsCallRepository = p1.g(SmsCallRepository::class, null, null),
            billingSingleton = p1.g(BillingClient::class, null, null),
            tabChannel = p1.g(HomeTabChannel::class, null, null)
    )
}
