/*
 * Writes DraftMessageData objects into ObjectBox in one native call per put. The three strings go
 * into the string slots with every numeric slot empty, and the returned key is then written back
 * into the entity. The factory makes one cursor per transaction and native handle.
 */
package app.midetra.data.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * CURSOR класс для {@link DraftMessageData}
 */
public final class DraftMessageDataCursor extends Cursor<DraftMessageData> {
    private static final DraftMessageDataEntityInfo.DraftMessageDataIdGetter idGetter = DraftMessageDataEntityInfo.idGetter;

    private static final int dialogIdProperty = DraftMessageDataEntityInfo.dialogIdProperty.id;

    private static final int bodyProperty = DraftMessageDataEntityInfo.bodyProperty.id;

    private static final int replyingUuidProperty = DraftMessageDataEntityInfo.replyingUuidProperty.id;

    public DraftMessageDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DraftMessageDataEntityInfo.INSTANCE, boxStore);
    }

    @Override
    public final long getId(DraftMessageData entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(DraftMessageData entity) {
        String dialogId = entity.getDialogId();
        int dialogIdFlag = dialogId != null ? dialogIdProperty : 0;
        String body = entity.getBody();
        int bodyFlag = body != null ? bodyProperty : 0;
        String replyingUuid = entity.getReplyingUuid();
        int replyingUuidFlag = replyingUuid != null ? replyingUuidProperty : 0;
        // Flag 3 makes this single call both open and complete the put under the dialog-based
        // internalId. Any null string passes property id 0 and is left out of the record.
        long __assignedId = Cursor.collect313311(cursor, entity.getInternalId(), 3, dialogIdFlag, dialogId, bodyFlag, body, replyingUuidFlag, replyingUuid, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0f, 0, 0.0);
        entity.setInternalId(__assignedId);

        return __assignedId;
    }

    /**
     * cursor factory
     */
    static final class Factory implements CursorFactory<DraftMessageData> {
        @Override
        public Cursor<DraftMessageData> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DraftMessageDataCursor(tx, cursor, boxStore);
        }
    }
}
