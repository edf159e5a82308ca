/*
 * Registers the WorldData entity with ObjectBox: thirteen properties, a to-one relation to
 * WorldTemplateData, the id getter and the cursor factory. The overrides return the shared static
 * objects, and templateRelation binds the entity's template ToOne to templateIdProperty and to
 * WorldTemplateDataEntityInfo.instance. Reading that instance while building the relation field
 * initializes WorldTemplateDataEntityInfo first, and the local fields the relation uses are
 * declared above it.
 */
package app.midetra.data.model;

import app.midetra.domain.model.WorldModel;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

public final class WorldDataEntityInfo implements EntityInfo<WorldData> {
    public final static Class<WorldData> entityClass = WorldData.class;

    public final static CursorFactory<WorldData> cursorFactory = new WorldDataCursor.WorldDataCursorFactory();

    static final WorldDataIdGetter idGetter = new WorldDataIdGetter();

    /**
     * Must precede the properties, which each receive it during static initialization.
     */
    public final static WorldDataEntityInfo instance = new WorldDataEntityInfo();

    public final static Property<WorldData> internalIdProperty =
            new Property<>(instance, 0, 1, long.class, "internalId", true, "internalId");

    /**
     * A String column separate from internalId; only internalId carries the id flag and is
     * returned by getIdProperty.
     */
    public final static Property<WorldData> idProperty =
            new Property<>(instance, 1, 2, String.class, "id");

    public final static Property<WorldData> titleProperty =
            new Property<>(instance, 2, 3, String.class, "title");

    public final static Property<WorldData> ownerIdProperty =
            new Property<>(instance, 3, 4, long.class, "ownerId");

    /**
     * Stored in an int column and converted by WorldData.PrivacyTypeConverter to
     * WorldModel.PrivacyType.
     */
    public final static Property<WorldData> privacyTypeProperty =
            new Property<>(instance, 4, 5, int.class, "privacyType", false, "privacyType", WorldData.PrivacyTypeConverter.class, WorldModel.PrivacyType.class);

    public final static Property<WorldData> tokenProperty =
            new Property<>(instance, 5, 6, String.class, "token");

    /**
     * The Boolean and Integer wrappers used from here through isOnlineNotificationsEnabled let
     * these columns hold null, unlike ownerId's primitive long.
     */
    public final static Property<WorldData> isBuildingAllowedProperty =
            new Property<>(instance, 6, 8, Boolean.class, "isBuildingAllowed");

    public final static Property<WorldData> isCustomThumbnailProperty =
            new Property<>(instance, 7, 9, Boolean.class, "isCustomThumbnail");

    public final static Property<WorldData> thumbnailUrlProperty =
            new Property<>(instance, 8, 10, String.class, "thumbnailUrl");

    public final static Property<WorldData> visitorsCountProperty =
            new Property<>(instance, 9, 11, Integer.class, "visitorsCount");

    public final static Property<WorldData> isFeaturedProperty =
            new Property<>(instance, 10, 12, Boolean.class, "isFeatured");

    public final static Property<WorldData> isOnlineNotificationsEnabledProperty =
            new Property<>(instance, 11, 13, Boolean.class, "isOnlineNotificationsEnabled");

    /**
     * Target id for templateRelation: ordinal 12, last in the array, while its model id is 7.
     */
    public final static Property<WorldData> templateIdProperty =
            new Property<>(instance, 12, 7, long.class, "templateId", true);

    /**
     * Index equals ordinal for all thirteen entries, so new properties go at the end with ordinal
     * 13 onward.
     */
    public final static Property<WorldData>[] allProperties = new Property[]{
            internalIdProperty,
            idProperty,
            titleProperty,
            ownerIdProperty,
            privacyTypeProperty,
            tokenProperty,
            isBuildingAllowedProperty,
            isCustomThumbnailProperty,
            thumbnailUrlProperty,
            visitorsCountProperty,
            isFeaturedProperty,
            isOnlineNotificationsEnabledProperty,
            templateIdProperty,
    };


    //noinspection unchecked
    public final static RelationInfo<WorldData, WorldTemplateData> templateRelation = new RelationInfo<>(instance, WorldTemplateDataEntityInfo.instance,
            templateIdProperty, new ToOneGetter<WorldData>() {
        // Returns the entity's template ToOne so ObjectBox can load or set the linked
        // WorldTemplateData.
        @Override
        public ToOne<WorldTemplateData> getToOne(WorldData entity) {
            return entity.template;
        }
    });

    @Override
    public IdGetter<WorldData> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<WorldData>[] getAllProperties() {
        return allProperties;
    }


    @Override

    public Property<WorldData> getIdProperty() {

        return internalIdProperty;

    }

    @Override
    public Class<WorldData> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getDbName() {
        return "WorldData";
    }

    @Override
    public int getEntityId() {
        return 19;
    }

    @Override
    public String getEntityName() {
        return "WorldData";
    }

    @Override
    public CursorFactory<WorldData> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Uses getInternalId, the value behind internalIdProperty.
     */
    static final class WorldDataIdGetter implements IdGetter<WorldData> {
        @Override
        public long getId(WorldData object) {
            return object.getInternalId();
        }
    }
}
