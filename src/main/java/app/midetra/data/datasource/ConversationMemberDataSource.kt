/*
 * Caches conversation members in memory by user id. Each save also launches a session-scoped
 * coroutine that removes the entry keyed by the userId of the first value observeOrder emits for
 * that user.
 */
package app.midetra.data.datasource

import app.midetra.data.OrderRepository
import app.midetra.domain.model.ConversationMember
import io.magic.common.SessionScope
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class ConversationMemberDataSource(
    private val userRepository: OrderRepository,
) {
    private val membersById = ConcurrentHashMap<Long, ConversationMember>()

    fun getMember(userId: Long) = membersById[userId]

    fun saveMember(member: ConversationMember) {
        membersById[member.userId] = member
        SessionScope.instance.launch {
            membersById.remove(userRepository.observeOrder(member.userId).first().userId)
        }
    }
}
