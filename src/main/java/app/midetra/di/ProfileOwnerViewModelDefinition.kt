/*
 * Supplies the Koin factory that builds ProfileOwnerViewModel from the application and eight
 * dependencies resolved from the scope, with no caller parameters. The lookups run each time the
 * factory is invoked, in the order listed, so a missing binding for any of the eight types stops
 * creation.
 */
package app.midetra.di

import app.midetra.data.AppSettings
import app.midetra.data.BillingClient
import app.midetra.domain.repository.WorldRepository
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
 * Builds ProfileOwnerViewModel from the scope only. BillingClient fills appUpdateAvailabilityRepository,
 * AppSettings fills settingsRepository, and HomeTabChannel fills homeNavigationHelper. The parameters are not read.
 */
object ProfileOwnerViewModelDefinition : Function2<Scope, DefinitionParameters, ProfileOwnerViewModel> {
    /**
     * Arguments are positional, so the repository, broadcaster and mapper lookups must stay in the
     * constructor's order. Each uses a null qualifier with no definition parameters, so only the
     * unqualified binding of each type is taken.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = ProfileOwnerViewModel(
            scope.androidApplication(),
            scope.get(OrderRepository::class, null, null),
            scope.get(WorldRepository::class, null, null),
            scope.get(CategoryBroadcaster::class, null, null),
            scope.get(WorldContentMapper::class, null, null),
            scope.get(AppSettings::class, null, null),
            scope.get(SmsCallRepository::class, null, null),
            scope.get(BillingClient::class, null, null),
            scope.get(HomeTabChannel::class, null, null)
    )
}
