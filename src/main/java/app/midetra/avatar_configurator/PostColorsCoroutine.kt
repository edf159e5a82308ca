/*
 * Hands the colors, null allowed, to getPreviewBundle().o wrapped as a color-only container.
 */
package app.midetra.avatar_configurator

import app.midetra.domain.model.AccessoryColor

fun AvatarConfiguratorViewModel.postColors(colors: List<AccessoryColor>?) {
    getPreviewBundle().o(AvatarConfiguratorViewModel.PreviewBundleContainer(colorBundle = colors))
}
