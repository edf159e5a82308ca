/*
 * Drives the avatar editing screen. It loads the avatar's stored PCA data and the category
 * catalog, and for the chosen category it loads a colour bar and an accessory list. Each pick is
 * written into the editable PcaInfo, and preview bundles and view state are pushed out through
 * LiveData. Control starts in init, which loads the avatar and then selects a category.
 * applyCategory resets the selection and starts the colour and accessory coroutines, whose results
 * come back on the main thread to build the lists. Save becomes available when the current values
 * in selectedColorIndices2 differ from the first-seen baseline values in colorIndices, and
 * submitAvatar writes the edited PcaInfo out.
 */
package app.midetra.avatar_configurator

import android.app.Application
import android.util.ArrayMap
import app.midetra.avatar_configurator.accessory.AccessoryItems
import app.midetra.avatar_configurator.accessory.HeaderItem
import app.midetra.avatar_configurator.accessory.SelectedAccessoryItems
import app.midetra.avatar_configurator.category.CategoryItem
import app.midetra.avatar_configurator.category.CategoryItems
import app.midetra.avatar_configurator.color.ColorItem
import app.midetra.avatar_configurator.color.ColorItemKt.toColorItem
import app.midetra.avatar_configurator.usecase.SaveCustomPersonalization
import app.midetra.avatars.data.AvatarAssetMapper
import app.midetra.avatars.data.PcaInfo
import app.midetra.avatars.data.asset_loader.AssetDirectory
import app.midetra.data.AvatarRepository
import app.midetra.data.StickerPackRepository
import app.midetra.data.StickerRepository
import app.midetra.interactors.PersBundleLoader
import app.midetra.interactors.RateAppInteractor
import app.midetra.interactors.SetOwnerAvatarUseCase
import app.midetra.data.repository.toAssetDirectory
import app.midetra.data.repository.toColorKey
import app.midetra.domain.model.Accessory
import app.midetra.domain.model.AccessoryCategory
import app.midetra.domain.model.AccessoryColor
import app.midetra.domain.model.ReadOnlyModelList
import app.midetra.domain.model.PersonalizationModel
import app.midetra.domain.model.copy
import app.midetra.domain.model.getOrThrow
import app.midetra.avatars.data.AppDirs
import androidx.core.net.toFile
import androidx.core.net.toUri
import kotlinx.coroutines.flow.first
import app.midetra.events2.ExitEvent
import app.midetra.screens.base.BaseViewModel
import app.midetra.util.NonNullLiveData
import app.midetra.util.ValueWrappers
import io.magic.common.BinaryProvider
import io.magic.common.util.AppDispatchers
import io.magic.common.util.argbToFloatArray
import io.magic.views.recycler.DiffableItem
import java.io.File
import java.util.ConcurrentModificationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsEvent.ConfiguratorEvent.ConfiguratorAccessoryNone
import app.analytics.EventTracker2
import app.reporting.CrashReporter

/**
 * An empty avatarId starts a new avatar. category is the id of the category to open first; if no
 * category has that id, the first one is opened instead.
 */
