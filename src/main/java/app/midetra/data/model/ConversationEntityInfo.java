/*
 * Holds the ObjectBox metadata for the Conversation entity: nine properties, two to-one relations
 * to Message and a to-many relation to User, plus the id getter and cursor factory. Each relation
 * is tied to the shared instance, to MessageEntityInfo.INSTANCE or UserEntityInfo.instance, and to
 * a getter that reads the relation field straight off a Conversation. The to-one relations reuse
 * the id properties declared above them, so those must already exist when the relation fields are
 * built, which the top-to-bottom order of static initializers provides.
 */
package app.midetra.data.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.List;
import java.util.Set;

public final class ConversationEntityInfo implements EntityInfo<Conversation> {
    public final static Class<Conversation> entityClass = Conversation.class;

    public final static CursorFactory<Conversation> cursorFactory = new ConversationCursor.Factory();

    static final ConversationIdGetter idGetter = new ConversationIdGetter();

    /**
     * Must stay above every Property and RelationInfo, which capture it during static
     * initialization; placed lower it would still be null there.
     */
    public final static ConversationEntityInfo instance = new ConversationEntityInfo();

    public final static Property<Conversation> internalIdProperty =
            new Property<>(instance, 0, 1, long.class, "internalId", true, "internalId");

    public final static Property<Conversation> dialogIdProperty =
            new Property<>(instance, 1, 13, String.class, "dialogId");

    public final static Property<Conversation> unreadMessagesProperty =
            new Property<>(instance, 2, 9, int.class, "unreadMessages");

    public final static Property<Conversation> createdAtProperty =
            new Property<>(instance, 3, 14, long.class, "createdAt");

    /**
     * Stored as a long and mapped to Conversation.ConversationType by TypeConverter; authorizeKind
     * below follows the same pattern with AuthorizeKindConverter.
     */
    public final static Property<Conversation> typeProperty =
            new Property<>(instance, 4, 11, long.class, "type", false, "type", Conversation.TypeConverter.class, Conversation.ConversationType.class);

    public final static Property<Conversation> authorizeKindProperty =
            new Property<>(instance, 5, 16, long.class, "authorizeKind", false, "authorizeKind", Conversation.AuthorizeKindConverter.class, Conversation.AuthorizeKind.class);

    /**
     * The member id set is kept in a single String column by LongSetConverter, apart from the
     * members to-many relation.
     */
    public final static Property<Conversation> memberIdsProperty =
            new Property<>(instance, 6, 17, String.class, "memberIds", false, "memberIds", Conversation.LongSetConverter.class, Set.class);

    /**
     * Holds the target id for lastMessageRelation; like draftMessageId it uses the six-argument
     * constructor with no db name or converter.
     */
    public final static Property<Conversation> lastMessageIdProperty =
            new Property<>(instance, 7, 7, long.class, "lastMessageId", true);

    public final static Property<Conversation> draftMessageIdProperty =
            new Property<>(instance, 8, 8, long.class, "draftMessageId", true);

    /**
     * Indexes 0 to 8 match the ordinals given to each property; the model ids differ, e.g.
     * dialogId is ordinal 1 but id 13.
     */
    public final static Property<Conversation>[] allProperties = new Property[]{
            internalIdProperty,
            dialogIdProperty,
            unreadMessagesProperty,
            createdAtProperty,
            typeProperty,
            authorizeKindProperty,
            memberIdsProperty,
            lastMessageIdProperty,
            draftMessageIdProperty,
    };

    //noinspection unchecked
    public final static RelationInfo<Conversation, Message> lastMessageRelation =
            new RelationInfo<>(
                    instance,
                    MessageEntityInfo.INSTANCE,
                    lastMessageIdProperty,
                    new ToOneGetter<Conversation>() {
                        // Hands ObjectBox the lastMessage ToOne of a given conversation; the
                        // relation links it through lastMessageIdProperty to Message entities.
                        @Override
                        public ToOne<Message> getToOne(Conversation object) {
                            return object.lastMessage;
                        }
                    });
    //noinspection unchecked
    public final static RelationInfo<Conversation, Message> draftMessageRelation =
            new RelationInfo<>(
                    instance,
                    MessageEntityInfo.INSTANCE,
                    draftMessageIdProperty,
                    new ToOneGetter<Conversation>() {
                        // Same shape as lastMessageRelation, but over draftMessage and
                        // draftMessageIdProperty.
                        @Override
                        public ToOne<Message> getToOne(Conversation object) {
                            return object.draftMessage;
                        }
                    });

    //noinspection unchecked
    public final static RelationInfo<Conversation, User> membersRelation =
            new RelationInfo<>(
                    instance,
                    UserEntityInfo.instance,
                    new ToManyGetter<Conversation>() {
                        // Unlike the to-one relations, this one has no id property in
                        // allProperties and reads object.members through a ToManyGetter; the final
                        // 2 is passed as its relation id.
                        @Override
                        public List<User> getToMany(Conversation object) {
                            return object.members;
                        }
                    },
                    2);


    @Override
    public IdGetter<Conversation> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<Conversation>[] getAllProperties() {
        return allProperties;
    }


    @Override

    public Property<Conversation> getIdProperty() {

        return internalIdProperty;

    }

    @Override
    public Class<Conversation> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getDbName() {
        return "Conversation";
    }

    @Override
    public int getEntityId() {
        return 5;
    }

    @Override
    public CursorFactory<Conversation> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public String getEntityName() {
        return "Conversation";
    }

    /**
     * Returns getInternalId, matching internalIdProperty as the id property.
     */
    static final class ConversationIdGetter implements IdGetter<Conversation> {
        @Override
        public long getId(Conversation object) {
            return object.getInternalId();
        }
    }
}
