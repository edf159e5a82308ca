package app.midetra.di

import app.midetra.data.OrderRepository
import app.midetra.world.online.WorldOnlineListViewModel
import app.zaltavan.client.WorldClient
import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

/**
 * Builds WorldOnlineListViewModel from p1 only, taking the order repository and world client; p2
 * is not read.
 */
object WorldOnlineListViewModelDefinition : Function2<Scope, DefinitionParameters, WorldOnlineListViewModel> {
    override fun invoke(p1: Scope, p2: DefinitionParameters) = WorldOnlineListViewModel(
            p1.androidApplication(),
            p1.get(OrderRepository::class, null, null),
            p1.get(WorldClient::class, null, null)
    )
}
