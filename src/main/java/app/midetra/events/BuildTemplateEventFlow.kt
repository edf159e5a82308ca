/*
 * Filters a flow of protocol payloads down to template creation and removal events. Collecting
 * subscribes to the upstream flow through a private collector, which maps the two template
 * payloads and ignores every other payload. Nothing is buffered, so events reach the downstream
 * collector in upstream order.
 */
package app.midetra.events

import app.protocol.Envelope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class BuildTemplateEventFlow(
    private val flow: Flow<Envelope.Payload>
) : Flow<TemplateEvent> {

    override suspend fun collect(collector: FlowCollector<TemplateEvent>) {
        flow.collect(
            BuildTemplateEventCollector(collector, this)
        )
    }

    private class BuildTemplateEventCollector(
        private val collector: FlowCollector<TemplateEvent>,
        private val buildTemplateEventFlow: BuildTemplateEventFlow
    ) : FlowCollector<Envelope.Payload> {
        override suspend fun emit(value: Envelope.Payload) {
            val event = when (value) {
                is Envelope.Payload.EvvoVanTemplateCreatedEventPayload -> {
                    // A created payload without a template yields null and is dropped, so Created
                    // always carries a template.
                    value.id.template?.let {
                        TemplateEvent.Created(it)
                    }
                }
                is Envelope.Payload.EvvoVanTemplateRemovedEventPayload -> {
                    // Removal needs only the template id, so it is emitted without a null check.
                    TemplateEvent.Removed(
                        value.id.template_id
                    )
                }
                else -> null
            }
            if (event != null) {
                collector.emit(event)
            }
        }
    }
}
