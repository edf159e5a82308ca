/*
 * Describes a conversation member's profile fields and role; the static tests in MemberChecks take
 * any member, and the interface's default isUnseen delegates to one of them.
 */
package app.midetra.domain.model

import android.net.Uri

/**
 * Interface for conversation member
 */
interface ConversationMemberInfo {

    val userId: Long

    val photoUri: Uri?

    /**
     * Whether the member's last seen time is zero
     */
    fun isUnseen(): Boolean = MemberChecks.isUnseen(this)

    val nickname: String

    val name: String

    val role: MemberRole

    val lastSeen: Long

    val lastName: String

    val isMidetraUser: Boolean

    val isBlocked: Boolean

    enum class MemberRole {DEFAULT, CONTACT_FAVOURITE, EMOJI_NAME, SYSTEM, OWNER}

    object MemberChecks {

        @JvmStatic
        fun isUnseen(member: ConversationMemberInfo): Boolean {
            // Only exactly zero counts as unseen; any other value, negative included, returns
            // false.
            return member.lastSeen == 0L
        }

        @JvmStatic
        fun isSystem(member: ConversationMemberInfo): Boolean {
            // Only the SYSTEM role counts; OWNER and every other role return false.
            return member.role == ConversationMemberInfo.MemberRole.SYSTEM
        }
    }

}
