/*
 * Writes BuildTemplateData objects into ObjectBox in two native calls per put. The first call
 * sends the id, title, both converted URIs and the hash array. The second sends the three numeric
 * values and completes the put under the entity's key. The returned key is written back through
 * setInternalId.
 */
package app.midetra.data.model;

import android.net.Uri;

import app.midetra.data.database.UriConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * CURSOR класс для {@link BuildTemplateData}
 */
public final class BuildTemplateDataCursor extends Cursor<BuildTemplateData> {
    private static final BuildTemplateDataEntityInfo.BuildTemplateDataIdGetter idGetter = BuildTemplateDataEntityInfo.idGetter;

    private static final int idProperty = BuildTemplateDataEntityInfo.idProperty.id;

    private static final int titleProperty = BuildTemplateDataEntityInfo.titleProperty.id;

    private static final int thumbnailUriProperty = BuildTemplateDataEntityInfo.thumbnailUriProperty.id;

    private static final int ownerIdProperty = BuildTemplateDataEntityInfo.ownerIdProperty.id;

    private static final int isLoadedProperty = BuildTemplateDataEntityInfo.isLoadedProperty.id;

    private static final int dataUriProperty = BuildTemplateDataEntityInfo.dataUriProperty.id;

    private static final int creationTimeStampProperty = BuildTemplateDataEntityInfo.creationTimeStampProperty.id;

    private static final int buildingHashProperty = BuildTemplateDataEntityInfo.buildingHashProperty.id;

    /**
     * Each URI field gets its own converter instance, created with the cursor.
     */
    private final UriConverter thumbnailUriConverter = new UriConverter();
    private final UriConverter dataUriConverter = new UriConverter();

    public BuildTemplateDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BuildTemplateDataEntityInfo.instance, boxStore);
    }

    @Override
    public final long getId(BuildTemplateData entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(BuildTemplateData entity) {
        String id = entity.getId();
        int idFlag = id != null ? idProperty : 0;
        String title = entity.getTitle();
        int titleFlag = title != null ? titleProperty : 0;
        Uri thumbnailUri = entity.getThumbnailUri();
        int thumbnailUriFlag = thumbnailUri != null ? thumbnailUriProperty : 0;
        Uri dataUri = entity.getDataUri();
        int dataUriFlag = dataUri != null ? dataUriProperty : 0;
        byte[] buildingHash = entity.getBuildingHash();
        int buildingHashFlag = buildingHash != null ? buildingHashProperty : 0;

        // Flag 1 opens the put, and its key 0 is not the row key. Null fields pass property id 0
        // so they are left out, and the converters run only for present URIs.
        Cursor.collect430000(cursor, 0L, 1, idFlag, id, titleFlag, title, thumbnailUriFlag, thumbnailUriFlag != 0 ? thumbnailUriConverter.convertToDatabaseValue(thumbnailUri) : null, dataUriFlag, dataUriFlag != 0 ? dataUriConverter.convertToDatabaseValue(dataUri) : null, buildingHashFlag, buildingHash, 0, null, 0, null);
        // Flag 2 completes the put started above under the internalId key; isLoaded is stored as 1
        // or 0 in a long slot.
        long __assignedId = Cursor.collect004000(cursor, entity.getInternalId(), 2, ownerIdProperty, entity.getOwnerId(), creationTimeStampProperty, entity.getCreationTimeStamp(), isLoadedProperty, entity.isLoaded() ? 1L : 0L, 0, 0L);
        entity.setInternalId(__assignedId);

        return __assignedId;
    }

    /**
     * cursor factory
     */
    static final class Factory implements CursorFactory<BuildTemplateData> {
        @Override
        public Cursor<BuildTemplateData> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new BuildTemplateDataCursor(tx, cursor, boxStore);
        }
    }
}
