package app.midetra.di

import app.midetra.data.FlagsStore
import app.midetra.interactors.WorldBundleLoader
import app.midetra.world.build.WorldBuildShapeColorViewModel
import i.b.a.b.b.b_2
import i.b.c.l.a_2

/**
 * Builds WorldBuildShapeColorViewModel from p1, with the world bundle loader and flags store; p2
 * is not read.
 */
object WorldBuildShapeColorViewModelDefinition : Function2<a_2, i.b.c.i.a_2, WorldBuildShapeColorViewModel> {
    override fun invoke(p1: a_2, p2: i.b.c.i.a_2) = WorldBuildShapeColorViewModel(
        scope = b_2.a(p1),
        worldBundleLoader = p1.g(WorldBundleLoader::class, null, null),
        flagsStore = p1.g(FlagsStore::class, null, null)
    )
}
