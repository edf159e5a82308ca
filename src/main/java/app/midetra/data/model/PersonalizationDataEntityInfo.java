/*
 * Describes the PersonalizationData entity to ObjectBox: four properties with internalId as the
 * id, plus an id getter and a cursor factory. The image and pcaFile columns are Strings in the
 * store that FileConverter turns into File objects on the entity. INSTANCE is set before the
 * static block passes it to each Property, and the interface methods return these shared
 * constants.
 */
package app.midetra.data.model;

import app.midetra.data.database.FileConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.io.File;

public final class PersonalizationDataEntityInfo implements EntityInfo<PersonalizationData> {
    public static final Class<PersonalizationData> ENTITY_CLASS = PersonalizationData.class;
    /**
     * The factory type here is PersonalizationDataCursor.CursorFactory, a nested class distinct
     * from the io.objectbox interface of the same simple name imported above.
     */
    public static final CursorFactory<PersonalizationData> CURSOR_FACTORY = new PersonalizationDataCursor.CursorFactory();
    static final PersonalizationDataIdGetter ID_GETTER = new PersonalizationDataIdGetter();
    public static final PersonalizationDataEntityInfo INSTANCE = new PersonalizationDataEntityInfo();
    public static final Property<PersonalizationData> internalId;
    public static final Property<PersonalizationData> id;
    public static final Property<PersonalizationData> image;
    public static final Property<PersonalizationData> pcaFile;
    public static final Property<PersonalizationData>[] ALL_PROPERTIES;

    static {
        Class longValue = long.class;
        internalId = new Property<>(INSTANCE, 0, 1, longValue, "internalId", true, "internalId");
        // id is a String column, separate from the numeric internalId key.
        id = new Property<>(INSTANCE, 1, 2, String.class, "id");
        image = new Property<>(INSTANCE, 2, 8, String.class, "image", false, "image", FileConverter.class, File.class);
        pcaFile = new Property<>(INSTANCE, 3, 9, String.class, "pcaFile", false, "pcaFile", FileConverter.class, File.class);
        // Positions 0 to 3 here match each property's second constructor argument.
        ALL_PROPERTIES = new Property[] {internalId, id, image, pcaFile};
    }

    @Override
    public IdGetter<PersonalizationData> getIdGetter() {
        return ID_GETTER;
    }

    @Override
    public Property<PersonalizationData>[] getAllProperties() {
        return ALL_PROPERTIES;
    }


    @Override

    public Property<PersonalizationData> getIdProperty() {

        return internalId;

    }

    @Override
    public Class<PersonalizationData> getEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public CursorFactory<PersonalizationData> getCursorFactory() {
        return CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return "PersonalizationData";
    }

    @Override
    public int getEntityId() {
        // Fixed entity id 3.
        return 3;
    }

    @Override
    public String getEntityName() {
        return "PersonalizationData";
    }

    static final class PersonalizationDataIdGetter implements IdGetter<PersonalizationData> {

        @Override
        public long getId(PersonalizationData data) {
            return data.getInternalId();
        }
    }
}
