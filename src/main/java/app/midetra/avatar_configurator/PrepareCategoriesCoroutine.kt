/*
 * Selects the category whose id matches arg, otherwise index 0.
 */
package app.midetra.avatar_configurator

fun AvatarConfiguratorViewModel.loadCategories(arg: String?) {
    val index = getCategories().indexOfFirst { it.id == arg }
    selectCategoryAt(if (index >= 0) index else 0)
}
