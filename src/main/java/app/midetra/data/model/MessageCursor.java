/*
 * Writes Message objects into ObjectBox through native collect calls. put first saves any relation
 * target that still needs storing. It then streams the columns in four batches: the first is
 * flagged PUT_FLAG_FIRST, and the last is flagged PUT_FLAG_COMPLETE and carries the key. The key
 * returned is written back into the entity, and the cursor's store is attached so the relations
 * can load later. The nested Factory lets the store build this cursor for a transaction.
 */
package app.midetra.data.model;

import app.midetra.data.database.LongListConverter;
import app.midetra.data.database.MimeTypeConverter;
import app.midetra.data.database.StatusConverter;
import app.midetra.protocol.result.ProtocolStatus;

import io.magic.common.MediaType2;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import java.util.List;

public final class MessageCursor extends Cursor<Message> {
	/**
	 * Converters turn status, media type and the attachment id list into column values; each
	 * cursor has its own set.
	 */
	private final StatusConverter statusConverter = new StatusConverter();
	private final MimeTypeConverter mimeTypeConverter = new MimeTypeConverter(); // MediaType2
	private final LongListConverter attachmentIdsConverter = new LongListConverter();

	/**
	 * Property ids are read once from MessageEntityInfo. Passing 0 in place of one of them in a
	 * collect call makes the native side skip that slot, which is how null values are left
	 * unwritten.
	 */
	private final static MessageEntityInfo.MessageIdGetter properties = MessageEntityInfo.ID_GETTER;
	private final static int uuidId = MessageEntityInfo.uuid.id;
	private final static int bodyId = MessageEntityInfo.body.id;
	private final static int dialogIdId = MessageEntityInfo.dialogId.id;
	private final static int createdTimestampId = MessageEntityInfo.createdTimestamp.id;
	private final static int timestampId = MessageEntityInfo.timestamp.id;
	private final static int fromUserId = MessageEntityInfo.fromUser.id;
	private final static int fromId = MessageEntityInfo.from.id;
	private final static int statusId = MessageEntityInfo.status.id;
	private final static int mimetypeId = MessageEntityInfo.mimetype.id;
	private final static int attachmentIdsId = MessageEntityInfo.attachmentIds.id;
	private final static int attachmentRelationId = MessageEntityInfo.attachmentId.id; // to-one
	private final static int quoteRelationId = MessageEntityInfo.quoteId.id; // to-one
	private final static int stickerRelationId = MessageEntityInfo.stickerId.id; // to-one


    public MessageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MessageEntityInfo.INSTANCE, boxStore);
    }

    @Override
    public long getId(Message message) {
		return properties.getId(message);
    }

    /**
     * Called only after a successful put, so the entity's ToOne fields can resolve their targets
     * through this store.
     */
    private void attachBoxStore(Message object) {
        object.__boxStore = boxStoreForEntities;
    }

    @Override
	public final long put(final Message entity) {

        ToOne<AttachmentData> attachment = entity.attachment;
		// A target that still needs saving is written first through its own cursor, which is
		// closed in finally. This has to happen before the batches below, so that getTargetId
		// returns the stored key rather than 0.
		if (attachment != null &&  attachment.internalRequiresPutTarget()) {
    	    Cursor<AttachmentData> targetCursor = getRelationTargetCursor(AttachmentData.class);
            try {
                attachment.internalPutTarget(targetCursor);
            } finally {
            	targetCursor.close();
            }
        }

        ToOne<MessageQuote> quote = entity.quote;
		if (quote != null &&  quote.internalRequiresPutTarget()) {
    	    Cursor<MessageQuote> targetCursor = getRelationTargetCursor(MessageQuote.class);
            try {
                quote.internalPutTarget(targetCursor);
            } finally {
            	targetCursor.close();
            }
        }

        ToOne<Sticker> sticker = entity.sticker;
		if (sticker != null &&  sticker.internalRequiresPutTarget()) {
    	    Cursor<Sticker> targetCursor = getRelationTargetCursor(Sticker.class);
            try {
                sticker.internalPutTarget(targetCursor);
            } finally {
            	targetCursor.close();
            }
        }

		String colUuid = entity.getUuid();
        int uuidIndex = colUuid != null ? uuidId : 0;
		String colBody = entity.getBody();
        int bodyIndex = colBody != null ? bodyId : 0;
		String colDialogId = entity.getDialogId();
        int dialogIndex = colDialogId != null ? dialogIdId : 0;
		MediaType2 colMimetype = entity.getMimetype();
        int mimetypeIndex = colMimetype != null ? mimetypeId : 0;
		// The first batch opens the put with the four string columns. Its key argument of 0 is not
		// used; the key only counts in the completing call. mimetype is converted only when it is
		// non-null.
		Cursor.collect400000(
				this.cursor, 0, PUT_FLAG_FIRST,
				uuidIndex, colUuid,
				bodyIndex, colBody,
				dialogIndex, colDialogId,
				mimetypeIndex, mimetypeIndex != 0 ? mimeTypeConverter.convertToDatabaseValue(colMimetype) : null
		);

		List<Long> attachmentIds = entity.getAttachmentIds();
        int attachmentIdsIndex = attachmentIds != null ? attachmentIdsId : 0;
        // The second batch carries the converted attachment id list in a string slot, plus
        // createdTimestamp, timestamp and sender as longs, with fromUser sent as 1 or 0. The
        // trailing zeros fill unused slots.
        Cursor.collect313311(
                this.cursor,
				0L,
                0,
				attachmentIdsIndex,
				attachmentIdsIndex != 0 ? attachmentIdsConverter.convertToDatabaseValue(attachmentIds) : null,
				0,
				null,
				0,
				null,
				0,
				null,
                createdTimestampId, entity.getCreatedTimestamp(),
                timestampId, entity.getTimestamp(),
                fromId, entity.getFrom(),
                fromUserId, entity.isFromUser() ? 1 : 0,
                0, 0, 0, 0, 0, 0.0F, 0, 0.0);

		ProtocolStatus status = entity.getStatus();
        int statusIndex = status != null ? statusId : 0;
        // The third batch carries the status as the long its converter returns, or 0 when status
        // is null, plus the attachment and quote target keys.
        Cursor.collect313311(
                this.cursor,
                0L,
                0,
				0,
				null,
				0,
				null,
				0,
				null,
				0,
				null,
                statusIndex,
				statusIndex != 0 ? statusConverter.convertToDatabaseValue(status).longValue() : 0L,
                attachmentRelationId, entity.attachment.getTargetId(),
                quoteRelationId, entity.quote.getTargetId(),
				0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);

        // The final batch carries the entity's own key and PUT_FLAG_COMPLETE, adds the sticker
        // target key and commits the row. The call returns the key under which the row was stored.
        long insertedId = Cursor.collect313311(
                this.cursor,
				entity.getInternalId(),
                PUT_FLAG_COMPLETE,
				0,
				null,
				0,
				null,
				0,
				null,
				0,
				null,
                stickerRelationId, entity.sticker.getTargetId(),
                0, 0L,
                0, 0L,
                0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writes the key back so that a later put of the same instance updates the same row.
        entity.setInternalId(insertedId);
        attachBoxStore(entity);
		return insertedId;
    }

    /**
     * Given to ObjectBox so it can create a MessageCursor for a transaction and a native cursor
     * handle.
     */
    static final class Factory implements CursorFactory<Message> {
        @Override
        public Cursor<Message> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new MessageCursor(tx, cursorHandle, boxStore);
        }
    }
}
