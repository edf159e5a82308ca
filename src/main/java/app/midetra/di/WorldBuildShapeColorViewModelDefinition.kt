package app.midetra.di

import app.midetra.data.FlagsStore
import app.midetra.interactors.WorldBundleLoader
import app.midetra.world.build.WorldBuildShapeColorViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

/**
 * Builds WorldBuildShapeColorViewModel from the scope, with the world bundle loader and flags store; the parameters
 * are not read.
 */
internal object WorldBuildShapeColorViewModelDefinition : Function2<Scope, DefinitionParameters, WorldBuildShapeColorViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = WorldBuildShapeColorViewModel(
        scope.androidApplication(),
        scope.get(WorldBundleLoader::class, null, null),
        scope.get(FlagsStore::class, null, null)
    )
}
