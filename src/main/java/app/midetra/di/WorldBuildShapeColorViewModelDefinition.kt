package app.midetra.di

import app.midetra.data.FlagsStore
import app.midetra.interactors.WorldBundleLoader
import app.midetra.world.build.WorldBuildShapeColorViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

/**
 * Builds WorldBuildShapeColorViewModel from p1, with the world bundle loader and flags store; p2
 * is not read.
 */
internal object WorldBuildShapeColorViewModelDefinition : Function2<Scope, DefinitionParameters, WorldBuildShapeColorViewModel> {
    override fun invoke(p1: Scope, p2: DefinitionParameters) = WorldBuildShapeColorViewModel(
        p1.androidApplication(),
        p1.get(WorldBundleLoader::class, null, null),
        p1.get(FlagsStore::class, null, null)
    )
}
