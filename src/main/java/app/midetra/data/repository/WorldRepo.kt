/*
 * Serves world data to the app from three sources: server calls through worldModule and worldApi,
 * a local object database of WorldData reached through boxKeeper, and a private preferences file
 * that holds the set of featured world ids. Most server methods follow one pattern: a failed
 * response is passed on with Result.failWith, and a successful one is cast to the expected
 * Envelope.Payload type, with any missing or mismatched payload turned into AppError.UnknownError.
 * Protos become WorldModel through worldMapper, with an ownership flag that either compares the
 * proto's owner id to the stored owner's userId or is set to true for the current user's own
 * worlds. Local writes go through findWorldData first, so a stored token and template can be
 * carried onto the new row. Database query subscriptions and preference listeners are turned into
 * flows that stop listening when collection ends, and thumbnails are written to a cache file
 * before being uploaded directly or through a queued work request.
 */
package app.midetra.data.repository

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import androidx.core.content.edit
import androidx.core.net.toFile
import app.midetra.domain.repository.WorldRepository
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.model.WorldData
import app.midetra.data.rest.ApiClient
import app.midetra.domain.model.AppError
import app.midetra.domain.model.EditWorldModel
import app.midetra.domain.model.EmptyModel
import app.midetra.domain.model.ReadOnlyModelList
import app.midetra.domain.model.Result
import app.midetra.domain.model.WorldGateway
import app.midetra.domain.model.WorldModel
import app.midetra.domain.model.WorldShareModel
import app.midetra.m.session.ErrorMapper.toDomainError
import app.midetra.assembly.onSuccess
import app.midetra.mapper.WorldMapper
import app.midetra.protocol.modules.WorldModule
import app.protocol.Envelope
import app.world.SearchWorldsRequest
import app.world.WorldsRequest
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import androidx.core.net.toUri
import androidx.work.Operation
import androidx.work.await
import app.midetra.avatars.data.AppDirs
import app.midetra.data.model.WorldDataEntityInfo
import app.midetra.data.works.WorldThumbnailUploadWork
import io.objectbox.query.Query
import java.io.File
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withTimeout

/**
 * The context is used only to open the preferences file below and is not kept as a field.
 */
