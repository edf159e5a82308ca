/*
 * Keeps build templates in step between a remote module and a local ObjectBox store, with each
 * template's data file kept under the app's files directory. Reads come from the local store,
 * paged by owner with the newest first. refreshPage compares a remote page with the local one,
 * removes stale local entries and downloads missing ones through saveFromServer. Uploads write the
 * file and the record locally before the server call, and remove them again if the call fails.
 * Lookups by hash try an in-memory cache, then the local store, then the server, and removals and
 * server saves update that cache.
 */
package app.midetra.data.repository

import android.content.Context
import android.net.Uri
import app.midetra.m.settings.ChatApi
import app.midetra.mapper.TemplateMapper
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.model.BuildTemplateData
import app.midetra.data.model.BuildTemplateDataEntityInfo
import app.midetra.domain.model.AppError
import app.midetra.domain.model.BuildTemplateModel
import app.midetra.domain.model.EmptyModel
import app.midetra.domain.model.OptionalModel
import app.midetra.domain.model.ReadOnlyModelList
import app.midetra.domain.model.Result
import app.midetra.data.MediaRepository
import app.midetra.protocol.modules.BuildTemplateModule
import app.midetra.protocol.utils.FileTransferManager
import io.magic.common.SessionScope
import io.magic.common.NetworkTime
import io.objectbox.query.Query
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import app.protocol.Envelope.Payload.CreateEvvoVanTemplateResponsePayload
import app.protocol.Envelope.Payload.EvvoVanTemplatesResponsePayload
import app.protocol.Envelope.Payload.RemoveEvvoVanTemplateResponsePayload
import app.protocol.Envelope.Payload.SearchEvvoVanTemplatesResponsePayload
import app.evvovan.EvvoVanTemplate
import java.io.File
import java.io.IOException
import java.util.UUID

/**
 * The interface methods map onto template operations: getMedia and sendText delete a template,
 * while sendRequest and createMedia fetch or look one up.
 */
