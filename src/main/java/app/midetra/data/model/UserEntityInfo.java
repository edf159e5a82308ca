/*
 * Defines how ObjectBox stores the User entity: twenty-three properties, a to-one relation to
 * PersonalizationData, the id getter and the cursor factory, all held in static final fields. The
 * EntityInfo overrides return those shared objects, and the relation reuses
 * personalizationIdProperty as its target-id column. Static fields initialize top to bottom, so
 * instance precedes the properties and the properties precede the relation that captures one of
 * them.
 */
package app.midetra.data.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.HashSet;

public final class UserEntityInfo implements EntityInfo<User> {
    public final static Class<User> entityClass = User.class;

    public final static CursorFactory<User> cursorFactory = new UserCursor.UserCursorFactory();

    static final UserIdGetter idGetter = new UserIdGetter();

    /**
     * Passed into every Property below during class initialization, so it must be declared ahead
     * of them.
     */
    public final static UserEntityInfo instance = new UserEntityInfo();

    public final static Property<User> internalIdProperty =
            new Property<>(instance, 0, 1, long.class, "internalId", true, "internalId");

    /**
     * The model id need not follow the ordinal: userId is ordinal 1 with id 23, while name keeps
     * ordinal 4 and id 4.
     */
    public final static Property<User> userIdProperty =
            new Property<>(instance, 1, 23, long.class, "userId");

    public final static Property<User> phoneProperty =
            new Property<>(instance, 2, 3, String.class, "phone");

    public final static Property<User> contactIdProperty =
            new Property<>(instance, 3, 24, String.class, "contactId");

    public final static Property<User> nameProperty =
            new Property<>(instance, 4, 4, String.class, "name");

    public final static Property<User> lastNameProperty =
            new Property<>(instance, 5, 5, String.class, "lastName");

    public final static Property<User> bdayProperty =
            new Property<>(instance, 6, 6, String.class, "bday");

    public final static Property<User> emailProperty =
            new Property<>(instance, 7, 7, String.class, "email");

    public final static Property<User> nicknameProperty =
            new Property<>(instance, 8, 8, String.class, "nickname");

    public final static Property<User> complainProperty =
            new Property<>(instance, 9, 9, String.class, "complain");

    public final static Property<User> lastSeenProperty =
            new Property<>(instance, 10, 10, long.class, "lastSeen");

    public final static Property<User> lastUpdatedProperty =
            new Property<>(instance, 11, 20, long.class, "lastUpdated");

    public final static Property<User> isMidetraUserProperty =
            new Property<>(instance, 12, 11, boolean.class, "isMidetraUser");

    public final static Property<User> isTrustedProperty =
            new Property<>(instance, 13, 13, boolean.class, "isTrusted");

    /**
     * Held as a long and converted to User.Priority by PriorityConverter.
     */
    public final static Property<User> priorityProperty =
            new Property<>(instance, 14, 21, long.class, "priority", false, "priority", User.PriorityConverter.class, User.Priority.class);

    /**
     * Stored as one String column; SetConverter maps it to and from a HashSet on the entity.
     */
    public final static Property<User> conversationIdsProperty =
            new Property<>(instance, 15, 25, String.class, "conversationIds", false, "conversationIds", User.SetConverter.class, HashSet.class);

    public final static Property<User> moodDataProperty =
            new Property<>(instance, 16, 26, byte[].class, "moodData");

    /**
     * Boxed types here and in blockedStatusTimeStamp, isFakeMsisdn and allWorldsVisitsCount allow
     * null, unlike the primitive long and boolean columns, which cannot hold null.
     */
    public final static Property<User> isBlockedProperty =
            new Property<>(instance, 17, 27, Boolean.class, "isBlocked");

    public final static Property<User> blockedStatusTimeStampProperty =
            new Property<>(instance, 18, 28, Long.class, "blockedStatusTimeStamp");

    public final static Property<User> avatarStateProperty =
            new Property<>(instance, 19, 29, String.class, "avatarState");

    public final static Property<User> isFakeMsisdnProperty =
            new Property<>(instance, 20, 30, Boolean.class, "isFakeMsisdn");

    public final static Property<User> allWorldsVisitsCountProperty =
            new Property<>(instance, 21, 31, Integer.class, "allWorldsVisitsCount");

    /**
     * Target id column of personalizationRelation, placed last at ordinal 22 though its model id
     * is 15.
     */
    public final static Property<User> personalizationIdProperty =
            new Property<>(instance, 22, 15, long.class, "personalizationId", true);

    /**
     * Each entry's index equals its ordinal, 0 through 22; adding a property means a new entry
     * here with the next ordinal.
     */
    public final static Property<User>[] allProperties = new Property[]{
            internalIdProperty,
            userIdProperty,
            phoneProperty,
            contactIdProperty,
            nameProperty,
            lastNameProperty,
            bdayProperty,
            emailProperty,
            nicknameProperty,
            complainProperty,
            lastSeenProperty,
            lastUpdatedProperty,
            isMidetraUserProperty,
            isTrustedProperty,
            priorityProperty,
            conversationIdsProperty,
            moodDataProperty,
            isBlockedProperty,
            blockedStatusTimeStampProperty,
            avatarStateProperty,
            isFakeMsisdnProperty,
            allWorldsVisitsCountProperty,
            personalizationIdProperty,
    };

    //noinspection unchecked
    public final static RelationInfo<User, PersonalizationData> personalizationRelation =
            new RelationInfo<>(
                    instance,
                    PersonalizationDataEntityInfo.INSTANCE,
                    personalizationIdProperty,
                    new ToOneGetter<User>() {
                        // Gives ObjectBox the personalization ToOne of a user, resolved against
                        // PersonalizationData through personalizationIdProperty.
                        @Override
                        public ToOne<PersonalizationData> getToOne(User entity) {
                            return entity.personalization;
                        }
                    });

    @Override
    public IdGetter<User> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<User>[] getAllProperties() {
        return allProperties;
    }


    @Override

    public Property<User> getIdProperty() {

        return internalIdProperty;

    }

    @Override
    public Class<User> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getDbName() {
        return "User";
    }

    @Override
    public int getEntityId() {
        return 2;
    }

    @Override
    public String getEntityName() {
        return "User";
    }

    @Override
    public CursorFactory<User> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Reads getInternalId, in line with internalIdProperty being the id property.
     */
    static final class UserIdGetter implements IdGetter<User> {
        @Override
        public long getId(User object) {
            return object.getInternalId();
        }
    }
}
