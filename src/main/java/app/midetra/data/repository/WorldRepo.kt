package app.midetra.data.repository

import android.content.SharedPreferences
import android.net.Uri
import androidx.core.net.toUri
import androidx.work.Operation
import androidx.work.await
import app.midetra.avatars.data.AppDirs
import app.midetra.data.model.WorldData
import app.midetra.data.model.WorldDataEntityInfo
import app.midetra.data.works.WorldThumbnailUploadWork
import app.midetra.domain.model.WorldModel
import app.midetra.mapper.WorldMapper
import io.objectbox.query.Query
import java.io.File
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.withTimeout

class WorldRepo(
    private val worldStorage: WorldStorage,
    private val mapper: WorldMapper,
    private val preferenceManager: PreferenceManager,
    private val currentUserProvider: CurrentUserProvider,
) {

    private val currentUserId: Long?
        get() = currentUserProvider()?.id

    private fun getWorldQuery(worldId: String): Query<WorldData> =
        worldStorage.getQuery { equal(WorldDataEntityInfo.idProperty, worldId) }

    fun observeFeaturedWorldIdsChanged(): Flow<String> {
        // An unlimited buffer means offer never drops ids, even when collection lags behind
        // preference changes.
        val channel = Channel<String>(Channel.UNLIMITED)
        val observer = SharedPreferences.OnSharedPreferenceChangeListener { preferences, key ->
            if (key == "featured_worlds_ids") {
                // Every change re-emits the whole stored set, so collectors see ids already
                // delivered before.
                preferences.getStringSet("featured_worlds_ids", emptySet())?.forEach {
                    channel.offer(it)
                }
            }
        }
        preferenceManager.registerOnSharedPreferenceChangeListener(observer)
        // Unregistering on completion ties the listener's lifetime to the collector; without it
        // the listener and channel would outlive cancellation.
        return channel.consumeAsFlow().onCompletion {
            preferenceManager.unregisterOnSharedPreferenceChangeListener(observer)
        }
    }

    fun getWorldFlow(id: String): Flow<WorldModel> {
        return getWorldQuery(id)
            .toFlow()
            .map { mapper.toDomain(it, it.ownerId == currentUserId) }
    }

    suspend fun updateWorldThumbnail(
        worldId: String,
        bytes: ByteArray,
        timeout: Long,
        isCustomThumbnail: Boolean
    ): Operation.State.SUCCESS {
        // Writes the thumbnail into a local file that the upload work reads from
        val writeThumbnailFile: () -> Uri = {
            val file = File(AppDirs.cacheDir, "world_thumbnail_%s_.jpg".format(worldId))
            file.createNewFile()
            file.writeBytes(bytes)
            file.toUri()
        }
        // The file is written before enqueueing so the work finds it present; repeated calls for
        // one world overwrite the same cache file.
        var thumbnailUri = writeThumbnailFile()

        // withTimeout cancels the waiting coroutine with TimeoutCancellationException once the
        // limit passes; the enqueued work itself is not cancelled and may still run.
        return withTimeout(timeout) {
            WorldThumbnailUploadWork.enqueue(
                worldId = worldId,
                isCustomThumbnail = isCustomThumbnail,
                filePath = thumbnailUri.toString()
            ).result.await()
        }
    }
}
