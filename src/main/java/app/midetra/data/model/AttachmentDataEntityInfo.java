/*
 * Supplies ObjectBox with the metadata for AttachmentData: entity class, cursor factory, id getter
 * and a Property per stored field, all reached through the shared INSTANCE. Two fields are not
 * stored in their Java type: the file is kept as a String through FileConverter and the MIME type
 * through MimeTypeConverter, so reads and writes of those columns pass through the converters. The
 * key is the id field, named by getIdProperty and read by the id getter.
 */
package app.midetra.data.model;

import app.midetra.data.database.FileConverter;
import app.midetra.data.database.MimeTypeConverter;
import io.magic.common.MediaType2;
import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.io.File;

public final class AttachmentDataEntityInfo implements EntityInfo<AttachmentData> {

    public static final Class<AttachmentData> entityClass = AttachmentData.class;

    public static final CursorFactory<AttachmentData> cursorFactory = new AttachmentDataCursor.AttachmentDataCursorFactory();


    static final AttachmentDataIdGetter idGetter = new AttachmentDataIdGetter();


    /**
     * Declared ahead of the Property fields because each of them is constructed with INSTANCE;
     * placed after them, they would receive null.
     */
    public static final AttachmentDataEntityInfo INSTANCE = new AttachmentDataEntityInfo();

    public static final Property<AttachmentData> idProperty = new Property<>(INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * Stored as a String column while the entity field is a File; the last two arguments name the
     * converter and the entity-side type.
     */
    public static final Property<AttachmentData> fileProperty = new Property<>(INSTANCE, 1, 4, String.class, "file", false, "file", FileConverter.class, File.class);
    public static final Property<AttachmentData> durationProperty = new Property<>(INSTANCE, 2, 6, long.class, "duration");
    public static final Property<AttachmentData> nameProperty = new Property<>(INSTANCE, 3, 8, String.class, "name");
    public static final Property<AttachmentData> fileUrlProperty = new Property<>(INSTANCE, 4, 9, String.class, "fileUrl");
    public static final Property<AttachmentData> expireTimeProperty = new Property<>(INSTANCE, 5, 10, int.class, "expireTime");
    public static final Property<AttachmentData> widthProperty = new Property<>(INSTANCE, 6, 11, int.class, "width");
    public static final Property<AttachmentData> heightProperty = new Property<>(INSTANCE, 7, 12, int.class, "height");
    public static final Property<AttachmentData> thumbnailUrlProperty = new Property<>(INSTANCE, 8, 13, String.class, "thumbnailUrl");
    public static final Property<AttachmentData> additionalInfoProperty = new Property<>(INSTANCE, 9, 14, String.class, "additionalInfo");

    /**
     * Same pattern for the MIME type, held as a MediaType2 on the entity and a String in the
     * store. Its model id 16 is higher than that of isInProgress (15) although it comes first by
     * position, so ids do not follow array order.
     */
    public static final Property<AttachmentData> mimetypeProperty = new Property<>(INSTANCE, 10, 16, String.class,
            "mimetype", false, "mimetype", MimeTypeConverter.class, MediaType2.class);

    public static final Property<AttachmentData> isInProgressProperty = new Property<>(INSTANCE, 11, 15, boolean.class, "isInProgress");

    /**
     * Positions 0 to 11 in declaration order; the model ids used are 1, 4, 6 and 8 through 16.
     */
    public static final Property<AttachmentData>[] allProperties = new Property[]{
            idProperty,
            fileProperty,
            durationProperty,
            nameProperty,
            fileUrlProperty,
            expireTimeProperty,
            widthProperty,
            heightProperty,
            thumbnailUrlProperty,
            additionalInfoProperty,
            mimetypeProperty,
            isInProgressProperty,
    };

    @Override
    public IdGetter<AttachmentData> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<AttachmentData>[] getAllProperties() {
        return allProperties;
    }


    @Override

    public Property<AttachmentData> getIdProperty() {

        return idProperty;

    }

    @Override
    public Class<AttachmentData> getEntityClass() {
        return entityClass;
    }

    @Override
    public CursorFactory<AttachmentData> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public String getDbName() {
        return "AttachmentData";
    }

    @Override
    public int getEntityId() {
        return 4;
    }

    @Override
    public String getEntityName() {
        return "AttachmentData";
    }

    static final class AttachmentDataIdGetter implements IdGetter<AttachmentData> {
        @Override
        public long getId(AttachmentData object) {
            // Key read from the entity's id field, the same field idProperty maps.
            return object.getId();
        }
    }

}
