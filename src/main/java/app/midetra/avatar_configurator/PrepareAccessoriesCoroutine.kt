/*
 * Fills the item list for one accessory category. It sets headers, with a single HeaderItem only
 * for removable categories, then collects the repository's accessory flow and appends every
 * emission as AccessoryItems. Only the first emission restores the previously chosen accessory by
 * selecting and submitting it.
 */
package app.midetra.avatar_configurator

import app.midetra.avatar_configurator.accessory.HeaderItem
import app.midetra.domain.model.AccessoryCategory
import kotlinx.coroutines.flow.collect

suspend fun AvatarConfiguratorViewModel.loadAccessories(category: AccessoryCategory) {
    val headers = mutableListOf<CategoryItem>()
    if (category.removable) {
        headers.add(HeaderItem(false))
    }
    setHeaders(headers)

    var isFirst = true
    val selectedId = getChosenAccessoryId(category)
    getAccessoryRepository().getAllAccessories(category,
        getAvatarDirectory(), getSharedDirectory(), buildRepositoryParams(getScanPcaInfo())
    )
        .collect { accessories ->
            if (isFirst) {
                // A missing chosen id and no match (-1) both give null, so nothing is selected.
                val selectedIndex: Int? = selectedId?.let { id -> accessories.indexOfFirst { it.id == id } }
                    .takeIf { it != -1 }

                selectedIndex?.let { index ->
                    selectAccessoryAt(getCategoryItems().size + index)
                    val selectedAccessory = accessories[index]
                    updateChosenAccessory(category, selectedAccessory.id)
                    submitChosenAccessory(selectedAccessory)
                }

                isFirst = false
            }
            getCategoryItems().addAll(accessories.map { AccessoryItem(it) })
        }
}
