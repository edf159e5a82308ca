/*
 * Contract for world data. Calls that can fail answer with a Result, which holds EmptyModel where
 * no data comes back. Tokens and the featured world id are passed as plain values or observed as
 * flows. Each list query takes a page and a page size and returns a ReadOnlyModelList of
 * WorldModel.
 */
package app.midetra.domain.repository

import app.midetra.domain.model.EditWorldModel
import app.midetra.domain.model.EmptyModel
import app.midetra.domain.model.ReadOnlyModelList
import app.midetra.domain.model.Result
import app.midetra.domain.model.WorldGateway
import app.midetra.domain.model.WorldModel
import app.midetra.domain.model.WorldShareModel
import kotlinx.coroutines.flow.Flow

interface WorldRepository {
    /**
     * Success carries only EmptyModel, so the caller learns that the edit went through but not the
     * edited world.
     */
    suspend fun editWorld(id: String, title: String, privacyType: WorldModel.PrivacyType, isBuildingAllowed: Boolean): Result<EmptyModel>

    /**
     * The token may be null; joinWorld accepts a nullable token, so it can be passed on without a
     * check.
     */
    suspend fun getWorldToken(worldId: String): String?

    suspend fun saveWorld(world: WorldModel)

    suspend fun getWorldGateway(worldId: String): Result<WorldGateway>

    fun observeWorld(worldId: String): Flow<WorldModel>

    suspend fun removeFeaturedWorldId(worldId: String)

    suspend fun addFeaturedWorldId(worldId: String)

    suspend fun updateNotificationsSettings(worldId: String, isOnlineNotificationsEnabled: Boolean): Result<EmptyModel>

    /**
     * Returns nothing rather than a Result, so a failed upload is not reported to the caller
     * through a value.
     */
    suspend fun updateWorldThumbnail(worldId: String, isCustom: Boolean, data: ByteArray)

    suspend fun getUserWorlds(userId: Long, page: Int, pageSize: Int): Result<ReadOnlyModelList<WorldModel>>

    suspend fun getPersonalFeaturedWorlds(): Result<WorldModel>

    suspend fun getShareLink(worldId: String): Result<WorldShareModel>

    suspend fun getMostVisitedWorlds(page: Int, pageSize: Int): Result<ReadOnlyModelList<WorldModel>>

    suspend fun getRecentWorlds(page: Int, pageSize: Int): Result<ReadOnlyModelList<WorldModel>>

    suspend fun searchWorlds(page: Int, pageSize: Int, query: String): Result<ReadOnlyModelList<WorldModel>>

    suspend fun saveWorldToken(worldId: String, token: String)

    /**
     * token is nullable here, unlike getWorld, which needs one.
     */
    suspend fun joinWorld(worldId: String, token: String?)

    /**
     * Requires a non-null token, so a result from getWorldToken must be checked before it is
     * passed.
     */
    suspend fun getWorld(worldId: String, token: String): Result<WorldModel>

    suspend fun forceUpdateOwnerWorld(worldId: String)

    suspend fun getTopBuildingsWorlds(page: Int, pageSize: Int): Result<ReadOnlyModelList<WorldModel>>

    /**
     * Takes a nullable privacy type alongside the page and page size.
     */
    suspend fun getPersonalWorlds(page: Int, pageSize: Int, type: WorldModel.PrivacyType?): Result<ReadOnlyModelList<WorldModel>>

    suspend fun getEditableWorld(worldId: String): Result<EditWorldModel>

    suspend fun deleteWorld(worldId: String): Result<EmptyModel>

    suspend fun inviteFriendsToWorld(worldId: String, userIds: List<Long>): Result<EmptyModel>

    /**
     * The created world comes back inside the Result; usePred is passed as given.
     */
    suspend fun createWorld(name: String, description: String, privacyType: WorldModel.PrivacyType, usePred: Boolean): Result<WorldModel>

    fun getFeaturedWorldIdFlow(): Flow<String>
}
