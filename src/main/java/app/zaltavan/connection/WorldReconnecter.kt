/*
 * Turns connection events into one of three actions: handing the renderer to the client, retrying,
 * or finishing the activity with a result code. A retry waits for NetworkMonitor to report online,
 * pauses three seconds, then calls client.reconnect. The retry job is kept so the next event or
 * cancelReconnect can stop it. Once cancelReconnect sets disconnectRequested, no further retry is
 * started. clearConnected resets sentConnect so the next successful connect sends the renderer
 * again.
 */
package app.zaltavan.connection

import android.app.Activity
import app.zaltavan.ConnectionStatus
import app.zaltavan.client.WorldClient
import io.magic.common.network.NetworkMonitor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class WorldReconnecter(
  coroutineContext: CoroutineContext,
  private val rendererHandle: Long,
  private val activity: Activity,
  private val client: WorldClient
) : ConnectionListener, CoroutineScope {
  /**
   * The CoroutineScope factory adds a Job if the given context lacks one, so the scope can be
   * cancelled as a whole.
   */
  override val coroutineContext: CoroutineContext = CoroutineScope(coroutineContext).coroutineContext

  private var reconnectJob: Job? = null

  private var disconnectRequested = false

  private var sentConnect = false

  override fun onConnectionChanged(connected: Boolean) {
    // Any pending retry is cancelled on every change, so at most one retry runs at a time.
    reconnectJob?.cancel()

    // The first successful connect hands the client the renderer; a failure before any success
    // closes the activity instead of retrying.
    if (connected && !sentConnect) {
      client.setWorldRenderer(rendererHandle)
      sentConnect = true
    } else if (!connected && !sentConnect && !disconnectRequested) {
      launch {
        finishWithDisconnect()
      }
    } else if (!connected && !activity.isFinishing && !disconnectRequested) {
      // Reached only for a drop after an earlier success.
      retryConnectWithInternet()
    }
  }

  override fun onDisconnect(reason: ConnectionListener.DisconnectReason) {
    // Setting disconnectRequested here keeps a pending or later retry from reconnecting.
    cancelReconnect()
    launch {
      when (reason) {
        ConnectionListener.DisconnectReason.WORLD_LIMITS_REACHED -> finishWithLimitExceeded()
        ConnectionListener.DisconnectReason.BAD_AUTH -> finishWithError()
        else -> finishWithDisconnect()
      }
    }
  }

  private fun finishWithError() {
    activity.setResult(ConnectionStatus.ERROR.code)
    activity.finish()
  }

  private fun finishWithDisconnect() {
    activity.setResult(ConnectionStatus.DISCONNECT.code)
    activity.finish()
  }

  private fun finishWithLimitExceeded() {
    activity.setResult(ConnectionStatus.LIMIT_EXCEED.code)
    activity.finish()
  }

  private fun retryConnectWithInternet() {
    val deferredConnect = CompletableDeferred<Unit>()

    val networkMonitor = NetworkMonitor.instance
      .stateFlow
      .onEach {
        if (it.isOnline()) {
          // Completes on the first online state; later completions are ignored.
          deferredConnect.complete(Unit)
        }
      }
      .launchIn(this)

    // Waits for the network to come back, then reconnects after a short pause
    val reconnectJob = launch {
      deferredConnect.await()
      delay(3000L)
      // Checked again because the flag can be set during the wait.
      if (!disconnectRequested) {
        client.reconnect()
      }
    }

    // Network collection stops whenever the retry job ends, whether it reconnected or was
    // cancelled.
    reconnectJob.invokeOnCompletion {
      networkMonitor.cancel()
    }

    // The local variable shadows the field, so it is stored here for later cancellation.
    this.reconnectJob = reconnectJob
  }

  fun clearConnected() {
    sentConnect = false
  }

  fun cancelReconnect() {
    disconnectRequested = true
    reconnectJob?.cancel()
  }
}
