package app.midetra.domain.model

/** The Kotlin form of MessageModel's copy, with the named arguments its Kotlin callers give. */
fun MessageModel.copy(
    id: String = this.id,
    text: String = this.text,
    timestamp: Long = this.timestamp,
    updatedTimestamp: Long = this.updatedTimestamp,
    senderId: Long = this.senderId,
    dialogId: String = this.dialogId,
    attachmentsId: List<Long> = this.attachmentsId,
    quote: MessageQuoteModel? = this.quote,
    status: MessageModel.MessageStatus = this.status,
): MessageModel = copy(id, text, timestamp, updatedTimestamp, senderId, dialogId, attachmentsId, quote, status)
