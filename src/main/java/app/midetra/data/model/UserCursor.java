package app.midetra.data.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.relation.ToOne;

import java.util.HashSet;

public final class UserCursor extends Cursor<User> {
    private static final int stringColumnI = UserProperties.avatarStateProperty.e;
    private static final int bytesColumn = UserProperties.moodDataProperty.e;
    private static final int booleanColumnB = UserProperties.isTrustedProperty.e;
    private static final int priorityColumn = UserProperties.priorityProperty.e;
    private static final int longColumnA = UserProperties.lastSeenProperty.e;
    private static final int booleanColumnD = UserProperties.isFakeMsisdnProperty.e;
    private static final int relationColumn = UserProperties.personalizationIdProperty.e;
    private static final int stringColumnH = UserProperties.complainProperty.e;
    private static final int stringColumnF = UserProperties.emailProperty.e;
    private static final int stringColumnE = UserProperties.bdayProperty.e;
    private static final int longColumnC = UserProperties.blockedStatusTimeStampProperty.e;
    private static final int stringColumnG = UserProperties.nicknameProperty.e;
    private static final int stringColumnA = UserProperties.phoneProperty.e;
    private static final int stringColumnD = UserProperties.lastNameProperty.e;
    private static final int idColumn = UserProperties.userIdProperty.e;
    private static final int setColumn = UserProperties.conversationIdsProperty.e;
    private static final int booleanColumnC = UserProperties.isBlockedProperty.e;
    private static final int booleanColumnA = UserProperties.isMidetraUserProperty.e;
    private static final int intColumn = UserProperties.allWorldsVisitsCountProperty.e;
    private static final int longColumnB = UserProperties.lastUpdatedProperty.e;
    private static final UserProperties.UserEntityInfo entityInfo = UserProperties.idGetter;
    private static final int stringColumnC = UserProperties.nameProperty.e;
    private static final int stringColumnB = UserProperties.contactIdProperty.e;
    private final User.PriorityConverter priorityConverter = new User.PriorityConverter();
    private final User.SetConverter setConverter = new User.SetConverter();

    public UserCursor(Transaction transaction, long cursor, BoxStore boxStore) {
        super(transaction, cursor, UserProperties.INSTANCE, boxStore);
    }

    static final class UserCursorFactory implements io.objectbox.m.b_2<User> {
        @Override
        public Cursor<User> a(Transaction transaction, long cursor, BoxStore boxStore) {
            return new UserCursor(transaction, cursor, boxStore);
        }
    }

    /**
     * Gives the entity access to the store so its ToOne relation can be resolved later.
     */
    private void attachBoxStore(User user) {
        user.__boxStore = this.g;
    }

    @Override
    public final long R(User user) {
        return UserCursor.entityInfo.a(user);
    }

    @Override
    public final long G0(User user) {
        ToOne<PersonalizationData> personalization = user.personalization;
        // A pending target entity that has no stored id is put first. This ensures that the
        // relation id read below points to an existing row.
        if (personalization != null && personalization.i()) {
            Cursor targetCursor = C0(PersonalizationData.class);
            try {
                personalization.g(targetCursor);
            } finally {
                // The target cursor is closed even if the put throws.
                targetCursor.close();
            }
        }
        String phone = user.getPhone();
        // A column id of 0 for a null value means that slot is skipped instead of being written.
        int phoneColumnId = phone != null ? stringColumnA : 0;
        String contactId = user.getContactId();
        int contactIdColumnId = contactId != null ? stringColumnB : 0;
        String name = user.getName();
        int nameColumnId = name != null ? stringColumnC : 0;
        String lastName = user.getLastName();
        int lastNameColumnId = lastName != null ? stringColumnD : 0;
        byte[] moodData = user.getMoodData();
        int moodDataColumnId = moodData != null ? bytesColumn : 0;
        // A user row is written across four collect calls. The first passes flag 1 to start the
        // put, the middle two pass 0 to continue it, and the last passes 2 to finish it with the
        // internal id. The calls must stay in this order.
        Cursor.collect430000(this.e, 0, 1, phoneColumnId, phone, contactIdColumnId, contactId, nameColumnId, name, lastNameColumnId, lastName, moodDataColumnId, moodData, 0, null, 0, null);
        String bday = user.getBday();
        int bdayColumnId = bday != null ? stringColumnE : 0;
        String email = user.getEmail();
        int emailColumnId = email != null ? stringColumnF : 0;
        String nickname = user.getNickname();
        int nicknameColumnId = nickname != null ? stringColumnG : 0;
        String complain = user.getComplain();
        int complainColumnId = complain != null ? stringColumnH : 0;
        Cursor.collect400000(this.e, 0, 0, bdayColumnId, bday, emailColumnId, email, nicknameColumnId, nickname, complainColumnId, complain);
        HashSet<String> conversationIds = user.getConversationIds();
        int conversationIdsColumnId = conversationIds != null ? setColumn : 0;
        String avatarState = user.getAvatarState();
        int avatarStateColumnId = avatarState != null ? stringColumnI : 0;
        Integer allWorldsVisitsCount = user.getAllWorldsVisitsCount();
        int visitsColumnId = allWorldsVisitsCount != null ? intColumn : 0;
        // The ordered flags use 1 for true and 0 for false. Nullable values such as the visit
        // count are written only when present.
        Cursor.collect313311(this.e, 0, 0, conversationIdsColumnId, conversationIdsColumnId != 0 ? this.setConverter.convertToDatabaseValue(conversationIds) : null, avatarStateColumnId, avatarState, 0, null, 0, null, idColumn, user.getUserId(), longColumnA, user.getLastSeen(), longColumnB, user.getLastUpdated(), visitsColumnId, visitsColumnId != 0 ? allWorldsVisitsCount.intValue() : 0, booleanColumnA, user.getIsMidetraUser() ? 1 : 0, booleanColumnB, user.getIsTrusted() ? 1 : 0, 0, 0.0f, 0, 0.0d);
        User.Priority priority = user.getPriority();
        int priorityColumnId = priority != null ? priorityColumn : 0;
        Long blockedStatusTimeStamp = user.getBlockedStatusTimeStamp();
        int blockedTimeColumnId = blockedStatusTimeStamp != null ? longColumnC : 0;
        Boolean isBlocked = user.getIsBlocked();
        int isBlockedColumnId = isBlocked != null ? booleanColumnC : 0;
        Boolean isFakeMsisdn = user.getIsFakeMsisdn();
        int isFakeMsisdnColumnId = isFakeMsisdn != null ? booleanColumnD : 0;
        // The final call commits the row and returns its id. The relation id comes from
        // personalization even when the ToOne was not changed, so personalization must not be null
        // here.
        long collect313311 = Cursor.collect313311(this.e, user.getInternalId(), 2, 0, null, 0, null, 0, null, 0, null, priorityColumnId, priorityColumnId != 0 ? this.priorityConverter.convertToDatabaseValue(priority).longValue() : 0, blockedTimeColumnId, blockedTimeColumnId != 0 ? blockedStatusTimeStamp.longValue() : 0, relationColumn, user.personalization.e(), isBlockedColumnId, (isBlockedColumnId == 0 || !isBlocked.booleanValue()) ? 0 : 1, isFakeMsisdnColumnId, (isFakeMsisdnColumnId == 0 || !isFakeMsisdn.booleanValue()) ? 0 : 1, 0, 0, 0, 0.0f, 0, 0.0d);
        // The assigned id is kept so later puts overwrite this row.
        user.setInternalId(collect313311);
        attachBoxStore(user);
        return collect313311;
    }
}
