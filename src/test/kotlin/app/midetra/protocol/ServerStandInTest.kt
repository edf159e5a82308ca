package app.midetra.protocol

import android.net.Uri
import app.messaging.EventRouter
import app.messaging.RemoteMessage
import app.midetra.data.database.TestStore
import app.midetra.data.repository.NotificationRepo
import app.midetra.mapper.NotificationMapper
import app.midetra.util.DownloadManagerImpl
import app.midetra.util.RemoteMessageHandler
import io.magic.common.network.InvalidContentUrl
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread
import kotlinx.coroutines.channels.Channel
import app.midetra.protocol.utils.TlsSocketFactory
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import okhttp3.OkHttpClient
import org.junit.Assert.assertArrayEquals
import org.junit.Rule
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import app.auth.AuthenticationRequest
import app.auth.RegistrationConfirmRequest
import app.auth.RegistrationMethod
import app.auth.RegistrationRequest
import app.contacts.AddContactRequest
import app.device.Device
import app.midetra.protocol.modules.AuthModule
import app.midetra.protocol.modules.ContactModule
import app.midetra.protocol.modules.ProfileModule
import app.midetra.events.ProfileEvent
import app.midetra.events.transformProfileEvents
import app.profile.Profile
import app.proto.wrapper.StringValue
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The client's socket and modules against the server stand-in, over TLS on this machine. */
@RunWith(RobolectricTestRunner::class)
class ServerStandInTest {
    @get:Rule
    val standIn = ServerStandIn()
    private val server get() = standIn.server

    private inner class User(val msisdn: Long) {
        val socket = standIn.socket()
        val auth = AuthModule(socket)
        val contacts = ContactModule(socket)
        val profiles = ProfileModule(socket)
        private val device = Device(name = "robolectric")
        var userId = 0L
        var token = ""
        var session = ""

        suspend fun connect() {
            socket.connect(true)
            // connect(true) only starts the connection. Waiting on the state flow is what makes
            // the later requests go over a live link, and the wait fails after 15 s.
            withTimeout(15_000) { socket.state.first { it is ProtocolSocket.ConnectionState.Connected } }
        }

        suspend fun requestCode(): String =
            auth.register(RegistrationRequest(msisdn = msisdn, device = device, appVersion = "2.15.3", method = RegistrationMethod.SMS))
                .getOrNull()!!.registrationResponse.regId

        suspend fun confirm(regId: String, code: String) = auth.confirmRegistration(RegistrationConfirmRequest(reg_id = regId, code = code))

        /**
         * Sends the session held so far and keeps the one the server answers with, so a second
         * call after a reconnect can be compared with the first.
         */
        suspend fun signIn() {
            val response = auth.signIn(AuthenticationRequest(user_id = userId, password = token, device = device, session_id = session))
            session = response.getOrNull()!!.authenticationResponse.session_id
        }

        suspend fun logIn(): User {
            connect()
            val regId = requestCode()
            val confirmed = confirm(regId, server.store.registrations.getValue(regId).code).getOrNull()!!.registrationConfirmResponse
            userId = confirmed.user_id
            token = confirmed.token
            signIn()
            return this
        }
    }

    @Test
    fun aContactsProfileChangeArrivesAsAProfileEvent() = runBlocking {
        val ann = User(380504440001).logIn()
        val bob = User(380504440002).logIn()
        ann.contacts.addContacts(listOf(AddContactRequest(msisdn = bob.msisdn, firstName = "Bob")))
        // UNDISPATCHED runs the collector up to its first suspension right here, so Ann is already
        // observing before Bob changes his profile. If it started later, the update could pass
        // unseen.
        val update = async(start = CoroutineStart.UNDISPATCHED) {
            withTimeout(10_000) { ann.profiles.observe().transformProfileEvents().first() }
        }

        assertTrue(bob.profiles.updateProfile(Profile(firstName = StringValue("Robert"))).isSuccess)
        val profile = (update.await() as ProfileEvent.ProfileUpdated).profileData
        assertEquals(bob.userId, profile.userId)
        assertEquals("Robert", profile.firstName)
    }

    @Test
    fun theClientReconnectsWhenTheServerDropsTheConnection() = runBlocking {
        val ann = User(380503330001).logIn()
        // Subscribed before the close below, so the drop is not missed even if the state returns
        // to Connected quickly.
        val drops = async(start = CoroutineStart.UNDISPATCHED) {
            ann.socket.state.first { it !is ProtocolSocket.ConnectionState.Connected }
        }
        server.store.users.getValue(ann.userId).sessions.getValue(ann.session).connection!!.close()
        withTimeout(10_000) { drops.await() }

        withTimeout(20_000) { ann.socket.state.first { it is ProtocolSocket.ConnectionState.Connected } }
        val previous = ann.session
        // Signing in again on the new connection must give back the same session, not a new one.
        ann.signIn()
        assertEquals(previous, ann.session)
    }

