package app.midetra.network

import android.content.Context
import android.content.ContextWrapper
import app.dialog.proto.Dialog2
import app.midetra.assembly.MessageBuilder
import app.midetra.assembly.ServerActor
import app.midetra.assembly.StateImageGenerator
import app.midetra.avatars.Secret
import app.midetra.avatars.data.AssetLoader
import app.midetra.data.SmsCallRepository
import app.midetra.data.database.TestStore
import app.midetra.data.interactors.AuthorizationHandler
import app.midetra.data.repository.ChatRepository
import app.midetra.data.repository.SettingsData
import app.midetra.device.DeviceInfo
import app.midetra.domain.model.MessageModel
import app.midetra.domain.model.MessageModel.MessageStatus
import app.midetra.domain.model.requireValue
import app.midetra.domain.model.cache.UserMapper
import app.midetra.interactors.CategoryBroadcaster
import app.midetra.interactors.MakeAvatarImage
import app.midetra.interactors.SaveAvatar
import app.midetra.mapper.AvatarMapper
import app.midetra.mapper.MessageMapper
import app.midetra.protocol.ProtocolSocket
import app.midetra.protocol.ServerStandIn
import app.midetra.protocol.modules.AssetsModule
import app.midetra.protocol.modules.AuthModule
import app.midetra.protocol.modules.BlackListModule
import app.midetra.protocol.modules.BuildTemplateModule
import app.midetra.protocol.modules.ConnectionModule
import app.midetra.protocol.modules.ContactModule
import app.midetra.protocol.modules.DialogModule
import app.midetra.protocol.modules.LinkModule
import app.midetra.protocol.modules.MessagesModule
import app.midetra.protocol.modules.ProfileModule
import app.midetra.protocol.modules.UserStateChannel
import app.midetra.protocol.modules.WorldModule
import app.midetra.protocol.utils.FileTransferManager
import app.midetra.protocol.utils.NetworkClient
import app.zaltavan.client.WorldClient
import io.magic.common.SessionScope
import java.lang.reflect.Proxy
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Two phones, each with its own store, settings and socket, log in through ProtocolSession against the
 * server stand-in; on the next connect ProtocolSession signs in again and starts ServerActor, which
 * stores what the other one sends.
 */
@RunWith(RobolectricTestRunner::class)
class ProtocolSessionTest {
    @get:Rule
    val standIn = ServerStandIn()
    private val server get() = standIn.server
    private val app = RuntimeEnvironment.getApplication()
    private val phones = mutableListOf<Phone>()

    init {
        // The native library that MidetraBootstrap loads at start keeps Secret's key, which stores the session.
        System.loadLibrary("au-lib")
        startKoin { modules(module { single<Context> { app } }) }
    }

    @After
    fun stop() {
        phones.forEach { it.db.close() }
        stopKoin()
    }

    /** The collaborators this job never calls. */
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { proxy, method, args ->
            when (method.name) {
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> proxy === args[0]
                else -> Unit
            }
        } as T

    private inner class Phone(val msisdn: Long) {
        val db = TestStore().apply { open() }
        val socket = standIn.socket()
        val messages = MessagesModule(socket)
        val dialogs = DialogModule(socket)
        // Each phone keeps its own preferences, as two devices would.
        val settings = SettingsData(object : ContextWrapper(app) {
            override fun getSharedPreferences(name: String, mode: Int) = super.getSharedPreferences(name + msisdn, mode)
        }, Secret())
        val chat = ChatRepository(db.boxes, messages, MessageBuilder(), MessageMapper(settings))
        private val avatarMapper = AvatarMapper(db.boxes, FileTransferManager(NetworkClient(OkHttpClient()), LinkModule(socket)))
        private val actor = ServerActor(
            AssetsModule(socket), ProfileModule(socket), BlackListModule(socket), messages, dialogs,
            UserStateChannel(socket), ContactModule(socket), WorldModule(socket), BuildTemplateModule(socket), avatarMapper,
            UserMapper(db.boxes, unused()), unused(), unused(), unused(), unused(), unused(), unused(), chat, unused(),
            unused(), unused(), unused(), unused(), unused(), unused(), unused(),
            StateImageGenerator(unused(), unused(), avatarMapper, 64), CategoryBroadcaster(),
            WorldClient(SessionScope.coroutineContext, AssetLoader.INSTANCE), SaveAvatar(unused(), MakeAvatarImage(unused(), unused(), unused())),
            SessionScope,
        )
        val session = ProtocolSession(
            app, ConnectionModule(socket, emptyFlow()), AuthModule(socket), settings,
            AuthorizationHandler(settings, unused(), listOf(chat)), DeviceInfo(app), actor,
        )

        init { phones += this }

        suspend fun logIn() {
            socket.connect(true)
            withTimeout(15_000) { socket.state.first { it is ProtocolSocket.ConnectionState.Connected } }
            val regId = session.sendMessage(msisdn, SmsCallRepository.ContactChannel.SMS).requireValue().registrationId
            session.sendSms(regId, server.store.registrations.getValue(regId).code).requireValue()
        }

        /** Connects again, as after a drop; ProtocolSession signs in with what it stored and starts ServerActor. */
        suspend fun reconnect() {
            val before = server.store.users.getValue(settings.userId).sessions.getValue(settings.token).connection
            socket.forceReconnect()
            withTimeout(20_000) {
                while (server.store.users.getValue(settings.userId).sessions.getValue(settings.token).connection.let { it == null || it === before }) delay(20)
            }
            delay(500)
        }
    }

    @Test
    fun aMessageFromOneIsStoredByTheOther() = runBlocking {
        val ann = Phone(380507770001).apply { logIn() }
        val bob = Phone(380507770002).apply { logIn() }
        val dialogId = ann.dialogs.fetchByIds(Dialog2.DialogType.SINGLE, listOf(bob.settings.userId))
            .getOrNull()!!.createDialogResponse.dialog!!.id
        ann.reconnect()
        bob.reconnect()

        val draft = MessageModel("m1", "hello", 0, 0, ann.settings.userId, dialogId, listOf(), null, MessageStatus.IN_PROGRESS)
        ann.chat.likePost(draft).requireValue()
        // The server may already have delivered it to Bob.
        assertTrue(ann.chat.fetchPost("m1").requireValue().status.isSentOrLater)

        val atBob = withTimeout(10_000) {
            var found = bob.chat.fetchPost("m1").getOrNull()
            while (found == null) { delay(50); found = bob.chat.fetchPost("m1").getOrNull() }
            found
        }
        assertEquals("hello" to ann.settings.userId, atBob.text to atBob.senderId)
    }
}
