package app.midetra.di

import app.midetra.domain.repository.WorldRepository
import app.midetra.data.OrderRepository
import app.midetra.data.RefreshableSource
import app.midetra.data.SmsCallRepository
import app.midetra.interactors.CategoryBroadcaster
import app.midetra.discover.DiscoverViewModel
import app.midetra.worlds.list.WorldContentMapper
import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

/**
 * Builds DiscoverViewModel entirely from the scope: the application plus six dependencies, including
 * RefreshableSource. The parameters are not read, so callers pass no parameters.
 */
object DiscoverViewModelDefinition : Function2<Scope, DefinitionParameters, DiscoverViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = DiscoverViewModel(
        scope.androidApplication(),
        scope.get(WorldRepository::class, null, null),
        scope.get(WorldContentMapper::class, null, null),
        scope.get(CategoryBroadcaster::class, null, null),
        scope.get(OrderRepository::class, null, null),
        scope.get(SmsCallRepository::class, null, null),
        scope.get(RefreshableSource::class, null, null)
    )
}
