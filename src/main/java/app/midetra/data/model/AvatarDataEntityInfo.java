/*
 * Describes the AvatarData entity to ObjectBox: its class, cursor factory, id getter, ten property
 * descriptors and two to-one relations. The store reads it through the EntityInfo methods, which
 * only return the static fields or fixed values. Queries and relation code can also use the public
 * Property and RelationInfo constants directly. All of it is static and is built once when the
 * class loads, in declaration order.
 */
package app.midetra.data.model;

import app.midetra.data.database.FileConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.ToOne;

import java.io.File;

public final class AvatarDataEntityInfo implements EntityInfo<AvatarData> {

    public static final Class<AvatarData> entityClass = AvatarData.class;

    public static final io.objectbox.internal.CursorFactory<AvatarData> cursorFactory = new AvatarDataCursor.AvatarDataCursorFactory();
    static final AvatarDataIdGetter idGetter = new AvatarDataIdGetter();
    /**
     * INSTANCE must be created before the Property and RelationInfo fields below, because each of
     * them receives it as its owning entity; placed lower, it would still be null when they are
     * built.
     */
    public final static AvatarDataEntityInfo INSTANCE = new AvatarDataEntityInfo();

    /**
     * The arguments are owner, ordinal, property id, stored type and name, and the ordinal must
     * equal the property's index in allProperties. internalId is flagged as the id, and
     * getIdProperty and the id getter both use it.
     */
    public static final Property<AvatarData> internalIdProperty = new Property<>(INSTANCE, 0, 1, long.class, "internalId", true, "internalId");
    public static final Property<AvatarData> idProperty = new Property<>(INSTANCE, 1, 3, String.class, "id");
    public static final Property<AvatarData> orderProperty = new Property<>(INSTANCE, 2, 7, int.class, "order");
    /**
     * The entity keeps a File while the database stores a String, and FileConverter converts
     * between the two in both directions.
     */
    public static final Property<AvatarData> imageProperty = new Property<>(INSTANCE, 3, 14, String.class, "image", false, "image", FileConverter.class, File.class);
    public static final Property<AvatarData> isActiveProperty = new Property<>(INSTANCE, 4, 15, boolean.class, "isActive");
    /**
     * Boxed types here and below allow null values, unlike the primitive int and boolean
     * properties above.
     */
    public static final Property<AvatarData> isCustomProperty = new Property<>(INSTANCE, 5, 24, Boolean.class, "isCustom");
    public static final Property<AvatarData> isItemBoughtProperty = new Property<>(INSTANCE, 6, 20, Boolean.class, "isItemBought");
    public static final Property<AvatarData> lastUpdatedProperty = new Property<>(INSTANCE, 7, 26, Long.class, "lastUpdated");
    /**
     * These two long properties hold the target ids that persDataRelation and assetRelation use.
     */
    public static final Property<AvatarData> persDataIdProperty = new Property<>(INSTANCE, 8, 25, long.class, "persDataId", true);
    public static final Property<AvatarData> assetIdProperty = new Property<>(INSTANCE, 9, 27, long.class, "assetId", true);

    public static final Property<AvatarData>[] allProperties = new Property[]{
            internalIdProperty,
            idProperty,
            orderProperty,
            imageProperty,
            isActiveProperty,
            isCustomProperty,
            isItemBoughtProperty,
            lastUpdatedProperty,
            persDataIdProperty,
            assetIdProperty
    };

    /**
     * To-one link from AvatarData to PersonalizationData through persDataId; the getter returns
     * the entity's persData ToOne so ObjectBox can resolve and attach it.
     */
    public static final io.objectbox.relation.RelationInfo<AvatarData, PersonalizationData> persDataRelation = new io.objectbox.relation.RelationInfo<>(INSTANCE, PersonalizationDataEntityInfo.INSTANCE,
            persDataIdProperty, new ToOneGetter<AvatarData>() {
        @Override
        public ToOne<PersonalizationData> getToOne(AvatarData object) {
            return object.persData;
        }
    });

    /**
     * To-one link to AvatarAsset through assetId, reached through the entity's asset field.
     */
    public static final io.objectbox.relation.RelationInfo<AvatarData, AvatarAsset> assetRelation = new io.objectbox.relation.RelationInfo<>(INSTANCE, AvatarAssetEntityInfo.INSTANCE,
            assetIdProperty, new ToOneGetter<AvatarData>() {
        @Override
        public ToOne<AvatarAsset> getToOne(AvatarData object) {
            return object.asset;
        }
    });

    @Override
    public IdGetter<AvatarData> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<AvatarData>[] getAllProperties() {
        return allProperties;
    }


    @Override

    public Property<AvatarData> getIdProperty() {

        return internalIdProperty;

    }

    @Override
    public Class<AvatarData> getEntityClass() {
        return entityClass;
    }

    @Override
    public io.objectbox.internal.CursorFactory<AvatarData> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public String getDbName() {
        return "AvatarData";
    }

    @Override
    public int getEntityId() {
        // Entity id 6 of the store model; each entity description in this package uses a different
        // id.
        return 6;
    }

    @Override
    public String getEntityName() {
        return "AvatarData";
    }

    static final class AvatarDataIdGetter implements IdGetter<AvatarData> {
        @Override
        public long getId(AvatarData object) {
            // Reads internalId, the same value that internalIdProperty describes.
            return object.getInternalId();
        }
    }

}
