package app.midetra.domain.model;

/**
 * Interface for conversation member
 */
public interface ConversationMemberInfo {

    /**
     * Whether the member's last seen time is zero
     */
    boolean isUnseen();

    String getNickname();

    String getName();

    MemberRole getRole();

    long getLastSeen();

    String getLastName();

    enum MemberRole {DEFAULT, CONTACT_FAVOURITE, EMOJI_NAME, SYSTEM, OWNER}

    final class MemberChecks {

        /**
         * A last seen value of exactly 0 counts as unseen; negative values do not.
         */
        public static boolean isUnseen(ConversationMemberInfo member) {
            return member.getLastSeen() == 0L;
        }

        /**
         * Only the SYSTEM role counts; OWNER and the other roles are not system members.
         */
        public static boolean isSystem(ConversationMemberInfo member) {
            return member.getRole() == ConversationMemberInfo.MemberRole.SYSTEM;
        }
    }

}
