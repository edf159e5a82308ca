package app.zaltavan.client

/**
 * Figures of the current world session: how long it has been connected, and how many blocks were
 * built and removed in it.
 */
data class ConnectionStats(
    val connectedMillis: Long,
    val addedBlocksCount: Long,
    val removedBlocksCount: Long,
)