    @Test
    fun theClientReconnectsWhenItsConnectionIsReset() = runBlocking {
        // a plain relay to the stand-in: resetting its side of the client's connection is a dropped network (no TLS close)
        val host = System.getProperty("midetra.server.host")
        val relay = ServerSocket(0, 50, InetAddress.getByName(host))
        val accepted = Channel<Socket>(Channel.UNLIMITED)
        thread(isDaemon = true) {
            while (true) {
                // accept throws once the relay is closed at the end of the test, and that ends
                // this loop.
                val client = runCatching { relay.accept() }.getOrNull() ?: break
                val server = Socket(host, Integer.getInteger("midetra.server.port"))
                // Two pump threads, one per direction. When either stream ends, its thread closes
                // the other side, so a reset on one leg ends both.
                thread(isDaemon = true) { runCatching { client.getInputStream().copyTo(server.getOutputStream()) }; server.close() }
                thread(isDaemon = true) { runCatching { server.getInputStream().copyTo(client.getOutputStream()) }; client.close() }
                accepted.trySend(client)
            }
        }
        val socket = ProtocolSocket(host, relay.localPort, TlsSocketFactory())
        socket.connect(true)
        val first = withTimeout(15_000) { socket.state.first { it is ProtocolSocket.ConnectionState.Connected } }
        // Linger on with a zero timeout makes close send a reset instead of an orderly shutdown,
        // which the client sees as a lost network.
        accepted.receive().run { setSoLinger(true, 0); close() }

        // Compared with the first Connected value so that only a new connection counts.
        withTimeout(20_000) { socket.state.first { it is ProtocolSocket.ConnectionState.Connected && it != first } }
        // Stops the socket so it does not keep reconnecting once the relay is gone.
        socket.connect(false)
        relay.close()
    }

    @Test
    fun mediaIsDownloadedToItsEndAndAnUnknownLinkFails() = runBlocking {
        // Indexes 0 to 99999, each cast to a byte, so the content repeats every 256 bytes and a
        // cut-short read would not match.
        val bytes = ByteArray(100_000) { it.toByte() }
        val blob = synchronized(server.store) { server.store.newBlob() }
        blob.file = File.createTempFile("blob", null).apply { writeBytes(bytes); deleteOnExit() }
        val downloads = DownloadManagerImpl(OkHttpClient())
        val rest = System.getProperty("midetra.server.rest")
        // Started undispatched so the download under the key photo has begun before the stream
        // below is opened. Its failure callback rethrows, so an error would surface at await.
        val finished = async(start = CoroutineStart.UNDISPATCHED) { downloads.download("photo", { _, _, _ -> }, { throw it }, {}) }

        val read = downloads.openInputStream(Uri.parse(rest + "blob/" + blob.id), "photo").use { it.readBytes() }
        assertArrayEquals(bytes, read)
        withTimeout(10_000) { finished.await() }
        val unknown = runCatching { downloads.openInputStream(Uri.parse(rest + "blob/none"), "other") }.exceptionOrNull()
        assertTrue(unknown.toString(), unknown is InvalidContentUrl)
    }

    @Test
    fun thePushTokenReachesTheServerAndAPushIsStored() = runBlocking {
        // A local test database for the notification repo, closed in finally.
        val store = TestStore().apply { open() }
        val ann = User(380505550001).logIn()
        val notifications = NotificationRepo(store.boxes, ann.auth, NotificationMapper())
        // Koin is global, so stopping it in finally lets the next test start it again.
        startKoin { modules(module { single { notifications }; single { NotificationMapper() } }) }
        try {
            EventRouter.onToken("fcm-token", "FCM")
            RemoteMessageHandler.initialize(RuntimeEnvironment.getApplication())
            val session = server.store.users.getValue(ann.userId).sessions.getValue(ann.session)
            withTimeout(10_000) { while (session.pushToken == null) delay(20) }
            assertEquals("fcm-token", session.pushToken)

            (EventRouter.collectMessageUpdates() as MutableSharedFlow<*>).subscriptionCount.first { it > 0 }
            EventRouter.onMessage(RemoteMessage("server", mapOf("push_type" to "3", "title" to "Hi", "body" to "News", "sound" to "")))
            // Waits until the repo's list holds the stored push.
            val stored = withTimeout(10_000) { notifications.observeNotifications().first { it.list.isNotEmpty() } }
            assertEquals(listOf("News"), stored.list.map { it.body })
        } finally {
            stopKoin()
            store.close()
        }
    }
}
