/*
 * Keeps the user's settings as JSON in private shared preferences and pushes each saved value to
 * observers through a conflated broadcast channel. Remote changes go to the profile module first,
 * and the local copy is saved only after a successful reply of the expected type. On
 * authorization, the settings in the fetched profile replace the stored ones. Readers get the
 * stored value, or defaults when nothing readable is stored.
 */
package app.midetra.data.repository

import android.content.Context
import android.util.Log
import androidx.core.content.edit
import app.midetra.data.repository.UserSettingsMappingKt.toUserSettings
import app.midetra.domain.model.AppError
import app.midetra.domain.model.EmptyModel
import app.midetra.domain.model.Result
import app.midetra.domain.model.UserSettings
import app.midetra.data.SettingsRepository
import app.midetra.protocol.modules.ProfileModule
import app.profile.Profile
import app.protocol.Envelope
import app.proto.wrapper.BoolValue
import app.settings.Settings as ProfileSettings
import io.magic.common.json
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.onStart

class UserSettingsRepo(
    context: Context,
    private val profileModule: ProfileModule,
) : SettingsRepository {
    private val preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
    /**
     * Conflated, so a slow collector receives only the newest settings rather than every value
     * sent.
     */
    private val settingsChannel: BroadcastChannel<UserSettings> = BroadcastChannel(Channel.CONFLATED)

    private fun UserSettings.Privacy.mapPrivacy() = ProfileSettings.PrivacySettings(
        show_in_people = BoolValue(value = configuration),
    )

    /**
     * Only the privacy part is sent; its configuration flag becomes show_in_people.
     */
    private fun UserSettings.mapSettings() = ProfileSettings(
        privacy = privacySettings.mapPrivacy(),
    )

    /**
     * Null, empty or undecodable text all yield UserSettings.defaults(), so a corrupt stored value
     * never makes a read fail.
     */
    private fun parseSettings(s: String?): UserSettings = s
        ?.takeIf { it.isNotEmpty() }
        ?.let {
            try {
                json.decodeFromString(UserSettings.serializer(), it)
            } catch (e: Exception) {
                Log.e("happy", "safe call caught exception")
                e.printStackTrace()
                null
            }
        } ?: UserSettings.defaults()

    private fun readSettings(): UserSettings {
        return preferences
            .getString(USER_SETTINGS, "")
            .let { parseSettings(it ?: "") }
    }

    private fun writeSettings(settings: UserSettings) {
        preferences.edit {
            putString(USER_SETTINGS, settings.toJson())
        }
    }

    /**
     * An encoding failure stores an empty string, which parseSettings later reads back as
     * defaults.
     */
    private fun UserSettings.toJson(): String {
        val encoded = try {
            json.encodeToString(UserSettings.serializer(), this)
        } catch (e: Exception) {
            Log.e("happy", "safe call caught exception")
            e.printStackTrace()
            null
        }
        return encoded ?: ""
    }

    /**
     * If the success value, id or profile is null, nothing is saved and the stored settings stay
     * as they were.
     */
    override suspend fun onAuthorized(resync: Boolean, userId: Long) {
        (profileModule
            .getProfile(userId)
            .asSuccess() as Envelope.Payload.GetProfileResponse?)
            ?.id
            ?.profile
            ?.let { toUserSettings(it) }
            ?.let { saveSettings(it) }
    }

    override suspend fun saveSettings(settings: UserSettings) {
        // Storage is written before the send, so anyone who reads it after getting the value sees
        // the same settings.
        writeSettings(settings)
        settingsChannel.send(settings)
    }

    override suspend fun getSettings(): UserSettings {
        return readSettings()
    }

    override fun observeSettings(): Flow<UserSettings> {
        return settingsChannel
            .asFlow()
            .onStart { emit(readSettings()) }
    }

    override suspend fun updateSettings(settings: UserSettings): Result<EmptyModel> {
        val response = profileModule
            .updateProfile(
                Profile(
                    settings = settings.mapSettings()
                ),
            )
        if (!response.isSuccess) {
            return Result.failWith(response)
        }
        // A null reply or a reply of another type throws and becomes UnknownError, and then
        // nothing is saved locally.
        return try {
            // The reply carries no data; only its type is checked.
            requireNotNull(response.asSuccess()) as Envelope.Payload.UpdateProfileResponse
            saveSettings(settings)
            Result.success(EmptyModel)
        } catch (e: Exception) {
            Result.failure(AppError.UnknownError(e))
        }
    }

    companion object {
        private const val PREFERENCE_NAME = "user_settings_prefs"
        private const val USER_SETTINGS = "USER_SETTINGS"
    }
}
