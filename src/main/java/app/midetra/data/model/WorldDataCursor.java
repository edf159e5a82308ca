/*
 * Writes WorldData entities into ObjectBox through the native cursor handle, one put per entity.
 * put first stores a template target that still needs saving, then passes the entity's properties
 * in three collect calls, the last of which returns the stored id. That id goes back into the
 * entity along with the store reference. Property ids are read once from WorldDataEntityInfo into
 * static fields, and the nested factory builds a cursor for a given transaction.
 */
package app.midetra.data.model;

import app.midetra.domain.model.WorldModel;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * Cursor for {@link WorldData} entities.
 */
public final class WorldDataCursor  extends Cursor<WorldData> {
    /**
     * One converter per cursor, used to turn PrivacyType into the integer that put stores.
     */
    private final WorldData.PrivacyTypeConverter privacyTypeConverter = new WorldData.PrivacyTypeConverter();
    private static final WorldDataEntityInfo.WorldDataIdGetter ID_GETTER = WorldDataEntityInfo.idGetter;

    private static final int ID_ID = WorldDataEntityInfo.idProperty.id;
    private static final int TITLE_ID = WorldDataEntityInfo.titleProperty.id;
    private static final int OWNER_ID_ID = WorldDataEntityInfo.ownerIdProperty.id;
    private static final int PRIVACY_TYPE_ID = WorldDataEntityInfo.privacyTypeProperty.id;
    private static final int TOKEN_ID = WorldDataEntityInfo.tokenProperty.id;
    private static final int IS_BUILDING_ALLOWED_ID = WorldDataEntityInfo.isBuildingAllowedProperty.id;
    private static final int IS_CUSTOM_THUMBNAIL_ID = WorldDataEntityInfo.isCustomThumbnailProperty.id;
    private static final int THUMBNAIL_URL_ID = WorldDataEntityInfo.thumbnailUrlProperty.id;
    private static final int VISITORS_COUNT_ID = WorldDataEntityInfo.visitorsCountProperty.id;
    private static final int IS_FEATURED_ID = WorldDataEntityInfo.isFeaturedProperty.id;
    private static final int IS_ONLINE_NOTIFICATIONS_ENABLED_ID = WorldDataEntityInfo.isOnlineNotificationsEnabledProperty.id;
    private static final int TEMPLATE_ID = WorldDataEntityInfo.templateIdProperty.id;

    /**
     * Reads the id through the getter declared in WorldDataEntityInfo.
     */
    @Override
    public final long getId(WorldData entity) {
        return ID_GETTER.getId(entity);
    }

    public WorldDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, WorldDataEntityInfo.instance, boxStore);
    }

    @Override
    public final long put(WorldData entity) {
        // Store a pending template target before writing this entity.
        ToOne<WorldTemplateData> template = entity.template;
        // The target must be stored before this entity so that getTargetId below has an id to
        // write; the relation cursor is closed in finally even if that put throws.
        if (template != null && template.internalRequiresPutTarget()) {
            Cursor<WorldTemplateData> targetCursor = this.getRelationTargetCursor(WorldTemplateData.class);
            try {
                template.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        String id = entity.getId();
        // A null value gets property id 0, which leaves that slot out of the record; the same
        // pattern applies to every nullable property below.
        int __id = id != null ? ID_ID : 0;
        String title = entity.getTitle();
        int __id2 = title != null ? TITLE_ID : 0;
        String token = entity.getToken();
        int __id4 = token != null ? TOKEN_ID : 0;
        String thumbnailUrl = entity.getThumbnailUrl();
        int __id6 = thumbnailUrl != null ? THUMBNAIL_URL_ID : 0;

        // First part of the record: the four string properties.
        collect400000(
                this.cursor, 0, 1,
                __id, id, __id2, title, __id4, token, __id6, thumbnailUrl);

        WorldModel.PrivacyType privacyType = entity.getPrivacyType();
        int __id3 = privacyType != null ? PRIVACY_TYPE_ID : 0;
        Integer visitorsCount = entity.getVisitorsCount();
        int __id8 = visitorsCount != null ? VISITORS_COUNT_ID : 0;
        Boolean isBuildingAllowed = entity.getIsBuildingAllowed();
        int __id9 = isBuildingAllowed != null ? IS_BUILDING_ALLOWED_ID : 0;

        Boolean isCustomThumbnail = entity.getIsCustomThumbnail();
        int __id10 = isCustomThumbnail != null ? IS_CUSTOM_THUMBNAIL_ID : 0;
        // Middle part: owner id, template target id, privacy type as its converter ordinal,
        // visitors count, and the two Booleans as 1 or 0; slots passed with id 0 carry no data.
        collect313311(this.cursor, 0, 0,
                0, null, 0, null,
                0, null, 0, null,
                OWNER_ID_ID, entity.getOwnerId(),
                TEMPLATE_ID, entity.template.getTargetId(),
                __id3, __id3 != 0 ? (long) this.privacyTypeConverter.convertToDatabaseValue(privacyType).intValue() : 0L,
                __id8, __id8 != 0 ? visitorsCount.intValue() : 0,
                __id9, __id9 != 0 && isBuildingAllowed.booleanValue() ? 1 : 0,
                __id10, __id10 != 0 && isCustomThumbnail.booleanValue() ? 1 : 0,
                0, 0.0f,
                0, 0.0);

        Boolean isFeatured = entity.getIsFeatured();
        int __id11 = isFeatured != null ? IS_FEATURED_ID : 0;
        Boolean isOnlineNotificationsEnabled = entity.getIsOnlineNotificationsEnabled();
        int __id12 = isOnlineNotificationsEnabled != null ? IS_ONLINE_NOTIFICATIONS_ENABLED_ID : 0;
        // Final part: the last two Booleans plus the entity's current internalId; its return value
        // is the id the record was stored under.
        long internalId = collect004000(this.cursor, entity.getInternalId(), 2,
                __id11, __id11 != 0 && isFeatured.booleanValue() ? 1L : 0L,
                __id12, __id12 != 0 && isOnlineNotificationsEnabled.booleanValue() ? 1L : 0L,
                0, 0,
                0, 0);

        // Writing the returned id back keeps internalId in step with the stored record.
        entity.setInternalId(internalId);
        attachBoxStore(entity);
        return internalId;
    }

    private void attachBoxStore(WorldData object) {
        object.__boxStore = boxStoreForEntities;
    }

    /**
     * Builds a WorldDataCursor over the given transaction and native cursor handle.
     */
    static final class WorldDataCursorFactory implements CursorFactory<WorldData> {
        @Override
        public Cursor<WorldData> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new WorldDataCursor(tx, cursor, boxStore);
        }
    }
}
