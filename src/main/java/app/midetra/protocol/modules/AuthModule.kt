/*
 * Builds account, session and sign-in requests as protocol envelopes and sends them over the
 * shared ProtocolSocket through the base module's createPacket and send. Each public method makes
 * exactly one packet and returns the ProtocolResult from send, except signInWithOAuth, which fails
 * early for an unrecognised provider. signIn also stamps the socket's last packet id into the
 * request and publishes the server's resumed flag through sessionEvents, which observeResumed
 * exposes to collectors. Provider strings are matched case-insensitively and mapped to enum values
 * or packet types.
 */
package app.midetra.protocol.modules

import app.auth.AppleAuthenticationRequest
import app.auth.AuthenticationRequest
import app.auth.DeleteAccountRequest
import app.auth.GoogleAuthenticationRequest
import app.auth.MiAuthenticationRequest
import app.auth.RegistrationConfirmRequest
import app.auth.RegistrationRequest
import app.midetra.protocol.ProtocolSocket
import app.midetra.protocol.ProtocolModule.AccountModule
import app.midetra.protocol.result.ProtocolResult
import app.midetra.protocol.utils.ofString
import app.device.Device
import app.device.RemoveSessionRequest
import app.device.SubscribeNotificationRequest
import app.protocol.Envelope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

