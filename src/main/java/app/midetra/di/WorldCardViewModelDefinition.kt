package app.midetra.di

import app.midetra.domain.repository.WorldRepository as ChatRepository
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
 * not caught by type. The remaining dependencies come from p1.
 */
object WorldCardViewModelDefinition : Function2<Scope, DefinitionParameters, WorldCardViewModel> {
    override fun invoke(p1: Scope, p2: DefinitionParameters) = WorldCardViewModel(
        p1.androidApplication(),
        p2.elementAt(0, String::class),
        p2.elementAt(1, String::class),
        p1.get(ChatRepository::class, null, null),
        p1.get(OrderRepository::class, null, null),
        p1.get(WorldContentMapper::class, null, null),
        p1.get(CategoryBroadcaster::class, null, null),
        p1.get(ConnectToWorld::class, null, null)
    )
}
