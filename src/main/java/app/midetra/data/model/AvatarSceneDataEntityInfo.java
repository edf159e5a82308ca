/*
 * Registers AvatarSceneData with ObjectBox through four properties: an id key, a String name, a
 * directory File stored as a String through FileConverter, and an int version. The static fields
 * are built once at class load, and the EntityInfo methods only return them or fixed values. The
 * store and the scene relation of AvatarStateData share this single INSTANCE.
 */
package app.midetra.data.model;

import app.midetra.data.database.FileConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.IdGetter;

import java.io.File;

public final class AvatarSceneDataEntityInfo implements EntityInfo<AvatarSceneData> {

    public static final Class<AvatarSceneData> entityClass = AvatarSceneData.class;

    public static final io.objectbox.internal.CursorFactory<AvatarSceneData> cursorFactory = new AvatarSceneDataCursor.AvatarSceneDataCursorFactory();
    static final AvatarSceneDataIdGetter idGetter = new AvatarSceneDataIdGetter();
    /**
     * Created before the properties that take it as their owner, so none of them gets null.
     */
    public final static AvatarSceneDataEntityInfo INSTANCE = new AvatarSceneDataEntityInfo();

    /**
     * Ordinals 0 to 3 match the positions in allProperties; id is flagged as the key, and
     * getIdProperty returns it.
     */
    public static final Property<AvatarSceneData> idProperty = new Property<>(INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<AvatarSceneData> nameProperty = new Property<>(INSTANCE, 1, 2, String.class, "name");
    /**
     * The entity field is a File; FileConverter turns it into the stored String and back.
     */
    public static final Property<AvatarSceneData> directoryProperty = new Property<>(INSTANCE, 2, 3, String.class, "directory", false, "directory", FileConverter.class, File.class);
    public static final Property<AvatarSceneData> versionProperty = new Property<>(INSTANCE, 3, 4, int.class, "version");

    public static final Property<AvatarSceneData>[] allProperties = new Property[]{
            idProperty,
            nameProperty,
            directoryProperty,
            versionProperty
    };

    @Override
    public IdGetter<AvatarSceneData> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<AvatarSceneData>[] getAllProperties() {
        return allProperties;
    }


    @Override

    public Property<AvatarSceneData> getIdProperty() {

        return idProperty;

    }

    @Override
    public Class<AvatarSceneData> getEntityClass() {
        return entityClass;
    }

    @Override
    public io.objectbox.internal.CursorFactory<AvatarSceneData> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public String getDbName() {
        return "AvatarSceneData";
    }

    @Override
    public int getEntityId() {
        // Entity id 15, distinct from the other entity ids in this package.
        return 15;
    }

    @Override
    public String getEntityName() {
        return "AvatarSceneData";
    }

    static final class AvatarSceneDataIdGetter implements IdGetter<AvatarSceneData> {
        @Override
        public long getId(AvatarSceneData object) {
            // Returns the value that idProperty stores, so getIdGetter and getIdProperty agree.
            return object.getId();
        }
    }

}
