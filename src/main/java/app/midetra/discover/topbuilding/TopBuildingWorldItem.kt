package app.midetra.discover.topbuilding

import app.midetra.listadapters.TopBuildingBaseItem
import app.midetra.world.item.WorldItemBaseContent

/** An island of the "most built" row, with its owner's picture. */
data class TopBuildingWorldItem(
    private val baseContent: WorldItemBaseContent,
    val ownerImageUrl: String,
) : TopBuildingBaseItem() {

    override fun getContent(): WorldItemBaseContent = baseContent

    override fun getViewType(): Int = 0

    override fun <T> isSameItem(other: T): Boolean = (other as? TopBuildingWorldItem)?.baseContent?.id == baseContent.id
}
