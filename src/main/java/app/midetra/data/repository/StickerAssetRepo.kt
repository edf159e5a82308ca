/*
 * Reads, saves, deletes and streams sticker assets from the local database, using
 * StickerAssetMapper to convert between stored entities and domain objects. getTag and deleteAsset
 * find an asset by exact id; deleteAsset first removes stickers linked to that asset and then
 * wipes the asset. observeTags turns query subscription callbacks into a flow. When the store is
 * empty, that flow first emits an empty list and then polls with growing delays until rows appear.
 */
package app.midetra.data.repository

import app.midetra.data.TagRepository
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.database.WipeKt.wipeStickerAsset
import app.midetra.data.model.StickerAsset
import app.midetra.data.model.StickerAssetEntityInfo
import app.midetra.data.model.StickerEntityInfo
import app.midetra.data.works.StickersDownloadWork
import app.midetra.domain.model.AppError
import app.midetra.domain.model.Result
import app.midetra.domain.model.StickerAsset2
import app.midetra.mapper.StickerAssetMapper
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.onStart

class StickerAssetRepo(
    private val box: DatabaseBoxes,
    private val mapper: StickerAssetMapper,
) : TagRepository {

    /**
     * Returns the first entity whose id matches. If none matches, it returns a NotFoundError
     * failure instead of null.
     */
    override suspend fun getTag(id: String): Result<StickerAsset2> {
        val asset = box.queryStickerAsset {
            it.equal(StickerAssetEntityInfo.idProperty, id)
        }.findFirst()

        return if (asset != null) {
            Result.success(mapper.mapToDomain(asset))
        } else {
            Result.failure(AppError.NotFoundError("Asset with id=$id is not found."))
        }
    }

    /**
     * Linked stickers are removed before the asset is wiped. If no asset has this id, the wipe
     * step does nothing.
     */
    suspend fun deleteAsset(id: String) {
        box.querySticker {
            it.link(StickerEntityInfo.assetRelation).apply {
                equal(StickerAssetEntityInfo.idProperty, id)
            }
        }.remove()

        box.queryStickerAsset {
            it.equal(StickerAssetEntityInfo.idProperty, id)
        }.findFirst()?.let { asset ->
            wipeStickerAsset(box, asset)
        }
    }

    suspend fun save(
        asset: StickerAsset2,
    ) {
        val entity = mapper.mapToData(asset)

        // The id returned by putAndGetId is ignored.
        box.putAndGetId(entity)
    }

    override fun observeTags(): Flow<List<StickerAsset2>> {
        val query = box.queryStickerAsset {}
        return callbackFlow<List<StickerAsset2>> {
            val builder = query.subscribe()
            builder.onError { error -> close(error) }
            // The observer callback is not a suspend function, so runBlocking is used to call
            // send. offer is tried first, and send is used only when offer fails. A mapping error
            // closes the flow with that error.
            val subscription = builder.observer { result ->
                if (isActive && !isClosedForSend) {
                    runBlocking {
                        try {
                            val list = result.map { mapper.mapToDomain(it) }
                            if (isActive && !isClosedForSend) {
                                if (!offer(list)) {
                                    send(list)
                                }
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
            // When rows already exist, collection goes straight to the subscription with no empty
            // emission and no polling.
            if (query.count() != 0L) return@onStart
            emit(ArrayList<StickerAsset>().map { mapper.mapToDomain(it) })

            // Waits with a growing delay (capped at 1000 ms) until the query has results.
            var backoff = 1.0
            var attempt = 0
            coroutineScope {
                delay(backoff.toLong())
                attempt++
                if (backoff < 1000.0) {
                    // Backoff starts at 1.0. The attempts give 2 (attempt 1), 8 (attempt 2), 64
                    // (attempt 3), and then 1024, which is capped to 1000. After that the delay
                    // stays at 1000 ms.
                    backoff = Math.scalb(backoff, attempt).coerceAtMost(1000.0)
                }
                if (query.count() == 0L) {
                    // The Long.MAX_VALUE timeout does not fire in practice. The loop ends only
                    // when rows appear or the collector is cancelled.
                    withTimeout(Long.MAX_VALUE) {
                        while (isActive) {
                            delay(backoff.toLong())
                            attempt++
                            if (backoff < 1000.0) {
                                backoff = Math.scalb(backoff, attempt).coerceAtMost(1000.0)
                            }
                            if (query.count() != 0L) break
                            yield()
                        }
                    }
                }
            }
        }
    }

    /**
     * Both parameters are ignored, so every call enqueues the download work.
     */
    override suspend fun onAuthorized(force: Boolean, delayMillis: Long) {
        StickersDownloadWork.enqueueWork()
    }
}
