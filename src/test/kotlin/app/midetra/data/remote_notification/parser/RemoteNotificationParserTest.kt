/*
 * Checks that RemoteNotificationParser turns push data maps into RemoteNotification values chosen
 * by their push_type. Type 0 with is_request set gives a UserRequest whose body comes from app
 * resources and includes the title. Type 6 reads the world id out of a JSON field. Type 1 gives
 * the VoIp singleton. The unknown type 2 makes the parser throw.
 */
package app.midetra.data.remote_notification.parser

import app.midetra.data.remote_notification.RemoteNotification
import app.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Push payloads, as the push handler hands them on, turned into the app's notifications by their push_type. */
@RunWith(RobolectricTestRunner::class)
class RemoteNotificationParserTest {
    /**
     * Wraps key-value pairs in a RemoteMessage from "server" and parses it with the Robolectric
     * application as context.
     */
    private fun parse(vararg data: Pair<String, String>) =
        RemoteNotificationParser.INSTANCE.parse(RemoteMessage("server", mapOf(*data)), RuntimeEnvironment.getApplication())

    @Test
    fun aChatRequestReadsItsTextFromTheResources() {
        // The request flag is given as "TRUE" in capitals, and the sender id stays the string "7".
        val request = parse("push_type" to "0", "is_request" to "TRUE", "sender_id" to "7", "dialog_id" to "d1", "title" to "Ann")
            as RemoteNotification.UserRequest

        assertEquals("7", request.senderId)
        // The body is built from a resource string with the title "Ann" filled in.
        assertEquals("Ann wants to chat with you", request.body)
    }

    @Test
    fun featuredWorldsAndCallsAreKnownByTheirType() {
        // featured_world_data holds a JSON object, and only its worldId is checked.
        val featured = parse("push_type" to "6", "featured_world_data" to """{"worldId":"w9"}""", "title" to "Look", "body" to "A world")
            as RemoteNotification.WorldFeatured
        assertEquals("w9", featured.worldId)
        // assertSame: a call push maps to the one shared VoIp instance.
        assertSame(RemoteNotification.VoIp.INSTANCE, parse("push_type" to "1"))
    }

    @Test(expected = IllegalArgumentException::class)
    fun anUnknownPushTypeIsRefused() {
        parse("push_type" to "2")
    }
}
