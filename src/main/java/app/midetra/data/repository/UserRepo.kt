/*
 * Keeps locally stored users in step with the remote profile service and exposes them as suspend
 * calls and flows. Remote calls through profileModule return a result whose payload is cast to the
 * expected envelope type. A remote failure is passed on through failWith, while a null payload or
 * a failed cast becomes AppError.UnknownError. Writes go through findUser and saveUser. The owner
 * is the stored user matched by OwnerUserQueryBlock or by OWNER priority. Live views subscribe to
 * ObjectBox queries inside callbackFlow and cancel the subscription when collection ends; toFlow
 * also polls an empty query before it subscribes.
 */
package app.midetra.data.repository

import android.annotation.SuppressLint
import android.util.Log
import androidx.work.Operation
import androidx.work.await
import app.midetra.assembly.failWith
import app.midetra.mapper.PersonalizationMapper
import app.midetra.domain.model.cache.UserMapper
import app.midetra.domain.model.cache.UserMapper2 as UserModelMapper
import app.midetra.m.settings.AssetApi
import app.midetra.data.CurrentUserStore
import app.midetra.data.OrderRepository
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.database.OwnerUserQueryBlock
import app.midetra.data.database.WipeKt.wipePersonalization
import app.midetra.data.model.ProfileData
import app.midetra.data.model.User
import app.midetra.data.works.OwnerUpdateWork
import app.midetra.domain.model.AppError
import app.midetra.domain.model.EmptyModel
import app.midetra.domain.model.FlagModel
import app.midetra.domain.model.ConversationMemberInfo
import app.midetra.domain.model.PersonalizationModel
import app.midetra.domain.model.ReadOnlyModelList
import app.midetra.domain.model.Result
import app.midetra.domain.model.UserModel
import app.midetra.protocol.modules.ProfileModule
import app.protocol.Envelope
import app.reporting.CrashReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import app.midetra.data.model.UserEntityInfo
import com.google.common.util.concurrent.ListenableFuture
import io.objectbox.query.Query
import io.objectbox.reactive.DataSubscription
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flattenConcat
import kotlinx.coroutines.flow.flowOf

/**
 * Serves OrderRepository and AssetApi from one store: order calls work on user profiles, and asset
 * calls work on a user's linked personalization.
 */
