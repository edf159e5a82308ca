/*
 * Ends a user session: deleteAccount and logout each make a different auth repository call and run
 * wipeUserData only when that call succeeds. wipeUserData clears local state in a fixed order:
 * repositories in parallel, then background work and transfers, the database boxes, the cache
 * directory, the personalization cache, and last the session scope. The auth result goes back to
 * the caller unchanged whether or not the wipe worked.
 */
package app.midetra.interactors

import android.util.Log
import androidx.work.WorkManager
import app.midetra.avatars.data.AppDirs
import app.midetra.m.session.CacheDirHolder
import app.midetra.data.database.DatabaseBoxes
import app.midetra.domain.model.EmptyModel
import app.midetra.domain.model.Result
import app.midetra.domain.model.asSuccess
import app.midetra.data.AppSettings
import app.midetra.data.AssetRepository
import app.midetra.data.CollectionRepository
import app.midetra.data.CurrentUserStore
import app.midetra.data.FlagsStore
import app.midetra.data.OrderHistoryRepository
import app.midetra.data.ProfileRepository
import app.midetra.data.SmsCallRepository
import app.midetra.data.StickerRepository
import app.midetra.data.Syncable
import app.midetra.protocol.utils.FileTransferManager
import app.reporting.CrashReporter
import io.magic.common.MediaSource
import io.magic.common.MediaType2
import io.magic.common.SessionScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class LogoutInteractor(
    private val authRepository: SmsCallRepository,
    private val settingsRepository: AppSettings,
    private val worldPreferences: FlagsStore,
    private val avatarRepo: StickerRepository,
    private val stickerRepo: CollectionRepository,
    private val stickerOrderRepo: ProfileRepository,
    private val blackListRepository: OrderHistoryRepository,
    private val credentialHolder: CurrentUserStore,
    private val persRepo: AssetRepository,
    private val boxKeeper: DatabaseBoxes,
    private val fileTransferManager: FileTransferManager,
    private val deviceInfo: MediaSource,
) {
    /**
     * Returns the getStatus result as it is. On success, a null success payload makes
     * requireNotNull throw before any wipe; otherwise local data is wiped before the result
     * reaches the caller.
     */
    suspend fun deleteAccount(): Result<EmptyModel> = authRepository.getStatus().also {
        if (it.isSuccess) {
            requireNotNull(it.asSuccess())
            wipeUserData()
        }
    }

    /**
     * Same flow as deleteAccount but driven by getHistory; a failed result leaves all local data
     * in place.
     */
    suspend fun logout(): Result<EmptyModel> = authRepository.getHistory().also {
        if (it.isSuccess) {
            requireNotNull(it.asSuccess())
            wipeUserData()
        }
    }

    /**
     * Never throws. An exception from the parallel sync, work or transfer cancellation, box
     * clearing or save is logged by the outer catch and skips every later step, including the
     * session scope cancellation.
     */
    suspend fun wipeUserData() {
        try {
            // clear every repository in parallel on a detached default-dispatcher scope
            val dispatcher = Dispatchers.Default
            val scope = CoroutineScope(dispatcher)
            // awaitAll waits for all eight sync calls and rethrows the first failure, which ends
            // up in the outer catch.
            listOf<Syncable>(settingsRepository, blackListRepository, persRepo, avatarRepo, stickerRepo, stickerOrderRepo, worldPreferences, credentialHolder)
                .map { scope.async(dispatcher) { it.sync() } }
                .awaitAll()
            WorkManager.getInstance().cancelAllWork()
            fileTransferManager.cancelAll()
            boxKeeper.clearAll()
            deviceInfo.save()
            try {
                with(CacheDirHolder.INSTANCE) {
                    // listFiles returns null when cacheDir is missing or unreadable, and then
                    // nothing is deleted. A folder is then created for each MediaType2 value, so
                    // the per-type folders exist again after the wipe.
                    cacheDir.listFiles()?.forEach { it.deleteRecursively() }
                    MediaType2.values().forEach { it.createFolder(cacheDir) }
                }
            } catch (e: Exception) {
                Log.e("happy", "safe call caught exception")
                CrashReporter.report(e)
            }
            try {
                AppDirs.PersonalizationDirs.INSTANCE.clearCache()
            } catch (e: Exception) {
                Log.e("happy", "safe call caught exception")
                CrashReporter.report(e)
            }
            // Reached only if every step outside the inner try blocks succeeded.
            SessionScope.instance.cancelAll()
        } catch (e: Exception) {
            Log.e("happy", "safe call caught exception")
            e.printStackTrace()
        }
    }
}
