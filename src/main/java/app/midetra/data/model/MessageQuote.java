package app.midetra.data.model;

import android.net.Uri;

import app.midetra.data.database.DatabaseMarker;

import io.magic.common.util.Equalable;

import io.objectbox.annotation.Entity;

import java.util.Objects;

/**
 * Quote of another message, stored as its own entity and linked from Message through a to-one
 * relation.
 */
@Entity
public final class MessageQuote implements Equalable<MessageQuote>, DatabaseMarker {
    private long internalId;

    /**
     * Name of sender
     */
    private final String senderName;

    /**
     * ID of message sender
     */
    private final long senderId;

    /**
     * UUID of the message this quote refers to
     */
    private final String messageUuid;

    /**
     * Timestamp of message this quote refers to
     */
    private final long messageTimestamp;

    /**
     * MIME type of the quote
     */
    private final String mime;

    /**
     * Text of the quote
     */
    private final String text;

    /**
     * Icon of the quote
     */
    private final Uri icon;

    /**
     * Type of quoted message
     */
    private final MessageQuoteType type;

    /**
     * Default constructor
     */
    public MessageQuote() {
    	// Default is an empty reply quote with no icon.
    	this("", 0L, "", 0L, "", "", null, MessageQuoteType.REPLY);
    }

    /**
     * Constructor with params
     *
     * @param senderName Name of sender
     * @param senderId ID of message sender
     * @param messageUuid UUID of the message this quote refers to
     * @param messageTimestamp Timestamp of message this quote refers to
     * @param mime MIME type of the quote
     * @param text text of the quote
     * @param type Type of quoted message
     */
	public MessageQuote(
            final String senderName,
            final long senderId,
            final String messageUuid,
            final long messageTimestamp,
            final String mime,
            final String text,
            final Uri icon,
            final MessageQuoteType type
	) {
        this.senderName = senderName;
		this.senderId = senderId;
		this.messageUuid = messageUuid;
		this.messageTimestamp = messageTimestamp;
		this.mime = mime;
		this.text = text;
		this.icon = icon;
		this.type = type;
	}

    /**
     * Supported type of quote.
     */
    public enum MessageQuoteType {
        /**
         * The numeric values are the persisted form; changing them alters how stored rows read
         * back.
         */
        REPLY(0),
        FORWARD(1);
        private final long value;

        MessageQuoteType(long value) {
            this.value = value;
        }

        public final long getValue() {
            return value;
        }
    }

    public final String getSenderName() {
        return senderName;
    }

    public final long getSenderId() {
        return senderId;
    }

    public final String getMime() {
        return mime;
    }

    public final String getText() {
        return text;
    }

    public final Uri getIcon() {
        return  this.icon;
    }

    /**
     * True when the icon's text form contains "drawable"; a null icon becomes the string "null",
     * giving false.
     */
    public final boolean isDrawableIcon() {
        return kotlin.text.StringsKt.contains(String.valueOf(this.icon), "drawable", false);
    }

    public final boolean isForward() {
        return type == MessageQuoteType.FORWARD;
    }

    public final MessageQuoteType getType() {
        return type;
    }

    public final String getMessageUuid() {
        return messageUuid;
    }

    /**
     * Same value as getMessageUuid.
     */
    public final String getUuid() {
        return messageUuid;
    }

    public final long getMessageTimestamp() {
        return messageTimestamp;
    }

    public final long getInternalId() {
        return internalId;
    }

    public final void setInternalId(long l) {
        this.internalId = l;
    }

    public <T> boolean matches(T o) {
        // Matching is delegated to the Equalable default, which Message uses to compare quotes in
        // isSameContent.
        return Equalable.DefaultImpls.matches(this, o);
    }

	@Override
	public int hashCode() {
		String str = this.senderName;
		int hashCode = (str != null ? str.hashCode() : 0) * 31;
		int hashCode3 = (hashCode + Long.hashCode(senderId)) * 31;
		String str3 = this.messageUuid;
		int hashCode4 = (hashCode3 + (str3 != null ? str3.hashCode() : 0)) * 31;
		int result = (hashCode4 + Long.hashCode(messageTimestamp)) * 31;
		String str4 = this.mime;
		int hashCode5 = (result + (str4 != null ? str4.hashCode() : 0)) * 31;
		String str5 = this.text;
		int hashCode6 = (hashCode5 + (str5 != null ? str5.hashCode() : 0)) * 31;
		Uri uri = this.icon;
		int hashCode7 = (hashCode6 + (uri != null ? uri.hashCode() : 0)) * 31;
		MessageQuoteType type = this.type;
		return hashCode7 + (type != null ? type.hashCode() : 0);
	}

	public boolean equals(Object object) {
		if (this != object) {
			if (object instanceof MessageQuote) {
				MessageQuote messageQuote = (MessageQuote) object;
				// internalId is left out, so a stored quote and an unsaved copy with the same
				// fields are equal.
				if (Objects.equals(this.senderName, messageQuote.senderName) && this.senderId == messageQuote.senderId && Objects.equals(this.messageUuid, messageQuote.messageUuid) && this.messageTimestamp == messageQuote.messageTimestamp && Objects.equals(this.mime, messageQuote.mime) && Objects.equals(this.text, messageQuote.text) && Objects.equals(this.icon, messageQuote.icon) && Objects.equals(this.type, messageQuote.type)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	public String toString() {
		return "MessageQuote(senderName=" + this.senderName + ", senderId=" + senderId + ", messageUuid=" + this.messageUuid + ", messageTimestamp=" + this.messageTimestamp + ", mime=" + this.mime + ", text=" + this.text + ", icon=" + this.icon + ", type=" + this.type + ")";
	}

}
