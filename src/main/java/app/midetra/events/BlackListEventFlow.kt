/*
 * Filters a flow of protocol payloads down to block and unblock events. Each collection wraps the
 * downstream collector in a private collector that subscribes to the upstream flow. That collector
 * maps matching payloads and silently drops all others.
 */
package app.midetra.events

import app.protocol.Envelope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class BlackListEventFlow(
    private val flow: Flow<Envelope.Payload>
) : Flow<BlockEvent> {

    /**
     * The flow is cold, so every collect call subscribes to the upstream flow again with a fresh
     * collector.
     */
    override suspend fun collect(collector: FlowCollector<BlockEvent>) {
        flow.collect(
            BlackListEventCollector(collector, this)
        )
    }

    private class BlackListEventCollector(
        private val collector: FlowCollector<BlockEvent>,
        private val blackListEventFlow: BlackListEventFlow
    ) : FlowCollector<Envelope.Payload> {
        override suspend fun emit(value: Envelope.Payload) {
            // Both variants read the user id and timestamp from the payload's id object.
            val event = when (value) {
                is Envelope.Payload.UserBlockedEventVariant -> BlockEvent.Blocked(
                    value.id.userId,
                    value.id.timestamp
                )
                is Envelope.Payload.UserUnblockedEventVariant -> BlockEvent.Unblocked(
                    value.id.userId,
                    value.id.timestamp
                )
                else -> null
            }
            // Any other payload type maps to null and is not passed downstream.
            if (event != null) {
                collector.emit(event)
            }
        }
    }
}
