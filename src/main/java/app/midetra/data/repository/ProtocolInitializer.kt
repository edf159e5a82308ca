/*
 * Sets the caller's given ProtocolStatus as the delivery status, unlike
 * DefaultProtocolInitializer, which always sets Failed.
 */
package app.midetra.data.repository

import app.midetra.data.model.builder.MessageBuilder
import app.midetra.protocol.result.ProtocolStatus

internal class ProtocolInitializer(
    private val protocol: ProtocolStatus
) : (MessageBuilder) -> Unit {

    override fun invoke(messageBuilder: MessageBuilder) {
        messageBuilder.setDeliveryStatus { protocol }
    }
}
