/*
 * Describes the NotificationData entity to ObjectBox: five properties with internalId as the id,
 * plus the cursor factory and the id getter. The static block builds each Property against
 * INSTANCE, which is set first because static initializers run in textual order. The interface
 * methods return these shared constants.
 */
package app.midetra.data.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class NotificationDataEntityInfo implements EntityInfo<NotificationData> {
    public static final Class<NotificationData> ENTITY_CLASS = NotificationData.class;
    public static final CursorFactory<NotificationData> CURSOR_FACTORY = new NotificationDataCursor.Factory();
    static final NotificationDataIdGetter ID_GETTER = new NotificationDataIdGetter();
    public static final NotificationDataEntityInfo INSTANCE = new NotificationDataEntityInfo();
    public static final Property<NotificationData> internalId;
    public static final Property<NotificationData> id;
    public static final Property<NotificationData> groupId;
    public static final Property<NotificationData> timestamp;
    public static final Property<NotificationData> serialized;
    public static final Property<NotificationData>[] ALL_PROPERTIES;

    static {
        Class longValue = long.class;
        // internalId is the id property. id and groupId are separate ordinary long columns, so a
        // notification's own id is not the database key.
        internalId = new Property<>(INSTANCE, 0, 1, longValue, "internalId", true, "internalId");
        id = new Property<>(INSTANCE, 1, 2, longValue, "id");
        groupId = new Property<>(INSTANCE, 2, 3, longValue, "groupId");
        timestamp = new Property<>(INSTANCE, 3, 4, longValue, "timestamp");
        // serialized is a plain String column with no converter, so any encoding of its content is
        // up to the code that fills it.
        serialized = new Property<>(INSTANCE, 4, 5, String.class, "serialized");
        // Positions 0 to 4 here match each property's second constructor argument.
        ALL_PROPERTIES = new Property[]{internalId, id, groupId, timestamp, serialized};
    }

    @Override
    public IdGetter<NotificationData> getIdGetter() {
        return ID_GETTER;
    }

    @Override
    public Property<NotificationData>[] getAllProperties() {
        return ALL_PROPERTIES;
    }


    @Override

    public Property<NotificationData> getIdProperty() {

        return internalId;

    }

    @Override
    public Class<NotificationData> getEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public CursorFactory<NotificationData> getCursorFactory() {
        return CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return "NotificationData";
    }

    @Override
    public int getEntityId() {
        // Fixed entity id 18.
        return 18;
    }

    @Override
    public String getEntityName() {
        return "NotificationData";
    }

    static final class NotificationDataIdGetter implements IdGetter<NotificationData> {
        @Override
        public long getId(NotificationData notificationData) {
            return notificationData.getInternalId();
        }
    }
}
