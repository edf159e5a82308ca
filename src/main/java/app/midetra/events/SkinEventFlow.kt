/*
 * Filters a flow of protocol payloads down to custom skin events and converts them to avatar
 * events. A private collector, created on each collection, subscribes upstream and maps creation
 * and update payloads through AvatarData2.fromSkin. Removal payloads carry only ids, which are
 * merged with AvatarIds.combineIds. All other payloads are dropped.
 */
package app.midetra.events

import app.midetra.formatting.AvatarIds
import app.midetra.data.model.AvatarData2
import app.protocol.Envelope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SkinEventFlow(
    private val flow: Flow<Envelope.Payload>
) : Flow<AvatarEvent> {

    override suspend fun collect(collector: FlowCollector<AvatarEvent>) {
        flow.collect(
            SkinEventCollector(collector, this)
        )
    }

    private class SkinEventCollector(
        private val collector: FlowCollector<AvatarEvent>,
        private val skinEventFlow: SkinEventFlow
    ) : FlowCollector<Envelope.Payload> {
        override suspend fun emit(value: Envelope.Payload) {
            val event = when (value) {
                is Envelope.Payload.CustomSkinCreatedEventPayload -> value.id.custom_skin?.let {
                    AvatarEvent.Created(AvatarData2.Companion.fromSkin(it))
                }
                is Envelope.Payload.CustomSkinUpdatedEventPayload -> value.id.custom_skin?.let {
                    AvatarEvent.Updated(AvatarData2.Companion.fromSkin(it))
                }
                is Envelope.Payload.CustomSkinRemovedEventPayload -> AvatarEvent.Removed(
                    AvatarIds.combineIds(value.id.avatar_id, value.id.skin_id)
                )
                else -> null
            }
            // Null events, from unrelated payloads or missing skins, are never emitted.
            if (event != null) {
                collector.emit(event)
            }
        }
    }
}
