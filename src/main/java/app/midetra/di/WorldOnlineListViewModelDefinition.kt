package app.midetra.di

import app.midetra.data.OrderRepository
import app.midetra.world.online.WorldOnlineListViewModel
import app.zaltavan.client.WorldClient
import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

/**
 * Builds WorldOnlineListViewModel from the scope only, taking the order repository and world client; the parameters
 * are not read.
 */
object WorldOnlineListViewModelDefinition : Function2<Scope, DefinitionParameters, WorldOnlineListViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = WorldOnlineListViewModel(
            scope.androidApplication(),
            scope.get(OrderRepository::class, null, null),
            scope.get(WorldClient::class, null, null)
    )
}
