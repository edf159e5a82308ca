/*
 * Works out at startup whether any avatar asset packs need downloading, and steers the user to the
 * download screen, the unpack screen or an exit by queuing events. Construction calls
 * fetchServerData, which checks connectivity, fetches the server contents and compares each known
 * asset type with the pack stored locally. Each outdated pack is re-saved from the server info and
 * gets a cache file and a download item. The same name and file pairs are kept in
 * pendingDownloads, so that handleResult can pass them to unpacking after a successful download.
 */
package app.midetra.asset_loading.update_requirement

import android.app.Application
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import app.midetra.assetloading.DownloadItem
import app.midetra.download.update.choice.UpdateDismissed
import app.midetra.download.update.choice.UpdateOptional
import app.midetra.download.update.choice.UpdateRequired
import app.midetra.data.rest.AvatarInfo
import app.midetra.data.rest.Contents
import app.midetra.data.rest.getContent
import app.midetra.data.rest.RestApi
import app.midetra.data.rest.UrlInfo
import app.midetra.domain.model.AppError
import app.midetra.domain.model.AvatarAssetModel
import app.midetra.domain.model.Result
import app.midetra.domain.model.asSuccess
import app.midetra.events2.ExitEvent
import app.midetra.events2.GoToNextScreen
import app.midetra.mapper.AvatarAssetMapper
import app.midetra.navigation.Destination
import app.midetra.screens.base.BaseViewModel
import app.midetra.data.AppSettings
import app.midetra.data.StickerPackRepository
import app.midetra.util.NonNullLiveData
import io.magic.common.network.NetworkMonitor
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UpdateRequirementViewModel(
  application: Application,
  private val assetRepo: StickerPackRepository,
  private val assetMapper: AvatarAssetMapper,
  private val contentsApi: RestApi,
  private val settingsRepository: AppSettings
) : BaseViewModel(application) {
  private val internalViewState = NonNullLiveData(UpdateRequirementViewState())
  val viewState: LiveData<UpdateRequirementViewState>
    get() = Transformations.distinctUntilChanged(internalViewState)

  /**
   * Fetched only while null, so a retry reuses the first successful response.
   */
  private var contents: Contents? = null

  /**
   * Replaced as a whole by each assembleDownloadList run and read by handleResult, so it always
   * reflects the most recent assembly.
   */
  private var pendingDownloads = arrayListOf<Pair<String, File>>()

  init {
    fetchServerData()
  }

  private fun fetchServerData() {

    // When offline, this dismisses at once without starting a fetch.
    if (!NetworkMonitor.INSTANCE.state.isOnline()) {
      events.enqueue(UpdateDismissed.INSTANCE)
      return
    }

    events.enqueue(UpdateOptional.INSTANCE)

    internalViewState.value = UpdateRequirementViewState(true)

    launch {

      // A failed fetch leaves this null, so a later onTryAgainClick hits the network again.
      if (contents == null) {

        try {
          contents = contentsApi.getContent()
        } catch (e: Exception) {
          e.printStackTrace()
          events.enqueue(UpdateDismissed.INSTANCE)
          return@launch
        }
      }

      try {

        // list of what to download and unpack
        val downloads =
          assembleDownloadList(contents ?: throw IllegalArgumentException("Required value was null."))

        // LiveData's value setter must run on the main thread.
        withContext(Dispatchers.Main) {
          internalViewState.value = UpdateRequirementViewState(false)
        }

        if (downloads.isNotEmpty()) {
          events.enqueue(
            GoToNextScreen(
              Destination.AssetLoadingDestination.AssetLoadingDownload(downloads)
            )
          )
        } else completeUpdate()

      } catch (e: Exception) {
        // Any failure from the repository, the mapper or the file setup is reported, and then the
        // screen exits.
        handleError(AppError.UnknownError(e))
        events.enqueue(ExitEvent.INSTANCE)
      }
    }
  }

  private fun completeUpdate() {
    settingsRepository.isAssetsVerified = true
    events.enqueue(UpdateRequired.INSTANCE)
    events.enqueue(ExitEvent.INSTANCE)
  }

  private fun cacheFileFor(urlInfo: UrlInfo): File {
    val updateCacheDirectory = File(requireContext().cacheDir, "downloads")
    updateCacheDirectory.mkdir()

    // The name is the URL hash plus its extension, or "bin" when the last path segment has no dot,
    // so the same URL always maps to the same cache file.
    return File(
      updateCacheDirectory,
      "${urlInfo.url.hashCode()}.${urlInfo.url.substringAfterLast('/').substringAfterLast('.', "bin")}"
    )
  }

  /**
   * Only queues an exit, with no state change.
   */
  fun dismissState() {
    events.enqueue(ExitEvent.INSTANCE)
  }


  /**
   * The result comes from the download step. True forwards the pairs from the last assembled list
   * to unpacking.
   */
  fun handleResult(success: Boolean) {

    if (!success) {
      dismissState()
    } else {
      events.enqueue(
        app.midetra.events2.GoToNextScreen(
          Destination.AssetLoadingDestination.AssetLoadingUnpack(pendingDownloads)
        )
      )
    }
  }

  /**
   * Waits 3000 ms on the main thread and then checks connectivity again. If still offline it
   * dismisses again, otherwise it reruns the whole fetch.
   */
  fun onTryAgainClick() {

    events.enqueue(UpdateOptional.INSTANCE)
    internalViewState.value = internalViewState.value.copy(true)

    launch(Dispatchers.Main) {
      delay(3000)
      if (!NetworkMonitor.INSTANCE.state.isOnline()) {
        events.enqueue(UpdateDismissed.INSTANCE)
      } else {
        fetchServerData()
      }
    }
  }

  /**
   * Confirming marks the assets as verified before exiting. Declining just exits.
   */
  fun onConfirm(confirmed: Boolean) {
    if (confirmed) {
      completeUpdate()
    } else {
      dismissState()
    }

  }

  /**
   * The returned items and pendingDownloads list the same outdated types in the same order.
   */
  private suspend fun assembleDownloadList(contents: Contents): ArrayList<DownloadItem> {

    val downloads = arrayListOf<DownloadItem>()
    val downloadedAssets = arrayListOf<Pair<String, File>>()


    assetTypes@ for (type in assetTypes) {

      // Types absent from the server contents are skipped and never downloaded.
      val info =
        contents
          .avatars
          .find { avatar -> avatar.name == type } ?: continue@assetTypes

      val asset = assetRepo.getPack(type).asSuccess()

      // For example, a stored pack with the server's version and isReady set is skipped. A missing
      // pack (asSuccess gives null) or any version mismatch is queued.
      val isUpToDate = asset != null && asset.version == info.urlInfo.version && asset.isReady
      if (isUpToDate) {
        // do nothing
      } else {
        assetRepo.savePack(
          assetMapper
            .mapAssetToModel(assetMapper.mapInfoToAsset(info, false))
        )
        val file = cacheFileFor(info.urlInfo)
        val destinationUri = Uri.parse(info.urlInfo.url)

        downloads.add(DownloadItem(destinationUri, file, true, type))

        downloadedAssets.add(info.name to file)
      }
    }

    pendingDownloads = downloadedAssets

    return downloads
  }

  companion object {
    /**
     * The order here sets the order of the download list.
     */
    private val assetTypes = listOf(
      "shared",
      "human"
    )
  }
}
