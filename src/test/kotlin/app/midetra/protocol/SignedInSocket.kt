package app.midetra.protocol

import app.auth.AuthenticationRequest
import app.auth.RegistrationConfirmRequest
import app.auth.RegistrationMethod
import app.auth.RegistrationRequest
import app.device.Device
import app.midetra.protocol.modules.AuthModule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertTrue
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
    val regId = auth.fetchProfileByKey(RegistrationRequest(msisdn = msisdn, device = device, appVersion = "2.15.3", method = RegistrationMethod.SMS))
        .getOrNull()!!.registrationResponse.regId
    val confirmed = auth.fetchByFilter(RegistrationConfirmRequest(reg_id = regId, code = store.registrations.getValue(regId).code))
        .getOrNull()!!.registrationConfirmResponse
    assertTrue(auth.fetchByRequest(AuthenticationRequest(user_id = confirmed.user_id, password = confirmed.token, device = device)).isSuccess)
    return confirmed.user_id
}
