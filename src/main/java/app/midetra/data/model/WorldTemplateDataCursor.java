/*
 * Writes WorldTemplateData entities into ObjectBox through the native cursor handle. put passes
 * the properties in two collect calls, the second of which carries the entity's current internalId
 * and returns the stored id, which is then set on the entity. Unlike the world cursor, it handles
 * no relations and attaches no store. The nested factory creates a cursor for each transaction
 * handed to it.
 */
package app.midetra.data.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for {@link WorldTemplateData} entities.
 */
public final class WorldTemplateDataCursor extends Cursor<WorldTemplateData> {
    private static final WorldTemplateDataEntityInfo.WorldTemplateDataIdGetter ID_GETTER = WorldTemplateDataEntityInfo.idGetter;

    private static final int ID_ID = WorldTemplateDataEntityInfo.idProperty.id;
    private static final int THUMB_URL_ID = WorldTemplateDataEntityInfo.thumbUrlProperty.id;
    private static final int NAME_ID = WorldTemplateDataEntityInfo.nameProperty.id;
    private static final int TYPE_ID = WorldTemplateDataEntityInfo.typeProperty.id;
    private static final int ASSET_ID = WorldTemplateDataEntityInfo.assetProperty.id;
    private static final int IS_DEPRECATED_ID = WorldTemplateDataEntityInfo.isDeprecatedProperty.id;
    private static final int IS_LOCKED_ID = WorldTemplateDataEntityInfo.isLockedProperty.id;

    @Override
    public final long getId(WorldTemplateData entity) {
        // Reads the id through the getter declared in WorldTemplateDataEntityInfo.
        return ID_GETTER.getId(entity);
    }

    public WorldTemplateDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, WorldTemplateDataEntityInfo.instance, boxStore);
    }

    @Override
    public final long put(WorldTemplateData entity) {
        String id = entity.getId();
        // A null value gets property id 0, which leaves that slot out of the record.
        int __id = id != null ? ID_ID : 0;
        String thumbUrl = entity.getThumbUrl();
        int __id2 = thumbUrl != null ? THUMB_URL_ID : 0;
        String name = entity.getName();
        int __id3 = name != null ? NAME_ID : 0;
        String type = entity.getType();
        int __id4 = type != null ? TYPE_ID : 0;

        // First part: the four strings id, thumbUrl, name and type.
        collect400000(
                this.cursor, 0, 1,
                __id, id, __id2, thumbUrl, __id3, name, __id4, type);

        String asset = entity.getAsset();
        int __id5 = asset != null ? ASSET_ID : 0;
        Boolean isDeprecated = entity.getIsDeprecated();
        int __id6 = isDeprecated != null ? IS_DEPRECATED_ID : 0;
        Boolean isLocked = entity.getIsLocked();
        int __id7 = isLocked != null ? IS_LOCKED_ID : 0;
        // Final part: asset as the one remaining string, both Booleans as 1 or 0, and the current
        // internalId; every other slot is passed with id 0 and no data.
        long internalId = collect313311(this.cursor, entity.getInternalId(), 2,
                __id5, asset, 0, null,
                0, null, 0, null,
                __id6, __id6 != 0 && isDeprecated.booleanValue() ? 1L : 0L,
                __id7, __id7 != 0 && isLocked.booleanValue() ? 1L : 0L,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0.0f,
                0, 0);

        // Keeps the entity's internalId equal to the id the store returned.
        entity.setInternalId(internalId);
        return internalId;
    }

    static final class WorldTemplateDataCursorFactory implements CursorFactory<WorldTemplateData> {
        @Override
        public Cursor<WorldTemplateData> createCursor(Transaction tx, long cursor,
                                                            BoxStore boxStore) {
            return new WorldTemplateDataCursor(tx, cursor, boxStore);
        }
    }
}
