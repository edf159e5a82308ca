/*
 * Keeps the local record of blocked users in step with the server's black list and exposes it as a
 * flow. Block and unblock calls go to the remote module first, then write the new state locally
 * through updateOrder, which drops changes that are not newer than the stored timestamp. The
 * syncedFlag field ties the parts together: sync clears it, onAuthorized sets it again, and
 * observeHistory uses it to pick a one-off remote snapshot and to decide whether local store
 * changes are passed on.
 */
package app.midetra.data.repository

import app.midetra.assembly.failWith
import app.midetra.domain.model.cache.UserMapper
import app.midetra.domain.model.cache.UserMapper2
import app.midetra.data.CurrentUserStore
import app.midetra.data.OrderHistoryRepository
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.model.User
import app.midetra.data.model.UserEntityInfo as User_
import app.midetra.domain.model.AppError
import app.midetra.domain.model.EmptyModel
import app.midetra.domain.model.Result
import app.midetra.domain.model.UserModel
import app.midetra.protocol.modules.BlackListModule
import app.midetra.protocol.modules.ProfileModule
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield

class BlackListRepo(
    private val blackListModule: BlackListModule,
    profileModule: ProfileModule,
    userModelMapper: UserMapper2,
    userMapper: UserMapper,
    box: DatabaseBoxes,
    credentialHolder: CurrentUserStore,
) : BaseUserRepo(
    profileModule = profileModule,
    userModelMapper = userModelMapper,
    box = box,
    userMapper = userMapper,
    credentialHolder = credentialHolder
), OrderHistoryRepository {

    /**
     * While false, local store changes are held back from observeHistory collectors. It is read on
     * every change, so flipping it affects flows that are already running.
     */
    private var syncedFlag = false

    override suspend fun getReceipt(userId: Long): Result<EmptyModel> {
        val result = blackListModule.blockUser(userId)
        if (!result.isSuccess) return Result.failWith(result)

        return try {
            // A successful call with no value makes requireNotNull throw, and the catch turns that
            // into UnknownError, as it does for any failure in updateOrder.
            val orderId = requireNotNull(result.getOrNull()).id.timestamp
            updateOrder(userId = userId, isBlocked = true, orderId = orderId)
            Result.success(EmptyModel)
        } catch (e: Exception) {
            Result.failure(AppError.UnknownError(e))
        }
    }

    /**
     * Mirrors getReceipt but records isBlocked false with the response timestamp, so a later
     * updateOrder carrying an older orderId is skipped.
     */
    override suspend fun getOrderItems(userId: Long): Result<EmptyModel> {
        val result = blackListModule.unblockUser(userId)
        if (!result.isSuccess) return Result.failWith(result)

        return try {
            val orderId = requireNotNull(result.getOrNull()).id.timestamp
            updateOrder(userId = userId, isBlocked = false, orderId = orderId)
            Result.success(EmptyModel)
        } catch (e: Exception) {
            Result.failure(AppError.UnknownError(e))
        }
    }

    override fun observeHistory(): Flow<List<UserModel>> {
        return flow {
            // Until the first sync has finished, emit the remote list (or the local one as a fallback)
            if (!syncedFlag) {
                val remote = blackListModule.getBlackList().getOrNull()
                    ?.id?.users
                // If the request fails or returns no user list, this falls back to users already
                // marked blocked in the local store.
                val array = remote?.map { it.let(userModelMapper::fromProfileDto) }
                    ?: box.queryUser { it.equal(User_.isBlockedProperty, true) }
                        .find()
                        .map { it.let(userModelMapper::toDomainUser) }
                emit(array)
            }

            val query = box.queryUser { it.equal(User_.isBlockedProperty, true) }
            // Turns the store subscription into a flow that stays open until the collector stops,
            // then cancels the subscription. Every list from here, including the empty one from
            // onStart, reaches the outer flow only while syncedFlag is true.
            callbackFlow<List<UserModel>> {
                val subscription = query.subscribe()
                    .onError { close(it) }
                    .observer { users ->
                        if (isActive && !isClosedForSend) {
                            // The observer callback can't suspend, so runBlocking lets send wait
                            // for room when offer finds the buffer full, blocking the callback's
                            // thread meanwhile.
                            runBlocking {
                                try {
                                    users.map { userModelMapper.toDomainUser(it) }
                                        .takeIf { isActive && !isClosedForSend }
                                        ?.let { if (!offer(it)) send(it) }
                                } catch (t: Throwable) {
                                    t.printStackTrace()
                                    // Closing with the error ends the callbackFlow and rethrows
                                    // the error to the collector.
                                    close(t)
                                }
                            }
                        }
                    }
                awaitClose { subscription.cancel() }
            }.onStart {
                // Only an empty query leads to the placeholder and the polling. The subscription
                // starts after onStart returns.
                if (query.count() != 0L) return@onStart
                emit(ArrayList<User>().map { userModelMapper.toDomainUser(it) })

                // Poll with a growing delay (capped at 1000 ms) until the query has results
                var delayMs = 1.0
                var attempt = 0
                coroutineScope {
                    delay(delayMs.toLong())
                    attempt++
                    if (delayMs < 1000.0) delayMs = Math.scalb(delayMs, attempt).coerceAtMost(1000.0)
                    if (query.count() != 0L) return@coroutineScope
                    withTimeout(Long.MAX_VALUE) {
                        while (isActive) {
                            delay(delayMs.toLong())
                            attempt++
                            if (delayMs < 1000.0) delayMs = Math.scalb(delayMs, attempt).coerceAtMost(1000.0)
                            if (query.count() != 0L) return@withTimeout
                            yield()
                        }
                    }
                }
            }.collect { users ->
                if (syncedFlag) emit(users)
            }
        }
    }

    override suspend fun sync() {
        // Clears the flag only; until onAuthorized sets it again, running observeHistory flows
        // drop store updates.
        syncedFlag = false
    }

    override suspend fun updateOrder(userId: Long, isBlocked: Boolean, orderId: Long) {
        val user = findUser(userId) ?: return
        // A missing timestamp counts as 0, and equal or older orderIds are ignored: with a stored
        // 100, orderId 100 is skipped and 101 is applied.
        if ((user.blockedStatusTimeStamp ?: 0L) < orderId) {
            saveUser(
                user.copy(
                    isBlocked = isBlocked,
                    blockedStatusTimeStamp = orderId
                ).also { it.mergePersonalization(user) })
        }
    }

    override suspend fun onAuthorized(isOffline: Boolean, eventId: Long) {
        // The first argument is whether the server started a new session (AuthorizationHandler).
        // Only a new session reloads the black list from the server; a resumed one gets the events
        // it missed, so the store is already current.
        if (!isOffline) {
            syncedFlag = true
            return
        }
        // The flag is set in finally, so a failed fetch still releases observeHistory. A missing
        // list saves nothing.
        try {
            blackListModule.getBlackList().getOrNull()?.id
                ?.users?.map { with(userMapper) { it.toNewUserFromEvent() } }
                ?.forEach { saveUser(it) }
        } finally {
            syncedFlag = true
        }
    }
}
