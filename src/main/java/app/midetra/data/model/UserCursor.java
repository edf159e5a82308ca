/*
 * ObjectBox cursor that writes User rows. put first saves a pending personalization target, so its
 * id is available for the relation column. It then sends the user's columns through four native
 * collect calls. Only the last call carries the entity's internal id, and its return value is
 * taken as the row id. That id is written back to the user, along with the box store its relation
 * needs.
 */
package app.midetra.data.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.relation.ToOne;

import java.util.HashSet;

public final class UserCursor extends Cursor<User> {
    private static final int stringColumnI = UserEntityInfo.avatarStateProperty.id;
    private static final int bytesColumn = UserEntityInfo.moodDataProperty.id;
    private static final int booleanColumnB = UserEntityInfo.isTrustedProperty.id;
    private static final int priorityColumn = UserEntityInfo.priorityProperty.id;
    private static final int longColumnA = UserEntityInfo.lastSeenProperty.id;
    private static final int booleanColumnD = UserEntityInfo.isFakeMsisdnProperty.id;
    private static final int relationColumn = UserEntityInfo.personalizationIdProperty.id;
    private static final int stringColumnH = UserEntityInfo.complainProperty.id;
    private static final int stringColumnF = UserEntityInfo.emailProperty.id;
    private static final int stringColumnE = UserEntityInfo.bdayProperty.id;
    private static final int longColumnC = UserEntityInfo.blockedStatusTimeStampProperty.id;
    private static final int stringColumnG = UserEntityInfo.nicknameProperty.id;
    private static final int stringColumnA = UserEntityInfo.phoneProperty.id;
    private static final int stringColumnD = UserEntityInfo.lastNameProperty.id;
    private static final int idColumn = UserEntityInfo.userIdProperty.id;
    private static final int setColumn = UserEntityInfo.conversationIdsProperty.id;
    private static final int booleanColumnC = UserEntityInfo.isBlockedProperty.id;
    private static final int booleanColumnA = UserEntityInfo.isMidetraUserProperty.id;
    private static final int intColumn = UserEntityInfo.allWorldsVisitsCountProperty.id;
    private static final int longColumnB = UserEntityInfo.lastUpdatedProperty.id;
    private static final UserEntityInfo.UserIdGetter entityInfo = UserEntityInfo.idGetter;
    private static final int stringColumnC = UserEntityInfo.nameProperty.id;
    private static final int stringColumnB = UserEntityInfo.contactIdProperty.id;
    /**
     * Converters turn the priority into a Long and the conversation id set into a single database
     * value, since neither type is stored directly.
     */
    private final User.PriorityConverter priorityConverter = new User.PriorityConverter();
    private final User.SetConverter setConverter = new User.SetConverter();

    public UserCursor(Transaction transaction, long cursor, BoxStore boxStore) {
        super(transaction, cursor, UserEntityInfo.instance, boxStore);
    }

    static final class UserCursorFactory implements io.objectbox.internal.CursorFactory<User> {
        @Override
        public Cursor<User> createCursor(Transaction transaction, long cursor, BoxStore boxStore) {
            return new UserCursor(transaction, cursor, boxStore);
        }
    }

    /**
     * Gives the entity the store reference that its ToOne relation uses to load its target after
     * put.
     */
    private void attachBoxStore(User user) {
        user.__boxStore = this.boxStoreForEntities;
    }

    @Override
    public final long getId(User user) {
        return UserCursor.entityInfo.getId(user);
    }

