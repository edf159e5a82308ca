/*
 * Wraps a native client object through JNI. The constructor creates that object from the world
 * settings, the server URI and the user credentials, and close deletes it. Public methods forward
 * face tracking, audio, building and template calls to external functions. Native code calls back
 * into the @Keep private methods to report connection state, disconnect reasons, users joining or
 * leaving, actions and building-mode availability. Those callbacks update the user set and flows,
 * then forward events to whichever listener and connection adapter were set beforehand.
 */
package app.zaltavan

import android.net.Uri
import android.util.Log
import androidx.annotation.Keep
import app.zaltavan.client.BaseWorldCommandExecutor
import app.zaltavan.connection.ClientEventAdapter
import app.zaltavan.connection.ConnectionListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class ClientNative(
    worldId: String,
    isPublic: Boolean,
    worldType: String,
    serverAddress: Uri,
    userId: Long,
    clientToken: String,
)  : AutoCloseable {

    @Keep
    private var nativeHandle: Long = 0

    /**
     * With replay 1 and DROP_OLDEST, tryEmit never fails, and a new collector immediately receives
     * the latest set. The flow starts with an empty set, and init adds the local user to _userIds
     * without emitting.
     */
    private val _userIdsFlow = MutableSharedFlow<Set<Long>>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    ).apply { tryEmit(emptySet()) }

    val userIdsFlow: Flow<Set<Long>> = _userIdsFlow

    private var listener: BaseWorldCommandExecutor? = null
    private var connectionListener: ClientEventAdapter? = null

    private val _buildingModeFlow = MutableStateFlow(false)

    val buildingModeFlow: Flow<Boolean> = _buildingModeFlow

    /**
     * Keeps insertion order: the local user is added first in init, then users are added or
     * removed by the native addUser and removeUser callbacks.
     */
    private var _userIds = linkedSetOf<Long>()

    val userIds: Set<Long>
        get() = _userIds

    /**
     * Changed only by the native onConnectionStatusChanged callback.
     */
    var isConnected: Boolean = false
        private set

    /**
     * The native count is an Int widened to Long, so it never exceeds Int.MAX_VALUE.
     */
    val addedBlocksCount: Long
        get() = getAddedBlocksCountNative().toLong()

    val removedBlocksCount: Long
        get() = getRemovedBlocksCountNative().toLong()

    init {
        // Maps each query parameter name to its first value, with a missing value turned into an
        // empty string.
        val queryParameters = with(serverAddress) {
            queryParameterNames.associateWith { getQueryParameter(it).orEmpty() }
        }

        // requireNotNull throws IllegalArgumentException for a URI without a host. Android's
        // Uri.port is -1 when the URI gives no explicit port.
        createObjectNative(
            worldId = worldId,
            worldType = worldType,
            isPublic = isPublic,
            userId = userId,
            clientToken = clientToken,
            serverAddress = requireNotNull(serverAddress.host),
            port = serverAddress.port,
            parameters = queryParameters,
        )

        _userIds.add(userId)

        // Turns native automatic reconnecting off right after creation; reconnectNow asks native
        // code for an immediate reconnect instead.
        setTryReconnectNative(false)
    }

    fun reconnectNow() {
        reconnectNowNative()
    }

    fun setListener(listener: BaseWorldCommandExecutor?) {
        this.listener = listener
    }

    fun setConnectionListener(connectionListener: ClientEventAdapter?) {
        this.connectionListener = connectionListener

        // Replays an already established connection to a newly attached adapter, so it does not
        // miss the earlier event. This call runs on the caller's thread, not on the adapter's
        // coroutine context.
        if (isConnected) {
            connectionListener?.listener?.onConnectionChanged(true)
        }
    }

    fun setWorldRenderer(worldHandle: Long) {
        setWorldRendererNative(worldHandle)
    }

    fun setMelMatrix(bandWeights: FloatArray) {
        // Passes the band weights together with a fixed sample rate of 16000.
        setMelMatrixNative(bandWeights, 16000)
    }

    fun sendActionUnits(actionUnits: FloatArray, eulers: FloatArray) {
        // The two arrays are concatenated, so only their combined length matters. For example, 51
        // action units plus 3 angles give 54 and are sent.
        val container = actionUnits + eulers

        // Any other total is logged and dropped without throwing.
        if (container.size != 54) {
            Log.e(
                "ClientNative",
                "can't send action units! \n|                   Required size is 54, but received ${container.size}"
                    .trimMargin(),
            )
            return
        }

        sendActionUnitsNative(container)
    }

    fun setBuildAbility(enabled: Boolean) {
        setBuildAbilityNative(enabled)
    }

    fun setSelectionIsTemplate(isTemplate: Boolean) {
        setSelectionIsTemplateNative(isTemplate)
    }

    val currentTemplateData: ByteArray
        get() = getCurrentTemplateDataNative()

    fun onSaveTemplateSuccessfully(saved: Boolean) {
        onSaveTemplateSuccessfullyNative(saved)
    }

    /**
     * Unlike sendActionUnits, this passes both arrays unchanged and does no size check.
     */
    fun updateActionUnits(
        actionUnits: FloatArray,
        eulers: FloatArray,
        mirrored: Boolean,
    ) {
        updateActionUnitsNative(
            actionUnits = actionUnits,
            eulers = eulers,
            mirrored = mirrored,
        )
    }

    /**
     * Returns whatever float array the native side produces for these audio bytes.
     */
    fun sendAudioData(data: ByteArray): FloatArray {
        return sendAudioDataToNative(data)
    }

    override fun close() {
        // Deletes the native object created in init; isConnected and the user set are left as they
        // are.
        deleteObjectNative()
    }

    /**
     * Native callback that stores the status first, so isConnected is already updated when a later
     * setConnectionListener call reads it. Each event is then launched in a new scope on the
     * adapter's context.
     */
    @Keep
    private fun onConnectionStatusChanged(isConnected: Boolean) {
        this.isConnected = isConnected

        connectionListener?.let { adapter ->
            CoroutineScope(adapter.coroutineContext).launch {
                adapter.listener.onConnectionChanged(isConnected)
            }
        }
    }

    @Keep
    private fun onConnectionCloseReason(code: Int, subCode: Int) {
        connectionListener?.let { adapter ->
            CoroutineScope(adapter.coroutineContext).launch {
                adapter.listener.onDisconnect(ConnectionListener.DisconnectReason.Companion.fromCode(code))
            }
        }
    }

    @Keep
    private fun addUser(userId: Long, hasMic: Boolean) {
        _userIds.add(userId)

        _userIdsFlow.tryEmit(_userIds)

        listener?.addUser(userId, hasMic)
    }

    @Keep
    private fun removeUser(userId: Long) {
        // The set is re-emitted and the listener notified even when the id was not present.
        _userIds.remove(userId)

        _userIdsFlow.tryEmit(_userIds)

        listener?.removeUser(userId)
    }

    @Keep
    private fun addAction(userId: Long, actionName: String) {
        listener?.playActionForUser(userId, actionName)
    }

    @Keep
    private fun onBuildingModeAvailabilityChanged(isOnBuildingMode: Boolean) {
        // The StateFlow emits only when the value differs from the current one.
        _buildingModeFlow.value = isOnBuildingMode
    }

    private external fun updateActionUnitsNative(
        actionUnits: FloatArray,
        eulers: FloatArray,
        mirrored: Boolean,
    )

    private external fun sendAudioDataToNative(data: ByteArray): FloatArray

    private external fun createObjectNative(
        worldId: String,
        worldType: String,
        isPublic: Boolean,
        userId: Long,
        clientToken: String,
        serverAddress: String,
        port: Int,
        parameters: Map<String, String>,
    )

    private external fun deleteObjectNative()

    private external fun reconnectNowNative()

    private external fun setTryReconnectNative(autoReconnect: Boolean)

    private external fun sendActionNative(actionId: String): Boolean

    private external fun sendActionUnitsNative(actionUnits: FloatArray)

    private external fun setMelMatrixNative(bandWeights: FloatArray, sampleRate: Int)

    private external fun setWorldRendererNative(nativeHandle: Long)

    private external fun setBuildAbilityNative(isBuildingModeAvailable: Boolean)

    private external fun setSelectionIsTemplateNative(isTemplate: Boolean)

    private external fun getAddedBlocksCountNative(): Int

    private external fun getRemovedBlocksCountNative(): Int

    private external fun getCurrentTemplateCrcNative(): ByteArray

    private external fun getCurrentTemplateDataNative(): ByteArray

    private external fun onSaveTemplateSuccessfullyNative(saved: Boolean)
}
