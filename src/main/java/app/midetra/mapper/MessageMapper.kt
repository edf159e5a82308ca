/*
 * Converts between stored Message entities and domain MessageModel values in both directions,
 * including their quotes and delivery statuses. toMessage also uses the current user's id from
 * CurrentUserStore to mark a message as the user's own.
 */
package app.midetra.mapper

import app.midetra.data.CurrentUserStore
import app.midetra.data.model.Message
import app.midetra.data.model.MessageQuote
import app.midetra.domain.model.MessageModel
import app.midetra.domain.model.MessageQuoteModel
import app.midetra.protocol.result.ProtocolStatus
import io.magic.common.MediaType2

class MessageMapper(
	private val credentialHolder: CurrentUserStore,
) {

	/**
	 * isForward picks FORWARD, otherwise REPLY; internalId is set after construction so the entity
	 * keeps the model's id.
	 */
	private fun toMessageQuote(quoteModel: MessageQuoteModel) = MessageQuote(
		quoteModel.senderName,
		quoteModel.senderId,
		quoteModel.quoteMessageUuid,
		quoteModel.timestamp,
		quoteModel.mimeType,
		quoteModel.text,
		quoteModel.icon,
		if (quoteModel.isForward) MessageQuote.MessageQuoteType.FORWARD else MessageQuote.MessageQuoteType.REPLY,
	).also { it.internalId = quoteModel.id }

	private fun toDomainQuote(quote: MessageQuote) = MessageQuoteModel(
		quote.internalId,
		quote.senderName,
		quote.senderId,
		quote.text,
		quote.icon,
		quote.messageTimestamp,
		quote.mime,
		quote.isDrawableIcon,
		quote.isForward,
		quote.messageUuid,
	)

	private fun toDeliveryStatus(status: ProtocolStatus) = when (status) {
		ProtocolStatus.Remote.Sent -> MessageModel.MessageStatus.SENT
		ProtocolStatus.Remote.Delivered -> MessageModel.MessageStatus.DELIVERED
		ProtocolStatus.Remote.Seen -> MessageModel.MessageStatus.READ

		ProtocolStatus.Failed -> MessageModel.MessageStatus.FAIL
		// Pending and InProgress both become IN_PROGRESS, and IN_PROGRESS maps back to InProgress,
		// so Pending does not survive a round trip.
		ProtocolStatus.InProgress -> MessageModel.MessageStatus.IN_PROGRESS
		// queued, not yet handed to the server
		ProtocolStatus.Pending -> MessageModel.MessageStatus.IN_PROGRESS
	}

	private fun toProtocolStatus(status: MessageModel.MessageStatus) = when (status) {
		MessageModel.MessageStatus.IN_PROGRESS -> ProtocolStatus.InProgress
		MessageModel.MessageStatus.SENT -> ProtocolStatus.Remote.Sent
		MessageModel.MessageStatus.DELIVERED -> ProtocolStatus.Remote.Delivered
		MessageModel.MessageStatus.READ -> ProtocolStatus.Remote.Seen

		MessageModel.MessageStatus.FAIL -> ProtocolStatus.Failed
	}

	/**
	 * The sixth argument is true when senderId is 0 or equals the current user's id; for example,
	 * senderId 0 gives true whoever is logged in. The media type is always UNKNOWN, and attachment
	 * ids go into a new mutable list.
	 */
	fun toMessage(message: MessageModel) = Message(
		message.id,
		message.text,
		message.dialogId,
		message.timestamp,
		message.updatedTimestamp,
		(message.senderId == 0L || credentialHolder.userId == message.senderId),
		message.senderId,
		toProtocolStatus(message.status),
		MediaType2.UNKNOWN,
		message.attachmentsId.toMutableList(),
	).also { msg ->
		// Records the attached entity's id in the model when the model lists no attachments.
		if (message.attachmentsId.isEmpty() && msg.attachment.targetId != 0L) {
			(message.attachmentsId as MutableList<Long>).add(msg.attachment.targetId)
		}

		// Without a model quote, the entity's quote relation is left untouched.
		message.quote?.let { msg.quote.target = toMessageQuote(it) }
	}

	/**
	 * Attachment ids are copied into a read-only list, and a missing quote target becomes a null
	 * quote.
	 */
	fun toDomainMessage(message: Message) = MessageModel(
		message.uuid,
		message.body,
		message.createdTimestamp,
		message.timestamp,
		message.from,
		message.dialogId,
		message.attachmentIds.toList(),
		message.quote.target?.let(::toDomainQuote),
		toDeliveryStatus(message.status),
	)

	companion object
}
