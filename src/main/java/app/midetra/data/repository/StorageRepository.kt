package app.midetra.data.repository

import app.midetra.avatars.data.AppDirs
import app.midetra.data.StickerRepository
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.database.WipeKt.wipeAvatar
import app.midetra.data.database.observeBox
import app.midetra.data.model.AvatarData
import app.midetra.data.model.AvatarDataEntityInfo
import app.midetra.data.model.PersonalizationDataEntityInfo
import app.midetra.data.model.PersonalizationMappersKt.toPersonalizationModel
import app.midetra.domain.model.AppError
import app.midetra.domain.model.AvatarModel
import app.midetra.domain.model.PersonalizationModel
import app.midetra.domain.model.Result
import app.midetra.mapper.AvatarMapper
import io.objectbox.query.QueryBuilder
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

/**
 * The user's avatars in the store. One of them is active: the default the app shows and renders;
 * the defaults that come with the asset packs are not custom, the user's own ones are.
 */
class StorageRepository(
    private val box: DatabaseBoxes,
    private val mapper: AvatarMapper,
) : StickerRepository {

    private fun find(id: String): AvatarData? =
        box.queryAvatar { it.equal(AvatarDataEntityInfo.idProperty, id, QueryBuilder.StringOrder.CASE_SENSITIVE) }.findFirst()

    private fun active(): AvatarData? = box.queryAvatar { it.equal(AvatarDataEntityInfo.isActiveProperty, true) }.findFirst()

    private fun all(): List<AvatarData> = box.queryAvatar { it.order(AvatarDataEntityInfo.orderProperty) }.find()

    private fun <T> observe(read: () -> T): Flow<T> = box.observeBox<AvatarData>().map { read() }.onStart { emit(read()) }

    /** The stored copy of this avatar with the given activity and timestamp, its links kept. */
    private fun AvatarData.changed(isActive: Boolean = this.isActive, lastUpdated: Long? = this.lastUpdated) =
        copy(id, order, image, isActive, isCustom, isItemBought, lastUpdated).copyRelationsFrom(this)

    override suspend fun addSticker(avatarModel: AvatarModel) = box.put(mapper.mapFromDomain(avatarModel))

    /** The model's fields replace the stored ones; whether it is the active avatar stays as stored. */
    override suspend fun updateSticker(avatarModel: AvatarModel) {
        val stored = find(avatarModel.id)
        box.put(mapper.mapFromDomain(avatarModel).let { if (stored != null) it.changed(isActive = stored.isActive) else it })
    }

    override suspend fun attachAsset(avatarId: String, personalization: PersonalizationModel) {
        val avatar = find(avatarId) ?: return
        // A personalization saved again keeps its id in a row of its own: the row of these files is linked.
        avatar.persData.target = box.queryPersonalization {
            it.equal(PersonalizationDataEntityInfo.id, personalization.id, QueryBuilder.StringOrder.CASE_SENSITIVE)
        }.find().let { rows -> rows.lastOrNull { it.pcaFile.path == personalization.pcaFile?.path && it.image.path == personalization.image?.path } ?: rows.firstOrNull() }
        box.put(avatar)
    }

    override suspend fun findSticker(id: String): Result<AvatarModel> =
        find(id)?.let { Result.success(mapper.mapToDomain(it)) } ?: Result.failure(AppError.NotFoundError(id))

    override suspend fun getDefaultSticker(): Result<AvatarModel> =
        active()?.let { Result.success(mapper.mapToDomain(it)) } ?: Result.failure(AppError.NotFoundError())

    override suspend fun getRandomSticker(): Result<AvatarModel> =
        all().randomOrNull()?.let { Result.success(mapper.mapToDomain(it)) } ?: Result.failure(AppError.NotFoundError())

    override suspend fun loadSticker(avatarModel: AvatarModel): Result<PersonalizationModel> =
        find(avatarModel.id)?.persData?.target
            ?.let { Result.success(toPersonalizationModel(it)) } ?: Result.failure(AppError.NotFoundError(avatarModel.id))

    /** Makes the avatar [id] the active one; the one active before is not any more. */
    override suspend fun renameSticker(id: String) {
        val chosen = find(id) ?: return
        active()?.takeIf { it.id != id }?.let { box.put(it.changed(isActive = false)) }
        box.put(chosen.changed(isActive = true))
    }

    /** Where the picture of [avatarModel] is drawn to, beside its state pictures. */
    override fun getStickerFile(avatarModel: AvatarModel): File = File(AppDirs.AvatarDirs.INSTANCE.getAvatarDir(avatarModel.id), "image.png")

    override suspend fun removeSticker(id: String) {
        find(id)?.let { wipeAvatar(box, it) }
    }

    override suspend fun updateTimestamp(id: String, timestamp: Long) {
        val avatar = find(id) ?: return
        box.put(avatar.changed(lastUpdated = timestamp))
    }

    /** The defaults, in their packs' order. */
    override fun observeAll(): Flow<List<AvatarModel>> = observe { all().filter { it.isCustom != true }.map(mapper::mapToDomain) }

    /** Every stored avatar, defaults and the user's own. */
    override fun observeFavorites(): Flow<List<AvatarModel>> = observe { all().map(mapper::mapToDomain) }

    /** The user's own avatars, the last changed first. */
    override fun observeRecent(): Flow<List<AvatarModel>> =
        observe { all().filter { it.isCustom == true }.sortedByDescending { it.lastUpdated ?: 0L }.map(mapper::mapToDomain) }

    override fun observeLatestSticker(): Flow<AvatarModel> = observe { active()?.let(mapper::mapToDomain) }.filterNotNull()

    override fun observeStickerById(id: String): Flow<AvatarModel> = observe { find(id)?.let(mapper::mapToDomain) }.filterNotNull()

    /** At logout every avatar goes, with its personalization and files. */
    override suspend fun sync() {
        all().forEach { wipeAvatar(box, it) }
    }

    override suspend fun onAuthorized(isNewSession: Boolean, delay: Long) = Unit
}
