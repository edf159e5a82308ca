package app.midetra.world

import android.net.Uri
import app.midetra.deeplink.DeepLinkAction
import app.midetra.deeplink.NavigationSource
import app.midetra.navigation.Destination
import app.midetra.navigation.Path

/**
 * A link to a world: "world" as its host or one of its path segments, the world in its world_id
 * parameter and the invitation in world_token, as the world screens name their arguments. Following
 * it joins the world and opens its card; a link without a world is refused.
 */
class OpenWorldDeepLinkAction : DeepLinkAction("world"), NavigationSource {
    var worldId: String = ""
        private set
    var worldToken: String? = null
        private set
    private var path = Path()

    override fun handle(uri: Uri) {
        worldId = requireNotNull(uri.getQueryParameter("world_id")) { "no world in $uri" }
        worldToken = uri.getQueryParameter("world_token")
        path = Path(Destination.WorldDestination.WorldCard(worldId))
    }

    override fun getDestination() = path
}
