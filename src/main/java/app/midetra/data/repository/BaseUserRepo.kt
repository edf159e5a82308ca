/*
 * Abstract base for user repositories that does a read-through lookup: fetchUser returns the
 * locally stored User mapped to a domain model, and only asks ProfileModule for the profile when
 * nothing is stored or the mapping yields null. A server profile is mapped both to a stored User,
 * written through saveUser, and to the returned UserModel. saveUser gives the record of the
 * current user, per CurrentUserStore, the OWNER priority before writing it. userQuery is the
 * single userId query behind every local lookup.
 */
package app.midetra.data.repository

import app.midetra.assembly.failWith
import app.midetra.domain.model.cache.UserMapper
import app.midetra.domain.model.cache.UserMapper2
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.model.User
import app.midetra.data.model.UserEntityInfo
import app.midetra.domain.model.AppError
import app.midetra.domain.model.Result
import app.midetra.domain.model.UserModel
import app.midetra.data.CurrentUserStore
import app.midetra.protocol.modules.ProfileModule
import io.magic.common.SessionScope
import io.objectbox.query.Query
import kotlinx.coroutines.launch
import app.protocol.Envelope

abstract class BaseUserRepo(
    protected val profileModule: ProfileModule,
    protected val userModelMapper: UserMapper2,
    protected val userMapper: UserMapper,
    protected val box: DatabaseBoxes,
    private val credentialHolder: CurrentUserStore
) {
    protected fun findUserLocally(userId: Long): User? {
        // findFirst gives null when no row matches; if several rows share the userId, only the
        // first is returned.
        return userQuery(userId).findFirst()
    }

    protected fun findUserById(userId: Long): User? = findUserLocally(userId)
    protected fun findUser(userId: Long): User? = findUserLocally(userId)

    protected suspend fun fetchUser(userId: Long, forceSync: Boolean): Result<UserModel> {
        //ищем локально
        val dbUser = findUserLocally(userId)
        dbUser?.let {
            val localUser = userModelMapper.toDomainUser(it)
            localUser?.let { local ->
                return Result.success(local)
            }
        }

        return getUserFromServer(userId, forceSync)
    }

    private suspend fun getUserFromServer(userId: Long, forceSync: Boolean): Result<UserModel> {
        val result = profileModule.getProfile(userId)
        // A module failure is returned at once, before any cast or save.
        if (!result.isSuccess) return Result.failWith(result)

        try {
            val payload = requireNotNull(result.asSuccess())
            // A payload of another type or a missing profile throws here and is returned as
            // UnknownError.
            val dto = requireNotNull((payload as Envelope.Payload.GetProfileResponse).id.profile)

            //сохраняем в бд
            if (!forceSync) {
                // With forceSync false the save runs on SessionScope and the result returns before
                // the write ends; with forceSync true the write finishes first, so a following
                // local lookup sees it.
                SessionScope.instance.launch {
                    //преобразовываем к DbUser
                    val dbUser = with(userMapper) { dto.toNewUserFromEvent() }
                    saveUser(dbUser)
                }
            } else { //если сохраняем и сразу же возвращаем
                val dbUser = with(userMapper) { dto.toNewUserFromEvent() }
                saveUser(dbUser)
            }

            //преобразовываем к UserModel
            return Result.success(userModelMapper.fromProfileDto(dto))
        } catch (e: Exception) {
            // This also catches a failing save in the forceSync branch, but not exceptions thrown
            // inside the launched save.
            return Result.failure(AppError.UnknownError(e))
        }
    }

    protected suspend fun saveUser(user: User) {
        // the current user's own record is stored with the owner role
        val stored = if (user.userId == credentialHolder.userId) {
            // Only the current user's copy is changed; mergePersonalization is then called on it
            // with the incoming user.
            val owner = user.copy(
                priority = User.Priority.OWNER,
            )
            owner.mergePersonalization(user)

            owner
        } else user

        // The id returned by putAndGetId is discarded.
        box.putAndGetId(stored)
    }

    protected suspend fun persistUser(user: User) = saveUser(user)

    protected fun userQuery(userId: Long): Query<User> {
        return box.queryUser {
            it.equal(UserEntityInfo.userIdProperty, userId)
        }
    }
}