public class AuthModule(
    private val protocolSocket: ProtocolSocket,
) : BaseModule(protocolSocket), AccountModule {

    /**
     * Holds no replay, so a collector only sees flags emitted after it subscribes, and a flag
     * emitted with no collector is lost. The one-slot buffer with DROP_OLDEST means tryEmit never
     * suspends or fails; a lagging collector gets the newest flag in place of the older one.
     */
    private val sessionEvents = MutableSharedFlow<Boolean>(replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    init {
        // Lists every request type that this module's methods pass to createPacket, nine in all,
        // one per request kind built below.
        registerAllowedTypes(
            Envelope.MessageType.RegistrationRequest,
            Envelope.MessageType.RegistrationConfirmRequest,
            Envelope.MessageType.AuthenticationRequest,
            Envelope.MessageType.RemoveSessionRequest,
            Envelope.MessageType.DeleteAccountRequest,
            Envelope.MessageType.SubscribeNotificationRequest,
            Envelope.MessageType.GoogleAuthenticationRequest,
            Envelope.MessageType.AppleAuthenticationRequest,
            Envelope.MessageType.MiAuthenticationRequest,
        )
        // SessionUnauthenticatedEvent is the only type passed to registerHandlers here; it is
        // never sent by this module.
        registerHandlers(Envelope.MessageType.SessionUnauthenticatedEvent)
    }

    /**
     * Wraps the caller's registration body as it is; no fields are changed before sending.
     */
    override suspend fun register(requestBody: RegistrationRequest): ProtocolResult<Envelope.Payload.RegistrationResponseBody> {
        val packet = createPacket(Envelope.MessageType.RegistrationRequest, Envelope.Payload.RegistrationRequest(requestBody))
        return send(packet)
    }

    /**
     * The server request takes a list of ids, so the single sessionId is wrapped in a one-element
     * list.
     */
    override suspend fun removeSession(sessionId: String): ProtocolResult<Envelope.Payload.RemoveSessionResponse> {
        val packet = createPacket(
            Envelope.MessageType.RemoveSessionRequest,
            Envelope.Payload.RemoveSessionRequest(RemoveSessionRequest(listOf(sessionId)))
        )
        return send(packet)
    }

    /**
     * Returns the shared flow typed as a read-only Flow, so callers can collect but cannot emit.
     */
    override fun observeResumed(): Flow<Boolean> {
        return sessionEvents
    }

    override suspend fun signIn(requestBody: AuthenticationRequest): ProtocolResult<Envelope.Payload.AuthenticationResponse> {
        // Keeps every field of the caller's request and only overwrites last_packet_id with the
        // requestId of the packet the socket reports as last.
        val request = requestBody.copy(last_packet_id = protocolSocket.getLastPacket().requestId)
        val packet = createPacket(Envelope.MessageType.AuthenticationRequest, Envelope.Payload.AuthenticationRequest(request))
        val result = send<Envelope.Payload.AuthenticationResponse>(packet, false)
        // Emits only when the response holds an authenticationResponse; a failed result or an
        // empty payload leaves observeResumed silent.
        result.getOrNull()?.authenticationResponse?.let {
            // Emits the server's resumed flag, so observeResumed reports false for a new session, not
            // for a failed sign-in.
            sessionEvents.tryEmit(it.resumed)
        }

        return result
    }

    override suspend fun subscribeNotifications(
        pushToken: String,
        voipToken: String?,
        provider: String
    ): ProtocolResult<Envelope.Payload.SubscribeNotificationResponse> {

        // For example "FCM" or "Fcm" maps to FCM and "Xiaomi" to XIAOMI; any other name maps to
        // UNKNOWN, and the request is still sent rather than rejected.
        val providerValue = when {
            provider.equals("fcm", true) -> SubscribeNotificationRequest.PushProvider.FCM
            provider.equals("xiaomi", true) -> SubscribeNotificationRequest.PushProvider.XIAOMI
            else -> SubscribeNotificationRequest.PushProvider.UNKNOWN
        }
        // A null voipToken stays null in the request; ofString is applied only when a token is
        // present, while pushToken is always converted.
        val voipTokenBytes = voipToken?.let { ofString(it) }
        val requestBody = SubscribeNotificationRequest(
            push_token = ofString(pushToken),
            voip_token = voipTokenBytes,
            provider = providerValue
        )
        val packet = createPacket(
            Envelope.MessageType.SubscribeNotificationRequest,
            Envelope.Payload.SubscribeNotificationRequest(requestBody)
        )
        return send(packet)
    }

    override suspend fun signInWithOAuth(
        accessToken: String,
        provider: String,
        device: Device, appVersion: String
    ): ProtocolResult<Envelope.Payload.RegistrationConfirmResponseBody> {

        // Each branch passes the same accessToken, device and appVersion; only the packet type and
        // payload wrapper differ, and an unmatched provider yields null.
        val packet = when {
            provider.equals("google", true) -> {
                createPacket(
                    Envelope.MessageType.GoogleAuthenticationRequest,
                    Envelope.Payload.GoogleAuthenticationRequest(
                        GoogleAuthenticationRequest(accessToken, device, appVersion)
                    )
                )
            }

            provider.equals("apple", true) -> {
                createPacket(
                    Envelope.MessageType.AppleAuthenticationRequest,
                    Envelope.Payload.AppleAuthenticationRequest(
                        AppleAuthenticationRequest(accessToken, device, appVersion)
                    )
                )
            }

            provider.equals("xiaomi", true) -> {
                createPacket(
                    Envelope.MessageType.MiAuthenticationRequest,
                    Envelope.Payload.MiAuthenticationRequest(MiAuthenticationRequest(accessToken, device, appVersion))
                )
            }

            else -> null
        }

        // A null packet returns a failure carrying an IllegalArgumentException that names the
        // provider, so nothing is sent for an unknown provider.
        packet ?: return ProtocolResult.failure(
            ProtocolResult.ProtocolResultFailure.ProtocolResultFailureUnknown(
                IllegalArgumentException("Unknown oauth type $provider")
            )
        )

        return send(packet)
    }

    override suspend fun deleteAccount(): ProtocolResult<Envelope.Payload.DeleteAccountResponse> {
        // DeleteAccountRequest is built with no arguments, so the request carries no
        // caller-supplied data.
        val packet = createPacket(
            Envelope.MessageType.DeleteAccountRequest,
            Envelope.Payload.DeleteAccountRequest(DeleteAccountRequest())
        )
        return send(packet)
    }

    override suspend fun confirmRegistration(requestBody: RegistrationConfirmRequest): ProtocolResult<Envelope.Payload.RegistrationConfirmResponseBody> {
        // Passes the caller's confirmation body through unchanged; the response type matches the
        // one signInWithOAuth returns.
        val packet = createPacket(
            Envelope.MessageType.RegistrationConfirmRequest,
            Envelope.Payload.RegistrationConfirmRequest(requestBody)
        )
        return send(packet)
    }

    companion object
}
