package app.midetra.di

import app.midetra.data.AppSettings
import app.midetra.data.BillingClient
import app.midetra.domain.repository.WorldRepository as ChatRepository
import app.midetra.data.OrderRepository
import app.midetra.data.SmsCallRepository
import app.midetra.interactors.CategoryBroadcaster
import app.midetra.home2.HomeTabChannel
import app.midetra.profile.owner.ProfileOwnerViewModel
import app.midetra.worlds.list.WorldContentMapper
import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

/**
 * Builds ProfileOwnerViewModel from p1 only. BillingClient fills billingSingleton, AppSettings
 * fills settings, and HomeTabChannel fills tabChannel. p2 is not read.
 */
object ProfileOwnerViewModelDefinition : Function2<Scope, DefinitionParameters, ProfileOwnerViewModel> {
    override fun invoke(p1: Scope, p2: DefinitionParameters) = ProfileOwnerViewModel(
            p1.androidApplication(),
            p1.get(OrderRepository::class, null, null),
            p1.get(ChatRepository::class, null, null),
            p1.get(CategoryBroadcaster::class, null, null),
            p1.get(WorldContentMapper::class, null, null),
            p1.get(AppSettings::class, null, null),
            p1.get(SmsCallRepository::class, null, null),
            p1.get(BillingClient::class, null, null),
            p1.get(HomeTabChannel::class, null, null)
    )
}
