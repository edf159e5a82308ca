/*
 * Registers AvatarTrackData with ObjectBox through four properties: an id key, a String name, a
 * binaryFile File kept as a String through FileConverter, and an int version. The static fields
 * are built once at class load, and the EntityInfo methods only hand them back. The tracks
 * relation of AvatarStateData targets this same INSTANCE.
 */
package app.midetra.data.model;

import app.midetra.data.database.FileConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.IdGetter;

import java.io.File;

public final class AvatarTrackDataEntityInfo implements EntityInfo<AvatarTrackData> {

    public static final Class<AvatarTrackData> entityClass = AvatarTrackData.class;

    public static final io.objectbox.internal.CursorFactory<AvatarTrackData> cursorFactory = new AvatarTrackDataCursor.Factory();
    static final AvatarTrackDataIdGetter idGetter = new AvatarTrackDataIdGetter();
    /**
     * Created before the properties below, which take it as their owner.
     */
    public final static AvatarTrackDataEntityInfo INSTANCE = new AvatarTrackDataEntityInfo();

    /**
     * Ordinals 0 to 3 match allProperties; id is flagged as the key and returned by getIdProperty.
     */
    public static final Property<AvatarTrackData> idProperty = new Property<>(INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<AvatarTrackData> nameProperty = new Property<>(INSTANCE, 1, 2, String.class, "name");
    /**
     * The entity holds a File; FileConverter converts it to and from the stored String.
     */
    public static final Property<AvatarTrackData> binaryFileProperty = new Property<>(INSTANCE, 2, 3, String.class, "binaryFile", false, "binaryFile", FileConverter.class, File.class);
    public static final Property<AvatarTrackData> versionProperty = new Property<>(INSTANCE, 3, 4, int.class, "version");

    public static final Property<AvatarTrackData>[] allProperties = new Property[]{
            idProperty,
            nameProperty,
            binaryFileProperty,
            versionProperty
    };

    @Override
    public IdGetter<AvatarTrackData> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<AvatarTrackData>[] getAllProperties() {
        return allProperties;
    }


    @Override

    public Property<AvatarTrackData> getIdProperty() {

        return idProperty;

    }

    @Override
    public Class<AvatarTrackData> getEntityClass() {
        return entityClass;
    }

    @Override
    public io.objectbox.internal.CursorFactory<AvatarTrackData> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public String getDbName() {
        return "AvatarTrackData";
    }

    @Override
    public int getEntityId() {
        // Entity id 14.
        return 14;
    }

    @Override
    public String getEntityName() {
        return "AvatarTrackData";
    }

    static final class AvatarTrackDataIdGetter implements IdGetter<AvatarTrackData> {
        @Override
        public long getId(AvatarTrackData object) {
            // Returns the value that idProperty describes.
            return object.getId();
        }
    }

}
