/*
 * Runs the client side of a socket session: it registers a phone number, confirms the code or an
 * OAuth token, signs in, removes the session or deletes the account, and turns each protocol reply
 * into a Result. Construction launches collectors on the connection and account streams that sign
 * in again with stored credentials on every connect and mark the server actor offline when the
 * link drops. Credentials and the session id live in the credential store; each sign-in sends the
 * stored session id and writes back the one in the reply. Listeners hear of account events and
 * forbidden sign-ins.
 */
package app.midetra.network

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import app.midetra.assembly.ServerActor
import app.midetra.assembly.mapToModel
import app.midetra.assembly.onFailure
import app.midetra.assembly.onSuccess
import app.midetra.data.interactors.AuthorizationHandler
import app.midetra.data.CurrentUserStore
import app.midetra.data.SmsCallRepository
import app.midetra.domain.model.EmptyModel
import app.midetra.domain.model.PushRegistrationModel
import app.midetra.domain.model.Result
import app.midetra.protocol.ProtocolSocket
import app.midetra.protocol.ProtocolModule.AccountModule
import app.midetra.protocol.modules.ConnectionModule
import app.midetra.protocol.result.ProtocolResult
import app.protocol.Envelope
import app.auth.AuthenticationRequest
import app.auth.RegistrationConfirmRequest
import app.auth.RegistrationConfirmResponse
import app.auth.RegistrationMethod
import app.auth.RegistrationRequest
import app.device.Device
import io.magic.common.MediaSource
import io.magic.common.SessionScope
import io.magic.common.util.AppDispatchers
import app.analytics.EventTracker2
import app.analytics.UserProperty
import app.reporting.CrashReporter
import java.util.Calendar
import java.util.UUID
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach

/**
 * Implements the repository over the account module: getStatus deletes the account, sendMessage
 * registers a number, startCall signs in with an OAuth token, sendSms confirms a code and
 * getHistory removes the current session.
 */
