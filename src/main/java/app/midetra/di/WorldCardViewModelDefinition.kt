package app.midetra.di

import app.midetra.domain.repository.WorldRepository
import app.midetra.data.OrderRepository
import app.midetra.interactors.CategoryBroadcaster
import app.midetra.interactors.ConnectToWorld
import app.midetra.worlds.list.WorldContentMapper
import app.midetra.world.state.WorldCardViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

/**
 * Parameter 0 is the visualKey and parameter 1 the name, both Strings, so a swap by the caller is
 * not caught by type. The remaining dependencies come from the scope.
 */
object WorldCardViewModelDefinition : Function2<Scope, DefinitionParameters, WorldCardViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = WorldCardViewModel(
        scope.androidApplication(),
        parameters.elementAt(0, String::class),
        parameters.elementAt(1, String::class),
        scope.get(WorldRepository::class, null, null),
        scope.get(OrderRepository::class, null, null),
        scope.get(WorldContentMapper::class, null, null),
        scope.get(CategoryBroadcaster::class, null, null),
        scope.get(ConnectToWorld::class, null, null)
    )
}
