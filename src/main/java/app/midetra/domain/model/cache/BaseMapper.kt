/*
 * Builds personalization data from an avatar id, an optional sticker id and two location strings,
 * saves it through the repository and returns it to subclasses. A suit with the file scheme yields
 * data built straight from two files, while any other suit goes through PersDataAssembler.
 */
package app.midetra.domain.model.cache

import android.net.Uri
import android.util.Log
import androidx.core.net.toFile
import app.midetra.assembly.PersDataAssembler
import app.midetra.data.model.PersonalizationData
import app.midetra.data.model.PersonalizationMappersKt.toPersonalizationModel
import app.midetra.formatting.AvatarIds.combineIds
import app.midetra.data.AssetRepository
import java.io.File

abstract class BaseMapper(
    private val persRepo: AssetRepository
) {

    protected suspend fun loadPersData(
        avaId: String?,
        stickerId: String?,
        suit: String?,
        props: String?
    ): PersonalizationData? {
        // Both the avatar id and the suit are required; if either is null, nothing is built or
        // saved and the result is null.
        return if ((avaId == null) || (suit == null)) {
            null
        } else {
            // With a sticker id the item id is combineIds(avaId, stickerId); without one it is the
            // avatar id alone.
            val itemId = stickerId?.let { combineIds(avaId, it) } ?: avaId
            val persData = if (Uri.parse(suit).scheme == "file") {
                var safeUri = try {
                    // Any exception while turning props into a file is logged and treated as no
                    // file.
                    Uri.parse(props)?.toFile()
                } catch (e: Exception) {
                    Log.e("happy", "safe call caught exception")
                    e.printStackTrace()
                    null
                }
                // unreadable, unwritable stand-in when the props file can't be resolved
                if (safeUri == null) {
                    safeUri = File("")
                    safeUri.setReadable(false)
                    safeUri.setWritable(false)
                }
                PersonalizationData(itemId, safeUri, Uri.parse(suit).toFile())
            } else {
                // A null props value is passed as an empty string.
                PersDataAssembler.create(itemId, props.orEmpty(), suit)
            }
            // Only non-null data is saved, and the same object is returned to the caller.
            persData?.let { persRepo.saveAsset(toPersonalizationModel(it)) }
            persData
        }
    }

    // The profile's names for loadPersData's arguments: a custom skin combines with the avatar id.
    protected suspend fun buildPersonalization(avatarId: String?, customSkinId: String?, faceMesh: String?, avatarUrl: String?) =
        loadPersData(avatarId, customSkinId, faceMesh, avatarUrl)
}
