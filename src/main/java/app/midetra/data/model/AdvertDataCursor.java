/*
 * Writes AdvertData entities into ObjectBox storage using the native collect calls; the nested
 * factory creates one cursor for each transaction. Column ids are read once from the property
 * metadata in AdvertDataEntityInfo. put sends the four string fields in one call and the numeric
 * fields plus the key in a second call, then stores the key returned by the database back on the
 * entity.
 */
package app.midetra.data.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class AdvertDataCursor extends Cursor<AdvertData> {
    static final class AdvertDataCursorFactory implements io.objectbox.internal.CursorFactory<AdvertData> {
        @Override
        public Cursor<AdvertData> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new AdvertDataCursor(tx, cursor, boxStore);
        }
    }


    /**
     * The base Cursor uses this getter to read the long key, internalId, from an entity.
     */
    private static final AdvertDataEntityInfo.AdvertDataIdGetter idProperty = AdvertDataEntityInfo.idGetter;

    private static final int idColumn = AdvertDataEntityInfo.idProperty.id;
    private static final int indexColumn = AdvertDataEntityInfo.indexProperty.id;
    private static final int titleColumn = AdvertDataEntityInfo.titleProperty.id;
    private static final int imageUriColumn = AdvertDataEntityInfo.imageUriProperty.id;
    private static final int beginDateColumn = AdvertDataEntityInfo.beginDateProperty.id;
    private static final int endDateColumn = AdvertDataEntityInfo.endDateProperty.id;
    private static final int seeMoreUriColumn = AdvertDataEntityInfo.seeMoreUriProperty.id;
    private static final int textColorColumn = AdvertDataEntityInfo.textColorProperty.id;
    private static final int backgroundColorColumn = AdvertDataEntityInfo.backgroundColorProperty.id;


    public AdvertDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AdvertDataEntityInfo.INSTANCE, boxStore);
    }

    @Override
    public final long getId(AdvertData entity) {
        return idProperty.getId(entity);
    }

    @Override
    public final long put(AdvertData entity) {
        String id = entity.getId();
        // A column id of 0 tells the native call to skip that slot, so a null string is simply not
        // written.
        int id2 = id != null ? idColumn : 0;
        String title = entity.getTitle();
        int title2 = title != null ? titleColumn : 0;
        String imageUri = entity.getImageUri();
        int imageUri2 = imageUri != null ? imageUriColumn : 0;
        String seeMoreUri = entity.getSeeMoreUri();
        int seeMoreUri2 = seeMoreUri != null ? seeMoreUriColumn : 0;
        // The first call passes key 0 with ObjectBox's first-part flag 1. The second call passes
        // the entity's key with flag 2, which completes the record.
        collect400000(cursor, 0, 1, id2, id, title2, title, imageUri2, imageUri, seeMoreUri2, seeMoreUri);
        long collect313311 = collect313311(cursor, entity.getInternalId(), 2, 0, null, 0, null, 0, null, 0, null, beginDateColumn, entity.getBeginDate(), endDateColumn, entity.getEndDate(), indexColumn, entity.getIndex(), textColorColumn, entity.getTextColor(), backgroundColorColumn, entity.getBackgroundColor(), 0, 0, 0, 0.0f, 0, 0.0d);
        // Writing the returned key back onto the entity means that a later put of the same object
        // targets the same record.
        entity.setInternalId(collect313311);
        return collect313311;
    }


}
