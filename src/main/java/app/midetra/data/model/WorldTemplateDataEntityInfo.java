/*
 * Supplies ObjectBox with the WorldTemplateData entity's eight properties, id getter, cursor
 * factory and names; WorldDataEntityInfo points its template relation at the instance here. It has
 * no relations or converters of its own, and every property's model id is its ordinal plus one.
 */
package app.midetra.data.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class WorldTemplateDataEntityInfo implements EntityInfo<WorldTemplateData> {
    public final static Class<WorldTemplateData> entityClass = WorldTemplateData.class;

    public final static CursorFactory<WorldTemplateData> cursorFactory = new WorldTemplateDataCursor.WorldTemplateDataCursorFactory();

    static final WorldTemplateDataIdGetter idGetter = new WorldTemplateDataIdGetter();

    /**
     * Built before the properties that take it as their entity, and read by WorldDataEntityInfo's
     * template relation.
     */
    public final static WorldTemplateDataEntityInfo instance = new WorldTemplateDataEntityInfo();

    public final static Property<WorldTemplateData> internalIdProperty =
            new Property<>(instance, 0, 1, long.class, "internalId", true, "internalId");

    public final static Property<WorldTemplateData> idProperty =
            new Property<>(instance, 1, 2, String.class, "id");

    /**
     * A plain String column with no converter, unlike the Uri-backed thumbnail in
     * BuildTemplateData.
     */
    public final static Property<WorldTemplateData> thumbUrlProperty =
            new Property<>(instance, 2, 3, String.class, "thumbUrl");

    public final static Property<WorldTemplateData> nameProperty =
            new Property<>(instance, 3, 4, String.class, "name");

    public final static Property<WorldTemplateData> typeProperty =
            new Property<>(instance, 4, 5, String.class, "type");

    public final static Property<WorldTemplateData> assetProperty =
            new Property<>(instance, 5, 6, String.class, "asset");

    /**
     * isDeprecated and isLocked use Boolean, so they may be null rather than false.
     */
    public final static Property<WorldTemplateData> isDeprecatedProperty =
            new Property<>(instance, 6, 7, Boolean.class, "isDeprecated");

    public final static Property<WorldTemplateData> isLockedProperty =
            new Property<>(instance, 7, 8, Boolean.class, "isLocked");

    /**
     * Ordered by ordinal, 0 to 7; the array index has to keep equal to each ordinal, as in the
     * other entity arrays.
     */
    public final static Property<WorldTemplateData>[] allProperties = new Property[]{
            internalIdProperty,
            idProperty,
            thumbUrlProperty,
            nameProperty,
            typeProperty,
            assetProperty,
            isDeprecatedProperty,
            isLockedProperty,
    };


    @Override
    public IdGetter<WorldTemplateData> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<WorldTemplateData>[] getAllProperties() {
        return allProperties;
    }


    @Override

    public Property<WorldTemplateData> getIdProperty() {

        // internalIdProperty is the only property built with the id flag set.
        return internalIdProperty;

    }

    @Override
    public Class<WorldTemplateData> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getDbName() {
        return "WorldTemplateData";
    }

    @Override
    public int getEntityId() {
        return 17;
    }

    @Override
    public String getEntityName() {
        return "WorldTemplateData";
    }

    @Override
    public CursorFactory<WorldTemplateData> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Returns getInternalId, the value stored under internalIdProperty.
     */
    static final class WorldTemplateDataIdGetter implements IdGetter<WorldTemplateData> {
        @Override
        public long getId(WorldTemplateData object) {
            return object.getInternalId();
        }
    }
}
