/*
 * Keeps at most ten ExoPlayer instances in one map keyed by PlayerKey and shares them between
 * callers. acquirePlayer returns the player already bound to a key, creates one while the pool has
 * room, or rebinds an existing player to the new key once the pool is full. releasePlayer and
 * stopPlayer detach the key's PlayerStateForwarder, stop playback and mark the player recyclable
 * without removing it from the map. The next acquire of that key, or the recycling of the player
 * for another key, attaches a fresh forwarder and prepares a new media source.
 */
package app.midetra.util

import android.content.Context
import android.net.Uri
import android.util.Log
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import io.magic.common.util.createMediaSource
import java.io.File
import kotlin.random.Random
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Компонент, который хранит ExoPlayer-ы в переиспользуемом пуле (не больше 10 player-ов).
 */
object PlayerPool : KoinComponent {

    /**
     * Ключ плеера. Для доступа к плееру извне, необходимо самостоятельно создавать [PlayerKey].
     * Он пригодится при вызове [releasePlayer].
     */
    data class PlayerKey(
        val uri: Uri,
        val id: Int = Random.nextInt(),
    ) {
        /**
         * The id defaults to a random value, so two keys for the same file are equal only when
         * they are given the same id.
         */
        constructor(file: File, id: Int = Random.nextInt()) : this(Uri.fromFile(file), id)
    }

    /**
     * canBeRecycled is true after releasePlayer or stopPlayer and false again once the same key is
     * acquired, the player is newly created or it is recycled for another key.
     */
    private data class RecyclablePlayer(
        val player: SimpleExoPlayer,
        var stateListener: Player.EventListener,
        var canBeRecycled: Boolean,
    )

    /**
     * With one extra buffer slot and DROP_OLDEST, emitting never suspends. If a second pair
     * arrives before collectors take the first, the older pair is dropped.
     */
    val events: MutableSharedFlow<Pair<PlayerKey, Player>> =
        MutableSharedFlow(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * Callers that only observe events get a read-only view of the same flow.
     */
    val eventFlow: Flow<Pair<PlayerKey, Player>>
        get() = events

    private const val maxCount = 10
    private val players = mutableMapOf<PlayerKey, RecyclablePlayer>()

    /**
     * Получить плеер. Если такой существует, он вернется. Если такого нет - создается новый
     * или переиспользуется один из существующих.
     */
    fun acquirePlayer(key: PlayerKey): SimpleExoPlayer {
        return if (players.containsKey(key)) {
            val recyclablePlayer = requireNotNull(players[key])
            // возвращаем со свежим listener-ом
            if (recyclablePlayer.canBeRecycled) {
                // The forwarder is re-attached only after a release or stop. This keeps a key that
                // is acquired twice from collecting two listeners.
                recyclablePlayer.player.addListener(PlayerStateForwarder(recyclablePlayer.player, key).also {
                    recyclablePlayer.stateListener = it
                })
                recyclablePlayer.canBeRecycled = false
            }
            // stop() leaves the player idle, so a released or stopped player needs a fresh media
            // source before it can play again.
            if (recyclablePlayer.player.playbackState == Player.STATE_IDLE) {
                val context: Context = get()
                recyclablePlayer.player.prepare(createMediaSource(context, key.uri))
            }
            recyclablePlayer.player
        } else {
            // createPlayer runs only while the pool has fewer than ten players, so the map never
            // grows past maxCount. The eleventh distinct key goes through recyclePlayer instead.
            if (players.size == maxCount) recyclePlayer(key) else createPlayer(key)
        }
    }

    fun releasePlayer(key: PlayerKey) {
        // Keys that are not in the pool are ignored.
        players[key]?.let { playerContainer ->
            playerContainer.canBeRecycled = true
            with(playerContainer.player) {
                removeListener(playerContainer.stateListener)
                playWhenReady = false
                // Seeking to zero makes the next acquire of this key start from the beginning.
                seekTo(0)
                stop()
            }
        }
    }

    fun stopPlayer(playerKey: PlayerKey) {
        players[playerKey]?.let {
            it.player.apply {
                // Foreground mode keeps the player's resources while it is stopped, so they do not
                // have to be acquired again when it is reused.
                setForegroundMode(true)
                removeListener(it.stateListener)
                playWhenReady = false
                stop()
            }
            it.canBeRecycled = true
        }
    }

    fun releaseAll() {
        // The players are only stopped, and all of them stay in the map for later reuse.
        players.forEach {
            stopPlayer(it.key)
        }
    }

    private fun createPlayer(key: PlayerKey): SimpleExoPlayer {
        val context: Context = get()
        val exoPlayer = createExoPlayer()
        exoPlayer.prepare(createMediaSource(context, key.uri))
        val stateListener = PlayerStateForwarder(exoPlayer, key)
        exoPlayer.addListener(stateListener)

        players[key] = RecyclablePlayer(exoPlayer, stateListener, false)
        return exoPlayer
    }

    private fun recyclePlayer(newKey: PlayerKey): SimpleExoPlayer {
        val context: Context = get()
        val newSource = createMediaSource(context, newKey.uri)
        // сначала освобождённый плеер, затем неиграющий, затем простаивающий
        val playerPair = players.entries
            .firstOrNull { it.value.canBeRecycled }?.toPair()
            ?: players.entries
                .firstOrNull { !it.value.player.isPlaying }?.toPair()
            ?: players.entries
                .firstOrNull { it.value.player.playbackState == Player.STATE_IDLE }?.toPair()

        // mutableMapOf keeps insertion order, so "first" means the oldest remaining entry. A
        // rebound player is put back at the end. For example, if entries A, B and C are all
        // recyclable, A is taken and then sits after C.
        val recyclingPlayer = if (playerPair != null) {
            val recyclablePlayer = playerPair.second
            val oldTrackKey = playerPair.first
            // The old key is removed before the new one is put, so the pool size stays at ten.
            players.remove(oldTrackKey)
            with(recyclablePlayer) {
                player.removeListener(stateListener)
                canBeRecycled = false
                player.prepare(newSource)
                player.addListener(PlayerStateForwarder(player, newKey).also {
                    stateListener = it
                })
            }
            players[newKey] = recyclablePlayer
            recyclablePlayer
        } else {
            // This branch takes the oldest entry even if it is playing. Its previous key loses its
            // listener and its place in the pool.
            Log.e("ExoPlayerPool", "Can't find free player for recycle! Reusing random player")
            val entry = players.entries.first()
            val recyclablePlayer = entry.value
            val oldTrackKey = entry.key
            players.remove(oldTrackKey)
            with(recyclablePlayer) {
                player.removeListener(stateListener)
                player.prepare(newSource)
                player.addListener(PlayerStateForwarder(player, newKey).also {
                    stateListener = it
                })
            }
            players[newKey] = recyclablePlayer
            recyclablePlayer
        }
        return recyclingPlayer.player
    }

    fun createExoPlayer(): SimpleExoPlayer {
        val context: Context = get()
        val trackSelector = DefaultTrackSelector()
        // Buffers 500 to 1000 ms of media and needs 500 ms to start or resume after a stall, with
        // a 512 × 1024 = 524288 byte target.
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(500, 1000, 500, 500)
            .setTargetBufferBytes(512 * 1024)
            .createDefaultLoadControl()

        val exoPlayer = SimpleExoPlayer.Builder(context)
            .setTrackSelector(trackSelector)
            .setLoadControl(loadControl)
            .build()
        return exoPlayer
    }
}
