/*
 * Downloads a personalization image and a PCA file and combines them with an id into
 * PersonalizationData. Both downloads are started before either is awaited, so they can run at the
 * same time. An empty URL skips its download.
 */
package app.midetra.assembly

import android.util.Log
import app.midetra.avatars.data.AppDirs.PersonalizationDirs.INSTANCE as PersonalizationDirs
import app.midetra.data.model.PersonalizationData
import app.midetra.protocol.utils.FileTransferManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

object PersDataAssembler: KoinComponent {
    /**
     * Resolved from Koin on first use rather than when the object is initialized.
     */
    private val protocolUtils by lazy { get<FileTransferManager>() }

    suspend fun create(id: String, jpgUrl: String, pcaUrl: String): PersonalizationData? {
        Log.d("PersDataAssembler", "downloading persdata $id $pcaUrl $jpgUrl")
        val imageDeferred = if(jpgUrl.isNotEmpty()) protocolUtils.downloadToFileAsync(PersonalizationDirs.getImgFile(), jpgUrl, null) else null
        val pcaDeferred = if(pcaUrl.isNotEmpty()) protocolUtils.downloadToFileAsync(PersonalizationDirs.createTempPcaFile(), pcaUrl, null) else null
        // Fall back to the default locations when a download is skipped or yields nothing
        val imageFile = imageDeferred?.await() ?: PersonalizationDirs.getImgFile()
        val pcaFile = pcaDeferred?.await() ?: PersonalizationDirs.createTempPcaFile()
        val pdvm = PersonalizationData(id, imageFile, pcaFile)
        // Returns null unless the assembled data reports itself complete, so callers never receive
        // a partial result.
        return if(pdvm.isComplete()) pdvm else null
    }
}
