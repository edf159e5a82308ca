/*
 * Converts sticker assets between the stored form, which holds track and scene files, and the
 * domain form, which holds resolved track and scene objects. mapToDomain looks up each file by the
 * part of its name before the first underscore. mapToData goes back by taking each object's binary
 * file or scene directory.
 */
package app.midetra.mapper

import app.midetra.data.model.StickerAsset
import app.midetra.domain.model.AvatarScene
import app.midetra.domain.model.AvatarTrack
import app.midetra.domain.model.StickerAsset2
import app.midetra.domain.model.asFailure
import app.midetra.domain.model.asSuccess
import app.midetra.data.SceneRepository
import app.midetra.data.TrackRepository
import java.io.File

class StickerAssetMapper(
    private val sceneRepo: SceneRepository,
    private val trackRepo: TrackRepository
) {

    private suspend fun convertScenes(list: List<File>): List<AvatarScene> {
        // A file named abc_2.bin is looked up as abc; a name with no underscore is used whole.
        return list.map { it.name.substringBefore(DELIMITER) }
            .map {
                // Each id is looked up with -1 as the second argument, and a single failed lookup
                // aborts the whole list with an IllegalArgumentException that carries the failure
                // text.
                val res = sceneRepo.findScene(it, -1)
                res.asSuccess() ?: throw IllegalArgumentException(
                    "failed to get ${AvatarScene::class.simpleName}. ${res.asFailure()}"
                )
            }
    }

    private suspend fun convertTracks(list: List<File>): List<AvatarTrack> {
        // Tracks follow the same naming and failure rules as scenes.
        return list.map { it.name.substringBefore(DELIMITER) }
            .map {
                val res = trackRepo.findTrack(it, -1)
                res.asSuccess() ?: throw IllegalArgumentException(
                    "failed to get ${AvatarTrack::class.simpleName}. ${res.asFailure()}"
                )
            }
    }

    /**
     * The field after keyFrame is written as an empty string.
     */
    internal suspend fun mapToData(m: StickerAsset2) =
        StickerAsset(
            m.id,
            m.order,
            m.tracks.map { it.binaryFile },
            m.trackIndices,
            m.scenes.map { it.sceneDir },
            m.sceneIndices,
            m.keyFrame,
            "",
            m.actorsAmount,
            m.appVersion
        )

    internal suspend fun mapToDomain(asset: StickerAsset) =
        StickerAsset2(
            asset.id,
            asset.order,
            convertTracks(asset.tracks),
            asset.trackIndices,
            convertScenes(asset.scenes),
            asset.sceneIndices,
            asset.keyFrame,
            asset.actorsAmount,
            asset.appVersion ?: ""
        )

    companion object {
        private const val DELIMITER = "_"
    }
}
