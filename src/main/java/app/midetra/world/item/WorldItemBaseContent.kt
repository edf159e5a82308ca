package app.midetra.world.item

/**
 * What a world card shows of one world: cover, title, owner's nickname, privacy, building and
 * visitors. isCreatedByOwner is true for the current user's own worlds.
 */
data class WorldItemBaseContent(
    val worldId: String,
    val thumbnailUri: String,
    val title: String,
    val ownerNick: String,
    val isCreatedByOwner: Boolean,
    val isPrivate: Boolean,
    val isBuildingAllowed: Boolean,
    val visitorsCount: Int
) {
    val id: String get() = worldId
}
