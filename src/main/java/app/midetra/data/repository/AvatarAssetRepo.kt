/*
 * Stores avatar assets in a local database box and exposes them as domain models through the
 * sticker-pack repository contract, converting rows in both directions with the injected mapper.
 * Single reads, batch reads, saves and deletes query the box directly. The three observing methods
 * wrap a query subscription in a callback flow, so each database change is pushed to the
 * collector. When the query starts empty, each of those flows first waits in a delay-and-recount
 * loop before the subscription is opened. Background download work is enqueued once when the
 * repository is built and again on each authorization.
 */
package app.midetra.data.repository

import app.midetra.data.StickerPackRepository
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.database.WipeKt.wipeAvatarAsset
import app.midetra.data.model.AvatarAsset
import app.midetra.data.model.AvatarAssetEntityInfo
import app.midetra.data.works.AvatarDownloadWork
import app.midetra.domain.model.AppError
import app.midetra.domain.model.AvatarAssetModel
import app.midetra.domain.model.ReadOnlyModelList
import app.midetra.mapper.AvatarAssetMapper
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onStart

class AvatarAssetRepo(
    private val box: DatabaseBoxes,
    private val mapper: AvatarAssetMapper,
) : StickerPackRepository {

    /**
     * Enqueues the download work as soon as the repository is constructed, without waiting for an
     * authorization callback.
     */
    init {
        scheduleAvatarDownloads()
    }

    /**
     * Looks up one row by id; a missing row becomes a failure carrying NotFoundError with the
     * requested id, not a null or a thrown exception.
     */
    override suspend fun getPack(packId: String): app.midetra.domain.model.Result<AvatarAssetModel> =
        box.queryAvatarAsset(AvatarAssetByIdQuery(packId)).findFirst()
            ?.let { app.midetra.domain.model.Result.success(toModel(it)) }
            ?: app.midetra.domain.model.Result.failure(AppError.NotFoundError(packId))

    /**
     * Suspends until a row with id "human" that is ready arrives; rows that are not ready are
     * skipped, so this may wait indefinitely.
     */
    override suspend fun getRecentPack(): app.midetra.domain.model.Result<AvatarAssetModel> {
        val query = box.queryAvatarAsset(AvatarAssetByIdQuery("human"))
        // Bridges the query subscription into a flow; first() below takes the first ready row and
        // then cancels collection, which runs awaitClose and cancels the subscription.
        val asset = callbackFlow<AvatarAsset> {
            val subscription = query.subscribe()
                .onError { close(it) }
                .observer { results ->
                    if (isActive && !isClosedForSend) {
                        // The observer callback is not a coroutine, so runBlocking lets it call
                        // the suspending send; offer is tried first without suspending, and send
                        // only waits when the channel buffer is full, holding the callback until
                        // there is room.
                        runBlocking {
                            try {
                                results.firstOrNull()
                                    ?.takeIf { it.isReady }
                                    ?.takeIf { isActive && !isClosedForSend }
                                    ?.let { if (!offer(it)) send(it) }
                            } catch (e: Throwable) {
                                e.printStackTrace()
                                // Closing the channel with the caught error makes the collector,
                                // here first(), receive it as an exception.
                                close(e)
                            }
                        }
                    }
                }
            awaitClose { subscription.cancel() }
        }.onStart {
            // When the query already has rows the polling is skipped and the subscription starts
            // right away.
            if (query.count() != 0L) return@onStart
            emptyList<AvatarAsset>().firstOrNull()?.takeIf { it.isReady }?.let { emit(it) }
            // Polls with a growing delay until the query has results.
            var delayMs = 1.0
            var attempt = 0
            coroutineScope {
                delay(delayMs.toLong())
                attempt++
                if (delayMs < 1000.0) delayMs = Math.scalb(delayMs, attempt).coerceAtMost(1000.0)
                // The loop only runs if the count is still zero after the first wait; it ends at
                // the first non-zero count or when the collector is cancelled.
                if (query.count() == 0L) {
                    withTimeout(Long.MAX_VALUE) {
                        while (isActive) {
                            delay(delayMs.toLong())
                            attempt++
                            if (delayMs < 1000.0) delayMs = Math.scalb(delayMs, attempt).coerceAtMost(1000.0)
                            if (query.count() != 0L) break
                            yield()
                        }
                    }
                }
            }
        }.first()
        // Mapping happens after first() returns, so only the one ready row is converted.
        return app.midetra.domain.model.Result.success(toModel(asset))
    }

    /**
     * Falls back to a built-in model with id "shared" when no such row is stored, so this method
     * returns success in every case.
     */
    override suspend fun getDefaultPack(): app.midetra.domain.model.Result<AvatarAssetModel> =
        app.midetra.domain.model.Result.success(
            getPack("shared").takeIf { it.isSuccess }?.getOrNull() ?: AvatarAssetModel("shared", 0, 0, false, null, false, null, null, 254, null)
        )

    override fun observePacks(): Flow<List<AvatarAssetModel>> {
        // Only ready rows are observed, and the "shared" row is excluded, so the default pack
        // never appears in this list.
        val query = box.queryAvatarAsset {
            it.equal(AvatarAssetEntityInfo.isReadyProperty, true)
            it.notEqual(AvatarAssetEntityInfo.idProperty, "shared")
        }
        return callbackFlow<List<AvatarAssetModel>> {
            val subscription = query.subscribe()
                .onError { close(it) }
                .observer { results ->
                    if (isActive && !isClosedForSend) {
                        runBlocking {
                            try {
                                // Every change emits the whole mapped result list, including an
                                // empty list once all matching rows are gone.
                                results.map(::toModel)
                                    .takeIf { isActive && !isClosedForSend }
                                    ?.let { if (!offer(it)) send(it) }
                            } catch (e: Throwable) {
                                e.printStackTrace()
                                close(e)
                            }
                        }
                    }
                }
            awaitClose { subscription.cancel() }
        }.onStart {
            if (query.count() != 0L) return@onStart
            // While no matching row exists, collectors receive an empty list at once, before the
            // polling below starts waiting.
            emit(emptyList<AvatarAsset>().map(::toModel))
            // Polls with a growing delay until the query has results.
            var delayMs = 1.0
            var attempt = 0
            coroutineScope {
                delay(delayMs.toLong())
                attempt++
                if (delayMs < 1000.0) delayMs = Math.scalb(delayMs, attempt).coerceAtMost(1000.0)
                if (query.count() == 0L) {
                    withTimeout(Long.MAX_VALUE) {
                        while (isActive) {
                            delay(delayMs.toLong())
                            attempt++
                            if (delayMs < 1000.0) delayMs = Math.scalb(delayMs, attempt).coerceAtMost(1000.0)
                            if (query.count() != 0L) break
                            yield()
                        }
                    }
                }
            }
        }
    }

    /**
     * An id with no stored row is a no-op; otherwise the found row is passed with the box to
     * wipeAvatarAsset.
     */
    override suspend fun deletePack(assetId: String) {
        box.queryAvatarAsset(AvatarAssetByIdQuery(assetId)).findFirst()?.let { asset ->
            wipeAvatarAsset(box, asset)
        }
    }

    /**
     * Ids with no stored row are left out of the list rather than reported as errors, so the
     * result can be shorter than assetIds.
     */
    override suspend fun getPacksByIds(assetIds: List<String>): app.midetra.domain.model.Result<ReadOnlyModelList<AvatarAssetModel>> = app.midetra.domain.model.Result.success(
        ReadOnlyModelList(box.queryAvatarAsset {
            it.`in`(AvatarAssetEntityInfo.idProperty, assetIds.toTypedArray())
        }.find().map(::toModel))
    )

    override suspend fun savePack(model: AvatarAssetModel) {
        // The id returned by the put is discarded.
        box.putAndGetId(toEntity(model))
    }

    /**
     * Both parameters are ignored; each authorization just enqueues the download work again.
     */
    override suspend fun onAuthorized(force: Boolean, availabilityTtlMinutes: Long) {
        scheduleAvatarDownloads()
    }

    override fun observePack(assetId: String): Flow<AvatarAssetModel> {
        val query = box.queryAvatarAsset(AvatarAssetByIdQuery(assetId))
        // Unlike getRecentPack, this emits the row on every change whether or not it is ready, and
        // a change that leaves no row emits nothing.
        return callbackFlow<AvatarAssetModel> {
            val subscription = query.subscribe()
                .onError { close(it) }
                .observer { results ->
                    if (isActive && !isClosedForSend) {
                        runBlocking {
                            try {
                                results.firstOrNull()
                                    ?.let(::toModel)
                                    ?.takeIf { isActive && !isClosedForSend }
                                    ?.let { if (!offer(it)) send(it) }
                            } catch (e: Throwable) {
                                e.printStackTrace()
                                close(e)
                            }
                        }
                    }
                }
            awaitClose { subscription.cancel() }
        }.onStart {
            if (query.count() != 0L) return@onStart
            emptyList<AvatarAsset>().firstOrNull()?.let(::toModel)?.let { emit(it) }
            // Polls with a growing delay until the query has results.
            var delayMs = 1.0
            var attempt = 0
            coroutineScope {
                delay(delayMs.toLong())
                attempt++
                if (delayMs < 1000.0) delayMs = Math.scalb(delayMs, attempt).coerceAtMost(1000.0)
                if (query.count() == 0L) {
                    withTimeout(Long.MAX_VALUE) {
                        while (isActive) {
                            delay(delayMs.toLong())
                            attempt++
                            if (delayMs < 1000.0) delayMs = Math.scalb(delayMs, attempt).coerceAtMost(1000.0)
                            if (query.count() != 0L) break
                            yield()
                        }
                    }
                }
            }
        }
    }

    private fun toModel(entity: AvatarAsset): AvatarAssetModel = mapper.mapAssetToModel(entity)

    private fun toEntity(model: AvatarAssetModel): AvatarAsset = mapper.mapModelToAsset(model)

    /**
     * Called from init and from onAuthorized; what repeated enqueues do is up to
     * AvatarDownloadWork.
     */
    private fun scheduleAvatarDownloads() {
        AvatarDownloadWork.enqueue()
    }

    companion object
}