@SuppressLint("CheckResult")
class UserRepo(
    profileModule: ProfileModule,
    userModelMapper: UserModelMapper,
    userMapper: UserMapper,
    box: DatabaseBoxes,
    private val personalizationMapper: PersonalizationMapper,
    credentialHolder: CurrentUserStore
) : BaseUserRepo(profileModule, userModelMapper, userMapper, box, credentialHolder), OrderRepository,
    AssetApi {

    /**
     * Refreshes one non-owner user from the server profile. It returns silently when the profile
     * call fails or carries no profile, and when fetchOrder fails or reports the OWNER role.
     */
    override suspend fun cancelOrder(userId: Long) {
        val response = profileModule.getProfile(userId)
        val profile = (response.getOrNull() as Envelope.Payload.GetProfileResponse?)
            ?.id?.profile
            ?: return

        // The owner is never overwritten from here
        fetchOrder(userId).getOrNull()?.takeIf { it.role != ConversationMemberInfo.MemberRole.OWNER } ?: return

        // An unknown user starts from a blank User, so consumeEvent fills it from the profile
        // alone.
        val user = findUser(userId) ?: User()
        val updated = userMapper.consumeEvent(user, profile)
        saveUser(updated)
    }

    fun getOwner(): User? = box.getOwner()

    /**
     * Unknown ids are ignored. For a known user the linked personalization is wiped first, and the
     * row is then re-saved with isMidetraUser cleared rather than deleted.
     */
    override suspend fun fetchAsset(userId: Long) {
        val entity = findUser(userId) ?: return
        entity.personalization.target?.let { wipePersonalization(box, it) }
        val toSave = entity.copy(isMidetraUser = false)
        saveUser(toSave)
    }

    suspend fun isNicknameAvailable(nickname: String): Result<FlagModel> {
        val result = profileModule.isNicknameAvailable(nickname)
        return if (result.isSuccess) {
            // requireNotNull and the cast both throw into the catch below, so a missing or
            // differently typed payload yields UnknownError instead of escaping.
            try {
                val payload = requireNotNull(result.getOrNull())
                val avail = (payload as Envelope.Payload.CheckNicknameResponseCase).checkNicknameResponse.available
                Result.success(FlagModel(avail))
            } catch (e: Exception) {
                Result.failure(AppError.UnknownError(e))
            }
        } else {
            Result.failWith(result)
        }
    }

    /**
     * An already stored user wins and is returned unchanged, without recording conversationId.
     */
    suspend fun onConversationSync(
        conversationId: String,
        profile: ProfileData,
        isOwner: Boolean
    ): User {

        // 1. Try to find user by profile
        findUser(profile.userId)?.let { return it }

        // 2. Create new user entity
        val newUser = with(userMapper) { profile.toNewUser() }
        // Trust is the inverse of isOwner, so a profile synced as the owner's is stored untrusted.
        val localUser = userMapper.consumeProfileData(newUser, profile, isTrusted = !isOwner)

        // 3. Remember the conversation the user was seen in
        localUser.conversationIds.add(conversationId)

        // 4. If the stored user has another contact id, keep that contact id
        findUser(localUser.userId)?.takeIf { it.contactId != localUser.contactId }?.let { existingUser ->
            val generatedUser = localUser.copy(contactId = existingUser.contactId)
            // When a stored row with the same userId has another contactId, the saved copy keeps
            // that contactId and takes the personalization of localUser. The caller still receives
            // localUser.
            generatedUser.mergePersonalization(localUser)
            saveUser(generatedUser)
            return localUser
        }

        saveUser(localUser)
        return localUser
    }

    /**
     * Saves the given model as is, without any server call.
     */
    override suspend fun placeOrder(profile: UserModel) {
        val user = with(userMapper) { profile.toUser() }
        saveUser(user)
    }

    /**
     * Fails with UnknownError when no owner is stored. Otherwise the edit reaches the store only
     * after updateProfile succeeds.
     */
    override suspend fun buildOrder(block: (UserModel.UserModelBuilder) -> Unit): Result<EmptyModel> {
        return getOwner()?.let { currentUser ->
            val ownerCopy = currentUser.copy()

            // ownerCopy holds the unedited owner, because block changes only the builder;
            // updateProfile receives ownerCopy.diffFrom of the edited user.
            val builder = UserModel.UserModelBuilder(userModelMapper.toDomainUser(currentUser))
            block(builder)
            val updated = builder.build()
            val updatedUser = with(userMapper) { updated.toUser() }

            val server = profileModule.updateProfile(ownerCopy.diffFrom(updatedUser))
            if (server.isSuccess) {
                try {
                    val micro = requireNotNull(server.getOrNull())
                    // The server's updated_timestamp becomes lastUpdated, which storeAsset later
                    // compares against incoming profile timestamps.
                    val type = (micro as Envelope.Payload.UpdateProfileResponse).updateProfileResponse.updated_timestamp
                    val freshModel = updatedUser.copy(lastUpdated = type)

                    // updatedUser was rebuilt from the domain model, so personalization is merged
                    // back from the stored owner before saving.
                    freshModel.mergePersonalization(currentUser)
                    saveUser(freshModel)

                    Result.success(EmptyModel)
                } catch (e: Exception) {
                    Result.failure(AppError.UnknownError(e))
                }
            } else {
                Result.failWith(server)
            }
        } ?: Result.failure(AppError.UnknownError(IllegalStateException("Fetch owner returned null")))
    }

    override suspend fun getCurrentOrder(): UserModel? =
        getOwner()?.let { userModelMapper.toDomainUser(it) }

    /**
     * Differs from getOrderDetails only in the flag passed to fetchUser.
     */
    override suspend fun fetchOrder(userId: Long): Result<UserModel> {
        return fetchUser(userId, false)
    }

    override suspend fun canOrder(
        canSend: Boolean,
        canReceive: Boolean
    ): Boolean {
        // Only a SUCCESS state counts as synced. Any exception while enqueuing or awaiting is
        // logged, reported and turned into false.
        val synced = try {
            val result = OwnerUpdateWork.enqueueWork(canSend, canReceive).result
            result.await() is Operation.State.SUCCESS
        } catch (e: Exception) {
            Log.e("happy", "safe call caught exception")
            CrashReporter.report(e)
            null
        }
        return synced ?: false
    }

    /** ObjectBox's query publisher holds its store subscription weakly: an owner's live query is held here while collected. */
    private val ownerSubscriptions: MutableSet<DataSubscription> = ConcurrentHashMap.newKeySet()

    /**
     * Follows the owner row. Empty query results emit nothing, so null is never emitted even
     * though the type allows it.
     */
    override fun observeOrders(): Flow<UserModel?> {
        val ownerQuery = box.queryUser { OwnerUserQueryBlock.INSTANCE.configure(it) }

        return callbackFlow<UserModel> {
            val subscription = ownerQuery.subscribe().observer { users ->
                users.firstOrNull()?.let { offer(userModelMapper.toDomainUser(it)) }
            }
            ownerSubscriptions += subscription
            // awaitClose runs when collection stops, so the subscription is cancelled and dropped
            // from ownerSubscriptions then.
            awaitClose { subscription.cancel(); ownerSubscriptions -= subscription }
        }
            .onStart {
                // The subscription can report the same owner as this first read;
                // distinctUntilChanged drops such repeats. flowOn moves both the query and the
                // subscription onto the IO dispatcher.
                ownerQuery.findFirst()?.let { emit(userModelMapper.toDomainUser(it)) }
            }
            .distinctUntilChanged()
            .flowOn(Dispatchers.IO)
    }

    /**
     * Separate NotFoundError messages distinguish an unknown user from a user with no linked
     * personalization.
     */
    override suspend fun getOrderAsset(userId: Long): Result<PersonalizationModel> {
        val user = findUser(userId) ?:
            return Result.failure(AppError.NotFoundError("User with $userId not found!"))
        val data = user.personalization.target
            ?: return Result.failure(AppError.NotFoundError("Personalization for user $userId not found!"))
        return Result.success(personalizationMapper.toDomain(data))
    }

    override suspend fun getOrderDetails(userId: Long): Result<UserModel> {
        return fetchUser(userId, true)
    }

    override fun observeOrder(userId: Long): Flow<UserModel?> {
        // fetchOrder is awaited first and its result ignored, so a failed fetch does not stop
        // local observation. Unlike observeOrders, repeated rows are not filtered out here.
        return flow {
            fetchOrder(userId)
            val query = userQuery(userId)
            val observeUser = callbackFlow<User> {
                val subscription = query.subscribe().observer { users ->
                    users.firstOrNull()?.let { offer(it) }
                }
                awaitClose { subscription.cancel() }
            }
                .onStart {
                    query.findFirst()?.let { emit(it) }
                }
            observeUser
                .collect {
                    emit(userModelMapper.toDomainUser(it))
                }
        }
    }

    /**
     * Resolves the owner, then behaves exactly as getOrderAsset for the owner's userId.
     */
    override suspend fun getLatestAsset(): Result<PersonalizationModel> {
        val owner = getOwner() ?: return Result.failure(AppError.NotFoundError("Owner is not found!"))
        return getOrderAsset(owner.userId)
    }

    override suspend fun getOrderPage(
        page: Int,
        size: Int
    ): Result<ReadOnlyModelList<UserModel>> {
        // Profiles are mapped straight from the server DTOs and are never written to the local
        // store.
        val model = profileModule.getActiveCreators(page, size)
        return if (model.isSuccess) {
            try {
                val payload = requireNotNull(model.getOrNull())
                val resp = (payload as Envelope.Payload.WorldCreatorsResponse)
                    .id.profiles
                    .map { userModelMapper.fromProfileDto(it) }
                Result.success(ReadOnlyModelList(resp))
            } catch (e: Exception) {
                Result.failure(AppError.UnknownError(e))
            }
        } else {
            Result.failWith(model)
        }
    }

    override suspend fun searchOrders(
        q: String,
        page: Int,
        size: Int
    ): Result<ReadOnlyModelList<UserModel>> {
        // Same pattern as getOrderPage, with q passed on to getWorldVisitors.
        val model = profileModule.getWorldVisitors(q, page, size)
        return if (model.isSuccess) {
            try {
                val payload = requireNotNull(model.getOrNull())
                val resp = (payload as Envelope.Payload.WorldVisitorsResponsePayload)
                    .id.profiles
                    .map { userModelMapper.fromProfileDto(it) }
                Result.success(ReadOnlyModelList(resp))
            } catch (e: Exception) {
                Result.failure(AppError.UnknownError(e))
            }
        } else {
            Result.failWith(model)
        }
    }

    override suspend fun onAuthorized(
        via: Boolean,
        userId: Long
    ) {
        // Acts only when via is true, an owner is stored and userId belongs to someone else.
        // coroutineScope waits for the launched cancelOrder, so a failure there propagates out of
        // this call.
        val owner = getOwner()
        if (via && owner != null) {
            coroutineScope {
                if (owner.userId != userId) {
                    launch { cancelOrder(userId) }
                }
            }
        }
    }

    override suspend fun storeAsset(
        profile: ProfileData,
        fromDecryptor: Boolean
    ) {
        val local = findUser(profile.userId)
        // An unknown user is saved straight from toNewUser, bypassing consumeProfileData.
        if (local == null) {
            val user = with(userMapper) { profile.toNewUser() }
            saveUser(user)
            return
        }

        // Skips only when the stored copy is not older and its trust already matches what this
        // update would set. Example: lastUpdated 100, timestamp 90, isTrusted true, fromDecryptor
        // false skips; the same data with fromDecryptor true is applied and stored untrusted.
        if (local.lastUpdated >= profile.updatedTimestamp && local.isTrusted != fromDecryptor) return

        val updated = userMapper.consumeProfileData(local, profile, isTrusted = !fromDecryptor)
        saveUser(updated)
    }

    override suspend fun attachOrderAsset(
        userId: Long,
        personalization: PersonalizationModel
    ) {
        // Unknown ids are ignored; otherwise the relation target is replaced and the user is
        // re-saved.
        val userFromCommit = findUser(userId) ?: return
        userFromCommit.personalization.target = personalizationMapper.toData(personalization)
        saveUser(userFromCommit)
    }

    /**
     * JvmName avoids a JVM signature clash with the getOwner() function. Each access builds a new
     * query; errors are printed and returned as failures, and a success holds null when no owner
     * is stored.
     */
    @get:JvmName("ownerResult") val owner: kotlin.Result<UserModel?> get() {
        val query = box.boxStore.boxFor(User::class.java)
            .query().equal(UserEntityInfo.priorityProperty, User.Priority.OWNER.value)
            .build()

            return runCatching { query.findFirst()?.let { userModelMapper.toDomainUser(it) } }
                .onFailure { e -> e.printStackTrace() }
        }

    /**
     * Emits the owner once one exists and then on each change; toFlow drops the nulls its
     * transform produces.
     */
    val ownerFlow: Flow<UserModel> get() {
        val query = box.boxStore.boxFor(User::class.java)
            .query()
            .equal(UserEntityInfo.priorityProperty, User.Priority.OWNER.value)
            .build()

        return query.toFlow { users -> users.firstOrNull()?.let { userModelMapper.toDomainUser(it) } }
    }

    /**
     * runBlocking blocks the calling thread. If the box holds any user, even a non-owner, the
     * current owner is returned at once, and a null owner turns into a failure through the cast.
     */
    val ownerOrWait: kotlin.Result<UserModel> get() = runBlocking {
        if (box.boxStore.boxFor(User::class.java).count() != 0L) {
            owner.mapCatching { it as UserModel }
        } else {
            // Only an empty box reaches here. The thrown NoSuchElementException just hands over to
            // recoverCatching, which waits on ownerFlow until an owner is stored.
            kotlin.runCatching {
                owner.getOrThrow()
                    ?: throw NoSuchElementException("Flow is empty.")
            }.recoverCatching { ownerFlow.first() }
                .onFailure { it.printStackTrace() }
        }
    }

    /**
     * Not limited to the owner: it emits the first stored user of any priority and waits while the
     * box is empty.
     */
    fun getUserFlow(): Flow<User> = flow {
        val query = box.boxStore.boxFor(User::class.java)
            .query()
            .build()

        emitAll(query.toFlow { it.firstOrNull() })
    }

    /**
     * The listener runs on the completing thread through a direct Executor; get() does not block
     * there because the future is already done.
     */
    private suspend fun <T> ListenableFuture<T>.await(): T = suspendCancellableCoroutine { continuation ->
        addListener(Runnable {
            try {
                continuation.resume(get())
            } catch (e: Throwable) {
                // ExecutionException wraps the real error, so its cause is unwrapped. A cancelled
                // future cancels the coroutine instead of failing it.
                val cause = e.cause ?: e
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
                        // The ObjectBox observer runs outside any coroutine, so runBlocking
                        // bridges to the suspending send when offer finds the buffer full.
                        runBlocking<Unit> {
                            try {
                                val value = transform(data)
                                    ?.takeIf { isActive && !isClosedForSend }
                                    ?: return@runBlocking
                                if (!offer(value)) {
                                    send(value)
                                }
                            } catch (e: Throwable) {
                                e.printStackTrace()
                                // A transform or send failure closes the flow with that error,
                                // just as onError does for query errors.
                                close(e)
                            }
                        }
                    }
                }
            awaitClose { subscription.cancel() }
        }

        val initial = flow<R> {
            // With rows already present the polling phase emits nothing, and the subscription in
            // updates delivers the current result instead.
            if (query.count() != 0L) return@flow
            // A non-null transform of an empty list is emitted once before waiting.
            transform(ArrayList())?.let { emit(it) }

            var delayMs = 1.0
            var attempt = 0
            coroutineScope {
                delay(delayMs.toLong())
                attempt++
                if (delayMs < 1000.0) {
                    // Math.scalb multiplies by 2^attempt, so successive waits are 1, 2, 8 and 64
                    // ms, then 1000 ms per check once capped (64·16 = 1024).
                    delayMs = Math.scalb(delayMs, attempt).coerceAtMost(1000.0)
                }
                if (query.count() != 0L) return@coroutineScope

                // With Long.MAX_VALUE as the limit, the loop ends only when rows appear or the
                // collector cancels.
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

        // flattenConcat subscribes to updates only after initial completes, so the query
        // subscription opens once rows exist.
        return flowOf(initial, updates).flattenConcat()
    }
}
