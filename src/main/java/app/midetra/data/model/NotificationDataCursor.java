/*
 * Writes NotificationData objects into ObjectBox in a single native collect call, because the one
 * string and three long columns fit in one batch. The key returned by the store is written back
 * into the entity.
 */
package app.midetra.data.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class NotificationDataCursor extends Cursor<NotificationData> {
	private final static NotificationDataEntityInfo.NotificationDataIdGetter properties = NotificationDataEntityInfo.ID_GETTER;
	private final static int idId = NotificationDataEntityInfo.id.id;
	private final static int groupIdId = NotificationDataEntityInfo.groupId.id;
	private final static int timestampId = NotificationDataEntityInfo.timestamp.id;
	private final static int serializedId = NotificationDataEntityInfo.serialized.id;

    public NotificationDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, NotificationDataEntityInfo.INSTANCE, boxStore);
    }

    @Override
    public long getId(NotificationData entity) {
		return properties.getId(entity);
    }

    @Override
	public final long put(final NotificationData entity) {
		String serialized = entity.getSerialized();
        int serializedIndex = serialized != null ? serializedId : 0;
		// Both PUT_FLAG_FIRST and PUT_FLAG_COMPLETE are set because this one call opens and
		// commits the row. The key is the entity's internalId, which equals the notification id
		// unless it has been reassigned. A null serialized string is skipped through property id
		// 0.
		long internalId = Cursor.collect313311(
				this.cursor,
				entity.getInternalId(),
                PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
				serializedIndex,
				serialized,
				0,
				null,
				0,
				null,
				0,
				null,
                idId, entity.getId(),
                groupIdId, entity.getGroupId(),
                timestampId, entity.getTimestamp(),
                0, 0,
                0, 0,
                0, 0,
                0, 0.0F, 0, 0.0);

        // Keeps the instance in step with the key it was stored under.
        entity.setInternalId(internalId);
		return internalId;
    }

    static final class Factory implements CursorFactory<NotificationData> {
        @Override
        public Cursor<NotificationData> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new NotificationDataCursor(tx, cursorHandle, boxStore);
        }
    }

}
