/*
 * Backs an avatar-picking screen: two collectors publish the repository's full and recent avatar
 * lists as picker items, with their images prepared. Choosing an avatar loads its states from the
 * default asset pack into a third list, and the chosen state's image feeds avatarImage. The
 * selection lives in currentAvatar and selectedName. Both selectAvatar and setSelectedNameInternal
 * go through updateState, which rebuilds all three lists so the selected flags stay in step. The
 * shown popup is kept in popup so the positive and negative answers know what they answer, and
 * background work switches to the main dispatcher before writing LiveData.
 */
package app.midetra.avatars

import app.analytics.AnalyticsEvent
import app.analytics.EventTracker2 as EventTracker
import android.app.Application
import android.net.Uri
import androidx.core.net.toFile
import androidx.core.net.toUri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.midetra.avatars.picker.CreateNewItem as AddAvatarItem
import app.midetra.avatars.picker.AvatarItem
import app.midetra.data.AlbumRepository
import app.midetra.data.AppSettings
import app.midetra.data.OrderRepository
import app.midetra.data.PreferenceStore
import app.midetra.data.StickerPackRepository
import app.midetra.data.StickerRepository
import app.midetra.data.works.CustomAvatarWork
import app.midetra.interactors.AddWatermarkUseCase
import app.midetra.interactors.SetOwnerAvatarUseCase
import app.midetra.domain.model.AvatarAssetModel
import app.midetra.domain.model.AvatarModel
import app.midetra.domain.model.AvatarState
import app.midetra.events2.GoToNextScreen
import app.midetra.events2.ShareEvent
import app.midetra.events2.ShowPopup
import app.midetra.face_scan.FaceScanFeature.PcaScanMode
import app.midetra.assembly.AvatarImageGenerator
import app.midetra.assembly.StateImageGenerator
import app.midetra.util.NonNullLiveData
import app.midetra.util.ValueWrappers
import app.midetra.navigation.Destination
import app.midetra.navigation.ScreenAction
import app.midetra.screens.base.BaseViewModel
import io.magic.common.util.autoCancel
import io.magic.common.util.isFile
import io.magic.views.recycler.DiffableItem
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AvatarsViewModel(
    application: Application,
    private val avatarRepository: StickerRepository,
    private val assetRepository: StickerPackRepository,
    private val statesRepository: AlbumRepository,
    settingsRepository: AppSettings,
    private val setOwnerAvatar: SetOwnerAvatarUseCase,
    private val userRepository: OrderRepository,
    private val contentHighlightRepository: PreferenceStore,
    private val stateImageGenerator: StateImageGenerator,
    private val avatarImageGenerator: AvatarImageGenerator,
    private val addWatermarkToImage: AddWatermarkUseCase
) : BaseViewModel(application) {

    /**
     * Default avatars from observeAll, mapped to picker items.
     */
    private val avatarsLiveData = ValueWrappers.wrapList<AvatarItem>()
    /**
     * Recent avatars from observeRecent, always led by placeholderAvatars, so screen positions are
     * offset by that list's size.
     */
    private val assetItemsLiveData = ValueWrappers.wrapList<DiffableItem>()
    private val statesLiveData = ValueWrappers.wrapList<AvatarItem>()

    private val viewStateLiveData = ValueWrappers.wrapValue(ViewState.EMPTY)

    /**
     * Image of the selected state, or of the avatar itself when no state matches; it is null while
     * a state image is regenerated, and its value is written into the order by
     * updateLocalOwnerAvatarAndState.
     */
    private val internalAvatarLiveData = MutableLiveData<File>()

    // Items shown before the user's avatars in their list
    private val placeholderAvatars = listOf(AddAvatarItem())

    /**
     * Holds the state name read from the stored order at start, not an avatar id; hasChanges
     * compares it with selectedName.
     */
    private var selectedAvatarId: String = ""
    /**
     * Name of the chosen state; while empty, mapStates picks the first state.
     */
    private var selectedName: String = ""
    private var statesSubscription: Job? by autoCancel()
    private var activeAvatarSubscription: Job? by autoCancel()

    /**
     * The default sticker loaded at start; hasChanges compares it with currentAvatar.
     */
    private var pendingAvatar: AvatarModel? = null
    private var currentAvatar: AvatarModel? = null
    private var popup: ScreenAction? = null

    /**
     * True when the chosen avatar differs from the default one or the chosen state differs from
     * the stored one; onSaveClick saves only then.
     */
    private val hasChanges: Boolean
        get() = pendingAvatar != currentAvatar || selectedAvatarId != selectedName

    /**
     * Latest lists, kept for the position lookups in the select*At methods and for rebuilding
     * items in updateState.
     */
    private var userAvatars: List<AvatarModel> = emptyList()
    private var defaultAvatars: List<AvatarModel> = emptyList()
    private var assetStates: List<AvatarState> = emptyList()

    init {
        launch {
            // Only the first emitted order is read, so later order changes don't move this start
            // selection.
            userRepository.observeOrders().first().run {
                withContext(Dispatchers.Main) {
                    selectedAvatarId = avatarState
                    setSelectedNameInternal(avatarState)
                    // currentAvatar may still be null if the default sticker hasn't loaded yet,
                    // which gives an empty id.
                    viewStateLiveData.value =
                        viewStateLiveData.value.copy(selectedAvatarId = currentAvatar?.id ?: "")
                }
            }
        }

        launch {
            launch {
                // collectLatest drops an image preparation still running when a newer list
                // arrives.
                avatarImageGenerator.prepareImages(avatarRepository.observeAll()).collectLatest { live ->
                    withContext(Dispatchers.Main) {
                        defaultAvatars = live
                        avatarsLiveData.value = mapAvatars(live)
                    }
                }
            }

            launch {
                avatarImageGenerator.prepareImages(avatarRepository.observeRecent()).collectLatest { recent ->
                    withContext(Dispatchers.Main) {
                        userAvatars = recent
                        assetItemsLiveData.value = placeholderAvatars + mapAvatars(recent)
                    }
                }
            }
        }
    }

    /**
     * As a Transformations result it only updates while observed, and it skips a repeat of the
     * same file.
     */
    private val avatarImage: LiveData<File> = Transformations.distinctUntilChanged(internalAvatarLiveData)

    init {
        launch {
            val result = avatarRepository.getDefaultSticker()
            // A failed lookup throws here, with the error in the message.
            val avatar = requireNotNull(result.getOrNull()) {
                "failed to get ${AvatarModel::class.simpleName}. ${result.errorOrNull()}"
            }
            withContext(Dispatchers.Main) {
                pendingAvatar = avatar
                // selectAvatar returns early if this avatar already equals currentAvatar.
                selectAvatar(avatar)
            }
        }

        // The tutorial popup is shown only once
        // "avatars_banner" is read by isAvatarsBannerShown and written by setAvatarsBannerShown;
        // isDeveloper reads the developer flag, which turns tutorials off.
        if (!settingsRepository.isAvatarsBannerShown && !settingsRepository.isDeveloper) {
            settingsRepository.setAvatarsBannerShown(true)
            showPopup(ScreenAction.Back.INSTANCE)
        }
    }

    private fun mapAvatars(live: List<AvatarModel>) = live.map {
        // Only file URIs give a modification time; any other image gets 0.
        val imageFile = it.image.takeIf(Uri::isFile)?.toFile()
        val creationTime = imageFile?.lastModified() ?: 0L
        val isActive = it.isActive
        val isSelected = it.id == currentAvatar?.id

        // Mapping has a side effect: it restarts the states job for the active selected avatar, so
        // each updateState call reloads that avatar's states.
        if (it.isActive && isSelected) {
            prepareStates(it)
        }
        // The item is highlighted when the asset has a stored preference; an avatar without
        // assetId is never highlighted.
        AvatarItem(it.image, isActive, isSelected, creationTime, it.assetId?.let { name ->
            contentHighlightRepository.hasPreference(name)
        } ?: false)
    }

    private fun mapStates(recent: List<AvatarState>): List<AvatarItem> {
        return recent.map {
            AvatarItem(it.image.toUri(), true, selectedName == it.name, it.image.lastModified())
        }.also {
            // With no state chosen, the first one is picked later on the main dispatcher; for an
            // empty list selectAssetAt(0) finds nothing, and the name stays empty.
            if (selectedName.isEmpty()) {
                launch(Dispatchers.Main) { selectAssetAt(0) }
            }
        }
    }

    private fun observeActiveAvatar() {
        activeAvatarSubscription = launch {
            // Repeats with the same id are skipped, so only a newly latest sticker, such as one
            // made in the configurator or by a rescan, gets selected.
            avatarRepository.observeLatestSticker()
                .distinctUntilChangedBy { it.id }
                .collect { active ->
                    withContext(Dispatchers.Main) {
                        selectAvatar(active)
                    }
                }
        }
    }

    private fun prepareStates(avatar: AvatarModel) {
        statesSubscription = launch {

            val packResult = assetRepository.getDefaultPack()
            val defaultPack = requireNotNull(packResult.getOrNull()) {
                "failed to get ${AvatarAssetModel::class.simpleName}. ${packResult.errorOrNull()}"
            }
            // Looks up the state by the chosen name within this avatar.
            val state = statesRepository.findAlbum(selectedName, avatar.id)

            if (state == null) {
                withContext(Dispatchers.Main) {
                    // No state matches: the name is cleared and the avatar's own image is shown if
                    // it is a file.
                    setSelectedNameInternal("")
                    internalAvatarLiveData.value = currentAvatar?.image?.takeIf { it.isFile }?.toFile()
                }
            } else {
                // A state declared ready but with an empty image is prepared again
                if (state.isReady && state.image.length() == 0L) {
                    // File.length() is also 0 for a missing file, so a missing image is
                    // regenerated too.
                    withContext(Dispatchers.Main) { internalAvatarLiveData.value = null }
                    stateImageGenerator.prepareImage(state, defaultPack.assetDir, avatar)
                }
                withContext(Dispatchers.Main) { internalAvatarLiveData.value = state.image }
            }

            // The order gets the chosen name and image before the state list is collected.
            updateLocalOwnerAvatarAndState()

            // This collect keeps the job running for as long as the albums flow emits.
            stateImageGenerator.prepareImages(statesRepository.observeAlbums(avatar.id), defaultPack.assetDir, avatar)
                .collectLatest { states ->
                    withContext(Dispatchers.Main) {
                        assetStates = states
                        statesLiveData.value = mapStates(states)
                    }
                }
        }
    }

    internal suspend fun updateLocalOwnerAvatarAndState() {

        // Nothing is stored when there is no current order.
        val currentOrder = userRepository.getCurrentOrder() ?: return

        val name = selectedName
        // Null when no image is set, which clears the order's photo.
        val imageUri = internalAvatarLiveData.value?.toUri()

        val userModel = currentOrder.copy(avatarState = name, photoUri = imageUri)

        userRepository.placeOrder(userModel)

    }

    private fun selectAvatar(avatar: AvatarModel?) {
        // A repeated selection does nothing, which keeps the prepareStates and updateState work
        // from running again.
        if (avatar == currentAvatar) return

        currentAvatar = avatar
        if (avatar != null) {
            // Picking an avatar clears the highlight flag of its asset.
            avatar.assetId?.let(contentHighlightRepository::removePreference)
            prepareStates(avatar)
        }
        updateState()

        // A null avatar gives an empty id.
        viewStateLiveData.value = viewStateLiveData.value.copy(selectedAvatarId = avatar?.id ?: "")
    }

    fun selectAvatarAt(position: Int) {
        defaultAvatars.getOrNull(position)?.let(this::selectAvatar)
    }

    fun selectUserAvatarAt(position: Int) {
        // Position 0 is the add item, so position 3 maps to userAvatars[2], while position 0 gives
        // index -1, which getOrNull turns into no selection.
        userAvatars.getOrNull(position - placeholderAvatars.size)?.let(this::selectAvatar)
    }

    fun selectAssetAt(position: Int) {
        assetStates.getOrNull(position)?.let {
            setSelectedNameInternal(it.name)
        }
    }

    /**
     * Rebuilds every list so the selected flags follow currentAvatar and selectedName.
     */
    private fun updateState() {
        assetItemsLiveData.value = placeholderAvatars + mapAvatars(userAvatars)
        avatarsLiveData.value = mapAvatars(defaultAvatars)
        statesLiveData.value = mapStates(assetStates)
        viewStateLiveData.value = viewStateLiveData.value.copy(
            isEditAvailable = currentAvatar?.isCustom == true
        )
    }

    private fun setSelectedNameInternal(name: String) {
        // An unchanged name skips the rebuild, which also ends the mapStates to selectAssetAt
        // loop.
        if (name == selectedName) return
        selectedName = name
        updateState()
    }

    fun onCreateClick() {
        showPopup(ScreenAction.Cancel.INSTANCE)
    }

    fun onEditClick() {
        events.enqueue(GoToNextScreen(Destination.Configurator(currentAvatar?.id)))
    }

    fun getAvatarImage(): LiveData<File> = avatarImage
    fun getAvatarsLiveData(): NonNullLiveData<List<AvatarItem>> = avatarsLiveData
    fun getAssetItemsLiveData(): NonNullLiveData<List<DiffableItem>> = assetItemsLiveData
    fun getStatesLiveData(): NonNullLiveData<List<AvatarItem>> = statesLiveData
    fun getViewStateLiveData(): NonNullLiveData<ViewState> = viewStateLiveData

    fun onBackClick() {
        // The flag is true only with two or more user avatars.
        showPopup(ScreenAction.EditSkin(userAvatars.size > 1))
    }

    fun onSaveClick() {
        if (hasChanges) {
            saveChanges()
        }
    }

    fun onAddClick() {
        observeActiveAvatar()
        events.enqueue(GoToNextScreen(Destination.Configurator()))
    }

    fun onRescanClick() {
        observeActiveAvatar()
        events.enqueue(GoToNextScreen(Destination.Scan(PcaScanMode.RESCAN)))
    }

    fun onShareClick() {
        viewStateLiveData.value = viewStateLiveData.value.copy(isLoading = true)
        launch {
            // With no image value, nothing is shared, and loading is turned off below.
            avatarImage.value?.let { imageFile ->
                val sharedImage = addWatermarkToImage.invoke(requireContext(), imageFile)
                withContext(Dispatchers.Main) {
                    viewStateLiveData.value = viewStateLiveData.value.copy(isLoading = false)
                }
                // A null result falls through to the same loading reset below.
                if (sharedImage != null) {
                    events.enqueue(ShareEvent.Files(sharedImage))
                    return@launch
                }
            }

            // Reached when there is no image or when the watermark step returns null.
            withContext(Dispatchers.Main) {
                viewStateLiveData.value = viewStateLiveData.value.copy(isLoading = false)
            }
        }
    }

    private fun showPopup(action: ScreenAction) {
        // Recorded so onPositiveAction and onNegativeAction can tell which popup was answered.
        popup = action
        events.enqueue(ShowPopup(action))
    }

    // The popup's answers: a new skin goes to the configurator, the edit popup edits or deletes
    // the current avatar; the tutorial needs nothing more.
    fun onPositiveAction() = when (popup) {
        ScreenAction.Cancel.INSTANCE -> onAddClick()
        is ScreenAction.EditSkin -> onEditClick()
        else -> Unit
    }

    fun onNegativeAction() {
        // Only the edit popup's negative answer removes the avatar.
        if (popup is ScreenAction.EditSkin) removeAvatar()
    }

    fun onNeutralAction() = Unit

    fun onPopupDismissed() {
        // With popup null, both answers do nothing.
        popup = null
    }

    fun removeAvatar() {
        // The id is taken before launching, so a later selection change doesn't alter which avatar
        // is removed.
        val avatarId = currentAvatar?.id ?: return

        launch {
            // currentAvatar is read again inside the coroutine, so the custom check uses the value
            // at the time it runs.
            val current = currentAvatar
            // Another avatar takes the owner's place before this one is removed
            if (current != null && current.isCustom) {
                // The first other user avatar is chosen; if there is none, the removal still goes
                // ahead with no replacement.
                val avatar = userAvatars.firstOrNull { it.id != avatarId }
                if (avatar != null) {
                    setOwnerAvatar(avatar.id, selectedName)
                    withContext(Dispatchers.Main) {
                        selectAvatar(avatar)
                    }
                }
            }
            avatarRepository.removeSticker(avatarId)
            // the user's own skin leaves the server too
            if (current != null && current.isCustom) CustomAvatarWork.enqueueRemove(avatarId)
        }
    }

    private fun saveChanges() {
        // A local copy, so the coroutine uses the avatar as it was at the click.
        val currentAvatar = currentAvatar ?: return
        launch {
            // NonCancellable lets the owner update and the tracking finish even if the launching
            // scope is cancelled meanwhile.
            withContext(NonCancellable) {
                setOwnerAvatar(currentAvatar.id, selectedName)
                EventTracker.track(AnalyticsEvent.AvatarEvent.AvatarSelect(currentAvatar.id))
            }
        }
    }

    data class ViewState(
        val selectedAvatarId: String,
        val isEditAvailable: Boolean,
        val isLoading: Boolean
    ) {
        companion object {
            /**
             * Starting state: no selected id, edit unavailable, not loading.
             */
            val EMPTY = ViewState("", false, false)
        }
    }
}
