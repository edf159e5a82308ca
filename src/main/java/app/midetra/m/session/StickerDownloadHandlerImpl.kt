/*
 * Builds sticker assets from animation metadata, stages them in memory, stores their track and
 * scene files, then persists each staged asset. uploadAnimations deletes entries flagged deleted,
 * records a highlight preference per name by comparing versions, and stages one StickerAsset per
 * remaining entry. uploadFiles copies each stream into a temp file, passes it to the track or
 * scene repository, then calls finishPack, which removes, maps and saves the staged asset. An
 * asset is saved only if uploadAnimations staged it before uploadFiles runs for its id.
 */
package app.midetra.m.session

import app.midetra.assembly.StickerUploader
import app.midetra.mapper.StickerAssetMapper
import app.midetra.avatars.data.AppDirs
import app.midetra.data.model.Sticker
import app.midetra.data.model.StickerAsset
import app.midetra.data.repository.AvatarTrackRepository
import app.midetra.data.repository.ContentHighlightStore
import app.midetra.data.repository.ProfileRepository
import app.midetra.data.repository.StickerAssetRepo
import app.midetra.data.rest.AnimationInfo
import app.midetra.data.rest.NameVersion
import app.midetra.domain.model.Result
import app.midetra.domain.model.StickerAsset2
import app.midetra.domain.model.asFailure
import app.midetra.domain.model.asSuccess
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

class StickerDownloadHandlerImpl(
    private val assetRepository: StickerAssetRepo,
    private val assetMapper: StickerAssetMapper,
    private val trackRepository: AvatarTrackRepository,
    private val sceneRepository: ProfileRepository,
    private val contentHighlight: ContentHighlightStore
): StickerUploader {

    // Assets whose files are still being saved, keyed by id
    private val stickerAssets = mutableMapOf<String, StickerAsset>()


    /**
     * An id with nothing staged yields Unit and saves nothing; because the entry is removed first,
     * a repeated call for the same id also does nothing.
     */
    override suspend fun finishPack(id: String) = stickerAssets.remove(id)
        ?.let { assetMapper.mapToDomain(it) }
        ?.let { assetRepository.save(it) } ?: Unit

    override suspend fun uploadAnimations(animationList: List<AnimationInfo>, isSingle: Boolean) {
        val assets = animationList.map { animInfo ->
            val name = animInfo.name
            val order = animInfo.order
            val version = animInfo.appVersion
            if (animInfo.deleted) {
                assetRepository.deleteAsset(name)
                return@map null
            }
            // An IllegalArgumentException from getTag is treated like a missing tag, so no
            // highlight preference is written for this name.
            val result = try { assetRepository.getTag(name) } catch (e: IllegalArgumentException) { e.printStackTrace(); null }
            result?.let {
                if (result.isSuccess) {
                    val newVersion = requireNotNull(result.asSuccess()).appVersion
                    // The flag is true when the stored version differs from the incoming one, e.g.
                    // stored "1.2" and incoming "1.3" gives true; a null incoming version is saved
                    // as an empty string.
                    contentHighlight.savePreference(name, version ?: "", newVersion != version)
                }
            }
            result?.let {
                if (!result.isSuccess) {
                    requireNotNull(result.asFailure())
                    // A failed lookup always marks the name as highlighted.
                    contentHighlight.savePreference(name, version ?: "", true)
                }
            }
            val tracks: List<File> = animInfo.trackList.map { AppDirs.StickerDirs.INSTANCE.getTracksFile(it.name, it.version) }
            // mapNotNull drops tracks without an index, so this list can be shorter than the file
            // list above.
            val trackKeyIndexes = animInfo.trackList.mapNotNull { it.index }
            val scenes = animInfo.sceneList.map { AppDirs.StickerDirs.INSTANCE.getScenesFile(it.name, it.version) }
            val sceneKeyIndexes = animInfo.sceneList.mapNotNull { it.index }
            val overlay = animInfo.overlay?.name.orEmpty()
            // The same pack type is applied to every asset in this call.
            val packType = if (isSingle) Sticker.StickerType.SINGLE else Sticker.StickerType.DOUBLE

            StickerAsset(
                name, order, tracks, trackKeyIndexes, scenes, sceneKeyIndexes,
                animInfo.keyFrame.toLong(), overlay, packType.value, version
            )
        }.filterNotNull()

        // Assets are keyed by their id, so a later asset with the same id replaces the earlier
        // one.
        assets.takeIf { it.isNotEmpty() }?.forEach { stickerAssets[it.id] = it }
    }

    override suspend fun uploadFiles(id: String, tracks: List<Pair<NameVersion, InputStream>>, scenes: List<Pair<NameVersion, InputStream>>) {
        tracks.forEach { (nameVersion, trackInputStream) ->
            val zipFile = kotlin.io.createTempFile()
            zipFile.parentFile?.mkdirs()
            val zipOutputStream = FileOutputStream(zipFile)
            // Nesting use closes both the input and the output stream, even if the copy throws.
            trackInputStream.use { input ->
                zipOutputStream.use { output ->
                    input.copyTo(output)
                }
            }
            val trackName = nameVersion.name
            val versionNumber = nameVersion.version
            trackRepository.saveAvatarFile(trackName, zipFile, versionNumber)
        }

        scenes.forEach { (nameVersion, sceneInputStream) ->
            val zipFile = kotlin.io.createTempFile(suffix = ".zip")
            zipFile.parentFile?.mkdirs()
            val zipOutputStream = FileOutputStream(zipFile)
            sceneInputStream.use { input ->
                zipOutputStream.use { output ->
                    input.copyTo(output)
                }
            }
            val sceneName = nameVersion.name
            val versionNumber = nameVersion.version
            sceneRepository.saveAvatarScene(sceneName, zipFile, versionNumber)
        }

        // The asset is saved only after every file has been handed over; an exception earlier
        // leaves it staged.
        finishPack(id)
    }

    override suspend fun createPack(id: String) {
        // The stored asset is deleted only when something was staged under this id.
        stickerAssets.remove(id)?.let {
            assetRepository.deleteAsset(id)
        }
    }

    companion object
}
