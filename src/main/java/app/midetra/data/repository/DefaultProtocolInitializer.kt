/*
 * Passes the DefaultProtocolProvider object itself as the status supplier, so each built message
 * gets Failed.
 */
package app.midetra.data.repository

import app.midetra.data.model.builder.MessageBuilder

/**
 * Задаёт статус доставки по умолчанию.
 */
internal object DefaultProtocolInitializer : (MessageBuilder) -> Unit {

    override fun invoke(messageBuilder: MessageBuilder) {
        messageBuilder.setDeliveryStatus(DefaultProtocolProvider)
    }
}
