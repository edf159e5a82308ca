/*
 * Carries tint events on one shared flow: setDuration and dismiss emit, getTintChanges passes on
 * only dismissals and requests only duration requests. Nothing is replayed, so collectors see only
 * later events.
 */
package io.magic.views

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.mapNotNull

object TintHelper : TintSource {
    /**
     * One buffer slot dropping the oldest lets tryEmit always succeed, but a slow collector can
     * miss events.
     */
    private val events = MutableSharedFlow<TintEvent>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    override fun setDuration(duration: Long) {
        events.tryEmit(TintEvent.TintRequest(duration))
    }

    override fun getTintChanges(): Flow<TintEvent> =
        events.filter { it is TintEvent.DismissEvent }

    fun dismiss() {
        events.tryEmit(TintEvent.DismissEvent)
    }

    fun requests(): Flow<TintEvent.TintRequest> {
        return events.mapNotNull { it as? TintEvent.TintRequest }
    }

    sealed class TintEvent {
        data class TintRequest(val duration: Long) : TintEvent() {
            override fun toString(): String = "Requester(duration=$duration)"
        }

        object DismissEvent : TintEvent()
    }
}