class BuildTemplateRepo(
    context: Context,
    private val box: DatabaseBoxes,
    private val module: BuildTemplateModule,
    private val mapper: TemplateMapper,
    private val fileTransferManager: FileTransferManager
) : MediaRepository, ChatApi {

    // localStorage
    private val rootDir = context.filesDir.absolutePath + File.separator + "build_templates"

    init {
        // Runs once at construction so that createTemplateFile can create files in this directory;
        // mkdir creates only the last path segment.
        File(rootDir).takeIf { !it.exists() }?.mkdir()
    }

    /**
     * Keyed by the content of a template hash. A value wrapping null records that no template has
     * that hash, so createMedia answers from the cache without going to the server again.
     */
    private val cache = hashMapOf<HashHolder, OptionalModel<BuildTemplateModel>>()

    companion object

    /**
     * Every record built here gets the current owner and true for the flag after it; the timestamp
     * falls back to network time when the caller gives none.
     */
    private fun buildTemplateData(
        uuid: String,
        title: String,
        pathLocal: Uri,
        buildingLocal: Uri,
        hash: ByteArray,
        timestamp: Long = NetworkTime.getCurrentTime()
    ) = BuildTemplateData(
        uuid,
        title,
        pathLocal,
        currentOwnerId(),
        true,
        buildingLocal,
        timestamp,
        hash
    )

    private fun putInCache(hash: ByteArray, target: OptionalModel<BuildTemplateModel>) {
        cache[HashHolder(hash)] = target
    }

    private fun findLocallyQuery(id: String): Query<BuildTemplateData> = box.queryBuildTemplate {
        it.equal(BuildTemplateDataEntityInfo.idProperty, id)
    }

    /**
     * Falls back to 0 when there is no owner, so getMediaPage then matches only records stored
     * with owner 0.
     */
    private fun currentOwnerId(): Long = box.getOwner()?.userId ?: 0L

    /**
     * Order matters: the same ids in a different order count as different, which starts a full
     * resync in refreshPage.
     */
    private fun listsDiffer(list1: List<BuildTemplateModel>, list2: List<BuildTemplateModel>): Boolean {
        if (list1.size != list2.size) return true
        list1.indices.forEach {
            if (list1[it].id != list2[it].id) return true
        }
        return false
    }

    /**
     * Does nothing when either the remote page or the local page cannot be read, so a failed
     * request never deletes local data.
     */
    override suspend fun refreshPage(page: Int, pageSize: Int) {
        val oldData = getMediaPage(page, pageSize).getOrNull()?.items
        val remote = (module.getOwnerTemplates(page, pageSize).getOrNull() as EvvoVanTemplatesResponsePayload?)
            ?.id
            ?.templates
            ?.map { mapper.serverTemplateToModel(it) }
            ?: return
        val old = oldData ?: return
        if (listsDiffer(remote, old)) {
            // Local items created at or after the oldest remote timestamp are the only ones
            // checked against the remote page. Older local items may belong to other pages and are
            // kept.
            val garanteeRave = remote.map { it.createdTimeStamp }.minOrNull() ?: 0L
            val old = old.filter { it.createdTimeStamp >= garanteeRave }.map { it.id }
            val rem = remote.map { it.id }
            old.filterNot { it in rem }.forEach {
                removeLocally(it)
            }
            val dispatcher = Dispatchers.IO
            // This scope is not tied to the caller, but awaitAll still suspends refreshPage until
            // every download finishes.
            val scope = CoroutineScope(dispatcher)
            // Remote templates that are not stored locally are downloaded. Each
            // download runs concurrently on the IO dispatcher, and awaitAll waits for all of them.
            remote.filter { findLocally(it.id) == null }
                .map {
                    scope.async(dispatcher) {
                        saveFromServer(it)
                    }
                }.awaitAll()
        }
    }

    /**
     * The offset is page times pageSize, so page 2 with pageSize 20 skips 40 records and returns
     * up to 20, newest first.
     */
    override suspend fun getMediaPage(
        page: Int,
        pageSize: Int
    ): Result<ReadOnlyModelList<BuildTemplateModel>> = box.queryBuildTemplate {
        it.equal(BuildTemplateDataEntityInfo.ownerIdProperty, currentOwnerId())
        it.orderDesc(BuildTemplateDataEntityInfo.creationTimeStampProperty)
    }.find(page * pageSize.toLong(), pageSize.toLong())
        .map { mapper.toTemplateModel(it) }.let { Result.success(ReadOnlyModelList(it)) }

    /**
     * Emits Unit whenever the template box changes. The onStart block runs before the subscription
     * is made, so with an empty box it emits once and then polls until a record appears.
     */
    override fun observeRefresh(): Flow<Unit> {
        val query = box.queryBuildTemplate {}
        return callbackFlow<Unit> {
            val builder = query.subscribe()
            builder.onError { close(it) }
            val subscription = builder.observer {
                if (isActive && !isClosedForSend) {
                    // The observer callback is not a coroutine, so runBlocking bridges it to send
                    // when offer finds the buffer full.
                    runBlocking {
                        try {
                            if (isActive && !isClosedForSend) {
                                if (!offer(Unit)) send(Unit)
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            close(e)
                        }
                    }
                }
            }
            awaitClose { subscription.cancel() }
        }.onStart {
            // A non-empty box skips polling and goes straight to the live subscription.
            if (query.count() != 0L) return@onStart
            emit(Unit)
            // keep polling with a growing delay until the query has results
            var backoff = 1.0
            var attempt = 0
            coroutineScope {
                // The backoff is multiplied by 2^attempt on each round, so the delays run 1, 2, 8,
                // 64 and then stay at 1000 ms, since 1024 is capped.
                delay(backoff.toLong())
                attempt++
                if (backoff < 1000.0) backoff = Math.scalb(backoff, attempt).coerceAtMost(1000.0)
                if (query.count() != 0L) return@coroutineScope
                withTimeout(Long.MAX_VALUE) {
                    while (isActive) {
                        delay(backoff.toLong())
                        attempt++
                        if (backoff < 1000.0) backoff = Math.scalb(backoff, attempt).coerceAtMost(1000.0)
                        if (query.count() != 0L) return@withTimeout
                        yield()
                    }
                }
            }
        }
    }


    /**
     * Despite the name, this deletes the template on the server and then locally. A null response
     * or one of another payload type gives UnknownError and leaves the local copy in place.
     */
    override suspend fun getMedia(id: String): Result<EmptyModel> {
        val result = module.removeBuildTemplate(id)
        if (!result.isSuccess) return Result.failWith(result)
        return try {
            requireNotNull(result.getOrNull()) as RemoveEvvoVanTemplateResponsePayload
            removeLocally(id)
            Result.success(EmptyModel)
        } catch (e: Exception) {
            Result.failure(AppError.UnknownError(e))
        }
    }


    override suspend fun sendText(text: String) {
        // The text is taken as a template id.
        removeLocally(text)
    }

    override suspend fun sendRequest(template: EvvoVanTemplate) {
        // Downloads the template only when its id is not already stored locally.
        findLocally(template.id) ?: saveFromServer(mapper.serverTemplateToModel(template))
    }


    override suspend fun uploadMedia(
        title: String,
        thumbPath: String,
        filePath: String,
        hash: ByteArray
    ): Result<EmptyModel> = try {
        val id = UUID.randomUUID().toString()
        val file = createTemplateFile(id)
        val dataFile = File(filePath)
        val bytes = dataFile.readBytes()
        file.writeBytes(bytes)
        val previewFile = File(thumbPath)
        val pathLocal = Uri.fromFile(previewFile)
        val buildingLocal = Uri.fromFile(file)
        val localData = buildTemplateData(id, title, pathLocal, buildingLocal, hash)
        saveLocally(localData)
        val thumbBytes = previewFile.readBytes()
        val result = module.createBuildTemplate(id, title, hash, bytes, thumbBytes)
        val saved = if (!result.isSuccess) {
            Result.failWith(result)
        } else try {
            val template = (requireNotNull(result.getOrNull()) as CreateEvvoVanTemplateResponsePayload)
                .type
                .template
            if (template != null) {
                // The positional arguments follow the order of buildTemplateData: the server's
                // thumbnail URI and creation time replace the local values, and everything else is
                // kept.
                val updated = localData.copy(
                    id, title, Uri.parse(template.thumbnail_uri), localData.ownerId, localData.isLoaded, buildingLocal,
                    template.create_timestamp, hash
                )
                saveLocally(updated)
                putInCache(hash, OptionalModel(mapper.toTemplateModel(updated)))
            }
            Result.success(EmptyModel)
        } catch (e: Exception) {
            Result.failure(AppError.UnknownError(e))
        }
        // drop the local copy when the server did not accept the template
        if (!saved.isSuccess) {
            requireNotNull(saved.errorOrNull())
            removeLocally(id)
        }
        saved
    } catch (e: IOException) {
        Result.failure(AppError.UnknownError(e))
    }

    /**
     * For example, a first call with an unknown hash checks the cache, then the store, then the
     * server. If the server has no match, an empty result is cached, so later calls return it at
     * once.
     */
    override suspend fun createMedia(hash: ByteArray): Result<OptionalModel<BuildTemplateModel>> =
        cache[HashHolder(hash)]?.let { Result.success(it) } ?: box.queryBuildTemplate {
            it.equal(BuildTemplateDataEntityInfo.buildingHashProperty, hash)
        }.findFirst()?.let { data ->
            val model = mapper.toTemplateModel(data)
            OptionalModel(model).apply {
                putInCache(hash, this)
            }.let { Result.success(it) }
        } ?: module.findByHash(hash).let { result ->
            if (result.isSuccess) {
                try {
                    val model = (requireNotNull(result.getOrNull()) as SearchEvvoVanTemplatesResponsePayload)
                        .id
                        .templates
                        .firstOrNull()
                        ?.let { mapper.serverTemplateToModel(it) }
                        ?.also {
                            // update local database anyway
                            SessionScope.scope.launch {
                                saveFromServer(it)
                            }
                        }
                    OptionalModel<BuildTemplateModel>(model)
                        .also { putInCache(hash, it) }
                        .let { Result.success(it) }
                } catch (e: Exception) {
                    Result.failure(AppError.UnknownError(e))
                }
            } else {
                Result.failWith(result)
            }
        }

    suspend fun findLocally(id: String): BuildTemplateData? = findLocallyQuery(id)
        .find().firstOrNull()

    suspend fun createTemplateFile(id: String): File {
        // The canonical-path check rejects ids whose resolved path leaves rootDir, such as ones
        // holding "../".
        val file = File(rootDir + File.separator + id + ".bin")
        val basePath = File(rootDir).canonicalPath + File.separator
        if (!file.canonicalPath.startsWith(basePath)) {
            throw IOException("Template file is outside of $rootDir")
        }
        // An existing file is reused as it is and overwritten later by the caller.
        if (!file.exists()) file.createNewFile()
        return file
    }

    /**
     * Arrays compare by identity, so this wrapper compares content, letting two equal hashes hit
     * the same cache entry.
     */
    data class HashHolder(private val byteArray: ByteArray) {

        override fun equals(other: Any?): Boolean = other is HashHolder
                && byteArray.contentEquals(other.byteArray)

        override fun hashCode() = byteArray.contentHashCode()
    }

    /**
     * Leaves the template's data file on disk, marks its hash as known-absent in the cache, and
     * does nothing when the id is not stored.
     */
    suspend fun removeLocally(id: String) {
        findLocally(id)?.let {
            box.remove(it)
            putInCache(it.buildingHash, OptionalModel<BuildTemplateModel>(null))
        }
    }


    suspend fun saveLocally(data: BuildTemplateData) {
        box.put(data)
    }

    /**
     * Creates the target file before downloading. A failed download is caught, so nothing is saved
     * and the caller gets no error, but cancellation still propagates.
     */
    suspend fun saveFromServer(template: BuildTemplateModel) {
        with(template) {
            val file = createTemplateFile(id)
            runSafeSuspendCatching {
                val path = template.dataUri.toString()
                fileTransferManager.downloadToFile(file, path, null)
                val buildingLocal = Uri.fromFile(file)
                buildTemplateData(
                    id,
                    title,
                    thumbnailUri,
                    buildingLocal,
                    buildingHash,
                    createdTimeStamp
                ).apply {
                    saveLocally(this)
                    // Drops the cached entry, including an empty one, so the next createMedia
                    // reads the new record from the store.
                    cache.remove(HashHolder(buildingHash))
                }
            }
        }
    }
}

/** runCatching for suspending blocks: a cancellation goes on up, any other failure is caught. */
private inline fun <R> runSafeSuspendCatching(block: () -> R): kotlin.Result<R> = try {
    // Being inline lets the block call suspend functions when it is used inside a suspend
    // function, as saveFromServer does.
    kotlin.Result.success(block())
} catch (e: kotlinx.coroutines.CancellationException) {
    throw e
} catch (e: Throwable) {
    kotlin.Result.failure(e)
}
