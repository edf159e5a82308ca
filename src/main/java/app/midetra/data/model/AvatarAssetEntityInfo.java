/*
 * Registers AvatarAsset with ObjectBox by listing its class, cursor factory, id getter and nine
 * Property descriptors in allProperties, all shared through INSTANCE. The key is the numeric
 * databaseId rather than the String id field, so lookups by the String id go through idProperty as
 * an ordinary column. The asset directory is persisted as a String and converted to and from a
 * File by FileConverter.
 */
package app.midetra.data.model;

import app.midetra.data.database.FileConverter;
import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.io.File;

public final class AvatarAssetEntityInfo implements EntityInfo<AvatarAsset> {

    public static final Class<AvatarAsset> entityClass = AvatarAsset.class;

    public static final CursorFactory<AvatarAsset> cursorFactory = new AvatarAssetCursor.AvatarAssetCursorFactory();


    static final AvatarAssetIdGetter idGetter = new AvatarAssetIdGetter();


    /**
     * Has to come before the Property fields, which take INSTANCE as their first argument during
     * static initialisation.
     */
    public static final AvatarAssetEntityInfo INSTANCE = new AvatarAssetEntityInfo();

    /**
     * Flagged as the id and placed at position 0, yet its model id is 7, while the String id at
     * position 1 has model id 1; position and id are set separately.
     */
    public static final Property<AvatarAsset> databaseIdProperty = new Property<>(INSTANCE, 0, 7, long.class, "databaseId", true, "databaseId");
    public static final Property<AvatarAsset> idProperty = new Property<>(INSTANCE, 1, 1, String.class, "id");
    public static final Property<AvatarAsset> versionProperty = new Property<>(INSTANCE, 2, 2, int.class, "version");
    public static final Property<AvatarAsset> orderProperty = new Property<>(INSTANCE, 3, 3, int.class, "order");
    public static final Property<AvatarAsset> isFreeProperty = new Property<>(INSTANCE, 4, 4, boolean.class, "isFree");
    public static final Property<AvatarAsset> thumbnailUrlProperty = new Property<>(INSTANCE, 5, 5, String.class, "thumbnailUrl");
    public static final Property<AvatarAsset> isReadyProperty = new Property<>(INSTANCE, 6, 6, boolean.class, "isReady");

    /**
     * The entity holds a File and the store a String, converted through FileConverter.
     */
    public static final Property<AvatarAsset> assetDirProperty = new Property<>(INSTANCE, 7, 8, String.class, "assetDir", false, "assetDir", FileConverter.class, File.class);

    public static final Property<AvatarAsset> appVersionProperty = new Property<>(INSTANCE, 8, 9, String.class, "appVersion");

    public static final Property<AvatarAsset>[] allProperties = new Property[]{
            databaseIdProperty,
            idProperty,
            versionProperty,
            orderProperty,
            isFreeProperty,
            thumbnailUrlProperty,
            isReadyProperty,
            assetDirProperty,
            appVersionProperty,
    };

    @Override
    public IdGetter<AvatarAsset> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<AvatarAsset>[] getAllProperties() {
        return allProperties;
    }


    @Override

    public Property<AvatarAsset> getIdProperty() {

        return databaseIdProperty;

    }

    @Override
    public Class<AvatarAsset> getEntityClass() {
        return entityClass;
    }

    @Override
    public CursorFactory<AvatarAsset> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public String getDbName() {
        return "AvatarAsset";
    }

    @Override
    public int getEntityId() {
        return 11;
    }

    @Override
    public String getEntityName() {
        return "AvatarAsset";
    }

    static final class AvatarAssetIdGetter implements IdGetter<AvatarAsset> {
        @Override
        public long getId(AvatarAsset object) {
            // Returns databaseId, matching getIdProperty, so the numeric key and the id column
            // agree.
            return object.getDatabaseId();
        }
    }

}
