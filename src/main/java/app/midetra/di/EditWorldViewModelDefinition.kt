package app.midetra.di

import app.midetra.domain.repository.WorldRepository
import app.midetra.interactors.CategoryBroadcaster
import app.midetra.worlds.edit.EditWorldViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

/**
 * Builds EditWorldViewModel; the caller must pass the location String as parameter 0, and the
 * other dependencies come from the scope.
 */
object EditWorldViewModelDefinition : Function2<Scope, DefinitionParameters, EditWorldViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = EditWorldViewModel(
            scope.androidApplication(),
            parameters.elementAt(0, String::class),
            scope.get(WorldRepository::class, null, null),
            scope.get(CategoryBroadcaster::class, null, null)
    )
}
