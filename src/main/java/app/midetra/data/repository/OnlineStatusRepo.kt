/*
 * Keeps each stored user's lastSeen field as presence state: 0 marks online, -1 marks unknown and
 * a positive value is a last-seen time in milliseconds. In this class every lastSeen write goes
 * through updateUserOnlineStatus, which loads the stored user, copies it with the new value and
 * persists it. sync resolves unknown entries through fetchLastSeen, and markAllOffline replaces
 * each 0 with the current time. The user's own status is posted as an event rather than stored.
 */
package app.midetra.data.repository

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import app.midetra.assembly.failWith
import app.midetra.domain.model.cache.UserMapper
import app.midetra.domain.model.cache.UserMapper2
import app.midetra.data.CurrentUserStore
import app.midetra.data.DeletionRepository
import app.midetra.data.SyncRepository
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.model.User
import app.midetra.data.model.UserEntityInfo
import app.midetra.domain.model.IdModel
import app.midetra.domain.model.Result
import app.midetra.domain.model.AppError
import app.midetra.protocol.modules.ProfileModule
import app.midetra.protocol.ProtocolModule.EventModule
import io.magic.common.NetworkTime.getCurrentTime as currentTime
import io.objectbox.query.QueryBuilder
import app.presence.UserState.UserStatus

class OnlineStatusRepo(
    private val userStateModule: EventModule,
    profileModule: ProfileModule,
    userModelMapper: UserMapper2,
    userMapper: UserMapper,
    box: DatabaseBoxes,
    credentialHolder: CurrentUserStore,
) : BaseUserRepo(
    profileModule,
    userModelMapper,
    userMapper,
    box,
    credentialHolder = credentialHolder
), SyncRepository, DeletionRepository {

    suspend fun updateUserOnlineStatus(time: Long, userId: Long) {
        // A user id with no stored user is ignored, and personalization from the stored record is
        // merged into the copy before it is saved.
        findUserById(userId)
            ?.also {
                it.copy(lastSeen = time)
                    .apply { mergePersonalization(it) }
                    .also { db -> persistUser(db) }
            }
    }

    override suspend fun sync() {
        // Users are fetched one at a time and each result is dropped, so a failed fetch leaves
        // lastSeen at -1 and the next sync tries that user again.
        box.queryUser(UnknownSeenTimestampQuery)
            .find()
            .forEach { fetchLastSeen(it.userId) }
    }

    /**
     * online stores 0L as the user's lastSeen, otherwise the current time; user ids with no
     * stored user are skipped.
     */
    override suspend fun setOnline(online: Boolean, userIds: List<Long>) {
        userIds.forEach {
            updateUserOnlineStatus(
                if (online) 0L else currentTime(),
                it
            )
        }
    }

    override suspend fun markAllOffline() {
        // Only users stored as online (0) change, and each gets the current time as its last-seen
        // value.
        box.queryUser(ZeroSeenTimestampQuery)
            .find()
            .forEach {
                updateUserOnlineStatus(
                    currentTime(),
                    it.userId
                )
            }
    }

    override suspend fun setOwnOnline(online: Boolean) {
        // false posts AWAY, not an offline status.
        userStateModule.postEvent(if (online) UserStatus.ONLINE else UserStatus.AWAY)
    }

    override suspend fun onAuthorized(isUnused: Boolean, delay: Long) {
        // Both conditions must hold: the process is in the foreground (RESUMED) and isUnused is
        // true.
        if (ProcessLifecycleOwner.get().lifecycle.currentState == Lifecycle.State.RESUMED && isUnused) {
            setOwnOnline(true)
        }
    }

    override suspend fun fetchLastSeen(userId: Long): Result<IdModel> {
        val response = profileModule.getLastOnline(userId)
        val result: Result<IdModel> =
            if (response.isSuccess) {
                try {
                    // the server reports seconds, stored value is in milliseconds
                    val time = requireNotNull(response.getOrNull()).id.timestamp * 1000L
                    // For example, 1,700 seconds becomes 1,700,000 ms, while a zero or negative
                    // timestamp is stored as 0, which this class reads as online.
                    Result.success(IdModel(if (time <= 0) 0L else time))
                } catch (e: Exception) {
                    Result.failure(AppError.UnknownError(e))
                }
            } else {
                Result.failWith(response)
            }
        if (result.isSuccess) {
            // Only a successful fetch writes to the database, and a failure is returned unchanged.
            updateUserOnlineStatus(requireNotNull(result.getOrNull()).id, userId)
        }
        return result
    }

    /**
     * Matches users whose lastSeen is -1, the value sync treats as not yet known.
     */
    private object UnknownSeenTimestampQuery : (QueryBuilder<User>) -> Unit {
        override fun invoke(query: QueryBuilder<User>) {
            query.equal(UserEntityInfo.lastSeenProperty, -1L)
        }
    }

    private object ZeroSeenTimestampQuery : (QueryBuilder<User>) -> Unit {
        override fun invoke(query: QueryBuilder<User>) {
            query.equal(UserEntityInfo.lastSeenProperty, 0L)
        }
    }
}
