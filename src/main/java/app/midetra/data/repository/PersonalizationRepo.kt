package app.midetra.data.repository

import app.midetra.avatars.data.AppDirs
import app.midetra.data.AssetRepository
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.database.wipePersonalization
import app.midetra.data.model.PersonalizationDataInfo
import app.midetra.domain.model.AppError
import app.midetra.domain.model.PersonalizationModel
import app.midetra.domain.model.Result
import app.midetra.mapper.PersonalizationMapper
import java.io.File

class PersonalizationRepo(
    private val box: DatabaseBoxes,
    private val mapper: PersonalizationMapper
): AssetRepository<PersonalizationModel> {
    /**
     * The model argument is ignored, so every personalization resolves to the same image file.
     */
    override fun getAssetFile(personalizationModel: PersonalizationModel): File {
        return AppDirs.PersonalizationDirs.getImgFile()
    }

    override suspend fun sync() {
        // Deletes every stored personalization one by one through wipePersonalization rather than
        // merging with remote data.
        box.persQuery().find().forEach { box.wipePersonalization(it) }
    }

    override suspend fun find(uniqueId: String): Result<PersonalizationModel> {
        // Looks up by the string id property; a missing row becomes NotFoundError carrying that
        // id.
        return box.queryPersonalization { C0(PersonalizationDataInfo.idProperty, uniqueId) }.C0()
            ?.let { mapper.toDomain(it) }
            ?.let { Result.success(it) }
            ?: Result.failure(AppError.NotFoundError(uniqueId))
    }

    override suspend fun save(model: PersonalizationModel) {
        box.putAndGetId(mapper.toData(model))
    }

    /**
     * Despite its name, this matches the numeric internal id; on a miss the id is stringified into
     * NotFoundError.
     */
    override suspend fun getByUniqueId(id: Long): Result<PersonalizationModel> {
        return box.queryPersonalization { t0(PersonalizationDataInfo.internalIdProperty, id) }.C0() ?.let { mapper.toDomain(it) }
            ?.let { Result.success(it) } ?: Result.failure(AppError.NotFoundError(id.toString()))
    }
}
