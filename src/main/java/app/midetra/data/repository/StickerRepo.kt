/*
 * Keeps sticker records in an object database, one per asset and set of personalizations, and
 * returns them as domain models. Each sticker id joins the asset id and a hash of the
 * personalizations. Its preview image path sits under a per-asset folder and is named by that
 * hash. observeStickers watches the assets whose actor count equals the number of
 * personalizations, stores a new sticker for any asset that lacks one, then sorts by asset order
 * and maps the results to domain models. createCollection finds or builds a single sticker for a
 * named asset, waiting until that asset exists, and sync deletes every sticker and empties the
 * preview folder.
 */
package app.midetra.data.repository

import android.content.Context
import android.util.Log
import androidx.core.net.toFile
import androidx.core.net.toUri
import app.midetra.mapper.StickerMapper
import app.midetra.formatting.AvatarIds
import app.midetra.data.CollectionRepository
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.model.Sticker
import app.midetra.data.model.StickerAsset
import app.midetra.data.model.StickerAssetEntityInfo
import app.midetra.data.model.StickerEntityInfo
import app.midetra.domain.model.AppError
import app.midetra.domain.model.PersonalizationModel
import app.midetra.domain.model.Result
import app.midetra.domain.model.StickerModel
import io.magic.common.util.isFile
import io.objectbox.query.Query
import io.objectbox.query.QueryBuilder
import java.io.File
import java.util.Comparator
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield

