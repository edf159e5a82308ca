/*
 * Builds a new StickerBoard destination from the bundle on each call.
 */
package app.midetra.navigation

import android.os.Bundle

/** Factory for [Destination.StickerBoard] */
internal object StickerBoardFactory : (Bundle) -> Destination {

    override fun invoke(bundle: Bundle): Destination = Destination.StickerBoard(bundle)
}
