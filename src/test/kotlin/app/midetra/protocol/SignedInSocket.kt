package app.midetra.protocol

import app.auth.AuthenticationRequest
import app.auth.RegistrationConfirmRequest
import app.auth.RegistrationMethod
import app.auth.RegistrationRequest
import app.device.Device
import app.dialog.proto.Dialog2
import app.midetra.data.model.Conversation
import app.midetra.protocol.modules.AuthModule
import app.midetra.protocol.modules.DialogModule
import app.midetra.protocol.utils.TlsSocketFactory
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import okhttp3.internal.tls.OkHostnameVerifier
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import stubs.server.MessengerServer

/**
 * Connects [socket] to the server stand-in and signs a new user in on it as the app does (phone, the
 * SMS code the server keeps, then the session); gives the user's id.
 */
suspend fun MessengerServer.signIn(socket: ProtocolSocket, msisdn: Long): Long {
    socket.connect(true)
    withTimeout(15_000) { socket.state.first { it is ProtocolSocket.ConnectionState.Connected } }
    val auth = AuthModule(socket)
    val device = Device(name = "robolectric")
    val regId = auth.register(RegistrationRequest(msisdn = msisdn, device = device, appVersion = "2.15.3", method = RegistrationMethod.SMS))
        .getOrNull()!!.registrationResponse.regId
    val confirmed = auth.confirmRegistration(RegistrationConfirmRequest(reg_id = regId, code = store.registrations.getValue(regId).code))
        .getOrNull()!!.registrationConfirmResponse
    assertTrue(auth.signIn(AuthenticationRequest(user_id = confirmed.user_id, password = confirmed.token, device = device)).isSuccess)
    return confirmed.user_id
}

/**
 * A group of [members] that [creator] makes on the stand-in, as another phone would, made anew until the program stores it
 * ahead of [dialogs] (it keeps conversations in the order of their row ids, from the dialog id); the stand-in forgets the
 * groups made before. Gives the group's id.
 */
suspend fun ServerStandIn.groupStoredFirst(creator: ProtocolSocket, members: List<Long>, vararg dialogs: String): String {
    while (true) {
        val group = DialogModule(creator).createDialog(Dialog2.DialogType.GROUP, members).getOrNull()!!.createDialogResponse.dialog!!.id
        if (dialogs.all { Conversation(group).internalId < Conversation(it).internalId }) return group
        synchronized(server.store) { server.store.dialogs.remove(group) }
    }
}

/**
 * Starts the server stand-in before each test and points the client's settings at it (its address,
 * REST base and a trust store with only its certificate, as the stand-in prints them, and OkHttp's
 * host-name verifier, as Android checks host names); after the test, disconnects the sockets made
 * by [socket] and stops the stand-in.
 */
class ServerStandIn : ExternalResource() {
    lateinit var server: MessengerServer
        private set
    private val sockets = mutableListOf<ProtocolSocket>()

    override fun before() {
        server = MessengerServer().start()
        server.clientSettings().forEach { (key, value) -> System.setProperty(key, value) }
        // the JVM's default verifier refuses every host
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier)
    }

    override fun after() {
        sockets.forEach { it.connect(false) }
        server.stop()
    }

    /** A socket to the stand-in, built from the settings as the app builds its own. */
    fun socket() = ProtocolSocket(System.getProperty("midetra.server.host"), Integer.getInteger("midetra.server.port"), TlsSocketFactory())
        .also { sockets += it }
}
