/*
 * Registers four DeepLinkActions with DeepLinkRouter and matches one URI. "world" matches a whole
 * path segment and "links.example" matches the host, while "worlds" equals no segment and does not
 * match. "island" is a segment, but its handle throws, so it is left out of the result. The
 * expected list is world then host, their order of registration.
 */
package app.midetra.deeplink

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeepLinkRouterTest {
    private val handled = mutableListOf<String>()

    /**
     * A matching action records its trigger and the URI's last path segment; with fails set, it
     * throws instead.
     */
    private fun action(trigger: String, fails: Boolean = false) = object : DeepLinkAction(trigger) {
        override fun handle(uri: Uri) {
            if (fails) throw IllegalStateException("broken link")
            handled += "$trigger ${uri.lastPathSegment}"
        }
    }

    @Test
    fun aLinkRunsTheActionsOfItsHostAndWholePathSegmentsAndDropsThoseThatFail() {
        val router = DeepLinkRouter()
        val world = action("world")
        val broken = action("island", fails = true)
        val host = action("links.example")
        router.register(world)
        router.register(broken)
        router.register(action("worlds"))
        router.register(host)

        // The last path segment is "w42", so every entry in handled ends with it.
        val result = router.findMatchingActions(Uri.parse("https://links.example/world/island/w42"))

        assertEquals(listOf(world, host), result)
        assertEquals(listOf("world w42", "links.example w42"), handled)
    }
}
