/*
 * Spaces out a player's world changes over time: public calls queue user additions, removals and
 * actions from new coroutines, and two consumers started at construction pass them to subclass
 * hooks. User changes go through a rendezvous channel one at a time, with a half-second pause
 * after each. Actions go through a conflated channel, so only the newest pending action is kept.
 */
package app.zaltavan.client

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

abstract class BaseWorldCommandExecutor(override val coroutineContext: CoroutineContext) : CoroutineScope {
    /**
     * Conflated: if a second action arrives before the consumer reads the first, the first is
     * dropped, even when the two are for different players.
     */
    private val actionChannel = Channel<Pair<Long, String>>(Channel.CONFLATED)
    private val userChannel = Channel<Triple<Long, Command, Boolean>>(Channel.RENDEZVOUS)

    private enum class Command {
        ADD, REMOVE
    }

    fun playActionForUser(playerId: Long, action: String) {
        // Each call launches its own sender, so the caller never waits.
        launch { actionChannel.send(Pair(playerId, action)) }
    }

    fun removeUser(playerId: Long) {
        launch { userChannel.send(Triple(playerId, Command.REMOVE, false)) }
    }

    fun addUser(playerId: Long, animate: Boolean) {
        launch { userChannel.send(Triple(playerId, Command.ADD, animate)) }
    }

    init {
        launch {
            // Within this class nothing closes the channel, so this loop runs until the scope is
            // cancelled.
            for ((playerId, command, animate) in userChannel) {
                when (command) {
                    Command.ADD -> {
                        onAddUser(playerId, animate)
                    }
                    Command.REMOVE -> {
                        onRemoveUser(playerId)
                    }
                }
                // Space out consecutive user changes
                delay(500)
            }
        }

        launch {
            for ((playerId, action) in actionChannel) {
                onPlayAction(playerId, action)
            }
        }
    }

    abstract suspend fun onPlayAction(playerId: Long, action: String)
    abstract suspend fun onRemoveUser(playerId: Long, animate: Boolean = false)
    abstract suspend fun onAddUser(playerId: Long, animate: Boolean)
}
