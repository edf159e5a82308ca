/*
 * Fetches user profiles from the profile module and turns them into lists of domain NearbyUser
 * wrapped in Result. Both methods follow the same path: call the module, cast the successful
 * payload to its expected response type, map each profile through UserProfileMapper, and pass any
 * module failure on with failWith. fetchStatsByName searches by nickname once. fetchStats asks for
 * nearby users and repeats the call if the first attempt fails.
 */
package app.midetra.data.repository

import app.midetra.data.StatsApi
import app.midetra.data.model.UserProfileMapper
import app.midetra.domain.model.AppError
import app.midetra.domain.model.NearbyUser
import app.midetra.domain.model.ReadOnlyModelList
import app.midetra.domain.model.Result
import app.midetra.protocol.modules.ProfileModule
import app.protocol.Envelope
import app.profile.SearchProfilesRequest

class NearbyUserRepo(
    private val profileModule: ProfileModule
) : StatsApi {

    override suspend fun fetchStatsByName(
        name: String,
        page: Int,
        pageSize: Int
    ): Result<ReadOnlyModelList<NearbyUser>> {
        val result = profileModule.searchProfiles(
            request = SearchProfilesRequest(
                nickname = name,
                page = page,
                pageSize = pageSize
            )
        )

        return if (result.isSuccess) {
            try {
                // A null payload makes requireNotNull throw, and a payload of another type makes
                // the cast throw; either lands in the catch below and becomes UnknownError
                // carrying the exception.
                val responseBody =
                    requireNotNull(result.asSuccess()) as Envelope.Payload.SearchProfilesResponseBody
                val users = responseBody.type.users
                    .map { userProfile ->
                        UserProfileMapper(userProfile).toDomainModel()
                    }
                Result.success(ReadOnlyModelList(users))
            } catch (e: Exception) {
                Result.failure(AppError.UnknownError(e))
            }
        } else {
            // The module's own failure is passed on rather than wrapped as UnknownError.
            Result.failWith(result)
        }
    }

    override suspend fun fetchStats(page: Int, pageSize: Int): Result<ReadOnlyModelList<NearbyUser>> {
        // Starting as a failure makes the first pass run; if both passes fail, the second pass's
        // failure is what gets returned.
        var result: Result<ReadOnlyModelList<NearbyUser>> = Result.failure(AppError.UnknownError())
        var attempt = 1
        // At most two requests; stops at the first success.
        while (!result.isSuccess() && attempt < 3) {
            val response = profileModule.getNearbyUsers(page, pageSize)
            result = if (response.isSuccess) {
                try {
                    val responseBody =
                        requireNotNull(response.asSuccess()) as Envelope.Payload.NearbyResponseCase
                    val users = responseBody.type.users.map { userProfile -> UserProfileMapper(userProfile).toDomainModel() }
                    Result.success(ReadOnlyModelList(users))
                } catch (e: Exception) {
                    Result.failure(AppError.UnknownError(e))
                }
            } else {
                Result.failWith(response)
            }
            // Counts passes whatever their outcome, so a thrown-and-caught mapping error also uses
            // up an attempt.
            attempt++
        }
        return result
    }

    companion object
}
