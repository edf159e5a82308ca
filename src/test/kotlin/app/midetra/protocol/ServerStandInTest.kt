package app.midetra.protocol

import android.net.Uri
import app.messaging.EventRouter
import app.messaging.RemoteMessage
import app.midetra.data.database.TestStore
import app.midetra.data.repository.NotificationRepo
import app.midetra.data.repository.UserSettingsRepo
import app.midetra.interactors.UserSettingsInteractor
import app.midetra.mapper.NotificationMapper
import app.midetra.util.DownloadManagerImpl
import app.midetra.util.RemoteMessageHandler
import io.magic.common.network.InvalidContentUrl
import java.io.File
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
import app.dialog.proto.Dialog2
import app.dialog.proto.DialogInfo
import app.message.Message
import app.midetra.protocol.modules.AuthModule
import app.midetra.protocol.modules.ContactModule
import app.midetra.protocol.modules.DialogModule
import app.midetra.protocol.modules.MessagesModule
import app.midetra.protocol.modules.ProfileModule
import app.midetra.events.MessageEvent
import app.midetra.events.ProfileEvent
import app.midetra.events.transformMessageEvents
import app.midetra.events.transformProfileEvents
import app.profile.Profile
import app.proto.wrapper.StringValue
import app.midetra.protocol.result.ProtocolResult.ProtocolResultFailure
import app.protocol.Envelope
import java.util.UUID
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.filterIsInstance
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
        val dialogs = DialogModule(socket)
        val messages = MessagesModule(socket)
        val contacts = ContactModule(socket)
        val profiles = ProfileModule(socket)
        private val device = Device(name = "robolectric")
        var userId = 0L
        var token = ""
        var session = ""

        suspend fun connect() {
            socket.connect(true)
            withTimeout(15_000) { socket.state.first { it is ProtocolSocket.ConnectionState.Connected } }
        }

        suspend fun requestCode(): String =
            auth.fetchProfileByKey(RegistrationRequest(msisdn = msisdn, device = device, appVersion = "2.15.3", method = RegistrationMethod.SMS))
                .getOrNull()!!.registrationResponse.regId

        suspend fun confirm(regId: String, code: String) = auth.fetchByFilter(RegistrationConfirmRequest(reg_id = regId, code = code))

        suspend fun signIn() {
            val response = auth.fetchByRequest(AuthenticationRequest(user_id = userId, password = token, device = device, session_id = session))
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
    fun logInByPhoneAndCodeAndAWrongCodeIsRefused() = runBlocking {
        val user = User(380501234567)
        user.connect()
        val regId = user.requestCode()
        val wrong = user.confirm(regId, "000000")
        assertTrue(wrong.exceptionOrNull() is ProtocolResultFailure.ProtocolResultFailureForbidden)

        val confirmed = user.confirm(regId, server.store.registrations.getValue(regId).code).getOrNull()!!.registrationConfirmResponse
        user.userId = confirmed.user_id
        user.token = confirmed.token
        user.signIn()
        assertTrue(server.store.users.getValue(user.userId).sessions.containsKey(user.session))
    }

    @Test
    fun aMessageSentIsReceivedByTheSecondUserAndTheSenderSeesItDelivered() = runBlocking {
        val ann = User(380501110001).logIn()
        val bob = User(380501110002).logIn()
        val dialog = ann.dialogs.fetchByIds(Dialog2.DialogType.SINGLE, listOf(bob.userId)).getOrNull()!!.createDialogResponse.dialog!!
        val incoming = async(start = CoroutineStart.UNDISPATCHED) {
            withTimeout(10_000) { bob.messages.observe().filterIsInstance<Envelope.Payload.Message2>().first() }
        }
        // Bob's client stores the message with the server's state and sends no answer of its own.
        val delivered = async(start = CoroutineStart.UNDISPATCHED) {
            withTimeout(10_000) { ann.messages.observe().transformMessageEvents().filterIsInstance<MessageEvent.StatusDelivered>().first() }
        }

        val sent = ann.messages.fetchByEntity(Message(id = UUID.randomUUID().toString(), text = "hello", dialogInfo = DialogInfo(dialogId = dialog.id)))
        assertTrue(sent.isSuccess)
        val received = incoming.await().id
        assertEquals("hello", received.text)
        assertEquals(ann.userId, received.from)
        assertEquals(received.id, delivered.await().messageId)
    }

    @Test
    fun contactsSyncFindsTheRegisteredUser() = runBlocking {
        val ann = User(380502220001).logIn()
        val bob = User(380502220002).logIn()
        assertTrue(ann.contacts.addContacts(listOf(AddContactRequest(msisdn = bob.msisdn, firstName = "Bob"))).isSuccess)

        val contacts = ann.contacts.getContacts().getOrNull()!!.id.contacts
        assertEquals(listOf(bob.userId), contacts.map { it.profile?.userId })
    }

    @Test
    fun aContactsProfileChangeArrivesAsAProfileEvent() = runBlocking {
        val ann = User(380504440001).logIn()
        val bob = User(380504440002).logIn()
        ann.contacts.addContacts(listOf(AddContactRequest(msisdn = bob.msisdn, firstName = "Bob")))
        val update = async(start = CoroutineStart.UNDISPATCHED) {
            withTimeout(10_000) { ann.profiles.observe().transformProfileEvents().first() }
        }

        assertTrue(bob.profiles.fetchProfile(Profile(firstName = StringValue("Robert"))).isSuccess)
        val profile = (update.await() as ProfileEvent.ProfileUpdated).profileData
        assertEquals(bob.userId, profile.userId)
        assertEquals("Robert", profile.firstName)
    }

    @Test
    fun theClientReconnectsWhenTheServerDropsTheConnection() = runBlocking {
        val ann = User(380503330001).logIn()
        val drops = async(start = CoroutineStart.UNDISPATCHED) {
            ann.socket.state.first { it !is ProtocolSocket.ConnectionState.Connected }
        }
        server.store.users.getValue(ann.userId).sessions.getValue(ann.session).connection!!.close()
        withTimeout(10_000) { drops.await() }

        withTimeout(20_000) { ann.socket.state.first { it is ProtocolSocket.ConnectionState.Connected } }
        val previous = ann.session
        ann.signIn()
        assertEquals(previous, ann.session)
    }

    @Test
    fun mediaIsDownloadedToItsEndAndAnUnknownLinkFails() = runBlocking {
        val bytes = ByteArray(100_000) { it.toByte() }
        val blob = synchronized(server.store) { server.store.newBlob() }
        blob.file = File.createTempFile("blob", null).apply { writeBytes(bytes); deleteOnExit() }
        val downloads = DownloadManagerImpl(OkHttpClient())
        val rest = System.getProperty("midetra.server.rest")
        val finished = async(start = CoroutineStart.UNDISPATCHED) { downloads.download("photo", { _, _, _ -> }, { throw it }, {}) }

        val read = downloads.openInputStream(Uri.parse(rest + "blob/" + blob.id), "photo").use { it.readBytes() }
        assertArrayEquals(bytes, read)
        withTimeout(10_000) { finished.await() }
        val unknown = runCatching { downloads.openInputStream(Uri.parse(rest + "blob/none"), "other") }.exceptionOrNull()
        assertTrue(unknown.toString(), unknown is InvalidContentUrl)
    }

    @Test
    fun thePushTokenReachesTheServerAndAPushIsStored() = runBlocking {
        val store = TestStore().apply { open() }
        val ann = User(380505550001).logIn()
        val notifications = NotificationRepo(store.boxes, ann.auth, NotificationMapper())
        startKoin { modules(module { single { notifications }; single { NotificationMapper() } }) }
        try {
            EventRouter.onToken("fcm-token", "FCM")
            RemoteMessageHandler.initialize(RuntimeEnvironment.getApplication())
            val session = server.store.users.getValue(ann.userId).sessions.getValue(ann.session)
            withTimeout(10_000) { while (session.pushToken == null) delay(20) }
            assertEquals("fcm-token", session.pushToken)

            (EventRouter.collectMessageUpdates() as MutableSharedFlow<*>).subscriptionCount.first { it > 0 }
            EventRouter.onMessage(RemoteMessage("server", mapOf("push_type" to "3", "title" to "Hi", "body" to "News", "sound" to "")))
            val stored = withTimeout(10_000) { notifications.observeNotifications().first { it.list.isNotEmpty() } }
            assertEquals(listOf("News"), stored.list.map { it.body })
        } finally {
            stopKoin()
            store.close()
        }
    }

    @Test
    fun theShowInPeopleSwitchIsSavedOnTheServerAndObserved() = runBlocking {
        val ann = User(380506660001).logIn()
        val settings = UserSettingsInteractor(UserSettingsRepo(RuntimeEnvironment.getApplication(), ann.profiles))

        assertTrue(settings.updateShowInPeople(false).isSuccess)
        assertEquals(false, settings.showInPeopleFlow.first())
        assertEquals(false, server.store.users.getValue(ann.userId).settings?.privacy?.show_in_people?.value)
    }
}
