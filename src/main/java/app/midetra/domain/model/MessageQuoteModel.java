/*
 * Holds an immutable snapshot of a message quote: the id of the message and its sender, the sender
 * name, text, an icon URI, a timestamp, a MIME type string, two flags and a UUID string. The
 * constructor stores the ten values as given, and the getters return them unchanged. Equality,
 * hashing and toString all cover every field, so the model behaves as a plain value.
 */
package app.midetra.domain.model;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class MessageQuoteModel extends DomainModel {
    private final long id;
    private final String senderName;
    private final long senderId;
    private final String text;
    private final Uri icon;
    private final long timestamp;
    private final String mimeType;
    private final boolean imageAsIcon;
    private final boolean isForward;
    private final String quoteMessageUuid;

    /**
     * Stores the values as given with no check, so callers decide whether text, icon or the UUID
     * may be null.
     */
    public MessageQuoteModel(
            long id,
            String senderName,
            long senderId,
            String text,
            Uri icon,
            long timestamp,
            String mimeType,
            boolean imageAsIcon,
            boolean isForward,
            String quoteMessageUuid
            ) {
        this.id = id;
        this.senderName = senderName;
        this.senderId = senderId;
        this.text = text;
        this.icon = icon;
        this.timestamp = timestamp;
        this.mimeType = mimeType;
        this.imageAsIcon = imageAsIcon;
        this.isForward = isForward;
        this.quoteMessageUuid = quoteMessageUuid;
    }

    public final Uri getIcon() {
        return this.icon;
    }

    public final long getId() {
        return this.id;
    }

    public final boolean isImageAsIcon() {
        return this.imageAsIcon;
    }

    public final String getMimeType() {
        return this.mimeType;
    }

    public final String getQuoteMessageUuid() {
        return this.quoteMessageUuid;
    }

    public final long getSenderId() {
        return this.senderId;
    }

    public final String getSenderName() {
        return this.senderName;
    }

    public final String getText() {
        return this.text;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final boolean isForward() {
        return this.isForward;
    }

    /**
     * Compares all ten fields; reference fields go through Intrinsics.areEqual, and the null checks in hashCode
     * keep it consistent for null values.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof MessageQuoteModel) {
                MessageQuoteModel model = (MessageQuoteModel)other;
                // The id is checked first, so two quotes with different ids fail at once without
                // any string comparison.
                if (this.id == model.id && Intrinsics.areEqual(this.senderName, model.senderName) && this.senderId == model.senderId && Intrinsics.areEqual(this.text, model.text) && Intrinsics.areEqual(this.icon, model.icon) && this.timestamp == model.timestamp && Intrinsics.areEqual(this.mimeType, model.mimeType) && this.imageAsIcon == model.imageAsIcon && this.isForward == model.isForward && Intrinsics.areEqual(this.quoteMessageUuid, model.quoteMessageUuid)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Mirrors the field order of equals, multiplying by 31 before each addition. The two flags add
     * 1 for true and 0 for false rather than Boolean.hashCode's larger values, and each null
     * reference adds 0.
     */
    public int hashCode() {
        int hash = Long.hashCode(this.id);
        hash = hash * 31 + (this.senderName != null ? this.senderName.hashCode() : 0);
        hash = hash * 31 + Long.hashCode(this.senderId);
        hash = hash * 31 + (this.text != null ? this.text.hashCode() : 0);
        hash = hash * 31 + (this.icon != null ? this.icon.hashCode() : 0);
        hash = hash * 31 + Long.hashCode(this.timestamp);
        hash = hash * 31 + (this.mimeType != null ? this.mimeType.hashCode() : 0);
        // For example, if the hash so far is h, imageAsIcon true and isForward false give (h * 31
        // + 1) * 31 + 0 before the UUID step.
        hash = hash * 31 + (this.imageAsIcon ? 1 : 0);
        hash = hash * 31 + (this.isForward ? 1 : 0);
        hash = hash * 31 + (this.quoteMessageUuid != null ? this.quoteMessageUuid.hashCode() : 0);
        return hash;
    }

    /**
     * Prints every field, including the text and sender name, in full.
     */
    public String toString() {
        return "MessageQuoteModel(id=" + this.id + ", senderName=" + this.senderName + ", senderId=" + this.senderId + ", text=" + this.text + ", icon=" + this.icon + ", timestamp=" + this.timestamp + ", mimeType=" + this.mimeType + ", imageAsIcon=" + this.imageAsIcon + ", isForward=" + this.isForward + ", quoteMessageUuid=" + this.quoteMessageUuid + ")";
    }
}
