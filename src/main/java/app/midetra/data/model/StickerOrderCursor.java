/*
 * ObjectBox cursor that writes StickerOrder rows. put sends the dialog id, the orderedIds list
 * turned into one database value by StringListConverter, and the timestamp in a single native
 * collect call. It then stores the returned row id back on the entity. The nested factory creates
 * a cursor per transaction, and getId reads the id through the entity info.
 */
package app.midetra.data.model;

import app.midetra.data.database.StringListConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.util.List;

public final class StickerOrderCursor extends Cursor<StickerOrder> {
    private static final int dialogIdIndex = StickerOrderEntityInfo.dialogIdProperty.id;
    private static final StickerOrderEntityInfo.StickerOrderIdGetter entityInfo = StickerOrderEntityInfo.idGetter;
    private final StringListConverter listConverter = new StringListConverter();
    private static final int orderedIdsIndex = StickerOrderEntityInfo.orderedIdsProperty.id;
    private static final int timestampIndex = StickerOrderEntityInfo.timestampProperty.id;

    public StickerOrderCursor(Transaction transaction, long cursor, BoxStore boxStore) {
        super(transaction, cursor, StickerOrderEntityInfo.INSTANCE, boxStore);
    }

    static final class StickerOrderCursorFactory implements io.objectbox.internal.CursorFactory<StickerOrder> {
        @Override
        public Cursor<StickerOrder> createCursor(Transaction transaction, long cursor, BoxStore boxStore) {
            return new StickerOrderCursor(transaction, cursor, boxStore);
        }
    }

    @Override
    public final long getId(StickerOrder stickerOrder) {
        return StickerOrderCursor.entityInfo.getId(stickerOrder);
    }

    @Override
    public final long put(StickerOrder stickerOrder) {
        String dialogId = stickerOrder.getDialogId();
        int orderedIdsColumnId = 0;
        // A column id of 0 marks a slot as unused, so a null dialog id or list is not sent; the
        // converter runs only for a non-null list.
        int dialogIdColumnId = dialogId != null ? dialogIdIndex : 0;
        List<String> orderedIds = stickerOrder.getOrderedIds();
        if (orderedIds != null) {
            orderedIdsColumnId = orderedIdsIndex;
        }
        // The timestamp column is passed unconditionally because a primitive long cannot be null.
        // Its zero-filled neighbours are unused slots of the fixed collect signature.
        long collect313311 = Cursor.collect313311(this.cursor, stickerOrder.getInternalId(), 3, dialogIdColumnId, dialogId, orderedIdsColumnId, orderedIdsColumnId != 0 ? this.listConverter.convertToDatabaseValue(orderedIds) : null, 0, null, 0, null, timestampIndex, stickerOrder.getTimestamp(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0d);
        // Writing the returned id back makes a later put of the same object address that row.
        stickerOrder.setInternalId(collect313311);
        return collect313311;
    }
}
