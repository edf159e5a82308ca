/*
 * Registers StickerOrder with ObjectBox through four properties: an internalId key, a dialogId
 * string, an orderedIds List kept as one String through StringListConverter, and a long timestamp.
 * It has no relations. The EntityInfo methods only return the static descriptors, cursor factory
 * and id getter that are built once when the class loads.
 */
package app.midetra.data.model;

import app.midetra.data.database.StringListConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.IdGetter;

import java.util.List;

public final class StickerOrderEntityInfo implements EntityInfo<StickerOrder> {

    public static final Class<StickerOrder> entityClass = StickerOrder.class;

    public static final io.objectbox.internal.CursorFactory<StickerOrder> cursorFactory = new StickerOrderCursor.StickerOrderCursorFactory();
    static final StickerOrderIdGetter idGetter = new StickerOrderIdGetter();
    /**
     * Created before the properties, which take it as their owner.
     */
    public final static StickerOrderEntityInfo INSTANCE = new StickerOrderEntityInfo();

    /**
     * internalId is the key; ordinals 0 to 3 match the order of allProperties.
     */
    public static final Property<StickerOrder> internalIdProperty = new Property<>(INSTANCE, 0, 1, long.class, "internalId", true, "internalId");
    public static final Property<StickerOrder> dialogIdProperty = new Property<>(INSTANCE, 1, 2, String.class, "dialogId");
    /**
     * The entity holds a List, and StringListConverter stores it as a single String; this is a
     * different converter class from the one Sticker uses.
     */
    public static final Property<StickerOrder> orderedIdsProperty = new Property<>(INSTANCE, 2, 3, String.class, "orderedIds", false, "orderedIds", StringListConverter.class, List.class);
    public static final Property<StickerOrder> timestampProperty = new Property<>(INSTANCE, 3, 4, long.class, "timestamp");

    public static final Property<StickerOrder>[] allProperties = new Property[]{
            internalIdProperty,
            dialogIdProperty,
            orderedIdsProperty,
            timestampProperty
    };

    @Override
    public IdGetter<StickerOrder> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<StickerOrder>[] getAllProperties() {
        return allProperties;
    }


    @Override

    public Property<StickerOrder> getIdProperty() {

        return internalIdProperty;

    }

    @Override
    public Class<StickerOrder> getEntityClass() {
        return entityClass;
    }

    @Override
    public io.objectbox.internal.CursorFactory<StickerOrder> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public String getDbName() {
        return "StickerOrder";
    }

    @Override
    public int getEntityId() {
        // Entity id 12.
        return 12;
    }

    @Override
    public String getEntityName() {
        return "StickerOrder";
    }

    static final class StickerOrderIdGetter implements IdGetter<StickerOrder> {
        @Override
        public long getId(StickerOrder object) {
            // Reads the same internalId that internalIdProperty describes.
            return object.getInternalId();
        }
    }

}
