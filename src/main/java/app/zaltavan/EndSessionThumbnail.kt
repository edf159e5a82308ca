/*
 * Captures the world surface as a thumbnail with nicknames shown, then stores its bitmap and
 * camera positions under the world name. It returns quietly when no thumbnail is produced. A null
 * name becomes an empty id.
 */
package app.zaltavan

import app.midetra.ViewIds

internal suspend fun ZaltaVanActivity.saveEndSessionThumbnail(
    worldName: String?
) {
    val surfaceView = findViewById<WorldSurfaceView>(ViewIds.worldSurface)
    val thumbnail = surfaceView.takeWorldThumbnail(
        showNickname = true,
    ) ?: return
    worldViewModel.updateWorldThumbnail(
        worldId = worldName.orEmpty(),
        bitmap = thumbnail.second,
        cameraPositions = thumbnail.first,
    )
}