class StickerRepo(
    private val box: DatabaseBoxes,
    private val stickerMapper: StickerMapper,
    context: Context
) : CollectionRepository {
    private val cacheDir = context.cacheDir
    /**
     * mkdir makes only one level, so stickersDir must be created here before previewDir is created
     * inside it.
     */
    private val stickersDir = java.io.File(context.filesDir, "stickers")
        .apply { if (!exists()) mkdir() }
    private val previewDir = java.io.File(stickersDir, "preview")
        .apply { if (!exists()) mkdir() }

    /**
     * Sticker ids have the form asset id, separator, personalization hash; previewFile splits on
     * the same separator, and the suffix queries match the hash part.
     */
    private fun joinKey(a: String, b: String): String = a + "Œ" + b

    private fun putSticker(sticker: Sticker) {
        box.putAndGetId(sticker)
    }

    /**
     * When no asset with this actor count exists yet, emits an empty list at once and then waits
     * for one before the live query starts, so collectors get a first value without blocking.
     */
    private fun observeAvailableAssets(count: Int): Flow<List<StickerAsset>> {
        val query = box.queryStickerAsset(AssetCountFilter(count))
        return query.observeResults().onStart {
            if (query.count() == 0L) {
                emit(emptyList())
                query.awaitNonEmpty()
            }
        }
    }

    private fun assetQueryByName(name: String) = box.queryStickerAsset(AssetNameFilter(name))

    private fun findSticker(asset: String, pers: String) = box.querySticker(StickerNameFilter(asset, pers)).findFirst()

    private fun findStickersBySuffix(suffix: String): List<Sticker> =  box.querySticker(StickerSuffixFilter(suffix)).find()

    /**
     * A sticker with no linked asset counts as order -1, so it sorts ahead of assets with a
     * non-negative order.
     */
    object StickerOrderComparator : Comparator<Sticker> {
        override fun compare(a: Sticker?, b: Sticker?): Int {
            val orderA = a?.asset?.target?.order ?: -1
            val orderB = b?.asset?.target?.order ?: -1
            return orderA.compareTo(orderB)
        }
    }
    object AssetOrderComparator : Comparator<StickerAsset> {
        override fun compare(a: StickerAsset, b: StickerAsset): Int {
            return a.order.compareTo(b.order)
        }
    }

    /**
     * Each fold step hashes the running string plus the asset id and a hash of either the file
     * bytes or, when pcaFile is not a file, the value itself. Reordering the list therefore
     * changes the result, and every call reads every file.
     */
    private fun computeHash(model: List<PersonalizationModel>): String = model.fold(
        ""
    ) { str, pers -> (str + AvatarIds.assetIdOf(pers) + if (pers.pcaFile.isFile) pers.pcaFile.toFile().readBytes().contentHashCode() else pers.pcaFile.hashCode()).hashCode().toString() }

    private fun previewFile(name: String, pers: String): File {
        // The text key here is "assetId Œ hash", so the folder is the asset id. The file is named
        // by the personalization hash.
        val person = pers.substringBefore('Œ')
        val dirFile = java.io.File(previewDir, person)
            .apply { if (!exists()) mkdir() }
        return java.io.File(dirFile, name)
    }

    private suspend fun internalSave(model: StickerModel) {
        putSticker(stickerMapper.toData(model))
    }

    private suspend fun buildStickerItem(
        asset: StickerAsset,
        personalizations: List<PersonalizationModel>
    ): StickerModel {
        // take throws on a negative count; the catch then falls back to the whole list, so a
        // negative actorsAmount hashes every personalization.
        val safePers = try {
            personalizations
                .take(asset.actorsAmount)
        } catch (e: Exception) {
            Log.e("happy", "safe call caught exception")
            e.printStackTrace()
            null
        }
        val pers = safePers ?: personalizations
        val idx = computeHash(pers)
        val text = joinKey(asset.id, idx)
        val uri = previewFile(idx, text).toUri()
        // The ids come from the full input, not from the trimmed list used for the hash.
        val ids = personalizations.map { it.uniqueId }
        return StickerModel(text, uri, asset.actorsAmount, asset.id, ids)
    }

    class AssetCountFilter(
        private val count: Int
    ): (QueryBuilder<StickerAsset>) -> Unit {

        /**
         * Matches assets whose actor count equals the given number and sorts them by ascending
         * order.
         */
        override fun invoke(it: QueryBuilder<StickerAsset>) {
            with(it) {
                equal(
                    StickerAssetEntityInfo.actorsAmountProperty,
                    count.toLong()
                )
                sort(AssetOrderComparator)
            }
        }
    }

   class AssetNameFilter(
       private val name: String,
   ) : (QueryBuilder<StickerAsset>) -> Unit{
        override fun invoke(it: QueryBuilder<StickerAsset>) {
            val propId = StickerAssetEntityInfo.idProperty
            // The match ignores case, so createCollection can find an asset under a differently
            // cased name; it then looks up stickers with the stored id.
            it.equal(propId, name,  QueryBuilder.StringOrder.CASE_INSENSITIVE)
        }
    }

    class StickerNameFilter(
        private val assetId: String,
        private val idx: String?
    ) : (QueryBuilder<Sticker>) -> Unit {

        override fun invoke(qb: QueryBuilder<Sticker>) {
            with(qb) {
                link(StickerEntityInfo.assetRelation)
                    .equal(StickerAssetEntityInfo.idProperty, assetId)
                // A null idx leaves only the asset condition, so any sticker of that asset
                // matches.
                idx?.let { endsWith(StickerEntityInfo.idProperty, it) }
            }
        }
    }

    /**
     * Selects the stickers for one personalization hash across all assets, ordered by the stored
     * order field.
     */
    private class StickerSuffixFilter(val suffix: String) : (QueryBuilder<Sticker>) -> Unit {
        override fun invoke(qb: QueryBuilder<Sticker>) {
            val orderBy = StickerEntityInfo.orderProperty
            val id = StickerEntityInfo.idProperty
            with(qb) {
                order(orderBy)
                endsWith(id, suffix)
            }
        }
    }

    private suspend fun syncStickers(
        assets: List<StickerAsset>,
        personalization: List<PersonalizationModel>,
        idx: String,
    ): List<Sticker> {
        // Existing stickers for this hash are kept as found. Only assets with no matching sticker
        // get a new one built and written, and the new ones are listed before the old ones until
        // the caller sorts.
        val stickers = findStickersBySuffix(idx)
        return assets
            .filter { a -> stickers.none { it.asset.target?.id == a.id } }
            .map { asset ->
                buildStickerItem(asset, personalization).let { item ->
                    stickerMapper.toData(item).also {
                        putSticker(it)
                    }
                }
            } + stickers
    }

    override fun observeStickers(personalizations: List<PersonalizationModel>): Flow<List<StickerModel>> {
        // The hash covers the full list. Assets are filtered to an actorsAmount equal to its size,
        // so take in buildStickerItem keeps every personalization and yields this same hash.
        val idx = computeHash(personalizations)
        return observeAvailableAssets(personalizations.size)
            .distinctUntilChanged()
            .map { syncStickers(it, personalizations, idx) }
            .map { it.sortedWith(StickerDefaultComparator) }
            .map { it.map { stickerMapper.toDomain(it) } }
            .flowOn(Dispatchers.Default)
    }

    override suspend fun sync() {
        runInterruptible(Dispatchers.IO) {
            // An empty builder adds no condition, so every sticker record is removed.
            box.querySticker {}
                .remove()
            val dirFile = java.io.File(cacheDir, UUID.randomUUID().toString())
            // The rename leaves an empty preview folder at once; the old contents are deleted
            // later on a detached coroutine that sync does not wait for.
            previewDir.renameTo(dirFile)
            previewDir.mkdir()
            GlobalScope.launch(Dispatchers.IO) {
                dirFile.deleteRecursively()
            }
        }
    }

    override suspend fun createCollection(
        asset: String,
        personalizations: List<PersonalizationModel>,
    ): Result<StickerModel> {
        val idx = computeHash(personalizations)
        val sticker = findSticker(asset, idx)
        // The first lookup uses the hash of all personalizations.
        if (sticker != null) return Result.success(stickerMapper.toDomain(sticker))
        val qb = assetQueryByName(asset)
        // Suspends until an asset with this name exists; mapNotNull skips empty results, so
        // firstOrNull yields the first asset found.
        val stickerAsset = qb
            .firstAssetFlow()
            .firstOrNull()
            ?: return Result.failure(AppError.UnknownError())
        val usedPers = if (stickerAsset.actorsAmount >= 0) personalizations.take(stickerAsset.actorsAmount) else personalizations
        // The second lookup uses the stored asset id and the hash of only as many personalizations
        // as the asset takes, which is the key buildStickerItem produces.
        findSticker(stickerAsset.id, computeHash(usedPers))?.let { return Result.success(stickerMapper.toDomain(it)) }
        val item = buildStickerItem(stickerAsset, personalizations)
        internalSave(item)
        return Result.success(item)
    }

    object StickerDefaultComparator : Comparator<Sticker> {
        override fun compare(
            a: Sticker,
            b: Sticker
        ) = sortComparator.compare(a, b)
    }

    companion object {
        /**
         * StickerDefaultComparator delegates here, so observeStickers sorts by asset order.
         */
        private val sortComparator = StickerOrderComparator
    }
}

