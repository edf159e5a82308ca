/*
 * Renders a sticker into a video written to a new temporary file. exportItemToFile resolves the
 * sticker's asset and personalizations and assembles the track and scene bundle. It runs the
 * encoding on a private background scope, then waits for it and returns the file or throws.
 */
package app.midetra.assembly

import android.util.Log
import app.midetra.m.session.StickerAssembler
import app.midetra.avatars.encode.VideoConfigs
import app.midetra.avatars.encode.awaitEncoding
import app.midetra.avatars.storage.ItemExporter
import app.midetra.interactors.PersBundleLoader
import app.midetra.data.AssetRepository
import app.midetra.data.TagRepository
import app.midetra.domain.model.StickerModel
import io.magic.common.util.AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import java.io.File
import java.io.IOException
import java.util.Locale
import kotlin.io.createTempFile

class StickerVideoProducer(private val assetRepository: TagRepository,
                                           private val personalizationRepository: AssetRepository,
                                           private val bundleLoader: StickerAssembler,
                                           private val persLoader: PersBundleLoader
) : ItemExporter {

    companion object

    /**
     * The supervisor job keeps one failed encoding from cancelling the scope, so later exports can
     * still start on it.
     */
    private val scope = CoroutineScope(
        AppDispatchers.named("StickerVideoProducerImpl") + SupervisorJob() + AppDispatchers.io())

    override suspend fun exportItemToFile(sticker: StickerModel): File {
        val file = createTempFile()
        // Set only inside onSuccess, so it is null exactly when getTag fails.
        var awaitJob: Deferred<File?>? = null
        assetRepository.getTag(sticker.assetId).onSuccess { asset ->
            val bundle = bundleLoader.assembleFromDomain(asset)

            // Personalizations whose lookup fails are skipped, so the video may carry fewer of
            // them than persesIds lists.
            val personalizations = sticker.persesIds.mapNotNull { id ->
                personalizationRepository.getAssetById(id).getOrNull()
            }
            var pers = personalizations.map { persLoader.loadAvatarBundle(it, true) }
                .map { Triple(it.baseBundle, it.attributesBundle, it.colorsBundle) }

            awaitJob = scope.async {
                if (
                    awaitEncoding(
                        bundle.tracks,
                        bundle.scenes,
                        file,
                        pers,
                        VideoConfigs.instance.defaults,
                        null
                    )
                ) {
                    // The size is logged in whole kilobytes by integer division, so 2,500 bytes
                    // shows as 2 KB.
                    Log.d(
                        "StickerVideoProducerImpl",
                        String.format(
                            Locale.ENGLISH,
                            "sticker video created %s for %s, size %s KB",
                            file,
                            asset.id,
                            file.length() / 1024
                        ),
                    )
                    file
                } else {
                    // A false result from awaitEncoding makes await return null. An exception
                    // thrown during encoding is rethrown by await instead.
                    null
                }
            }
        }

        // Without a loaded asset or a produced video, the export fails rather than returning the empty temp file
        return awaitJob?.await() ?: throw IOException("sticker video not produced for ${sticker.assetId}")
    }
}
