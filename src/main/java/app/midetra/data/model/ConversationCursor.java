/*
 * Writes Conversation objects into ObjectBox, including their relations. put first stores any
 * pending lastMessage and draftMessage targets so their ids exist. It then writes the scalar and
 * converted fields in an opening native call and adds the two relation target ids in a closing
 * call under the entity's key. Finally it writes that key back, attaches the store and applies the
 * members to-many list. The converters belong to each cursor instance, while property ids are
 * static.
 */
package app.midetra.data.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import java.util.Set;

/**
 * CURSOR класс для {@link Conversation}
 */
public final class ConversationCursor extends Cursor<Conversation> {
    private static final ConversationEntityInfo.ConversationIdGetter idGetter = ConversationEntityInfo.idGetter;

    private static final int dialogIdProperty = ConversationEntityInfo.dialogIdProperty.id;

    private static final int unreadMessagesProperty = ConversationEntityInfo.unreadMessagesProperty.id;

    private static final int createdAtProperty = ConversationEntityInfo.createdAtProperty.id;

    private static final int typeProperty = ConversationEntityInfo.typeProperty.id;

    private final Conversation.TypeConverter typeConverter = new Conversation.TypeConverter();
    private static final int authorizeKindProperty = ConversationEntityInfo.authorizeKindProperty.id;

    private final Conversation.AuthorizeKindConverter authorizeKindConverter = new Conversation.AuthorizeKindConverter();
    private static final int memberIdsProperty = ConversationEntityInfo.memberIdsProperty.id;

    private final Conversation.LongSetConverter longSetConverter = new Conversation.LongSetConverter();
    private static final int lastMessageIdProperty = ConversationEntityInfo.lastMessageIdProperty.id;

    private static final int draftMessageIdProperty = ConversationEntityInfo.draftMessageIdProperty.id;

    public ConversationCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ConversationEntityInfo.instance, boxStore);
    }

    @Override
    public final long getId(Conversation entity) {
        return idGetter.getId(entity);
    }

    private void attachBoxStore(Conversation object) {
        object.__boxStore = boxStoreForEntities;
    }

    @Override
    public final long put(Conversation entity) {
        ToOne<Message> lastMessage = entity.lastMessage;
        // Only a ToOne whose target still needs storing is written. The Message cursor for it is
        // closed in finally, even when the target put fails.
        if (lastMessage != null && lastMessage.internalRequiresPutTarget()) {
            Cursor cursorLastMessage = getRelationTargetCursor(Message.class);
            try {
                lastMessage.internalPutTarget(cursorLastMessage);
            } finally {
                cursorLastMessage.close();
            }
        }
        ToOne<Message> draftMessage = entity.draftMessage;
        // Same handling for the draft message, so both target ids are set before the closing call
        // below reads them.
        if (draftMessage != null && draftMessage.internalRequiresPutTarget()) {
            Cursor<Message> draftMessageLocalCursor = getRelationTargetCursor(Message.class);
            try {
                draftMessage.internalPutTarget(draftMessageLocalCursor);
            } finally {
                draftMessageLocalCursor.close();
            }
        }
        String dialogId = entity.getDialogId();
        int dialogIdFlag = dialogId != null ? dialogIdProperty : 0;
        Set<Long> memberIds = entity.getMemberIds();
        int memberIdsFlag = memberIds != null ? memberIdsProperty : 0;
        Conversation.ConversationType type = entity.getType();
        int typeFlag = type != null ? typeProperty : 0;
        Conversation.AuthorizeKind authorizeKind = entity.getAuthorizeKind();
        int authorizeKindFlag = authorizeKind != null ? authorizeKindProperty : 0;
        // Flag 1 opens the put with key 0. The dialog id and the member set, converted by
        // LongSetConverter, go into string slots, and createdAt, the converted type and the
        // authorize kind go into long slots. The unread count goes into an int slot. Null fields
        // pass property id 0 and skip their converter.
        Cursor.collect313311(cursor, 0L, 1, dialogIdFlag, dialogId, memberIdsFlag, memberIdsFlag != 0 ? longSetConverter.convertToDatabaseValue(memberIds) : null, 0, null, 0, null, createdAtProperty, entity.getCreatedAt(), typeFlag, typeFlag != 0 ? typeConverter.convertToDatabaseValue(type).longValue() : 0L, authorizeKindFlag, authorizeKindFlag != 0 ? authorizeKindConverter.convertToDatabaseValue(authorizeKind).longValue() : 0L, unreadMessagesProperty, entity.getUnreadMessages(), 0, 0, 0, 0, 0, 0f, 0, 0.0);
        // Flag 2 completes the put under internalId and adds the lastMessage and draftMessage
        // target ids, which the steps above set for newly stored targets.
        long __assignedId = Cursor.collect313311(cursor, entity.getInternalId(), 2, 0, null, 0, null, 0, null, 0, null, lastMessageIdProperty, entity.lastMessage.getTargetId(), draftMessageIdProperty, entity.draftMessage.getTargetId(), 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0f, 0, 0.0);
        entity.setInternalId(__assignedId);

        // The store is attached before the members check so that list can apply its pending
        // changes against this store.
        attachBoxStore(entity);
        // to-many: Conversation.members
        checkApplyToManyToDb(entity.members, User.class);
        return __assignedId;
    }

    /**
     * cursor factory
     */
    static final class Factory implements CursorFactory<Conversation> {
        @Override
        public Cursor<Conversation> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ConversationCursor(tx, cursor, boxStore);
        }
    }
}
