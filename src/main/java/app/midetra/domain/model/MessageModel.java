/*
 * MessageModel is an immutable chat message. It holds an id, text, send and update timestamps, a
 * sender, a dialog id, a list of attachment ids, a quote and a delivery status, with value
 * equality over all nine fields. Changes produce new instances through copy, or through
 * copy$default, whose bitmask chooses which fields are kept from the source model. MessageStatus
 * lists the delivery states and groups SENT, DELIVERED and READ as sent or later.
 */
package app.midetra.domain.model;

import java.util.List;
import java.util.Objects;

public final class MessageModel extends DomainModel {
    private final String id;
    private final String text;
    private final long timestamp;
    private final long updatedTimestamp;
    private final long senderId;
    private final String dialogId;
    /**
     * The list is stored by reference, not copied. If a caller changes it afterwards, this model's
     * equality and hash change too.
     */
    private final List<Long> attachmentsId;
    private final MessageQuoteModel quote;
    private final MessageStatus status;

    public MessageModel(String id, String text, long timestamp, long updatedTimestamp, long senderId, String dialogId,
            List<Long> attachmentsId, MessageQuoteModel quote, MessageStatus status) {
        super();
        this.id = id;
        this.text = text;
        this.timestamp = timestamp;
        this.updatedTimestamp = updatedTimestamp;
        this.senderId = senderId;
        this.dialogId = dialogId;
        this.attachmentsId = attachmentsId;
        this.quote = quote;
        this.status = status;
    }

    public final List<Long> getAttachmentsId() {
        return attachmentsId;
    }

    public final String getDialogId() {
        return dialogId;
    }

    public final String getId() {
        return id;
    }

    public final MessageQuoteModel getQuote() {
        return quote;
    }

    public final long getSenderId() {
        return senderId;
    }

    public final MessageStatus getStatus() {
        return status;
    }

    public final String getText() {
        return text;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final long getUpdatedTimestamp() {
        return updatedTimestamp;
    }

    // Каждый установленный бит маски оставляет значение поля из исходной модели
    public static MessageModel copy$default(MessageModel model, String id, String text, long timestamp,
            long updatedTimestamp, long senderId, String dialogId, List attachmentsId, MessageQuoteModel quote,
            MessageStatus status, int mask, Object marker) {
        // Each parameter from id to status has its own bit, from 0x1 up to 0x100. A set bit keeps
        // the model's own value; a clear bit takes the argument. For example, mask 0xFF with a new
        // status keeps the first eight fields and replaces only the status. The marker is never
        // read.
        return model.copy((mask & 1) != 0 ? model.id : id, (mask & 2) != 0 ? model.text : text,
                (mask & 4) != 0 ? model.timestamp : timestamp,
                (mask & 8) != 0 ? model.updatedTimestamp : updatedTimestamp,
                (mask & 0x10) != 0 ? model.senderId : senderId, (mask & 0x20) != 0 ? model.dialogId : dialogId,
                (mask & 0x40) != 0 ? model.attachmentsId : attachmentsId, (mask & 0x80) != 0 ? model.quote : quote,
                (mask & 0x100) != 0 ? model.status : status);
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof MessageModel) {
                MessageModel other = (MessageModel) o;
                if (Objects.equals(id, other.id) && Objects.equals(text, other.text) && timestamp == other.timestamp
                        && updatedTimestamp == other.updatedTimestamp && senderId == other.senderId
                        && Objects.equals(dialogId, other.dialogId)
                        && Objects.equals(attachmentsId, other.attachmentsId) && Objects.equals(quote, other.quote)
                        && Objects.equals(status, other.status)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String id = this.id;
        int result = (id != null ? id.hashCode() : 0) * 31;
        String text = this.text;
        // The hash multiplies by 31 after each field in declaration order, and null references
        // count as 0. Long fields go through Long.hashCode, which XORs the high and low 32 bits so
        // both halves affect the result.
        int withTimes = ((((result + (text != null ? text.hashCode() : 0)) * 31 + Long.hashCode(timestamp)) * 31
                + Long.hashCode(updatedTimestamp)) * 31 + Long.hashCode(senderId)) * 31;
        String dialogId = this.dialogId;
        int withDialog = (withTimes + (dialogId != null ? dialogId.hashCode() : 0)) * 31;
        List<Long> attachmentsId = this.attachmentsId;
        int withAttachments = (withDialog + (attachmentsId != null ? attachmentsId.hashCode() : 0)) * 31;
        MessageQuoteModel quote = this.quote;
        int withQuote = (withAttachments + (quote != null ? quote.hashCode() : 0)) * 31;
        MessageStatus status = this.status;
        return withQuote + (status != null ? status.hashCode() : 0);
    }

    /**
     * Always allocates a new instance and leaves the receiver unchanged. The attachments list and
     * the quote object are shared between the old and new models.
     */
    public final MessageModel copy(String id, String text, long timestamp, long updatedTimestamp, long senderId,
            String dialogId, List<Long> attachmentsId, MessageQuoteModel quote, MessageStatus status) {
        return new MessageModel(id, text, timestamp, updatedTimestamp, senderId, dialogId, attachmentsId, quote,
                status);
    }

    @Override
    public String toString() {
        return "MessageModel(id=" + id + ", text=" + text + ", timestamp=" + timestamp + ", updatedTimestamp="
                + updatedTimestamp + ", senderId=" + senderId + ", dialogId=" + dialogId + ", attachmentsId="
                + attachmentsId + ", quote=" + quote + ", status=" + status + ")";
    }

    public enum MessageStatus {
        IN_PROGRESS,
        SENT,
        DELIVERED,
        READ,
        FAIL;

        /**
         * FAIL and IN_PROGRESS both return false. A failed message is not counted as sent, even
         * though FAIL is declared after READ.
         */
        public final boolean isSentOrLater() {
            return this == SENT || this == DELIVERED || this == READ;
        }
    }
}