class WorldRepo(
    context: Context,
    private val worldModule: WorldModule,
    private val worldMapper: WorldMapper,
    private val worldApi: ApiClient,
    private val boxKeeper: DatabaseBoxes,
) : WorldRepository {
    /**
     * Returns the first row whose id property equals id, or null when there is none; the token
     * lookup, the editable and cached reads and the local updates all start from it.
     */
    private fun findWorldData(id: String): WorldData? {
        return boxKeeper
            .queryWorld { it.equal(WorldDataEntityInfo.idProperty, id) }
            .findFirst()
    }

    /**
     * Reads the stored owner on every call, and the list mappers call it once per proto, so all
     * items are checked against whoever is stored at that moment; null when no owner row exists.
     */
    private fun getCurrentUserId(): Long? = boxKeeper.getOwner()?.userId

    /**
     * Example: with a stored row whose token is "t1", incoming data with an empty token is saved
     * carrying "t1", while incoming data with token "t2" is saved unchanged. Without a stored row
     * the incoming data is saved as it is.
     */
    private fun saveWorldLocally(data: WorldData) {
        val existingData = findWorldData(data.id)
        // Keep the stored token when the incoming data comes without one
        if (existingData != null && data.token.isEmpty()) {
            val saveData = data.copyWith(token = existingData.token)
            // copyTemplateFrom is given the incoming data, while only the token was taken from the
            // stored row.
            saveData.copyTemplateFrom(data)
            boxKeeper.putAndGetId(saveData)
        } else {
            boxKeeper.putAndGetId(data)
        }
    }

    companion object;

    /**
     * The string set under featured_worlds_ids in this file is the state shared by the add and
     * remove methods and by both featured-id flows.
     */
    private val preferences: SharedPreferences =
        context.getSharedPreferences("world_prefs", Context.MODE_PRIVATE)

    /**
     * Only the server is changed; a locally stored copy of the world keeps its old name and
     * privacy until another write replaces it.
     */
    override suspend fun editWorld(
        worldId: String,
        name: String,
        privacyType: WorldModel.PrivacyType,
        usePred: Boolean,
    ): Result<EmptyModel> {
        val protoPrivacyType = WorldMapper.Companion.toProtoPrivacy(privacyType)
        val response = worldModule.editWorld(worldId, name, protoPrivacyType, usePred)
        if (!response.isSuccess) {
            return Result.failWith(response)
        }
        return try {
            // The cast only checks that the payload has the expected type: requireNotNull throws
            // IllegalArgumentException on a null payload and the cast throws ClassCastException on
            // another type, and both end in the catch below.
            requireNotNull(response.getOrNull()) as Envelope.Payload.EditWorldResponse
            Result.success(EmptyModel)
        } catch (e: Exception) {
            Result.failure(AppError.UnknownError(e))
        }
    }

    /**
     * Reads the local row only and makes no server call, so a world that was never saved gives
     * null.
     */
    override suspend fun getWorldToken(worldId: String): String? {
        val localWorld = findWorldData(worldId)
        return localWorld?.token
    }

    /**
     * Goes through saveWorldLocally, so a model whose token is empty keeps the token already
     * stored for that world.
     */
    override suspend fun saveWorld(world: WorldModel) {
        val modelData = worldMapper.toData(world)
        saveWorldLocally(modelData)
    }

    /**
     * The address must parse to a host and a port; an address without an explicit port gives port
     * -1 from Uri, so require throws and the catch below handles it.
     */
    override suspend fun getWorldGateway(worldId: String): Result<WorldGateway> =
        try {
            val address: String = worldApi.getWorldConnectionInfo(worldId)
            val url = Uri.parse(address)
            requireNotNull(url.host) { "World address host part is empty: $address" }
            require(url.port >= 0) { "World address port part is empty: $address" }
            Result.success(WorldGateway(url))
        } catch (e: Exception) {
            // Connection and not-found errors are returned as they are; every other mapped error
            // is sent to the crash reporter and wrapped as UnknownError.
            val error = toDomainError(e)
            if (error == AppError.ConnectionError.INSTANCE || error is AppError.NotFoundError) {
                Result.failure(error)
            } else {
                app.reporting.CrashReporter.report(e)
                Result.failure(AppError.UnknownError(e))
            }
        }

    /**
     * The query is built once and shared by the initial read and the subscription. onStart emits
     * the current row first, distinctUntilChanged drops a value equal to the previous one, and
     * mapNotNull skips nulls, so a missing or removed world produces no item instead of ending the
     * flow.
     */
    override fun observeWorld(worldId: String): Flow<WorldModel> {
        val query = boxKeeper.queryWorld { it.equal(WorldDataEntityInfo.idProperty, worldId) }
        return callbackFlow<WorldData?> {
            val subscription =
                query
                    .subscribe()
                    .observer { trySend(it.firstOrNull()) }
            // Cancelling the subscription when the collector stops keeps the query observer from
            // sending into a closed channel.
            awaitClose {
                subscription
                    .cancel()
            }
        }.onStart {
            emit(query.findFirst())
        }.distinctUntilChanged()
            .mapNotNull { worldData ->
                worldData?.let {
                    // Ownership is compared against the stored owner at the moment of each
                    // emission.
                    worldMapper.toDomain(
                        it,
                        it.ownerId == getCurrentUserId(),
                    )
                }
            }
    }

    /**
     * The set returned by getStringSet is copied into a new mutable set before the change;
     * SharedPreferences expects callers not to modify the returned instance, and writing a new set
     * is what makes the change stored. Removing an id that is absent writes the same set back.
     */
    override suspend fun removeFeaturedWorldId(worldId: String) {
        val favoriteIds = preferences.getStringSet("featured_worlds_ids", emptySet()) ?: return
        preferences.edit {
            // edit from core-ktx applies the change asynchronously by default, so the listeners in
            // the flows below are notified without waiting for the disk write.
            putStringSet("featured_worlds_ids", favoriteIds.toMutableSet().apply { remove(worldId) })
        }
    }

    /**
     * Adding an id already in the set leaves it unchanged because the value is a set.
     */
    override suspend fun addFeaturedWorldId(worldId: String) {
        val favoriteIds = preferences.getStringSet("featured_worlds_ids", emptySet()) ?: return
        preferences.edit {
            putStringSet("featured_worlds_ids", favoriteIds.toMutableSet().apply { add(worldId) })
        }
    }

    /**
     * The local row is changed only after the server accepted the new setting, and only when the
     * world is already stored; otherwise nothing is written.
     */
    override suspend fun updateNotificationsSettings(
        worldId: String,
        isOnlineNotificationsEnabled: Boolean,
    ): Result<EmptyModel> {
        val response = worldModule.updateNotificationsSettings(worldId, isOnlineNotificationsEnabled)
        val result: Result<EmptyModel> =
            if (response.isSuccess) {
                try {
                    // A null or mismatched payload here gives UnknownError, and then the local
                    // update below is skipped as well.
                    requireNotNull(response.getOrNull()) as Envelope.Payload.UpdateWorldNotificationSettingsResponsePayload
                    Result.success(EmptyModel)
                } catch (e: Exception) {
                    Result.failure(AppError.UnknownError(e))
                }
            } else {
                Result.failWith(response)
            }
        result.onSuccess {
            val existingData = findWorldData(worldId)
            if (existingData != null) {
                val updatedEntity =
                    existingData.copyWith(
                        isOnlineNotificationsEnabled = isOnlineNotificationsEnabled,
                    )
                // Here the template comes from the stored row, and saveWorldLocally then looks up
                // the same row again before saving.
                updatedEntity.copyTemplateFrom(existingData)
                saveWorldLocally(updatedEntity)
            }
        }
        return result
    }

    /**
     * The check below decides whether the new image may replace the current one.
     */
    override suspend fun updateWorldThumbnail(
        worldId: String,
        isCustom: Boolean,
        data: ByteArray,
    ) {
        val localWorld = findWorldData(worldId)
        // Example: a stored world without a custom thumbnail accepts any image; a stored world
        // with a custom one accepts only another custom image; with no stored world,
        // localWorld?.isCustomThumbnail is null, null == false is false, so only a custom image
        // goes through.
        val shouldUpdate = localWorld?.isCustomThumbnail == false || isCustom
        if (!shouldUpdate) return
        val createdPath =
            runInterruptible {
                createStoredFile(worldId, data)
            }
        // Once the file exists, NonCancellable lets the upload run to its end even if the caller
        // is cancelled meanwhile.
        withContext(NonCancellable) {
            uploadWorldThumbnail(worldId, isCustom, createdPath)
        }
    }

    /**
     * Page and page size are passed to the server unchanged; each returned world is marked as
     * owned only when a stored owner exists and its id equals the proto's owner_id.
     */
    override suspend fun getUserWorlds(
        userId: Long,
        page: Int,
        pageSize: Int,
    ): Result<ReadOnlyModelList<WorldModel>> {
        val response = worldModule.getUserWorlds(userId, page, pageSize)
        if (!response.isSuccess) {
            return Result.failWith(response)
        }
        return try {
            val message = requireNotNull(response.getOrNull()) as Envelope.Payload.UserWorldsResponsePayload
            val worlds =
                message.id.worlds.map { proto ->
                    val ownerId = getCurrentUserId()
                    worldMapper.fromProto(proto, ownerId != null && ownerId == proto.owner_id)
                }
            Result.success(
                ReadOnlyModelList(
                    worlds,
                ),
            )
        } catch (e: Exception) {
            Result.failure(AppError.UnknownError(e))
        }
    }

    /**
     * The outer catch also covers exceptions thrown by the module call itself; the inner one
     * covers a missing payload or world. The single world is always marked as owned.
     */
    override suspend fun getPersonalFeaturedWorlds(): Result<WorldModel> =
        try {
            val response = worldModule.getPersonalFeaturedWorlds()
            if (!response.isSuccess) {
                Result.failWith(response)
            } else {
                try {
                    val message = requireNotNull(response.getOrNull()) as Envelope.Payload.MyFeaturedWorldResponsePayload
                    val proto = requireNotNull(message.id.world)
                    Result.success(worldMapper.fromProto(proto, true))
                } catch (e: Exception) {
                    Result.failure(AppError.UnknownError(e))
                }
            }
        } catch (e: Exception) {
            Result.failure(AppError.UnknownError(e))
        }

    /**
     * The uri and token from the response are passed into the model unchanged, and nothing is
     * stored locally.
     */
    override suspend fun getShareLink(worldId: String): Result<WorldShareModel> {
        val response = worldModule.getShareWorldLink(worldId)
        if (!response.isSuccess) {
            return Result.failWith(response)
        }
        return try {
            val message = requireNotNull(response.getOrNull()) as Envelope.Payload.ShareWorldResponsePayload
            val link = message.shareWorldResponse
            Result.success(
                WorldShareModel(
                    link.uri,
                    link.token,
                ),
            )
        } catch (e: Exception) {
            Result.failure(AppError.UnknownError(e))
        }
    }

    /**
     * Same request as the other list queries with the MOST_VISITED filter and any privacy; the
     * server order is kept.
     */
    override suspend fun getMostVisitedWorlds(
        page: Int,
        pageSize: Int,
    ): Result<ReadOnlyModelList<WorldModel>> {
        val filter = WorldsRequest.Filter.MOST_VISITED
        val response = worldModule.getWorlds(page, pageSize, filter, WorldsRequest.PrivacyType.ANY)
        if (!response.isSuccess) {
            return Result.failWith(response)
        }
        return try {
            val message = requireNotNull(response.getOrNull()) as Envelope.Payload.WorldsResponsePayload
            val worlds =
                message.worldsResponse.worlds.map { proto ->
                    val ownerId = getCurrentUserId()
                    worldMapper.fromProto(proto, ownerId != null && ownerId == proto.owner_id)
                }
            Result.success(
                ReadOnlyModelList(
                    worlds,
                ),
            )
        } catch (e: Exception) {
            Result.failure(AppError.UnknownError(e))
        }
    }

    /**
     * Uses the RECENT filter and then sorts on the client by last_enter_timestamp, newest first.
     */
    override suspend fun getRecentWorlds(
        page: Int,
        pageSize: Int,
    ): Result<ReadOnlyModelList<WorldModel>> {
        val filter = WorldsRequest.Filter.RECENT
        val response = worldModule.getWorlds(page, pageSize, filter, WorldsRequest.PrivacyType.ANY)
        if (!response.isSuccess) {
            return Result.failWith(response)
        }
        return try {
            val message = requireNotNull(response.getOrNull()) as Envelope.Payload.WorldsResponsePayload
            // Example: timestamps 100, 300 and 200 come out as 300, 200, 100; sortedByDescending
            // is stable, so equal timestamps keep the server order.
            val worlds =
                message.worldsResponse.worlds
                    .sortedByDescending { it.last_enter_timestamp }
                    .map { modelProto ->
                        val userId = getCurrentUserId()
                        worldMapper.fromProto(modelProto, userId != null && userId == modelProto.owner_id)
                    }
            Result.success(
                ReadOnlyModelList(
                    worlds,
                ),
            )
        } catch (e: Exception) {
            Result.failure(AppError.UnknownError(e))
        }
    }

    /**
     * An empty query returns an empty list without calling the server; a query of only spaces is
     * not empty and is still sent.
     */
    override suspend fun searchWorlds(
        page: Int,
        pageSize: Int,
        query: String,
    ): Result<ReadOnlyModelList<WorldModel>> {
        if (query.isEmpty()) {
            return Result.success(ReadOnlyModelList(emptyList()))
        }
        val searchRequest =
            SearchWorldsRequest(
                name = query,
                page = page,
                page_size = pageSize,
            )
        val response = worldModule.searchWorlds(searchRequest)
        if (!response.isSuccess) {
            return Result.failWith(response)
        }
        return try {
            val message = requireNotNull(response.getOrNull()) as Envelope.Payload.SearchWorldsResponse
            val items =
                message.id.worlds.map {
                    val ownerId = getCurrentUserId()
                    worldMapper.fromProto(it, ownerId != null && ownerId == it.owner_id)
                }
            Result.success(
                ReadOnlyModelList(
                    items,
                ),
            )
        } catch (e: Exception) {
            Result.failure(AppError.UnknownError(e))
        }
    }

    /**
     * The uri must use the file scheme, since toFile throws IllegalArgumentException otherwise,
     * and that case becomes FileProcessingError. The whole file is read into memory before
     * sending.
     */
    suspend fun uploadWorldThumbnail(
        worldId: String,
        isCustom: Boolean,
        uri: Uri,
    ): Result<EmptyModel> =
        try {
            val file = uri.toFile()
            val bytes = file.readBytes()
            val response = worldModule.uploadWorldThumbnail(worldId, isCustom, bytes)
            if (!response.isSuccess) {
                Result.failWith(response)
            } else {
                // This inner catch turns a missing or mismatched payload into UnknownError, so it
                // never reaches the FileProcessingError branch.
                try {
                    requireNotNull(response.getOrNull()) as Envelope.Payload.UploadWorldThumbnailResponsePayload
                    Result.success(EmptyModel)
                } catch (e: Exception) {
                    Result.failure(AppError.UnknownError(e))
                }
            }
        } catch (e: IllegalArgumentException) {
            Result.failure(AppError.FileProcessingError.INSTANCE)
        }

    /**
     * Only an already stored world is changed; for an unknown id nothing is created. This writes
     * straight through putAndGetId, bypassing the token-keeping check in saveWorldLocally, so the
     * given token always replaces the stored one.
     */
    override suspend fun saveWorldToken(
        worldId: String,
        token: String,
    ) {
        findWorldData(worldId)?.let { data ->
            val updatedEntity = data.copyWith(token = token)
            updatedEntity.copyTemplateFrom(data)
            boxKeeper.putAndGetId(updatedEntity)
        }
    }

    /**
     * orEmpty turns a null token into an empty string both for the join request and for the stored
     * value.
     */
    override suspend fun joinWorld(worldId: String, token: String?) {
        // The token is kept only when the server accepted the join.
        if (worldModule.joinWorld(worldId, token.orEmpty()).isSuccess) saveWorldToken(worldId, token.orEmpty())
    }

    /**
     * A stored copy is returned as it is, without contacting the server, and then the token
     * argument is not used. Only when nothing is stored is the server asked, and its world is
     * saved before being returned.
     */
    override suspend fun getWorld(
        worldId: String,
        token: String,
    ): Result<WorldModel> {
        val existingData = findWorldData(worldId)
        if (existingData != null) {
            val currentUserId = getCurrentUserId()
            val worldModel =
                worldMapper.toDomain(
                    existingData,
                    currentUserId != null && existingData.ownerId == currentUserId,
                )
            return Result.success(worldModel)
        }
        val response = worldModule.getWorld(worldId, token)
        if (!response.isSuccess) {
            return Result.failWith(response)
        }
        return try {
            val message = requireNotNull(response.getOrNull()) as Envelope.Payload.WorldResponse
            val proto = requireNotNull(message.id.world)
            val ownerId = getCurrentUserId()
            val model = worldMapper.fromProto(proto, ownerId != null && ownerId == proto.owner_id)
            saveWorld(model)
            Result.success(model)
        } catch (e: Exception) {
            Result.failure(AppError.UnknownError(e))
        }
    }

    /**
     * Skips the local copy and always asks the server, with an empty token, then saves the world
     * marked as owned. When the request fails, the stored row stays as it was.
     */
    override suspend fun forceUpdateOwnerWorld(worldId: String) {
        val response = worldModule.getWorld(worldId, "")
        val result: Result<WorldModel> =
            if (!response.isSuccess) {
                Result.failWith(response)
            } else {
                try {
                    val message = requireNotNull(response.getOrNull()) as Envelope.Payload.WorldResponse
                    val proto = requireNotNull(message.id.world)
                    val model = worldMapper.fromProto(proto, true)
                    saveWorld(model)
                    Result.success(model)
                } catch (e: Exception) {
                    Result.failure(AppError.UnknownError(e))
                }
            }
    }

    /**
     * Uses the TOP_BUILDINGS filter with any privacy and keeps the server order.
     */
    override suspend fun getTopBuildingsWorlds(
        page: Int,
        pageSize: Int,
    ): Result<ReadOnlyModelList<WorldModel>> {
        val filter = WorldsRequest.Filter.TOP_BUILDINGS
        val response = worldModule.getWorlds(page, pageSize, filter, WorldsRequest.PrivacyType.ANY)
        if (!response.isSuccess) {
            return Result.failWith(response)
        }
        return try {
            val message = requireNotNull(response.getOrNull()) as Envelope.Payload.WorldsResponsePayload
            val worlds =
                message.worldsResponse.worlds.map { proto ->
                    val userId = getCurrentUserId()
                    worldMapper.fromProto(proto, userId != null && userId == proto.owner_id)
                }
            Result.success(
                ReadOnlyModelList(
                    worlds,
                ),
            )
        } catch (e: Exception) {
            Result.failure(AppError.UnknownError(e))
        }
    }

    /**
     * A null privacy type, like any value other than PUBLIC or PRIVATE, asks for ANY.
     */
    override suspend fun getPersonalWorlds(
        page: Int,
        pageSize: Int,
        type: WorldModel.PrivacyType?,
    ): Result<ReadOnlyModelList<WorldModel>> {
        val privacyType =
            when (type) {
                WorldModel.PrivacyType.PUBLIC -> {
                    WorldsRequest.PrivacyType.PUBLIC
                }

                WorldModel.PrivacyType.PRIVATE -> {
                    WorldsRequest.PrivacyType.PRIVATE
                }

                else -> {
                    WorldsRequest.PrivacyType.ANY
                }
            }
        val response =
            worldModule
                .getWorlds(
                    page,
                    pageSize,
                    WorldsRequest.Filter.MY,
                    privacyType,
                )
        if (!response.isSuccess) {
            return Result.failWith(response)
        }
        return try {
            val message = requireNotNull(response.getOrNull()) as Envelope.Payload.WorldsResponsePayload
            // The MY filter returns the current user's worlds, so each is marked as owned without
            // comparing ids.
            val worldModels =
                message.worldsResponse.worlds.map {
                    worldMapper.fromProto(it, true)
                }
            Result.success(
                ReadOnlyModelList(
                    worldModels,
                ),
            )
        } catch (e: Exception) {
            Result.failure(AppError.UnknownError(e))
        }
    }

    /**
     * Reads only the local row and maps it to the edit summary; with no stored row the result is
     * NotFoundError, and the server is not asked.
     */
    override suspend fun getEditableWorld(worldId: String): Result<EditWorldModel> {
        val worldData = findWorldData(worldId)
        if (worldData != null) {
            val result = worldMapper.toSummary(worldData)
            return Result.success(result)
        } else {
            return Result.failure(
                AppError.NotFoundError(
                    "World with id = $worldId not found in DB",
                ),
            )
        }
    }

    /**
     * Only the server is asked to delete; the local row, if any, is left in the database.
     */
    override suspend fun deleteWorld(worldId: String): Result<EmptyModel> {
        val response = worldModule.deleteWorld(worldId)
        if (!response.isSuccess) {
            return Result.failWith(response)
        }
        return try {
            requireNotNull(response.getOrNull()) as Envelope.Payload.RemoveWorldResponse
            Result.success(EmptyModel)
        } catch (e: Exception) {
            Result.failure(AppError.UnknownError(e))
        }
    }

    /**
     * The user ids are passed through unchanged; an empty list is still sent to the server.
     */
    override suspend fun inviteFriendsToWorld(
        worldId: String,
        userIds: List<Long>,
    ): Result<EmptyModel> {
        val response = worldModule.inviteUsers(worldId, userIds)
        if (!response.isSuccess) {
            return Result.failWith(response)
        }
        return try {
            requireNotNull(response.getOrNull()) as Envelope.Payload.InviteWorldUsersResponse
            Result.success(EmptyModel)
        } catch (e: Exception) {
            Result.failure(AppError.UnknownError(e))
        }
    }

    /**
     * The created world is returned marked as owned but is not written to the local database here.
     */
    override suspend fun createWorld(
        name: String,
        description: String,
        privacyType: WorldModel.PrivacyType,
        usePred: Boolean,
    ): Result<WorldModel> {
        val protoPrivacyType = WorldMapper.Companion.toProtoPrivacy(privacyType)
        val response = worldModule.createWorld(name, description, protoPrivacyType, usePred)
        if (!response.isSuccess) {
            return Result.failWith(response)
        }
        return try {
            val message = requireNotNull(response.getOrNull()) as Envelope.Payload.CreateWorldResponsePayload
            val proto = requireNotNull(message.createWorldResponse.world)
            Result.success(worldMapper.fromProto(proto, true))
        } catch (e: Exception) {
            Result.failure(AppError.UnknownError(e))
        }
    }

    private fun getWorldQuery(worldId: String): Query<WorldData> =
        boxKeeper.queryWorld { it.equal(WorldDataEntityInfo.idProperty, worldId) }

    /**
     * The channel is unlimited, so the listener never has to wait while sending. On every change
     * of the key it sends each id in the whole current set, not only the id that changed, and a
     * consumeAsFlow flow can be collected only once.
     */
    fun observeFeaturedWorldIdsChanged(): Flow<String> {
        val channel = Channel<String>(Channel.UNLIMITED)
        // Changes to other keys, and a null key, do not match and are ignored.
        val observer = SharedPreferences.OnSharedPreferenceChangeListener { preferences, key ->
            if (key == "featured_worlds_ids") {
                preferences.getStringSet("featured_worlds_ids", emptySet())?.forEach {
                    channel.offer(it)
                }
            }
        }
        // Registering on start and unregistering on completion ties the listener's lifetime to
        // the collector; without it the listener and channel would outlive cancellation.
        return channel.consumeAsFlow().onStart {
            preferences.registerOnSharedPreferenceChangeListener(observer)
        }.onCompletion {
            preferences.unregisterOnSharedPreferenceChangeListener(observer)
        }
    }

    /**
     * Each emitted row is mapped with ownership checked against the stored owner at that moment.
     */
    suspend fun getWorldFlow(id: String): Flow<WorldModel> {
        return getWorldQuery(id)
            .worldFlow()
            .map { worldMapper.toDomain(it, it.ownerId == getCurrentUserId()) }
            // worldFlow only waits while the world is not stored; the stored world and its changes follow
            .onCompletion { if (it == null) emitAll(observeWorld(id)) }
    }

    /**
     * The file is written on the calling coroutine, the work is enqueued with the file uri as a
     * string, and the wait is bounded by timeout in milliseconds.
     */
    suspend fun updateWorldThumbnail(
        worldId: String,
        bytes: ByteArray,
        timeout: Long,
        isCustomThumbnail: Boolean
    ): Operation.State.SUCCESS {
        var thumbnailUri = createStoredFile(worldId, bytes)

        // withTimeout throws TimeoutCancellationException when the wait takes longer than timeout.
        // The awaited result is the state of WorkManager's enqueue Operation, which tracks the
        // enqueueing, not the upload itself.
        return withTimeout(timeout) {
            WorldThumbnailUploadWork.enqueue(
                worldId,
                isCustomThumbnail,
                thumbnailUri.toString()
            ).result.await()
        }
    }

    // Writes the thumbnail into a local file that the upload work reads from
    private fun createStoredFile(worldId: String, bytes: ByteArray): Uri {
        // Example: world id w1 gives world_thumbnail_w1_.jpg in the cache directory. A new image
        // for the same world reuses the same name, so it replaces the earlier file.
        val file = File(AppDirs.INSTANCE.cacheDir, "world_thumbnail_%s_.jpg".format(worldId))
        // createNewFile returns false when the file already exists, and writeBytes then replaces
        // its contents anyway.
        file.createNewFile()
        file.writeBytes(bytes)
        return file.toUri()
    }

    // WorldData is a Java class: this gives its copy() the named form the calls above use.
    private fun WorldData.copyWith(token: String = this.token, isOnlineNotificationsEnabled: Boolean? = this.isOnlineNotificationsEnabled) =
        copy(id, title, ownerId, privacyType, token, isBuildingAllowed, isCustomThumbnail, thumbnailUrl, visitorsCount, isFeatured, isOnlineNotificationsEnabled)

    /**
     * One channel and one listener are created per call; the flow drains the channel, and the
     * listener only feeds it.
     */
    override fun getFeaturedWorldIdFlow(): Flow<String> {
        val idsChannel = Channel<String>(Channel.UNLIMITED)
        val listener =
            SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
                if (key == "featured_worlds_ids") {
                    // Every id in the current set is sent; trySend on an unlimited channel
                    // succeeds while the channel is still open.
                    sharedPreferences.getStringSet(key, emptySet())?.forEach { idsChannel.trySend(it) }
                }
            }
        return flow {
            // Registration happens only when the flow body starts, after onStart has already
            // pushed the ids stored at that time into the channel.
            preferences.registerOnSharedPreferenceChangeListener(listener)
            for (id in idsChannel) {
                emit(id)
            }
        }.onCompletion {
            // Closing the channel and unregistering the listener stop further sends after the
            // collector finishes or is cancelled.
            idsChannel.close()
            preferences
                .unregisterOnSharedPreferenceChangeListener(listener)
        }.onStart {
            // Push the currently stored ids before any change arrives
            listener.onSharedPreferenceChanged(preferences, "featured_worlds_ids")
        }.distinctUntilChanged()
    }
}