/**
 * The observer runs on the database library's thread. runBlocking lets it suspend in send when
 * offer finds the buffer full, which stalls that thread until the collector catches up. A
 * subscription error or a failed send closes the flow.
 */
internal fun <T : Any> Query<T>.observeResults() = callbackFlow {
    val subscription = subscribe().apply {
        onError { close(it) }
    }.observer { results ->
        if (isActive && !isClosedForSend) {
            runBlocking {
                try {
                    if (isActive && !isClosedForSend) {
                        if (!offer(results)) send(results)
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    close(e)
                }
            }
        }
    }

    awaitClose {
        // Cancelling the subscription when collection stops ends further observer callbacks.
        subscription.cancel()
    }
}

// Polls with a growing delay (capped at one second) until the query has results.
private suspend fun Query<*>.awaitNonEmpty() {
    coroutineScope {
        var backoffMs = 1.0
        var attempt = 0
        // The delays run 1, 2, 8, 64 ms and then 1000 ms each time, because scalb multiplies by
        // two to the attempt number: 1×2=2, 2×4=8, 8×8=64, 64×16=1024, which is capped to 1000.
        delay(backoffMs.toLong())
        attempt++
        if (backoffMs < 1000.0) backoffMs = Math.scalb(backoffMs, attempt).coerceAtMost(1000.0)
        if (count() != 0L) return@coroutineScope
        withTimeout(Long.MAX_VALUE) {
            // Loops until the count is non-zero or the coroutine is cancelled; nothing else ends
            // the wait.
            while (isActive) {
                delay(backoffMs.toLong())
                attempt++
                if (backoffMs < 1000.0) backoffMs = Math.scalb(backoffMs, attempt).coerceAtMost(1000.0)
                if (count() != 0L) return@withTimeout
                yield()
            }
        }
    }
}

/**
 * Waits until the query has a result, then emits the first asset of each non-empty result.
 */
private fun Query<StickerAsset>.firstAssetFlow() = observeResults()
    .mapNotNull { it.firstOrNull() }
    .onStart {
        if (count() == 0L) awaitNonEmpty()
    }
