/*
 * Holds the colour items listed for a build shape, empty by default.
 */
package app.midetra.world.build

import app.midetra.buildshape.color.BuildShapeColorItem

data class WorldBuildShapeColorViewState(
    val items: List<BuildShapeColorItem> = emptyList()
)
