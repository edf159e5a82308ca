/*
 * WorldClient runs one session with a native ClientNative at a time and exposes that session's
 * state to callers. setup stores the connection parameters and connect uses them to build the
 * native client, so setup must come first. connect also wires the listeners, loads a float matrix
 * from assets and starts two coroutines that copy native flows into state flows. disconnect must
 * run before the next setup or connect. Connection events come back through ClientEventAdapter
 * into onConnectionChanged and onDisconnect, which pass them on to ProxyConnectionListener.
 * Sending and mode calls do nothing while no client exists.
 */
package app.zaltavan.client

import android.net.Uri
import android.util.Log
import app.midetra.avatars.data.AssetLoader
import app.zaltavan.ClientNative
import app.zaltavan.connection.ClientEventAdapter
import app.zaltavan.connection.ConnectionListener
import io.magic.common.NetworkTime
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class WorldClient(
    override val coroutineContext: CoroutineContext,
    private val assetLoader: AssetLoader,
    private val connectionListeners: ProxyConnectionListener = ProxyConnectionListener()
) : ConnectionListener, CoroutineScope {

    private companion object {
        // Debug logging is only enabled for dev flavors
        private val DEV_LOGGING = "prodGoogle".contains("dev", ignoreCase = true)
    }

    /**
     * This holds the values from setup until connect uses them. Printing it in the logs shows the
     * masked toString of WorldCredentials.
     */
    private data class ConnectParams(
        val worldId: String,
        val worldType: String,
        val serverAddress: Uri,
        val credentials: WorldCredentials,
        val isWorldOwner: Boolean
    )

    private var participantsJob: Job? = null

    private var connectedJob: Job? = null

    /**
     * This value is kept even while no client exists, and connect applies it to the new client
     * through setBuildAbility.
     */
    private var micEnabled = true
    private var params: ConnectParams? = null

    private var sessionHandler: CaptureStateListener? = null
    private var client: ClientNative? = null
    private var joinListener: BaseWorldCommandExecutor? = null

    private val participantsState = MutableStateFlow<Set<Long>>(emptySet())
    private val connected = MutableStateFlow(false)

    private val voiceCapture = VoiceCapture()

    /**
     * Long.MAX_VALUE means not connected. stats then computes now minus MAX_VALUE, which is
     * negative, and coerceAtLeast turns it into 0 seconds of uptime.
     */
    private var connectTime: Long = Long.MAX_VALUE

    val isWorldOwner
        get() = params?.isWorldOwner == true

    /**
     * This is true as soon as a ClientNative object exists, even if its network link is down;
     * addListener asks client.isConnected for that instead.
     */
    val isConnected
        get() = client != null

    val isVoiceCapturing
        get() = voiceCapture.isCapturing

    val worldId
        get() = params?.worldId

    val participantsFlow
        get() = participantsState as Flow<Set<Long>>

    /**
     * This reads the live native set, while participantsFlow gives the copied set that the
     * collector in connect emits.
     */
    val participants
        get() = client?.userIds ?: emptySet()

    val stats
        get() = ConnectionStats(
            (NetworkTime.getCurrentTime() - connectTime).coerceAtLeast(0),
            client?.addedBlocksCount ?: 0L,
            client?.removedBlocksCount ?: 0L,
        )

    val actionUnits
        get() = client?.currentTemplateData

    val isMicEnabled
        get() = micEnabled

    val connectedFlow
        get() = connected as Flow<Boolean>

    /**
     * The setting can be changed before connect or during a session, and the live client and the
     * session handler are updated right away.
     */
    fun setMicEnabled(enabled: Boolean) {
        micEnabled = enabled
        client?.setBuildAbility(enabled)
        sessionHandler?.onCaptureStateChanged(enabled)
    }

    fun cancelPending() {
        voiceCapture.stop()
    }


    //region Lifecycle
    fun setup(
        worldId: String, worldType: String,
        serverAddress: Uri, credentials: WorldCredentials,
        micEnabled: Boolean, isWorldOwner: Boolean
    ) {
        // check throws IllegalStateException until disconnect has cleared the previous client.
        check(client == null) { "Can't setup with not terminated last session!" }
        setMicEnabled(micEnabled)

        val connData = ConnectParams(worldId, worldType, serverAddress, credentials, isWorldOwner)
        if (DEV_LOGGING) Log.d("WorldClient", "VRSpace: setup client $connData")
        params = connData
    }

    fun setJoinListener(listener: BaseWorldCommandExecutor?) {
        joinListener = listener
        client?.setListener(listener)
    }

    fun addListener(connectionListener: ConnectionListener) {
        connectionListeners.addListener(connectionListener)

        // A new listener is given the current state at once: true if the link is up, otherwise the
        // last disconnect reason if one is stored.
        if (client?.isConnected == true) {
            connectionListener.onConnectionChanged(true)
        } else {
            connectionListeners.lastDisconnectReason?.let {
                connectionListener.onDisconnect(it)
            }
        }
    }

    fun removeListener(connectionListener: ConnectionListener) {
        connectionListeners.removeListener(connectionListener)
    }

    fun connect() {
        check(client == null) { "Can't connect with not terminated last session!" }

        // requireNotNull throws if setup was never called. disconnect does not clear params, so a
        // later connect reuses the last setup.
        val connData = requireNotNull(params) {
            "Setup connection with setup(String, String, Uri, WorldCredentials) before connect"
        }

        if (DEV_LOGGING) Log.d("WorldClient", "VRSpace: connect to $connData")

        ClientNative(
            connData.worldId,
            true,
            connData.worldType,
            connData.serverAddress,
            connData.credentials.userId,
            connData.credentials.encodedToken
        ).also {
            joinListener?.addUser(connData.credentials.userId, true)
            it.setListener(joinListener)
            // The adapter is given this object, so native connection events come back to
            // onConnectionChanged and onDisconnect below.
            it.setConnectionListener(ClientEventAdapter(this, coroutineContext))

            val assets =
                AssetLoader.loadBundle(AssetLoader.AssetType.MEL_MATRIX).valueAt(0) as ByteArray
            applyMelMatrix(it, assets)

            // These collectors mirror the native flows into the state flows. disconnect cancels
            // them. The native client emits one set that it changes: a copy, as a state flow
            // passes on only a value unequal to the last.
            participantsJob = launch {
                it.userIdsFlow.collect {
                    participantsState.value = it.toSet()
                }
            }

            connectedJob = launch {
                it.buildingModeFlow.collect {
                    connected.value = it
                }
            }

            it.setBuildAbility(micEnabled)
            // client is assigned only after all the wiring is done, so the checks at setup and
            // connect see a session only once it is complete.
            client = it
            connectTime = NetworkTime.getCurrentTime()
        }
    }

    fun disconnect() {
        // This throws if nothing is connected. Setting client to null first turns every later call
        // into a no-op during the teardown.
        requireNotNull(client).let {
            client = null
            cancelPending()
            // Clearing the reason means a listener added after an explicit disconnect is not sent
            // an old reason.
            connectionListeners.lastDisconnectReason = null
            connectTime = Long.MAX_VALUE

            participantsJob?.cancel()
            participantsJob = null

            connectedJob?.cancel()
            connectedJob = null

            // The native client is closed after both collectors are cancelled, so no collector is
            // still reading it.
            it.close()
            if (DEV_LOGGING) Log.d("WorldClient", "VRSpace: disconnected")
        }
    }

    fun reconnect() {
        if (DEV_LOGGING) Log.d("WorldClient","VRSpace: try to reconnect" )
        // This does nothing when no session exists.
        client?.reconnectNow()
    }
    //endregion

    //region Modes and sending
    fun setVoiceEnabled(enabled: Boolean) = client?.onSaveTemplateSuccessfully(enabled) ?: Unit

    /**
     * The Elvis operator gives Unit when client is null, so these expression functions always
     * return Unit.
     */
    fun setWorldRenderer(rendererHandle: Long) = client?.setWorldRenderer(rendererHandle) ?: Unit

    fun setSelectionIsTemplate(isTemplate: Boolean) = client?.setSelectionIsTemplate(isTemplate) ?: Unit

    fun setSessionHandler(handler: CaptureStateListener?) {
        sessionHandler = handler
    }

    fun sendPose(actionUnits: FloatArray, eulers: FloatArray) {
        // Action units are resized so that together with the eulers they make 54 values
        client?.sendActionUnits(actionUnits.copyOf(54 - eulers.size), eulers)
        // The local update gets the arrays at full length, not resized, and the flag true here
        // differs from the false passed in updateAvatarState.
        client?.updateActionUnits(actionUnits, eulers, true)
    }

    fun sendPcm(pcm: ByteArray) {
        client?.sendAudioData(pcm)
    }

    fun updateAvatarState(displayed: Boolean = true) {
        client?.let { current ->
            voiceCapture.start({ current.sendAudioData(it) }, displayed, { sentAusAndEuler, localAusAndEuler ->
                current.sendActionUnits(sentAusAndEuler.copyOf(51), sentAusAndEuler.copyOfRange(51, 54))
                // Each combined array is split at index 51: for 54 values, indices 0 to 50 are
                // action units and 51 to 53 are the three eulers.
                current.updateActionUnits(localAusAndEuler.copyOf(51), localAusAndEuler.copyOfRange(51, 54), false)
            })
        }
    }
    //endregion

    private fun applyMelMatrix(nativeClient: ClientNative, bytes: ByteArray) =
        nativeClient.setMelMatrix(FloatArray(bytes.size / 4).also {
            // Every 4 bytes are read as one little-endian float, and leftover bytes are dropped:
            // 10 bytes give 2 floats.
            ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer().get(it)
        })

    override fun onConnectionChanged(connected: Boolean) {
        // The proxy passes the event to every registered listener.
        connectionListeners.onConnectionChanged(connected)
    }

    override fun onDisconnect(reason: ConnectionListener.DisconnectReason) {
        // The proxy also stores the reason, so addListener can replay it to listeners added later.
        connectionListeners.onDisconnect(reason)
    }
}
