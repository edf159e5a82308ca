/*
 * Writes AvatarSceneData objects into an ObjectBox store with a single native collect call per
 * object. The call passes the scene's own id as the key, the name and the directory as nullable
 * strings, the directory converted by a per-cursor FileConverter, and the version as a long; the
 * id it returns is written back into the scene. The nested factory creates a cursor for each
 * transaction and native handle.
 */
package app.midetra.data.model;

import app.midetra.data.database.FileConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.io.File;

public final class AvatarSceneDataCursor extends Cursor<AvatarSceneData> {
    private final FileConverter fileConverter = new FileConverter();

    private static final int directoryPropertyId;

    private static final int namePropertyId;

    private static final AvatarSceneDataEntityInfo.AvatarSceneDataIdGetter idGetter;

    private static final int versionPropertyId;

    public AvatarSceneDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AvatarSceneDataEntityInfo.INSTANCE, boxStore);
    }

    @Override
    public final long put(AvatarSceneData entity) {
        // A property id of 0 marks a null value that is not written.
        String name = entity.getName();
        int nameType = name != null ? namePropertyId : 0;
        File directory = entity.getDirectory();
        int directoryType = directory != null ? directoryPropertyId : 0;

        // Flag 3 is the 1 and 2 that the other cursors pass to their first and last calls,
        // combined, so this single call both opens and completes the record; the version is
        // written on every put and unused slots carry property id 0.
        long assignedId = collect313311(this.cursor, entity.getId(), 3, nameType, name, directoryType, directoryType != 0 ? this.fileConverter.convertToDatabaseValue(directory) : null, 0, null, 0, null, versionPropertyId, (long) entity.getVersion(), 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0D);
        entity.setId(assignedId);
        return assignedId;
    }

    @Override
    public final long getId(AvatarSceneData entity) {
        return idGetter.getId(entity);
    }

    static {
        // Runs once at class load to fill the ids that put needs.
        idGetter = AvatarSceneDataEntityInfo.idGetter;
        namePropertyId = AvatarSceneDataEntityInfo.nameProperty.id;
        directoryPropertyId = AvatarSceneDataEntityInfo.directoryProperty.id;
        versionPropertyId = AvatarSceneDataEntityInfo.versionProperty.id;
    }

    static final class AvatarSceneDataCursorFactory implements CursorFactory<AvatarSceneData> {
        @Override
        public Cursor<AvatarSceneData> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new AvatarSceneDataCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
