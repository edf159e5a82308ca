/*
 * Checks that the push service hands incoming messages and new tokens on to EventRouter's flows.
 */
package io.magic.firebasemagic.notifications

import app.messaging.EventRouter
import app.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FcmServiceTest {

    @Test
    fun pushesAndTokensAreForwardedToTheRouter() = runBlocking {
        val service = Robolectric.setupService(FcmService::class.java)
        // The collector is started undispatched so it is already waiting before the push is sent.
        // A default start would only run it at await, after the emission.
        val message = async(start = CoroutineStart.UNDISPATCHED) { EventRouter.collectMessageUpdates().first() }
        service.onMessageReceived(com.google.firebase.messaging.RemoteMessage(null, mapOf("push_type" to "message")))
        // The null sender arrives here as an empty string.
        assertEquals(RemoteMessage("", mapOf("push_type" to "message")), message.await())

        service.onNewToken("token-1")
        assertEquals("token-1" to "FCM", EventRouter.collectTokenUpdates().first())
    }
}
