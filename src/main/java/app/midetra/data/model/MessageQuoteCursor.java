/*
 * Writes MessageQuote objects into ObjectBox in two native collect calls. The first, flagged
 * PUT_FLAG_FIRST, carries the four string columns. The second, flagged PUT_FLAG_COMPLETE with the
 * entity's key, carries the icon, sender id, message timestamp and quote type. The returned key is
 * written back; the entity has no relations, so no store is attached to it.
 */
package app.midetra.data.model;

import android.net.Uri;

import app.midetra.data.database.TypeConverter;
import app.midetra.data.database.UriConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class MessageQuoteCursor extends Cursor<MessageQuote> {
	/**
	 * Turn the quote type and the icon Uri into column values; each is converted only when it is
	 * non-null.
	 */
	private final TypeConverter typeConverter = new TypeConverter();
	private final UriConverter uriConverter = new UriConverter();

	private final static MessageQuoteEntityInfo.MessageQuoteIdGetter properties = MessageQuoteEntityInfo.ID_GETTER;
	private final static int senderNameId = MessageQuoteEntityInfo.senderName.id;
	private final static int senderIdId = MessageQuoteEntityInfo.senderId.id;
	private final static int messageUuidId = MessageQuoteEntityInfo.messageUuid.id;
	private final static int messageTimestampId = MessageQuoteEntityInfo.messageTimestamp.id;
	private final static int mimeId = MessageQuoteEntityInfo.mime.id;
	private final static int textId = MessageQuoteEntityInfo.text.id;
	private final static int iconId = MessageQuoteEntityInfo.icon.id;
	private final static int typeId = MessageQuoteEntityInfo.type.id;

    public MessageQuoteCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MessageQuoteEntityInfo.INSTANCE, boxStore);
    }

    @Override
    public long getId(MessageQuote entity) {
		return properties.getId(entity);
    }

    @Override
	public final long put(final MessageQuote entity) {

		// A property id of 0 makes the native side skip that slot, so null strings are not
		// written.
		String senderName = entity.getSenderName();
        int senderNameIndex = senderName != null ? senderNameId : 0;
		String messageUuid = entity.getMessageUuid();
        int messageUuidNameIndex = messageUuid != null ? messageUuidId : 0;
		String mime = entity.getMime();
        int mimeIndex = mime != null ? mimeId : 0;
		String text = entity.getText();
        int textIndex = text != null ? textId : 0;

		Cursor.collect400000(
				this.cursor,
				0L,
				PUT_FLAG_FIRST,
				senderNameIndex,
				senderName,
				messageUuidNameIndex,
				messageUuid,
				mimeIndex,
				mime,
				textIndex,
				text);

		Uri icon = entity.getIcon();
        int iconIndex = icon != null ? iconId : 0;
		MessageQuote.MessageQuoteType type = entity.getType();
        int typeIndex = type != null ? typeId : 0;
        // The converted icon goes into a string slot, and the type is stored as the long its
        // converter returns, or 0 when type is null. The call commits the row and returns its key.
        long internalId = Cursor.collect313311(
                this.cursor,
				entity.getInternalId(),
                PUT_FLAG_COMPLETE,
				iconIndex,
				iconIndex != 0 ? uriConverter.convertToDatabaseValue(icon) : null,
				0,
				null,
				0,
				null,
				0,
				null,
                senderIdId, entity.getSenderId(),
                messageTimestampId, entity.getMessageTimestamp(),
				typeIndex,
				typeIndex != 0 ? typeConverter.convertToDatabaseValue(type).longValue() : 0L,
				0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);

        // Saving the returned key keeps a later put of this same object on the same row.
        entity.setInternalId(internalId);
		return internalId;
    }

    static final class Factory implements CursorFactory<MessageQuote> {
        @Override
        public Cursor<MessageQuote> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new MessageQuoteCursor(tx, cursorHandle, boxStore);
        }
    }

}
