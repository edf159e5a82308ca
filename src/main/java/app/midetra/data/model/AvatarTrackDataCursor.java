/*
 * Writes AvatarTrackData objects into ObjectBox in one native call per put. The name and the file,
 * converted by FileConverter, go into string slots and the version into a long slot. The returned
 * id is then set back on the entity. The factory creates a fresh cursor, with its own converter
 * instance, for each transaction and native handle.
 */
package app.midetra.data.model;

import app.midetra.data.database.FileConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.io.File;

/**
 * CURSOR класс для {@link AvatarTrackData}
 */
public final class AvatarTrackDataCursor extends Cursor<AvatarTrackData> {
    private static final AvatarTrackDataEntityInfo.AvatarTrackDataIdGetter idGetter = AvatarTrackDataEntityInfo.idGetter;

    private static final int nameProperty = AvatarTrackDataEntityInfo.nameProperty.id;

    private static final int binaryFileProperty = AvatarTrackDataEntityInfo.binaryFileProperty.id;

    private final FileConverter binaryFileConverter = new FileConverter();
    private static final int versionProperty = AvatarTrackDataEntityInfo.versionProperty.id;

    public AvatarTrackDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AvatarTrackDataEntityInfo.INSTANCE, boxStore);
    }

    @Override
    public final long getId(AvatarTrackData entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(AvatarTrackData entity) {
        String name = entity.getName();
        int nameFlag = name != null ? nameProperty : 0;
        File binaryFile = entity.getBinaryFile();
        // A null binaryFile passes property id 0 and null, so the converter only runs for a
        // present file and the property is skipped otherwise.
        int binaryFileFlag = binaryFile != null ? binaryFileProperty : 0;
        long __assignedId = Cursor.collect313311(cursor, entity.getId(), 3, nameFlag, name, binaryFileFlag, binaryFileFlag != 0 ? binaryFileConverter.convertToDatabaseValue(binaryFile) : null, 0, null, 0, null, versionProperty, entity.getVersion(), 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0f, 0, 0.0);
        // Writing back the id returned by the store keeps the entity's id equal to the row's key
        // for later puts and removes.
        entity.setId(__assignedId);

        return __assignedId;
    }

    /**
     * cursor factory
     */
    static final class Factory implements CursorFactory<AvatarTrackData> {
        @Override
        public Cursor<AvatarTrackData> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new AvatarTrackDataCursor(tx, cursor, boxStore);
        }
    }
}
