package app.midetra.data.repository

import app.midetra.avatars.data.AppDirs
import app.midetra.data.SceneRepository
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.model.AvatarSceneData
import app.midetra.data.model.AvatarSceneDataEntityInfo
import app.midetra.domain.model.AppError
import app.midetra.domain.model.AvatarScene
import app.midetra.domain.model.Result
import app.midetra.mapper.AvatarSceneMapper
import io.magic.common.util.unzipTo
import io.objectbox.query.QueryBuilder
import java.io.File

/**
 * The avatar scenes (animation sets) by name and version: each is unpacked into its own folder
 * and stored as a row pointing at it.
 */
class ProfileRepository(
    private val box: DatabaseBoxes,
    private val mapper: AvatarSceneMapper,
) : SceneRepository {

    /** The row of [name] at [version]; -1 takes the name's highest version. */
    private fun find(name: String, version: Int): AvatarSceneData? = box.queryAvatarScene {
        it.equal(AvatarSceneDataEntityInfo.nameProperty, name, QueryBuilder.StringOrder.CASE_SENSITIVE)
        if (version == -1) it.orderDesc(AvatarSceneDataEntityInfo.versionProperty)
        else it.equal(AvatarSceneDataEntityInfo.versionProperty, version.toLong())
    }.findFirst()

    override suspend fun findScene(name: String, version: Int): Result<AvatarScene> =
        find(name, version)?.let { Result.success(mapper.toDomain(it)) } ?: Result.failure(AppError.NotFoundError())

    /** The scene as stored, when it is there and its folder is too. */
    suspend fun ensureSceneFile(name: String, version: Int): Result<AvatarScene> =
        find(name, version)?.takeIf { it.directory.exists() }?.let { Result.success(mapper.toDomain(it)) }
            ?: Result.failure(AppError.NotFoundError())

    suspend fun requireAvatarScene(name: String, version: Int): AvatarSceneData = requireNotNull(find(name, version))

    /** Unpacks the [zip] of scene [name] at [version] and stores its row once it is unpacked. */
    suspend fun saveAvatarScene(name: String, zip: File, version: Int) {
        require(zip.length() > 0L)
        val directory = AppDirs.StickerDirs.INSTANCE.getScenesFile(name, version)
        directory.deleteRecursively()
        directory.mkdirs()
        zip.unzipTo(directory)
        val scene = AvatarSceneData(name, directory, version)
        find(name, version)?.let { scene.id = it.id }
        box.putAndGetId(scene)
    }
}
