package app.midetra.di

import app.midetra.domain.repository.WorldRepository as ChatRepository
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
 * Builds DiscoverViewModel entirely from p1: scope plus six dependencies, including
 * RefreshableSource. p2 is not read, so callers pass no parameters.
 */
object DiscoverViewModelDefinition : Function2<Scope, DefinitionParameters, DiscoverViewModel> {
    override fun invoke(p1: Scope, p2: DefinitionParameters) = DiscoverViewModel(
        p1.androidApplication(),
        p1.get(ChatRepository::class, null, null),
        p1.get(WorldContentMapper::class, null, null),
        p1.get(CategoryBroadcaster::class, null, null),
        p1.get(OrderRepository::class, null, null),
        p1.get(SmsCallRepository::class, null, null),
        p1.get(RefreshableSource::class, null, null)
    )
}