class AvatarConfiguratorViewModel
constructor(
    application: Application,
    private val avatarBundleLoader: PersBundleLoader,
    private val accessoryRepository: AvatarRepository,
    private val saveCustomPersonalization: SaveCustomPersonalization,
    private val setOwnerAvatar: SetOwnerAvatarUseCase,
    private val rateAppInteractor: RateAppInteractor,
    private val avatarRepository: StickerRepository,
    assetRepository: StickerPackRepository,
    avatarId: String,
    category: String
) : BaseViewModel(application) {

    companion object

    // Set to the constructor id once loading starts, and replaced after a save by the id of the
    // default sticker.
    private lateinit var editingAvatarId: String
    // Cancelled before each new category's accessory load, so a load still running for the
    // previous category does not go on to fill the list.
    private var preparePreviewJob: Job? = null
    private var prepareColorsJob: Job? = null
    // The edited copy: every accessory, colour and removal is written into it, and submitAvatar
    // dumps it to the saved file.
    private lateinit var pcaInfo: PcaInfo
    // Parsed from the same file as pcaInfo but never written here; thumbnail loading and rendering
    // use it, so they see the avatar as it was loaded.
    private lateinit var scanPcaInfo: PcaInfo
    private lateinit var sharedDirectory: File
    private lateinit var avatarDirectory: File
    private lateinit var personalization: PersonalizationModel

    val previewBundle: NonNullLiveData<PreviewBundleContainer> = ValueWrappers.wrapValue(PreviewBundleContainer())
    val viewState: NonNullLiveData<ViewState> = ValueWrappers.wrapValue(ViewState.EMPTY)

    // Decides whether the default sticker is the starting point, and it is reported with the save
    // event and marks avatar creation for rating.
    private val isNewAvatar = avatarId.isEmpty()
    private val categories = ArrayList<AccessoryCategory>()
    private val colors = ArrayList<AccessoryColor>()
    private val accessories = ArrayList<Accessory>()

    private data class SelectionState(
        val chosenCategory: Int = -1,
        val chosenColor: Int = -1,
        val chosenAccessory: Int = -1,
        // 1 for color-only categories, 0 for plain accessory lists
        val accessoryType: Int = 0,
    )

    // Holds indices that are -1 when nothing is chosen. chosenAccessory counts from the first
    // accessory, without the header slot.
    private var selectionState = SelectionState()
    // Zero or one header item shown before the accessories, so a list position equals the
    // accessory index plus headers.size.
    private var headers = emptyList<HeaderItem>()
    private var generateImagesJob: Job? by AppDispatchers.jobProperty()
    // The range last sent for rendering. It is cleared on each category switch so that the same
    // visible range renders again for the new category.
    private var displayedRange = IntRange.EMPTY
    // Baseline values: each key keeps only the first value stored for it. Keys are a category id
    // for its accessory position, and "<id>_color" for its colour key.
    private var colorIndices = emptyMap<String, Int>()
    // The current values under the same keys as colorIndices; each write replaces the key's value.
    private var selectedColorIndices2 = emptyMap<String, Int>()

    init {
        launch {
            editingAvatarId = avatarId
            // A new avatar starts from the owner's current one; scanPcaInfo stays as loaded.
            val avatar = if (isNewAvatar) avatarRepository.getDefaultSticker().getOrThrow() else avatarRepository.findSticker(avatarId).getOrThrow()
            sharedDirectory = assetRepository.getDefaultPack().getOrThrow().assetDir
            avatarDirectory = assetRepository.getPack(requireNotNull(avatar.assetId)).getOrThrow().assetDir
            personalization = avatarRepository.loadSticker(avatar).getOrThrow()
            // Two separate PcaInfo objects are read from the same file, so writes to pcaInfo leave
            // scanPcaInfo as loaded.
            pcaInfo = PcaInfo(personalization.pcaFile.toFile())
            scanPcaInfo = PcaInfo(personalization.pcaFile.toFile())
            // Runs last because selecting a category reads the directories and both PcaInfo fields
            // set above; the lateinit fields would throw if they were read earlier.
            prepareCategories(category)
        }
    }

    // loadAccessoryAsset copies the current container, while submitColor and
    // submitRemovedAccessory replace it whole, which drops the bundles they do not set.
    data class PreviewBundleContainer(
        val avatarBundle: ArrayMap<String, BinaryProvider>? = null,
        val attributeBundle: List<ArrayMap<String, BinaryProvider>> = emptyList(),
        val colorBundle: List<ArrayMap<String, BinaryProvider>> = emptyList(),
        val resetBundle: ArrayMap<String, BinaryProvider>? = null
    )

    data class ViewState(
        val showColorBar: Boolean,
        val isSaveAvailable: Boolean,
        val isLoading: Boolean,
        val colors: List<ColorItem>,
        val accessories: List<DiffableItem>,
        val categories: List<CategoryItem>,
        val zoomTarget: ConfiguratorStep,
    ) {
        companion object {
            /**
             * The initial state before the catalog loads: nothing listed, nothing to save, and the
             * sentinel zoom target.
             */
            val EMPTY = ViewState(
                isLoading = false,
                colors = emptyList(),
                accessories = emptyList(),
                categories = emptyList(),
                showColorBar = false,
                isSaveAvailable = false,
                zoomTarget = ConfiguratorStep.SentinelStep.INSTANCE,
            )
        }
    }

    // Adapts a PcaInfo to the repository's AvatarImage by forwarding each member to a PcaInfo call
    // or property. It is only ever given scanPcaInfo.
    private fun createRenderData(info: PcaInfo): AvatarRepository.AvatarImage =
        object : AvatarRepository.AvatarImage {
            override fun computeScore(list: List<FloatArray>): Int = info.getEyebrowID(list)
            override fun getBytes(): ByteArray? = info.glassesBinary
            override fun getLandmarks(): FloatArray? = info.eyebrowsBinary
            override fun hasFace(): Boolean = info.hasGlasses
        }

    // Save is enabled when the maps differ in size or any current value differs from its baseline.
    // For example, baseline {glasses_res: 2} against current {glasses_res: 3} gives true.
    private fun updateSaveAvailability() {
        val changed = if (selectedColorIndices2.size == colorIndices.size) {
            selectedColorIndices2.any { (key, value) -> colorIndices[key] != value }
        } else {
            true
        }
        viewState.value = viewState.value.copy(isSaveAvailable = changed)
    }

    fun selectCategoryAt(index: Int) {
        // Choosing the index that is already chosen does nothing, so nothing is reloaded.
        if (selectionState.chosenCategory != index) {
            val selectedCategory = categories.getOrNull(index)
            val items = categories.mapIndexed { i, category ->
                if (i == index) CategoryItems.toCategoryItem(category, true)
                else CategoryItems.toCategoryItem(category, false)
            }

            // Colours and accessories are cleared at once, so the previous category's items are
            // not shown while the new loads run.
            viewState.value = viewState.value.copy(
                showColorBar = false,
                colors = emptyList(),
                accessories = emptyList(),
                categories = items,
            )

            selectedCategory?.let { applyCategory(it) }
            // Assigned after applyCategory, because applyCategory replaces selectionState whole,
            // which resets chosenCategory to -1.
            selectionState = selectionState.copy(chosenCategory = index)
        }
    }

    fun onCloseClicked() {
        EventTracker2.track(AnalyticsEvent.ConfiguratorEvent.ConfiguratorCancel.instance)
        events.enqueue(ExitEvent.INSTANCE)
    }

    private fun applyCategory(category: AccessoryCategory) {
        // Stops thumbnail rendering for the old category; the emptied range makes the next
        // visible-range report start rendering again.
        generateImagesJob?.cancel()
        displayedRange = IntRange.EMPTY
        // A fresh state puts the colour and accessory indices back to -1. This lets the first
        // updateColorSelection for the new category take effect.
        selectionState = SelectionState(accessoryType = if (category.onlyColor) {
            1
        } else {
            0
        })
        // Only removable categories start with a header slot before their accessories.
        headers = if (category.removable) listOf(HeaderItem(false)) else emptyList()
        updateZoomTarget(category)
        prepareColors(category)
        preparePreviewJob?.cancel()
        launchPreparePreview(category)
        EventTracker2.track(AnalyticsEvent.ConfiguratorEvent.ConfiguratorCategoryChoice(category.id))
    }

    // Only pure black counts as blank; the id is ignored.
    private fun isBlankColor(color: AccessoryColor): Boolean {
        return color.red == 0 && color.green == 0 && color.blue == 0
    }

    private fun launchPreparePreview(category: AccessoryCategory) {
        // Only the first emission of the accessory flow is used for the list.
        preparePreviewJob = launch {
            val loaded = accessoryRepository.getAllAccessories(category, avatarDirectory, sharedDirectory, createRenderData(scanPcaInfo))
                .first()
            accessories.clear()
            accessories.addAll(loaded)
            val chosenAccessoryId = getChosenAccessoryId(category)
            // Moves to the main thread because the selection update sets LiveData values.
            withContext(Dispatchers.Main) { updateSelectedAccessory(chosenAccessoryId, category) }
        }
    }

    // The asset id stored in the PCA for this category wins when it is non-empty. Otherwise brows
    // and glasses fall back to ids derived from the PCA data, and other categories get "" (no
    // accessory).
    private suspend fun getChosenAccessoryId(category: AccessoryCategory): String {
        val assetCategory = category.toAssetDirectory()
        AvatarAssetMapper.getAssetId(pcaInfo, assetCategory)
            .takeIf { it.isNotEmpty() }
            ?.let { return it }
        return when (assetCategory) {
            AssetDirectory.BROWS -> {
                val info = pcaInfo
                val eyebrows = avatarBundleLoader.loadFloatPoints(sharedDirectory)
                // A negative eyebrow id counts as not found. The fallback is then the hash of the
                // eyebrow data, and "" if there is none.
                info.getEyebrowID(eyebrows).takeIf { it >= 0 }?.toString()
                    ?: pcaInfo.eyebrowsBinary?.contentHashCode()?.toString()
                    ?: ""
            }

            AssetDirectory.GLASSES -> pcaInfo.glassesBinary?.contentHashCode()?.toString() ?: ""
            else -> ""
        }
    }

    private suspend fun prepareCategories(categoryId: String) {
        selectionState = SelectionState()
        // Catalog items are appended. Only init calls this, so the list is filled once.
        categories.addAll(
            accessoryRepository.getCatalog().getOrThrow<ReadOnlyModelList<AccessoryCategory>>().items
        )
        withContext(Dispatchers.Main) {
            // An unknown id gives indexOfFirst -1, which is raised to 0, so the first category
            // opens.
            selectCategoryAt(categories.indexOfFirst { it.id == categoryId }.coerceAtLeast(0))
        }
    }

    // Turns chosenAccessory back into a list position by adding the header count. With
    // showAllIfNone and nothing chosen, it shows the list with no selection instead.
    private suspend fun refreshAccessorySelection(showAllIfNone: Boolean) {
        if (showAllIfNone && selectionState.chosenAccessory == -1) {
            showAllAccessories()
        } else {
            buildAccessoryList(selectionState.chosenAccessory + headers.size)
        }
    }

    private fun updateZoomTarget(category: AccessoryCategory) {
        // Maps known category ids to the step the preview zooms to; any other id gets the sentinel
        // step.
        val value = when (category.id) {
            "eyeshadows_res" -> ConfiguratorStep.Eyeshadows.INSTANCE
            "eyes_res" -> ConfiguratorStep.Eyes.INSTANCE
            "brows_res" -> ConfiguratorStep.Brows.INSTANCE
            "who_mask_res" -> ConfiguratorStep.WhoMask.INSTANCE
            "headwear_res" -> ConfiguratorStep.Headwear.INSTANCE
            "facial_hair_res" -> ConfiguratorStep.FacialHair.INSTANCE
            "glasses_res" -> ConfiguratorStep.Glasses.INSTANCE
            "lips_res" -> ConfiguratorStep.Lips.INSTANCE
            "eyeliner_res" -> ConfiguratorStep.Eyeliner.INSTANCE
            "haircut_res" -> ConfiguratorStep.Haircut.INSTANCE
            "skin_res" -> ConfiguratorStep.Skin.INSTANCE
            else -> ConfiguratorStep.SentinelStep.INSTANCE
        }
        viewState.value = viewState.value.copy(zoomTarget = value)
    }

    // The recommended colors are loaded in a coroutine, and the color bar is built on the main
    // thread once they arrive.
    private fun prepareColors(category: AccessoryCategory) {
        // The old colours go and any pending colour load is cancelled, so a late result for the
        // previous category cannot fill the bar.
        colors.clear()
        prepareColorsJob?.cancel()
        if (category.hasColor) {
            val assetCategory = category.toAssetDirectory()
            // Eyes use the PCA eye index as the colour id, so a recommended eye colour can be
            // matched by id.
            val stickerId = if (assetCategory == AssetDirectory.EYES)
                pcaInfo.eyeIndex else ""
            val rgb = AvatarAssetMapper.getAssetColor(pcaInfo, assetCategory)
            // Throws unless the PCA gives exactly three colour components.
            require(rgb.size == 3)
            // Packs the 0..1 components into an opaque ARGB value, then splits it into channels
            val packedColor = (0xff shl 24) or
                    ((rgb[0] * 255.0f + 0.5f).toInt() shl 16) or
                    ((rgb[1] * 255.0f + 0.5f).toInt() shl 8) or
                    (rgb[2] * 255.0f + 0.5f).toInt()
            // Example: components [1.0, 0.5, 0.0] round to 255, 128 and 0, pack to 0xFFFF8000, and
            // split back to 255, 128 and 0.
            val accessoryColor = AccessoryColor(
                stickerId,
                packedColor shr 16 and 0xff,
                packedColor shr 8 and 0xff,
                packedColor and 0xff
            )
            // Both the baseline and the current value take the colour read from the PCA. The
            // baseline is kept only the first time this category is opened.
            putColorIndex("${category.id}_color", accessoryColor.toColorKey())
            putSelectedColor("${category.id}_color", accessoryColor.toColorKey())
            prepareColorsJob = launch {
                val recommendedColors = accessoryRepository.getColors(category, sharedDirectory, null)
                    .getOrThrow<ReadOnlyModelList<AccessoryColor>>().items
                withContext(Dispatchers.Main) {
                    // A recommended colour matches the current one by non-empty id or by equal
                    // colour key.
                    val index = recommendedColors.indexOfFirst { color ->
                        color.id.isNotEmpty() && color.id == accessoryColor.id ||
                                color.toColorKey() == accessoryColor.toColorKey()
                    }

                    when {
                        // If the current colour is in the list, that entry is selected.
                        index != -1 -> {
                            colors.addAll(recommendedColors)
                            updateColorSelection(index)
                        }

                        else -> {
                            // If it is not in the list and is pure black, the plain list is shown
                            // with its first entry selected.
                            if (isBlankColor(accessoryColor)) {
                                colors.addAll(recommendedColors)
                                updateColorSelection(0)
                            } else {
                                // Any other unlisted colour is put first in the bar and selected,
                                // so the avatar's own colour stays pickable.
                                colors.addAll(listOf(accessoryColor) + recommendedColors)
                                updateColorSelection(0)
                            }
                        }
                    }

                    // The bar only appears once its colours are in place.
                    viewState.value = viewState.value.copy(
                        showColorBar = true,
                    )
                }
            }
        } else {
            // With no colours, -1 means nothing is selected. After applyCategory the index is
            // already -1, so this changes nothing.
            updateColorSelection(-1)
            viewState.value = viewState.value.copy(
                showColorBar = false,
            )
        }
    }

    private fun putSelectedColor(key: String, value: Int) {
        // Builds a new map rather than changing the old one, so earlier references to the map stay
        // unchanged.
        selectedColorIndices2 = HashMap<String, Int>(selectedColorIndices2.size).apply {
            putAll(selectedColorIndices2)
            put(key, value)
        }
    }

    private fun putColorIndex(key: String, value: Int) {
        // Keeps the first value per key, which makes later visits to a category leave its baseline
        // alone.
        if (!colorIndices.containsKey(key)) {
            colorIndices = HashMap<String, Int>(colorIndices.size + 1).apply {
                putAll(colorIndices)
                put(key, value)
            }
        }
    }

    private fun updateSelectedAccessory(
        selectedAccessoryId: String,
        selectedCategory: AccessoryCategory,
    ) {
        // Finds the accessory whose id matches the one resolved from the PCA data.
        val index = accessories.indexOfFirst { it.id == selectedAccessoryId }

        if (index != -1) {
            // The baseline is stored as a list position that includes the header slot.
            putColorIndex(selectedCategory.id, headers.count() + index)
            buildAccessoryList(headers.count() + index)
        } else {
            if (selectedAccessoryId.isEmpty() && selectedCategory.removable) {
                // Only glasses get a baseline when no accessory is present. Int.MAX_VALUE is
                // stored as the baseline position, and only when no baseline exists yet.
                if (selectedCategory.id == "glasses_res" &&
                    !colorIndices.containsKey(selectedCategory.id)
                ) {
                    putColorIndex(selectedCategory.id, Int.MAX_VALUE)
                    // Setting chosenAccessory to 0 makes showAllAccessories find an item at index
                    // 0 (if the list is not empty) and call resetAccessory.
                    selectionState = selectionState.copy(chosenAccessory = 0)
                }
                showAllAccessories()
            } else if (selectedAccessoryId.isEmpty()) {
                // A non-removable category with no stored id selects the first list position.
                putColorIndex(selectedCategory.id, 0)
                buildAccessoryList(0)
            } else {
                // An id that matches no loaded accessory keeps the current chosenAccessory value
                // as the position.
                buildAccessoryList(selectionState.chosenAccessory)
            }
        }
    }

    private fun loadAccessoryAsset(accessory: Accessory) {
        launch {
            // If no category is chosen yet, the index is raised to 0 so the first category is
            // used.
            val category = categories[selectionState.chosenCategory.coerceAtLeast(0)]
            val bundle = avatarBundleLoader.getAccessory(category, accessory, pcaInfo)
            // The accessory chosen goes into the data the save writes, in the colour picked for it, else its own.
            val directory = category.toAssetDirectory()
            // Records the accessory id in the editable PCA, so the saved avatar carries it.
            AvatarAssetMapper.setAssetId(pcaInfo, directory, accessory.id)
            AvatarAssetMapper.setAssetColor(pcaInfo, directory,
                (colors.getOrNull(selectionState.chosenColor)?.toColorKey() ?: accessory.defaultColor).argbToFloatArray())
            // The preview and save state are LiveData, so they are updated on the main thread
            // after the bundle loads.
            withContext(Dispatchers.Main) {
                previewBundle.value = previewBundle.value.copy(attributeBundle = bundle)
                updateSaveAvailability()
            }
        }
    }

    private fun loadColorAsset(color: AccessoryColor) {
        // The colour goes into the preview and into the data the save writes.
        launch { submitColor(color) }
    }

    private fun resetAccessory() {
        // The preview is cleared on the main thread right away, while the asset is removed from
        // the PCA in a second coroutine.
        launch(Dispatchers.Main) {
            previewBundle.value = previewBundle.value.copy(attributeBundle = emptyList())
            updateSaveAvailability()
        }
        launch { submitRemovedAccessory() }
    }

    private fun createAccessoryItem(
        accessory: Accessory, type: Int, selected: Boolean = false
    ): DiffableItem = when (type) {
        // Type 1 builds through AccessoryItems and type 0 through SelectedAccessoryItems. Any
        // other value throws.
        1 -> AccessoryItems.toAccessoryItem(accessory, selected)
        0 -> SelectedAccessoryItems.toAccessoryColorItem(accessory, selected)
        else -> throw UnsupportedOperationException(
            "reached exhaustive branch of if statement in ${accessory.javaClass}"
        )
    }

    fun buildAccessoryList(selectedPosition: Int) {
        // An existing header is reset to HeaderItem(false); categories without a header get none.
        if (headers.isNotEmpty()) {
            headers = listOf(HeaderItem(false))
        }
        val type = selectionState.accessoryType
        val accessoriesList = accessories.toList()
        val accessoryItems = accessoriesList.mapIndexed { i, accessory ->
            when (i) {
                // The position is translated to an accessory index. For example, with one header,
                // position 3 marks accessory 2.
                selectedPosition - headers.count() -> {
                    val key = categories[selectionState.chosenCategory.coerceAtLeast(0)].id
                    // Stores the list position, header included, as the current value for the
                    // category id, which is the key the baseline uses.
                    putSelectedColor(key, selectedPosition)
                    // The asset is loaded only when the selection moves to another accessory, so
                    // rebuilding the same selection does not reload it.
                    if (selectionState.chosenAccessory != selectedPosition - headers.count()) {
                        loadAccessoryAsset(accessory)
                    }

                    createAccessoryItem(accessory, type, true)
                }

                else -> createAccessoryItem(accessory, type)
            }
        }
        // Stores the index without the header. A position equal to the header count of 1 with a
        // header gives -1.
        selectionState = selectionState.copy(chosenAccessory = selectedPosition - headers.count())
        viewState.value = viewState.value.copy(
            accessories = headers + accessoryItems,
        )
    }

    fun updateColorSelection(selectedPosition: Int) {
        // Choosing the colour that is already chosen changes nothing and loads nothing.
        if (selectionState.chosenColor != selectedPosition) {
            val items = colors.mapIndexed { i, color ->
                if (i == selectedPosition) {
                    // Only the selected colour triggers a load into the preview and the PCA.
                    loadColorAsset(color)
                    toColorItem(color, true)
                } else toColorItem(color, false)
            }
            selectionState = selectionState.copy(chosenColor = selectedPosition)
            viewState.value = viewState.value.copy(
                colors = items,
            )
        }
    }

    fun refreshAccessories(position: Int) {
        buildAccessoryList(position)
    }

    fun showAllAccessories() {
        val allAccessories = accessories.toList()
        // If an accessory was chosen, it is removed from the preview and the PCA before the list
        // is shown without a selection.
        allAccessories.getOrNull(selectionState.chosenAccessory)
            ?.let { resetAccessory() }
        // The header here is created with true, where buildAccessoryList uses false; a header is
        // added even for non-removable categories.
        headers = listOf(HeaderItem(true))
        selectionState = selectionState.copy(chosenAccessory = -1)
        val items = allAccessories.map { accessory ->
            createAccessoryItem(accessory, selectionState.accessoryType)
        }
        viewState.value = viewState.value.copy(
            accessories = headers + items
        )
    }

    fun onDisplayedAccessoriesChanged(range: IntRange) {
        // Repeated ranges and ranges with negative bounds are ignored.
        if (range != displayedRange && range.first >= 0 && range.last >= 0) {
            displayedRange = range
            generateImagesJob = launch {
                val category = categories[selectionState.chosenCategory.coerceAtLeast(0)]
                // In removable categories, list position 0 is the header, so positions are shifted
                // down by one to reach accessory indices.
                val offset = if (category.removable) -1 else 0
                val list = ArrayList<Accessory>()
                // The visible accessories are queued first, then the rest, so on-screen images
                // render first. Each item is queued once.
                try {
                    // Example: removable category, range 0..4. Indices -1..3 are tried, -1 gives
                    // null, so accessories 0..3 are queued first, then 4 and on.
                    for (i in range.first..range.last) {
                        accessories.getOrNull(i + offset)?.let { list.add(it) }
                    }
                    accessories.forEachIndexed { i, accessory ->
                        if (i - offset !in range) list.add(accessory)
                    }
                } catch (e: ConcurrentModificationException) {
                    // The accessory list can be cleared and refilled by the preview coroutine
                    // while being read. On that error it is reported, and if nothing was queued
                    // yet the whole list is used.
                    CrashReporter.instance.report(e, "handled")
                    if (list.isEmpty()) {
                        list.addAll(accessories)
                    }
                }
                // Thumbnails render from the unedited scanPcaInfo.
                accessoryRepository.renderAvatar(
                    category,
                    list,
                    avatarDirectory,
                    sharedDirectory,
                    createRenderData(scanPcaInfo)
                )
            }
        }
    }

    fun submitAvatar(withPhoto: Boolean = false) {
        // Loading is shown until the coroutine queues the exit event.
        viewState.value = viewState.value.copy(isLoading = true)
        launch {
            // The edited PCA goes to a file of its own; the saved avatar becomes the active one.
            val pcaFile = AppDirs.PersonalizationDirs.INSTANCE.createTempPcaFile().apply { writeBytes(pcaInfo.dump(null)) }
            // The personalization is saved with its PCA file URI pointing at the dump of the
            // edited data.
            saveCustomPersonalization(personalization.copy(pcaFile = pcaFile.toUri()))
            // The default sticker is read again after saving, and its id becomes the owner avatar.
            editingAvatarId = avatarRepository.getDefaultSticker().getOrThrow().id
            setOwnerAvatar(editingAvatarId)
            events.enqueue(ExitEvent.INSTANCE)
        }
        // The save is tracked and avatar creation marked at once, without waiting for the save
        // coroutine.
        EventTracker2.track(AnalyticsEvent.ConfiguratorEvent.ConfiguratorSave(isNewAvatar))
        if (isNewAvatar) {
            rateAppInteractor.markAvatarCreated()
        }
    }

    private suspend fun submitColor(color: AccessoryColor) {
        // With no category chosen, only the save availability is refreshed.
        categories.getOrNull(selectionState.chosenCategory)?.let {
            putSelectedColor(it.id + "_color", color.toColorKey())
            val assetDirectory = it.toAssetDirectory()
            if (assetDirectory == AssetDirectory.EYES) {
                // A numeric colour id becomes the eye index; a non-numeric id leaves the index
                // unchanged.
                pcaInfo.eyeIndexVal = color.id.toIntOrNull() ?: pcaInfo.eyeIndexVal
            }
            AvatarAssetMapper.setAssetColor(pcaInfo,
                assetDirectory, color.toColorKey().argbToFloatArray())

            val colorList = avatarBundleLoader.getAccessoryColor(it, color)
            withContext(Dispatchers.Main) {
                // Replaces the whole container, so any attribute or reset bundle in the preview
                // state is dropped.
                previewBundle.value = PreviewBundleContainer(colorBundle = colorList)
            }
        }
        withContext(Dispatchers.Main) {
            updateSaveAvailability()
        }
    }

    private suspend fun submitRemovedAccessory() {
        categories.getOrNull(selectionState.chosenCategory)?.let {
            // Drops the category's accessory position (not its colour key) from the current
            // values. If the baseline has that key, the sizes differ and save becomes available.
            val indices = HashMap(selectedColorIndices2).apply {
                remove(it.id)
            }
            selectedColorIndices2 = indices
            EventTracker2.track(ConfiguratorAccessoryNone(it.id))
            AvatarAssetMapper.removeAsset(pcaInfo, it.toAssetDirectory())
            val resetBundle = avatarBundleLoader.getAssetBundleByResource(it)
            // removing headwear also reloads the haircut attributes
            val attrBundle = if (it.toAssetDirectory() == AssetDirectory.HEADWEAR) {
                avatarBundleLoader.getAttributeBundle(AssetDirectory.HAIRCUT, pcaInfo)
            } else {
                null
            }
            withContext(Dispatchers.Main) {
                previewBundle.value = PreviewBundleContainer(
                    attributeBundle = listOfNotNull(attrBundle), resetBundle = resetBundle)
            }

        }
        withContext(Dispatchers.Main) {
            updateSaveAvailability()
        }
    }

    // Clears the accessory repository before the base class cleanup.
    override fun onCleared() {
        accessoryRepository.clear()
        super.onCleared()
    }
}
