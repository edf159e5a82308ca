package app.midetra.data.repository

import app.midetra.avatars.data.AppDirs
import app.midetra.data.AlbumRepository
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.database.observeBox
import app.midetra.data.model.AvatarSceneData
import app.midetra.data.model.AvatarStateData
import app.midetra.data.model.AvatarStateDataEntityInfo
import app.midetra.data.model.AvatarTrackData
import app.midetra.data.works.StatesDownloadWork
import app.midetra.domain.model.AppError
import app.midetra.domain.model.AvatarState
import app.midetra.domain.model.Result
import app.midetra.mapper.AvatarSceneMapper
import app.midetra.mapper.AvatarTrackMapper
import io.objectbox.query.QueryBuilder
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The avatar states (moods): each names the scenes and tracks it plays, in the server's order. A
 * state is ready once all its files are stored; its picture is drawn per avatar.
 */
class ContactRepository(
    private val box: DatabaseBoxes,
    private val sceneMapper: AvatarSceneMapper,
    private val trackMapper: AvatarTrackMapper,
) : AlbumRepository {

    private fun find(name: String): AvatarStateData? =
        box.queryAvatarState { it.equal(AvatarStateDataEntityInfo.nameProperty, name, QueryBuilder.StringOrder.CASE_SENSITIVE) }.findFirst()

    private fun AvatarStateData.toDomain(avatarId: String) = AvatarState(
        name,
        File(AppDirs.AvatarDirs.INSTANCE.getAvatarDir(avatarId), "states/$name.png"),
        isReady == true,
        order,
        scenes.map(sceneMapper::toDomain),
        tracks.map(trackMapper::toDomain),
    )

    /** Each new session fetches the states the server lists now. */
    override suspend fun onAuthorized(isNewSession: Boolean, delay: Long) = StatesDownloadWork.enqueue()

    override suspend fun findAlbum(name: String, avatarId: String): AvatarState? = find(name)?.toDomain(avatarId)

    override fun observeAlbums(avatarId: String): Flow<List<AvatarState>> = box.observeBox<AvatarStateData>().map {
        box.queryAvatarState { it.order(AvatarStateDataEntityInfo.orderProperty) }.find().map { it.toDomain(avatarId) }
    }

    suspend fun fetchState(name: String): Result<AvatarState> =
        find(name)?.let { Result.success(it.toDomain("")) } ?: Result.failure(AppError.NotFoundError())

    /** Keeps [name] at [order] while its files are fetched: not ready until [storeState]. */
    suspend fun markState(name: String, order: Int) {
        val stored = find(name)
        storeState(name, order, stored?.scenes?.toList().orEmpty(), stored?.tracks?.toList().orEmpty(), false)
    }

    /** Replaces the state [name], links and all. */
    suspend fun storeState(name: String, order: Int, scenes: List<AvatarSceneData>, tracks: List<AvatarTrackData?>, isReady: Boolean = true) {
        deleteState(name)
        box.put(AvatarStateData(name, order, isReady).apply {
            // its id is set from the name, so its relations need the store before they are filled
            box.boxStore.boxFor(AvatarStateData::class.java).attach(this)
            this.scenes.addAll(scenes)
            this.tracks.addAll(tracks.filterNotNull())
        })
    }

    suspend fun deleteState(name: String) {
        find(name)?.let { box.remove(it) }
    }
}
