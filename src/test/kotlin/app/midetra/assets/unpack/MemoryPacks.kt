package app.midetra.assets.unpack

import android.os.Looper
import app.midetra.data.StickerPackRepository
import app.midetra.domain.model.AppError
import app.midetra.domain.model.AvatarAssetModel
import app.midetra.domain.model.ReadOnlyModelList
import app.midetra.domain.model.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import org.robolectric.Shadows.shadowOf

/** The packs the asset screens read and save, kept in memory (the program's repository needs the store). */
class MemoryPacks(vararg packs: AvatarAssetModel) : StickerPackRepository {
    val saved = packs.associateBy { it.id }.toMutableMap()

    override suspend fun getPack(str: String): Result<AvatarAssetModel> =
        saved[str]?.let { Result.success(it) } ?: Result.failure(AppError.NotFoundError(str))
    override suspend fun savePack(avatarAssetModel: AvatarAssetModel) { saved[avatarAssetModel.id] = avatarAssetModel }
    override suspend fun deletePack(str: String) { saved.remove(str) }
    override suspend fun getDefaultPack() = getPack("human")
    override suspend fun getRecentPack() = getPack("human")
    override suspend fun getPacksByIds(list: List<String>) = Result.success(ReadOnlyModelList(list.mapNotNull(saved::get)))
    override fun observePack(str: String): Flow<AvatarAssetModel> = emptyFlow()
    override fun observePacks(): Flow<List<AvatarAssetModel>> = emptyFlow()
    override suspend fun onAuthorized(isNewSession: Boolean, delay: Long) {}
}

/** Runs the main looper until [done] holds (the view models post from their IO coroutines). */
fun settle(done: () -> Boolean) {
    var waited = 0
    while (!done() && waited++ < 500) {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