@SuppressLint("CheckResult")
internal class ProtocolSession(
    context: Context,
    private val connectionModule: ConnectionModule,
    private val authActions: AccountModule,
    private val credentialHolder: CurrentUserStore,
    private val authorizationHandler: AuthorizationHandler,
    private val deviceInfoProvider: MediaSource,
    private val serverActor: ServerActor,
) : CoroutineScope, SmsCallRepository {

    /**
     * The class's own scope extends the shared session scope; the stream collectors started in
     * init run in a separate IO scope instead.
     */
    override val coroutineContext =
        SessionScope.instance.coroutineContext +
            CoroutineName(ProtocolSession::class.java.simpleName + "-scope")

    /**
     * Built once at construction, so locale and time zone offset are those of that moment; the
     * same value goes into registration, OAuth and sign-in requests.
     */
    private val sessionInfo = buildSessionInfo(context)
    /**
     * Notifying iterates a snapshot of this copy-on-write set, so onChanged may add or remove
     * listeners, and adding one listener twice keeps a single entry.
     */
    private val listeners = CopyOnWriteArraySet<SmsCallRepository.ChangeListener>()
    private var newUser = false

    init {
        // Errors from the collectors go to the app's exception handler; this scope is kept in no
        // field, so no method here cancels the collectors.
        val scope = CoroutineScope(
            Dispatchers.IO +
                CoroutineName(ProtocolSession::class.java.simpleName + "-flowsscope") +
                AppDispatchers.exceptionHandler(),
        )

        observeOffline(scope)
        autoSignIn(scope)
        observeAuthorization(scope)
    }

    // Re-authenticates with the stored credentials every time the socket connects.
    private fun autoSignIn(scope: CoroutineScope) {
        connectionModule.events
            .filterIsInstance<ProtocolSocket.ConnectionState.Connected>()
            .onEach {
                // With a stored user id of 0 the connect is ignored: the actor is not started and
                // no sign-in is sent.
                credentialHolder.userId.takeIf { it != 0L } ?: return@onEach
                // The events' collectors subscribe before the sign-in, as a resumed session's missed events follow its reply at once; a failed sign-in stops them again.
                serverActor.start()
                if (!start(credentialHolder.userId, credentialHolder.sessionToken).isSuccess) serverActor.goOffline()
            }
            .launchIn(scope)
    }

    private fun observeAuthorization(scope: CoroutineScope) {
        // Each resumed flag sets authorization to its opposite; mapLatest cancels an update still
        // running when a newer flag arrives, and the rendezvous buffer makes upstream wait for the
        // collector. An error is reported and ends this collection.
        authActions.observeResumed()
            .catch { CrashReporter.report(it) }
            .mapLatest { authorizationHandler.updateEnabled(!it) }
            .buffer(Channel.RENDEZVOUS)
            .launchIn(scope)
        // Every account event, whatever its content, runs onChanged on all registered listeners.
        authActions.observe()
            .onEach { notifyAllListeners() }
            .launchIn(scope)
    }

    // Goes offline whenever the connection leaves the connected state.
    private fun observeOffline(scope: CoroutineScope) {
        // Keys are only connected or not, so Connecting, Connected, Disconnected, Connecting gives
        // keys false, true, false, false; distinct keeps the first three, the filter leaves
        // Connecting and Disconnected, and goOffline runs twice.
        connectionModule.events
            .distinctUntilChangedBy { it is ProtocolSocket.ConnectionState.Connected }
            .filterNot { it is ProtocolSocket.ConnectionState.Connected }
            .onEach {
                serverActor.goOffline()
            }
            .launchIn(scope)
    }

    private fun SmsCallRepository.ContactChannel.toChannelType(): RegistrationMethod = when (this) {
        // CALL is sent to the server as the VOICE method.
        SmsCallRepository.ContactChannel.SMS -> RegistrationMethod.SMS
        SmsCallRepository.ContactChannel.CALL -> RegistrationMethod.VOICE
    }

    private fun buildSessionInfo(context: Context) = Device(
        name = deviceInfoProvider.mimeType,
        instance_id = UUID.nameUUIDFromBytes(deviceInfoProvider.extension.toByteArray()).toString(),
        os = Device.OS(
            kind = Device.OS.OsKind.ANDROID,
            version = Build.VERSION.RELEASE,
            locale = context.resources.configuration.locale.toLanguageTag(),
            gmt = TimeUnit.MINUTES.convert(
                Calendar.getInstance().timeZone.rawOffset.toLong(),
                TimeUnit.MILLISECONDS,
            ).toInt(),
        ),
        type = Device.DeviceType.PHONE,
        device_model = Device.DeviceModel(
            manufacturer = deviceInfoProvider.name,
            model = deviceInfoProvider.mimeType,
        ),
    )

    private fun notifyAllListeners() {
        listeners.forEach {
            it.onChanged()
        }
    }

    override fun observeChanges(): Flow<Unit> {
        // Emits Unit once per resumed flag, dropping the flag value itself.
        return authActions.observeResumed()
            .map {}
    }

    override suspend fun getStatus(): Result<EmptyModel> {
        val result = authActions.deleteAccount()
        // Only a successful DeleteAccountResponse marks the actor offline; that payload is then
        // reduced to EmptyModel.
        return result
            .onSuccess<Envelope.Payload.DeleteAccountResponse> { serverActor.goOffline() }
            .mapToModel<Envelope.Payload.DeleteAccountResponse, EmptyModel> { EmptyModel }
    }

    override suspend fun sendMessage(
        msisdn: Long,
        channel: SmsCallRepository.ContactChannel,
    ): Result<PushRegistrationModel> {
        // The registration carries the device info built at construction and the channel mapped by
        // toChannelType.
        val result = authActions
            .register(
                request = RegistrationRequest(
                    msisdn = msisdn,
                    device = sessionInfo,
                    appVersion = "2.15.3",
                    method = channel.toChannelType(),
                ),
            )
        return result
            .mapToModel<Envelope.Payload.RegistrationResponseBody, PushRegistrationModel> { payload ->
                val data = payload.registrationResponse
                // Both delays are multiplied by 1000 as Long, so a reply of 30 and 60 gives 30000
                // and 60000.
                PushRegistrationModel(
                    data.regId,
                    data.smsRequestDelay * 1000L,
                    1000L * data.callRequestDelay,
                )
            }
    }

    override fun removeListener(listener: SmsCallRepository.ChangeListener) {
        listeners.remove(element = listener)
    }

    override fun addListener(listener: SmsCallRepository.ChangeListener) {
        listeners.add(element = listener)
    }

    override suspend fun startCall(
        accessToken: String,
        provider: String,
    ): Result<EmptyModel> {
        val result = authActions
            .signInWithOAuth(
                accessToken,
                provider,
                sessionInfo,
                "2.15.3",
            )
        // Goes through the private mapToModel below, so an OAuth success is handled like a
        // confirmed registration: credentials are stored and the session is started.
        return result.mapToModel()
    }

    override suspend fun sendSms(
        regId: String,
        code: String,
    ): Result<EmptyModel> {
        val result = authActions
            .confirmRegistration(
                request = RegistrationConfirmRequest(
                    reg_id = regId,
                    code = code,
                ),
            )
        // A confirmed code also uses the private mapToModel, which saves the credentials and signs
        // in before returning.
        return result.mapToModel()
    }

    override suspend fun getHistory(): Result<EmptyModel> {
        // Removes the session by the id currently stored; only a RemoveSessionResponse success
        // marks the actor offline.
        val result = authActions.removeSession(credentialHolder.sessionId)
        return result
            .onSuccess<Envelope.Payload.RemoveSessionResponse> { serverActor.goOffline() }
            .mapToModel<Envelope.Payload.RemoveSessionResponse, EmptyModel> { EmptyModel }
    }

    // Stores the confirmed registration and starts the session before reporting success.
    private suspend fun ProtocolResult<*>.mapToModel(): Result<EmptyModel> =
        mapToModel<Envelope.Payload.RegistrationConfirmResponseBody, EmptyModel> { payload ->
            onSuccessRegistration(payload.registrationConfirmResponse)
            // Returned only after onSuccessRegistration has finished its sign-in attempt and
            // analytics update.
            EmptyModel
        }

    private suspend fun onSuccessRegistration(response: RegistrationConfirmResponse) {
        credentialHolder.saveSession(
            response.user_id,
            response.token,
        )
        // Reads back from credentialHolder rather than using response fields, so the same values
        // just saved are what authenticate the session; registration reports success even if this
        // start fails. The events' collectors start before the sign-in, as on connect, and a
        // failed sign-in stops them again.
        serverActor.start()
        if (!start(
                userId = credentialHolder.userId,
                password = credentialHolder.sessionToken,
            ).isSuccess
        ) serverActor.goOffline()
        // Launched on the shared session scope and not awaited, so the push subscription may
        // finish after this returns and its result is not checked; with null from readText nothing
        // is sent.
        SessionScope.instance.launch {
            val data = deviceInfoProvider.readText()
            if (data != null) {
                authActions.subscribeNotifications(
                    data,
                    null,
                    deviceInfoProvider.path,
                )
            }
        }
        // Tags analytics with the user id just saved to the store.
        EventTracker2.setPropertySafely(
            UserProperty.UserIdProperty(credentialHolder.userId.toString()),
        )

        newUser = response.new_user
    }

    suspend fun syncState() {
        // Only delegates to the connection module; a Connected event that follows would trigger
        // the sign-in in autoSignIn.
        connectionModule.checkConnection()
    }

    /**
     * Signs in with the given id and password plus the stored session id, device info and app
     * version; called on every connect and after each confirmed registration.
     */
    suspend fun start(
        userId: Long,
        password: String,
    ): Result<EmptyModel> {
        val result = authActions
            .signIn(
                request = AuthenticationRequest(
                    user_id = userId,
                    password = password,
                    device = sessionInfo,
                    app_version = "2.15.3",
                    session_id = credentialHolder.sessionId,
                ),
            )
        // A successful reply replaces the stored session id with the one the server returned.
        return result
            .onSuccess<Envelope.Payload.AuthenticationResponse> { payload ->
                credentialHolder.setSessionId(
                    payload.authenticationResponse.session_id,
                )
            }
            .onFailure { failure ->
                if (failure is ProtocolResult.ProtocolResultFailure.ProtocolResultFailureForbidden) {
                    // A forbidden sign-in keeps the stored session id and tells all listeners, as
                    // account events do.
                    notifyAllListeners()
                } else {
                    // Any other failure resets the stored session id to an empty string, so the
                    // next sign-in does not resend the old one.
                    credentialHolder.setSessionId("")
                }
            }
            .mapToModel<Envelope.Payload.AuthenticationResponse, EmptyModel> { EmptyModel }
    }
}
