/*
 * Exposes one privacy flag of the user's settings as a flow, and writes a new value back through
 * the settings repository.
 */
package app.midetra.interactors

import app.midetra.data.SettingsRepository
import app.midetra.domain.model.EmptyModel
import app.midetra.domain.model.Result
import app.midetra.domain.model.UserSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The "show me in People" privacy switch of the user's settings. */
class UserSettingsInteractor(private val settingsRepository: SettingsRepository) {
    /**
     * Emits privacySettings.configuration again on each settings update that the repository's flow
     * sends.
     */
    val showInPeopleFlow: Flow<Boolean> = settingsRepository.observeSettings().map { it.privacySettings.configuration }

    /**
     * Sends settings that hold only this privacy value, and returns the repository's result
     * unchanged.
     */
    suspend fun updateShowInPeople(showInPeople: Boolean): Result<EmptyModel> =
        settingsRepository.updateSettings(UserSettings(UserSettings.Privacy(showInPeople)))
}
