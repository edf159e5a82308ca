/*
 * Suspending wrapper that calls refreshSaveAvailabilityOf on the caller's context.
 */
package app.midetra.avatar_configurator

suspend fun AvatarConfiguratorViewModel.refreshSaveAvailability() {
    refreshSaveAvailabilityOf()
}
