/*
 * Describes the AdvertData entity to ObjectBox: its class, the cursor factory that reads and
 * writes rows, and one Property per stored field, all gathered in allProperties. Store and query
 * code reach this metadata through the shared INSTANCE. The id getter and getIdProperty both tie
 * the entity's numeric key to internalId. No per-object state is kept; every field is a static
 * constant.
 */
package app.midetra.data.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class AdvertDataEntityInfo implements EntityInfo<AdvertData> {

    public static final Class<AdvertData> entityClass = AdvertData.class;

    public static final CursorFactory<AdvertData> cursorFactory = new AdvertDataCursor.AdvertDataCursorFactory();


    static final AdvertDataIdGetter idGetter = new AdvertDataIdGetter();


    /**
     * Must be initialised before the Property fields below, since each of them receives INSTANCE;
     * moving it after them would hand them null during static initialisation.
     */
    public static final AdvertDataEntityInfo INSTANCE = new AdvertDataEntityInfo();

    /**
     * The only property flagged as the id (the true argument), matching what getIdProperty returns
     * and what AdvertDataIdGetter reads.
     */
    public static final Property<AdvertData> internalIdProperty = new Property<>(INSTANCE, 0, 1, long.class, "internalId", true, "internalId");
    public static final Property<AdvertData> idProperty = new Property<>(INSTANCE, 1, 2, String.class, "id");
    /**
     * The second number is the property's position in allProperties and the third its model
     * property id; the two are independent, e.g. index sits at position 2 but has id 10.
     */
    public static final Property<AdvertData> indexProperty = new Property<>(INSTANCE, 2, 10, int.class, "index");
    public static final Property<AdvertData> titleProperty = new Property<>(INSTANCE, 3, 3, String.class, "title");
    public static final Property<AdvertData> imageUriProperty = new Property<>(INSTANCE, 4, 4, String.class, "imageUri");
    public static final Property<AdvertData> beginDateProperty = new Property<>(INSTANCE, 5, 5, long.class, "beginDate");
    public static final Property<AdvertData> endDateProperty = new Property<>(INSTANCE, 6, 6, long.class, "endDate");
    public static final Property<AdvertData> seeMoreUriProperty = new Property<>(INSTANCE, 7, 7, String.class, "seeMoreUri");
    public static final Property<AdvertData> textColorProperty = new Property<>(INSTANCE, 8, 8, int.class, "textColor");
    public static final Property<AdvertData> backgroundColorProperty = new Property<>(INSTANCE, 9, 9, int.class, "backgroundColor");

    /**
     * Listed in the same order as the position numbers, 0 through 9.
     */
    public static final Property<AdvertData>[] allProperties = new Property[]{
            internalIdProperty,
            idProperty,
            indexProperty,
            titleProperty,
            imageUriProperty,
            beginDateProperty,
            endDateProperty,
            seeMoreUriProperty,
            textColorProperty,
            backgroundColorProperty,
    };

    @Override
    public IdGetter<AdvertData> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<AdvertData>[] getAllProperties() {
        return allProperties;
    }


    @Override

    public Property<AdvertData> getIdProperty() {

        return internalIdProperty;

    }

    @Override
    public Class<AdvertData> getEntityClass() {
        return entityClass;
    }

    @Override
    public CursorFactory<AdvertData> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public String getDbName() {
        return "AdvertData";
    }

    @Override
    public int getEntityId() {
        return 21;
    }

    @Override
    public String getEntityName() {
        return "AdvertData";
    }

    static final class AdvertDataIdGetter implements IdGetter<AdvertData> {
        @Override
        public long getId(AdvertData object) {
            // Reads the same internalId field that internalIdProperty maps, so the key ObjectBox
            // sees for an object matches its id column.
            return object.getInternalId();
        }
    }

}
