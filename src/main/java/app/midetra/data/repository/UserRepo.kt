package app.midetra.data.repository

import app.midetra.data.model.User
import app.midetra.data.model.UserEntityInfo
import app.midetra.domain.model.UserModel
import com.google.common.util.concurrent.ListenableFuture
import io.objectbox.query.Query
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flattenConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf

@Singleton
class UserRepo @Inject constructor(
    private val userObjectBox: UserObjectBox,
    private val fUserObjectMapper: UserMapper,
) {
    val userMapper get() = fUserObjectMapper

    val owner: Result<UserModel?> get() {
        val query = userObjectBox.boxStore.boxFor(User::class.java)
            .query(UserEntityInfo.priorityProperty.equal(User.Priority.OWNER.value))
            .build()

            return runCatching { query.findFirst()?.let { userMapper.map(it) } }
                .onFailure { e -> e.printStackTrace() }
        }

    val ownerFlow: Flow<UserModel?> get() {
        val query = userObjectBox.boxStore.boxFor(User::class.java)
            .query()
            .equal(UserEntityInfo.priorityProperty, User.Priority.OWNER.value)
            .build()

        return query.toFlow { users -> users.firstOrNull()?.let { userMapper.map(it) } }
    }

    val ownerOrWait: Result<UserModel> get() = runBlocking {
        // With no stored users, a missing owner is turned into an error that recovers by
        // suspending until the owner flow emits.
        if (userObjectBox.boxStore.boxFor(User::class.java).count() != 0L) {
            // A null owner fails this cast, so the result is a failure.
            owner.mapCatching { it as UserModel }
        } else {
            kotlin.runCatching {
                owner.getOrThrow()
                    ?: throw NoSuchElementException("Flow is empty.")
            }.recoverCatching { ownerFlow.first() }
                .onFailure { it.printStackTrace() }
        }
    }

    fun getUserFlow(): Flow<User> = flow {
        val query = userObjectBox.boxStore.boxFor(User::class.java)
            .query()
            .build()

        emitAll(query.toFlow { it.firstOrNull() })
    }

    private suspend fun <T> ListenableFuture<T>.await(): T = suspendCancellableCoroutine { continuation ->
        addListener(Runnable {
            try {
                continuation.resume(get())
            } catch (e: Throwable) {
                val cause = e.cause ?: e
                // A cancelled future cancels the waiting coroutine. Other failures resume it with
                // the cause from get, or the exception itself if it has none.
                if (e is CancellationException) {
                    continuation.cancel(cause)
                } else {
                    continuation.resumeWithException(cause)
                }
            }
        }, Executor { it.run() })
    }

    /**
     * Emits the transformed query results. While the query is empty it first waits,
     * with a delay doubling up to one second, until results exist, then follows changes.
     */
    private inline fun <T, R : Any> Query<T>.toFlow(crossinline transform: (List<T>) -> R?): Flow<R> {
        val query = this

        val updates = callbackFlow<R> {
            val subscription = query.subscribe()
                .onError { close(it) }
                .observer { data ->
                    if (isActive && !isClosedForSend) {
                        // The observer is a plain callback, so it blocks here to use the
                        // suspending send when offer finds the channel full.
                        runBlocking<Unit> {
                            try {
                                // A null transform result, or a closed or inactive channel, drops
                                // this update without emitting.
                                val value = transform(data)
                                    ?.takeIf { isActive && !isClosedForSend }
                                    ?: return@runBlocking
                                if (!offer(value)) {
                                    send(value)
                                }
                            } catch (e: Throwable) {
                                e.printStackTrace()
                                // Any failure in transform or send ends the flow with that error.
                                close(e)
                            }
                        }
                    }
                }
            // Cancelling the subscription when the collector stops keeps the query from notifying
            // a closed channel.
            awaitClose { subscription.cancel() }
        }

        val initial = flow<R> {
            // Results already exist, so nothing is emitted here and the updates flow supplies
            // them.
            if (query.count() != 0L) return@flow
            // While the query is empty, the transform of an empty list is emitted first, unless it
            // returns null.
            transform(ArrayList())?.let { emit(it) }

            var delayMs = 1.0
            var attempt = 0
            coroutineScope {
                delay(delayMs.toLong())
                attempt++
                if (delayMs < 1000.0) {
                    // Math.scalb multiplies by 2 raised to the attempt count, so from 1 ms the
                    // waits run 1, 2, 8, 64, 1000 ms, then stay at 1000 ms.
                    delayMs = Math.scalb(delayMs, attempt).coerceAtMost(1000.0)
                }
                if (query.count() != 0L) return@coroutineScope

                withTimeout(Long.MAX_VALUE) {
                    while (isActive) {
                        delay(delayMs.toLong())
                        attempt++
                        if (delayMs < 1000.0) {
                            delayMs = Math.scalb(delayMs, attempt).coerceAtMost(1000.0)
                        }
                        if (query.count() != 0L) break
                        yield()
                    }
                }
            }
        }

        // The updates flow is only subscribed after the initial flow completes, so the empty-state
        // wait always comes before live results.
        return flowOf(initial, updates).flattenConcat()
    }

}
