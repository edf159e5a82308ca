/*
 * Describes the BuildTemplateData entity to ObjectBox: its nine stored properties with their
 * ordinals and model ids, the id getter, the cursor factory and the entity's names. All of it sits
 * in static final fields, and the overridden EntityInfo methods only hand back those shared
 * objects, so every caller sees one set of metadata. Each property is built against the shared
 * instance, which makes the textual order of the static fields matter.
 */
package app.midetra.data.model;

import android.net.Uri;

import app.midetra.data.database.UriConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class BuildTemplateDataEntityInfo implements EntityInfo<BuildTemplateData> {
    public final static Class<BuildTemplateData> entityClass = BuildTemplateData.class;

    public final static CursorFactory<BuildTemplateData> cursorFactory = new BuildTemplateDataCursor.Factory();

    static final BuildTemplateDataIdGetter idGetter = new BuildTemplateDataIdGetter();

    /**
     * Declared before the properties because each Property constructor receives it; Java runs
     * static initializers top to bottom, so moving this line below them would pass null.
     */
    public final static BuildTemplateDataEntityInfo instance = new BuildTemplateDataEntityInfo();

    public final static Property<BuildTemplateData> internalIdProperty =
            new Property<>(instance, 0, 1, long.class, "internalId", true, "internalId");

    public final static Property<BuildTemplateData> idProperty =
            new Property<>(instance, 1, 2, String.class, "id");

    public final static Property<BuildTemplateData> titleProperty =
            new Property<>(instance, 2, 3, String.class, "title");

    /**
     * The second integer is the model property id, not the position: thumbnailUri sits at ordinal
     * 3 but has id 9. The column type is String, and UriConverter maps it to and from an
     * android.net.Uri on the entity.
     */
    public final static Property<BuildTemplateData> thumbnailUriProperty =
            new Property<>(instance, 3, 9, String.class, "thumbnailUri", false, "thumbnailUri", UriConverter.class, Uri.class);

    public final static Property<BuildTemplateData> ownerIdProperty =
            new Property<>(instance, 4, 5, long.class, "ownerId");

    public final static Property<BuildTemplateData> isLoadedProperty =
            new Property<>(instance, 5, 6, boolean.class, "isLoaded");

    /**
     * Same String-to-Uri mapping as thumbnailUri, with ordinal 6 and model id 10.
     */
    public final static Property<BuildTemplateData> dataUriProperty =
            new Property<>(instance, 6, 10, String.class, "dataUri", false, "dataUri", UriConverter.class, Uri.class);

    public final static Property<BuildTemplateData> creationTimeStampProperty =
            new Property<>(instance, 7, 8, long.class, "creationTimeStamp");

    public final static Property<BuildTemplateData> buildingHashProperty =
            new Property<>(instance, 8, 11, byte[].class, "buildingHash");

    /**
     * Array position must equal each property's ordinal (index 3 holds thumbnailUriProperty,
     * ordinal 3), so a new property goes at the end with the next ordinal.
     */
    public final static Property<BuildTemplateData>[] allProperties = new Property[]{
            internalIdProperty,
            idProperty,
            titleProperty,
            thumbnailUriProperty,
            ownerIdProperty,
            isLoadedProperty,
            dataUriProperty,
            creationTimeStampProperty,
            buildingHashProperty,
    };


    @Override
    public IdGetter<BuildTemplateData> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<BuildTemplateData>[] getAllProperties() {
        return allProperties;
    }


    @Override

    public Property<BuildTemplateData> getIdProperty() {

        // Matches the true id flag given only to internalIdProperty.
        return internalIdProperty;

    }

    @Override
    public Class<BuildTemplateData> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getDbName() {
        return "BuildTemplateData";
    }

    @Override
    public int getEntityId() {
        return 20;
    }

    @Override
    public String getEntityName() {
        return "BuildTemplateData";
    }

    @Override
    public CursorFactory<BuildTemplateData> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Reads the id from getInternalId, in line with getIdProperty returning internalIdProperty.
     */
    static final class BuildTemplateDataIdGetter implements IdGetter<BuildTemplateData> {
        @Override
        public long getId(BuildTemplateData object) {
            return object.getInternalId();
        }
    }
}
