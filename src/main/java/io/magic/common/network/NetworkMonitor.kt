/*
 * Tracks device connectivity as a NetworkState that changes only when refresh is called with a
 * Context. refresh reads ConnectivityManager, builds the new state and passes it to updateState,
 * which stores it in state and pushes it into a shared flow that keeps only the latest value.
 * Collectors of stateFlow get that latest value first and skip any state equal to the one before
 * it. After each refresh, NetworkTime.syncClock runs only if the stored state reports online.
 */
package io.magic.common.network

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import androidx.core.content.ContextCompat
import io.magic.common.NetworkTime
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Network state monitor (requires network permissions).
 */
object NetworkMonitor {
    /** Callers reach the monitor under these names too. */
    val instance: NetworkMonitor get() = this
    val INSTANCE: NetworkMonitor get() = this

    /** Network state as a [SharedFlow] instance. */
    private val mutableStateFlow = MutableSharedFlow<NetworkState>(
        replay = 1,
        extraBufferCapacity = 0,
        BufferOverflow.DROP_OLDEST
    )

    /** Current state. */
    var state: NetworkState = NetworkState(false, false, false)
        /**
         * Only updateState writes this, so it always matches the value last pushed into the flow.
         */
        private set

    private fun updateState(newState: NetworkState) {
        state = newState
        // With DROP_OLDEST overflow, tryEmit never fails or suspends; the single replay slot just
        // holds the newest state.
        mutableStateFlow.tryEmit(newState)
    }

    /**
     * Distinct network state updates.
     */
    val stateFlow: Flow<NetworkState>
        get() = mutableStateFlow.distinctUntilChanged()

    /**
     * The permission lint check is silenced, so callers must hold the network-state permission
     * before calling this.
     */
    @SuppressLint("MissingPermission")
    fun refresh(context: Context) {
        // getSystemService can return null; then the VPN flag is false and the Elvis branch below
        // sets Wi-Fi and mobile to false as well.
        val connectivityManager = ContextCompat.getSystemService(context, ConnectivityManager::class.java)
        // VPN counts if any known network of VPN type is connected, whether or not it is the
        // active one; `== true` maps a null list to false.
        val vpnConnections = connectivityManager
            ?.allNetworkInfo?.any {
                @Suppress("DEPRECATION")
                (it.type == ConnectivityManager.TYPE_VPN) && (it.isConnected)
            } == true
        // Wi-Fi and mobile come only from the active network's type, e.g. a connected active Wi-Fi
        // network with a VPN up gives (true, false, true).
        val connected = connectivityManager
            ?.activeNetworkInfo
            ?.let { networkInfo ->
                @Suppress("DEPRECATION")
                state.copy(
                    networkInfo.isConnected && (networkInfo.type == ConnectivityManager.TYPE_WIFI),
                    networkInfo.isConnected && (networkInfo.type == ConnectivityManager.TYPE_MOBILE),
                    vpnConnections
                )
            }
            ?: state.copy(
                isWifiConnected = false,
                isMobileConnected = false,
                isVpnConnected = vpnConnections
            )
        updateState(newState = connected)
        // Checked after updateState, so it reads the state just stored.
        if (state.isOnline()) {
            NetworkTime.syncClock(context)
        }
    }
}
