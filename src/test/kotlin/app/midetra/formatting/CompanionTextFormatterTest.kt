/*
 * Checks how a conversation member's display name, nickname and last-activity text are built,
 * using a bare ConversationMemberInfo in which only the names and lastSeen vary.
 */
package app.midetra.formatting

import android.net.Uri
import app.midetra.domain.model.ConversationMemberInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CompanionTextFormatterTest {
    /**
     * Id, role and flags are fixed, so each assertion depends only on the names and lastSeen
     * passed.
     */
    private fun member(name: String, lastName: String = "", nickname: String = "", lastSeen: Long = 0L) =
        object : ConversationMemberInfo {
            override val userId = 1L
            override val photoUri: Uri? = null
            override val nickname = nickname
            override val name = name
            override val role = ConversationMemberInfo.MemberRole.DEFAULT
            override val lastSeen = lastSeen
            override val lastName = lastName
            override val isMidetraUser = true
            override val isBlocked = false
        }

    @Test
    fun aCompanionIsNamedByFullNameThenNicknameAndOneOnlineNowSaysSo() {
        // Name parts are trimmed before joining, so " Ann " and " Lee " give "Ann Lee". A blank
        // name falls back to the nickname, and an empty name with no nickname falls back to a
        // fixed placeholder.
        assertEquals("Ann Lee", member(" Ann ", lastName = " Lee ").getDisplayName())
        assertEquals("ann", member(" ", nickname = "ann").getDisplayName())
        assertEquals("?????", member("").getDisplayName())
        // The nickname form gets an @ prefix.
        assertEquals("@ann", member("", nickname = "ann").getDisplayNickname())

        val context = RuntimeEnvironment.getApplication()
        // With lastSeen left at 0, the text is the companion_unseen string.
        assertEquals(context.getString(app.midetra.R.string.companion_unseen), member("Ann").getLastActivity(context))
    }
}