    @Override
    public final long put(User user) {
        // A target that still needs saving is put first, with a cursor on the PersonalizationData
        // box in the same transaction. The finally block closes that cursor even when the put
        // throws.
        ToOne<PersonalizationData> personalization = user.personalization;
        if (personalization != null && personalization.internalRequiresPutTarget()) {
            Cursor targetCursor = getRelationTargetCursor(PersonalizationData.class);
            try {
                personalization.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        String phone = user.getPhone();
        // Each nullable field is paired with a column id that is 0 when the value is null. A 0
        // column id makes collect ignore that slot, so null values are not sent.
        int phoneColumnId = phone != null ? stringColumnA : 0;
        String contactId = user.getContactId();
        int contactIdColumnId = contactId != null ? stringColumnB : 0;
        String name = user.getName();
        int nameColumnId = name != null ? stringColumnC : 0;
        String lastName = user.getLastName();
        int lastNameColumnId = lastName != null ? stringColumnD : 0;
        byte[] moodData = user.getMoodData();
        int moodDataColumnId = moodData != null ? bytesColumn : 0;
        // This and the next two calls pass 0 in the id slot and their results are discarded. They
        // must precede the final call, which supplies the internal id and returns the row id.
        Cursor.collect430000(this.cursor, 0, 1, phoneColumnId, phone, contactIdColumnId, contactId, nameColumnId, name, lastNameColumnId, lastName, moodDataColumnId, moodData, 0, null, 0, null);
        String bday = user.getBday();
        int bdayColumnId = bday != null ? stringColumnE : 0;
        String email = user.getEmail();
        int emailColumnId = email != null ? stringColumnF : 0;
        String nickname = user.getNickname();
        int nicknameColumnId = nickname != null ? stringColumnG : 0;
        String complain = user.getComplain();
        int complainColumnId = complain != null ? stringColumnH : 0;
        Cursor.collect400000(this.cursor, 0, 0, bdayColumnId, bday, emailColumnId, email, nicknameColumnId, nickname, complainColumnId, complain);
        HashSet<String> conversationIds = user.getConversationIds();
        int conversationIdsColumnId = conversationIds != null ? setColumn : 0;
        String avatarState = user.getAvatarState();
        int avatarStateColumnId = avatarState != null ? stringColumnI : 0;
        Integer allWorldsVisitsCount = user.getAllWorldsVisitsCount();
        int visitsColumnId = allWorldsVisitsCount != null ? intColumn : 0;
        // userId, lastSeen, lastUpdated and the two primitive booleans are always sent because
        // they cannot be null. Booleans travel as 1 or 0 in int slots. The visit count is unboxed
        // only when its column id shows it is non-null.
        Cursor.collect313311(this.cursor, 0, 0, conversationIdsColumnId, conversationIdsColumnId != 0 ? this.setConverter.convertToDatabaseValue(conversationIds) : null, avatarStateColumnId, avatarState, 0, null, 0, null, idColumn, user.getUserId(), longColumnA, user.getLastSeen(), longColumnB, user.getLastUpdated(), visitsColumnId, visitsColumnId != 0 ? allWorldsVisitsCount.intValue() : 0, booleanColumnA, user.isMidetraUser() ? 1 : 0, booleanColumnB, user.isTrusted() ? 1 : 0, 0, 0.0f, 0, 0.0d);
        User.Priority priority = user.getPriority();
        int priorityColumnId = priority != null ? priorityColumn : 0;
        Long blockedStatusTimeStamp = user.getBlockedStatusTimeStamp();
        int blockedTimeColumnId = blockedStatusTimeStamp != null ? longColumnC : 0;
        Boolean isBlocked = user.isBlocked();
        int isBlockedColumnId = isBlocked != null ? booleanColumnC : 0;
        Boolean isFakeMsisdn = user.isFakeMsisdn();
        int isFakeMsisdnColumnId = isFakeMsisdn != null ? booleanColumnD : 0;
        // Nullable Boolean flags become 1 only when present and true. When they are null, their
        // column id is 0 and the value slot is ignored. Priority goes through PriorityConverter to
        // a long. The relation column always receives the personalization target id, filled in by
        // the put above when the target was new.
        long collect313311 = Cursor.collect313311(this.cursor, user.getInternalId(), 2, 0, null, 0, null, 0, null, 0, null, priorityColumnId, priorityColumnId != 0 ? this.priorityConverter.convertToDatabaseValue(priority).longValue() : 0, blockedTimeColumnId, blockedTimeColumnId != 0 ? blockedStatusTimeStamp.longValue() : 0, relationColumn, user.personalization.getTargetId(), isBlockedColumnId, (isBlockedColumnId == 0 || !isBlocked.booleanValue()) ? 0 : 1, isFakeMsisdnColumnId, (isFakeMsisdnColumnId == 0 || !isFakeMsisdn.booleanValue()) ? 0 : 1, 0, 0, 0, 0.0f, 0, 0.0d);
        // Storing the returned id means a later put of the same object updates this row instead of
        // inserting a new one.
        user.setInternalId(collect313311);
        attachBoxStore(user);
        return collect313311;
    }
}
