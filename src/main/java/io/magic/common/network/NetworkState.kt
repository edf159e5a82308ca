package io.magic.common.network

/**
 * Which kinds of network are connected; any of wifi and mobile counts as online.
 */
data class NetworkState(
    val isWifiConnected: Boolean,
    val isMobileConnected: Boolean,
    val isVpnConnected: Boolean,
) {
    fun isOnline(): Boolean = isWifiConnected || isMobileConnected

    val isOnline: Boolean
        @JvmName("online") get() = isOnline()
}
