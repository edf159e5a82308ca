package app.midetra.domain.model

import kotlinx.serialization.Serializable

/** The user's own settings, kept with the profile on the server: whether others may find the user. */
@Serializable
data class UserSettings(val privacySettings: Privacy) {

    @Serializable
    data class Privacy(val configuration: Boolean)

    companion object {
        fun defaults() = UserSettings(Privacy(true))
    }
}
