/*
 * Writes AvatarStateData objects into ObjectBox. The factory builds one cursor per transaction and
 * native cursor handle. put packs the entity's fields into a single native collect call and writes
 * the returned id back into the entity. It then attaches the store and applies the scenes and
 * tracks to-many lists. Property ids are read once from AvatarStateDataEntityInfo into static
 * fields and reused by every put.
 */
package app.midetra.data.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * CURSOR класс для {@link AvatarStateData}
 */
public final class AvatarStateDataCursor extends Cursor<AvatarStateData> {
    private static final AvatarStateDataEntityInfo.AvatarStateDataIdGetter idGetter = AvatarStateDataEntityInfo.idGetter;

    private static final int nameProperty = AvatarStateDataEntityInfo.nameProperty.id;

    private static final int orderProperty = AvatarStateDataEntityInfo.orderProperty.id;

    private static final int isReadyProperty = AvatarStateDataEntityInfo.isReadyProperty.id;

    public AvatarStateDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AvatarStateDataEntityInfo.INSTANCE, boxStore);
    }

    @Override
    public final long getId(AvatarStateData entity) {
        return idGetter.getId(entity);
    }

    private void attachBoxStore(AvatarStateData object) {
        object.__boxStore = boxStoreForEntities;
    }

    @Override
    public final long put(AvatarStateData entity) {
        String name = entity.getName();
        // A null name passes property id 0, which leaves that property out of the written record
        // instead of storing a value.
        int nameFlag = name != null ? nameProperty : 0;
        Boolean isReady = entity.isReady();
        int isReadyFlag = isReady != null ? isReadyProperty : 0;
        // Flag 3 marks this call as both the first and the final part of the put, so the whole
        // record goes in one call; order and isReady use long slots. The short-circuit on
        // isReadyFlag keeps a null Boolean from being unboxed: null is skipped with id 0, true
        // stores 1 and false stores 0.
        long __assignedId = Cursor.collect313311(cursor, entity.getId(), 3, nameFlag, name, 0, null, 0, null, 0, null, orderProperty, entity.getOrder(), isReadyFlag, (isReadyFlag != 0 && isReady) ? 1L : 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0f, 0, 0.0);
        entity.setId(__assignedId);

        // The store is attached before the to-many checks so the scenes and tracks lists work
        // against this store when their pending changes are applied.
        attachBoxStore(entity);
        // to-many: AvatarStateData.scenes
        checkApplyToManyToDb(entity.scenes, AvatarSceneData.class);
        // to-many: AvatarStateData.tracks
        checkApplyToManyToDb(entity.tracks, AvatarTrackData.class);
        return __assignedId;
    }

    /**
     * cursor factory
     */
    static final class Factory implements CursorFactory<AvatarStateData> {
        @Override
        public Cursor<AvatarStateData> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new AvatarStateDataCursor(tx, cursor, boxStore);
        }
    }
}
