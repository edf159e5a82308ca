/*
 * Copies an incoming MessageData onto a MessageBuilder when a stored Message is updated. Timestamp
 * and delivery status are set on every call, and the status comes from mapping the data's state
 * through StatusMapper.
 */
package app.midetra.data.repository

import app.midetra.m.session.StatusMapper
import app.midetra.data.model.AttachmentData
import app.midetra.data.model.Message
import app.midetra.data.model.MessageData
import app.midetra.data.model.MessageQuote
import app.midetra.data.model.builder.MessageBuilder

/**
 * Перенос полей из [MessageData] в [Message]. Текст переносится только если
 * изменился, вложение и цитата — только если их не велено пропустить.
 */
internal class MessageFieldsBuilder(
    private val messageData: MessageData,
    private val message: Message,
    private val skipAttachment: Boolean,
    private val attachment: AttachmentData,
    private val skipQuote: Boolean,
    private val quote: MessageQuote,
) : (MessageBuilder) -> Unit {

    override fun invoke(messageBuilder: MessageBuilder) {
        // The edit timestamp, not a creation time, becomes the message timestamp.
        messageBuilder.setTimestamp { messageData.editTimestamp }
        messageBuilder.setDeliveryStatus { StatusMapper.toStatus(messageData.state) }
        // Compares against the stored body, so identical text never calls setText.
        if (messageData.text != message.body) {
            messageBuilder.setText { messageData.text }
        }
        // When skipAttachment is true, the attachment argument is ignored entirely.
        if (!skipAttachment) {
            messageBuilder.setAttachment { attachment }
        }
        if (!skipQuote) {
            messageBuilder.setQuote { quote }
        }
    }
}
