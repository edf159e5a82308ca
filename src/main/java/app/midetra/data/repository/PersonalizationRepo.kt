/*
 * Stores and loads personalization records through DatabaseBoxes, using PersonalizationMapper to
 * convert between database entities and PersonalizationModel. Both lookups run a query with one
 * equality condition and map the first match to the domain model. They wrap it in a successful
 * Result, or return a NotFoundError carrying the requested key when nothing matches. sync removes
 * stored records one at a time through wipePersonalization.
 */
package app.midetra.data.repository

import app.midetra.avatars.data.AppDirs
import app.midetra.data.AssetRepository
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.database.WipeKt.wipePersonalization
import app.midetra.data.model.PersonalizationDataEntityInfo
import app.midetra.domain.model.AppError
import app.midetra.domain.model.PersonalizationModel
import app.midetra.domain.model.Result
import app.midetra.mapper.PersonalizationMapper
import java.io.File

class PersonalizationRepo(
    private val box: DatabaseBoxes,
    private val mapper: PersonalizationMapper
): AssetRepository {
    override fun getAssetFile(personalizationModel: PersonalizationModel): File {
        return AppDirs.PersonalizationDirs.INSTANCE.getImgFile("")
    }

    override suspend fun sync() {
        // The empty query block adds no condition, and each found entity is passed to
        // wipePersonalization along with the same boxes.
        box.queryPersonalization {}.find().forEach { wipePersonalization(box, it) }
    }

    override suspend fun fetchAsset(uniqueId: String): Result<PersonalizationModel> {
        return box.queryPersonalization { it.equal(PersonalizationDataEntityInfo.id, uniqueId) }.findFirst()
            ?.let { mapper.toDomain(it) }
            ?.let { Result.success(it) }
            ?: Result.failure(AppError.NotFoundError(uniqueId))
    }

    override suspend fun saveAsset(model: PersonalizationModel) {
        box.putAndGetId(mapper.toData(model))
    }

    override suspend fun getAssetById(id: Long): Result<PersonalizationModel> {
        return box.queryPersonalization { it.equal(PersonalizationDataEntityInfo.internalId, id) }.findFirst() ?.let { mapper.toDomain(it) }
            ?.let { Result.success(it) } ?: Result.failure(AppError.NotFoundError(id.toString()))
    }
}
