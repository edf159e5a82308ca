package app.midetra.mapper

import app.midetra.data.CurrentUserStore
import app.midetra.data.model.Message
import app.midetra.data.model.MessageQuote
import app.midetra.domain.model.MessageModel
import app.midetra.domain.model.MessageQuoteModel
import app.midetra.protocol.result.ProtocolStatus

class MessageMapper(
	private val credentialHolder: CurrentUserStore,
) {

	private fun toMessageQuote(quoteModel: MessageQuoteModel) = MessageQuote(
		senderName = quoteModel.senderName,
		senderId = quoteModel.senderId,
		messageId = quoteModel.quoteMessageUuid,
		messageTimestamp = quoteModel.timestamp,
		mime = quoteModel.mimeType,
		text = quoteModel.text,
		icon = quoteModel.icon,
		quoteType = if (quoteModel.isForward) MessageQuote.MessageQuoteType.FORWARD else MessageQuote.MessageQuoteType.REPLY,
	).also { it.internalId = quoteModel.id }

	private fun toDomainQuote(quote: MessageQuote) = MessageQuoteModel(
		id = quote.internalId,
		senderName = quote.senderName,
		senderId = quote.senderId,
		text = quote.text,
		icon = quote.icon,
		isDrawableIcon = quote.isDrawableIcon,
		timestamp = quote.messageTimestamp,
		mimeType = quote.mime,
		isForward = quote.isForward,
		quoteMessageUuid = quote.messageId,
	)

	/**
	 * Sent, Delivered and Read map one-to-one in both directions, so converting a status to the
	 * other form and back returns the same value.
	 */
	private fun toDeliveryStatus(status: ProtocolStatus) = when (status) {
		ProtocolStatus.Completed.Sent -> MessageModel.MessageStatus.SENT
		ProtocolStatus.Completed.Delivered -> MessageModel.MessageStatus.DELIVERED
		ProtocolStatus.Completed.Read -> MessageModel.MessageStatus.READ

		ProtocolStatus.Failed -> MessageModel.MessageStatus.FAIL
		ProtocolStatus.InProgress -> MessageModel.MessageStatus.IN_PROGRESS
	}

	private fun toProtocolStatus(status: MessageModel.MessageStatus) = when (status) {
		MessageModel.MessageStatus.IN_PROGRESS -> ProtocolStatus.InProgress
		MessageModel.MessageStatus.SENT -> ProtocolStatus.Completed.Sent
		MessageModel.MessageStatus.DELIVERED -> ProtocolStatus.Completed.Delivered
		MessageModel.MessageStatus.READ -> ProtocolStatus.Completed.Read

		MessageModel.MessageStatus.FAIL -> ProtocolStatus.Failed
	}

	fun toMessage(message: MessageModel) = Message(
		uuid = message.id,
		body = message.text,
		createdTimestamp = message.timestamp,
		timestamp = message.updatedTimestamp,
		isOutput = (message.senderId == 0L || credentialHolder.userId == message.senderId),
		from = message.senderId,
		status = toProtocolStatus(message.status),
		dialogId = message.dialogId,
		attachmentIds = message.attachmentsId.toMutableList(),
	).also { msg ->
		// Records the attached entity's id in the model when the model lists no attachments.
		if (message.attachmentsId.isEmpty() && msg.attachment.internalId != 0L) {
			(message.attachmentsId as MutableList<Long>).add(msg.attachment.internalId)
		}

		// A null quote leaves msg.quote untouched.
		message.quote?.let { msg.quote.m(toMessageQuote(it)) }
	}

	fun toDomainMessage(message: Message) = MessageModel(
		id = message.uuid,
		text = message.body,
		timestamp = message.createdTimestamp,
		updatedTimestamp = message.timestamp,
		senderId = message.from,
		dialogId = message.dialogId,
		attachmentsId = message.attachmentIds.toList(),
		quote = message.quote.c()?.let(::toDomainQuote),
		status = toDeliveryStatus(message.status),
	)

	companion object
}
