/*
 * Keeps session data, onboarding flags, usage counters and UI values in one private
 * SharedPreferences file, and serves them through the CurrentUserStore, AppSettings and
 * PlaybackTimer interfaces. On the way in, the session token is encrypted with Secret and then
 * Base64-encoded; on the way out it is decoded and then decrypted. The user id is stored as a
 * plain long. The region is pushed to PhoneUtils at construction and on every setRegion call, and
 * observeRegion streams its changes. sync resets the session and several explanation flags but
 * keeps counters, region, saved phone and rating state.
 */
package app.midetra.data.repository

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import androidx.core.content.edit
import app.midetra.avatars.Secret
import app.midetra.data.AppSettings
import app.midetra.data.CurrentUserStore
import app.midetra.data.PlaybackTimer
import io.magic.common.PhoneUtils
import io.magic.common.VersionComparator
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.sendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import java.nio.charset.Charset

class SettingsData(
    private val context: Context,
    private val secret: Secret
) : CurrentUserStore, AppSettings, PlaybackTimer {
    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this is set
     * before the init block below calls getRegion, which reads it.
     */
    private val preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    init {
        PhoneUtils.INSTANCE.setRegion(getRegion())
    }

    // Encrypted token, stored Base64-encoded
    private val firebaseService: String
        get() = preferences.getString("firebase_service", "").orEmpty()

    /**
     * Holds the user id written by saveSession and returned by getUserId; it is 0 when no session
     * has been stored.
     */
    private val dif: Long
        get() = preferences.getLong("dif", 0L)

    /**
     * Reading and writing are separate steps; a missing key counts as 0, so the first call stores
     * 1.
     */
    private fun incrementCounter(key: String) {
        val current = preferences.getLong(key, 0L)

        preferences.edit { putLong(key, current + 1L) }
    }

    private fun setFirebaseService(service: String) {
        preferences.edit { putString("firebase_service", service) }
    }

    private fun setDif(dif: Long) {
        preferences.edit { putLong("dif", dif) }
    }

    override fun setCreateWorldExplained(explained: Boolean) {
        preferences.edit { putBoolean("create_world_explained", explained) }
    }

    override fun setRegion(region: String) {
        PhoneUtils.INSTANCE.setRegion(region)
        preferences.edit { putString("id", region) }
    }

    override fun setAvatarsBannerShown(shown: Boolean) {
        preferences.edit { putBoolean("avatars_banner", shown) }
    }

    override fun setSavedPhone(phone: String) {
        preferences.edit { putString("saved_num", phone) }
    }

    override fun setNewUser(newUser: Boolean) {
        preferences.edit { putBoolean("new_user", newUser) }
    }

    override fun saveSession(userId: Long, token: String) {
        // The user id is saved before the token is encrypted, so it is stored even when encryption
        // yields null.
        setDif(userId)
        val encrypt = secret.encrypt(token.toByteArray())
        // If encryption returns null, an empty string is stored, which makes isAuthorized report
        // false.
        val encode = encrypt?.let { Base64.encodeToString(it, Base64.NO_WRAP) }

        setFirebaseService(encode.orEmpty())
    }

    override fun getCallUnlockTime(): Long = preferences.getLong("auth_call_date", 0L)

    override fun observeRegion(): Flow<String> = callbackFlow {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->
            if (key == "id") {
                // Emissions happen only for the "id" key, the same key getRegion reads,
                // so locale changes made through setRegion reach observers.
                sendBlocking(prefs.getString(key, getRegion()) ?: "")
            }
        }

        // The current value is sent before the listener is registered, so a collector gets a value
        // at once; if the key is later written with that same value, distinctUntilChanged drops
        // the repeat.
        send(getRegion())
        preferences.registerOnSharedPreferenceChangeListener(listener)

        // Runs when the collector cancels; until then this lambda keeps a strong reference to the
        // listener, which SharedPreferences holds only weakly.
        awaitClose {
            preferences.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }.distinctUntilChanged()

    /**
     * Clearing firebase_service makes isAuthorized return false, and zeroing dif makes getUserId
     * return 0; counters, region, phone, keyboard height, rating and developer flags are left as
     * they were.
     */
    override suspend fun sync() {
        setFirebaseService("")
        setDif(0)
        setSessionId("")
        setStickersBoardShown(false)
        setStickerPreviewExplained(false)
        setCreateWorldExplained(false)
    }

    override fun setCallUnlockTime(time: Long) {
        preferences.edit { putLong("auth_call_date", time) }
    }

    override fun setSessionId(sessionId: String) {
        preferences.edit { putString("token_id", sessionId) }
    }

    override fun getSessionId(): String {
        return preferences.getString("token_id", "").orEmpty()
    }

    override fun isDeveloper(): Boolean {
        return preferences.getBoolean("is_developer", false)
    }

    override fun setStickerPreviewExplained(explained: Boolean) {
        preferences.edit { putBoolean("sticker_preview_explained", explained) }
    }

    override fun getUserId(): Long = dif

    /**
     * Returns -1 rather than 0 when nothing has been stored.
     */
    override fun getRatePromptTime(): Long = preferences.getLong("RATE_APP_ALERT_SHOW_TIME", -1L)

    /**
     * Shares the "new_user" key with setNewUser but defaults to true when unset.
     */
    override fun isNewUser(): Boolean = preferences.getBoolean("new_user", true)

    override fun getSessionToken(): String {
        // An empty stored value decodes to an empty array, which is still passed to decrypt; if
        // decrypt returns null, the result is an empty string.
        val decrypt = secret.decrypt(Base64.decode(firebaseService, Base64.NO_WRAP) ?: ByteArray(0))

        return decrypt?.let { String(it, Charset.defaultCharset()) }.orEmpty()
    }

    override fun setAssetsVerified(verified: Boolean) {
        // Stores the version string when verified; isAssetsVerified compares against this same key.
        preferences.edit { putString("verified_assets_app_version", if (verified) "2.15.3" else "") }
    }

    override fun countStickerSent() {
        incrementCounter("STICKER_SENT_COUNT")
    }

    override fun getAvatarCreatedCount(): Long = preferences.getLong("CUSTOM_SKIN_CREATE_COUNT", 0L)

    override fun getAvatarRecordCount(): Long = preferences.getLong("AVATAR_RECORD_COUNT", 0L)

    override fun countWorldCreated() {
        incrementCounter("WORLDS_CREATED_COUNT")
    }

    /**
     * Before any setKeyboardHeight call, the height defaults to a third of the screen height in
     * pixels; for example, 2400 px gives 800f.
     */
    override fun getKeyboardHeight(): Float = preferences.getFloat(
        "kbd_h",
        context.resources.displayMetrics.heightPixels / 3f
    )

    override fun getSessionCount(): Long = preferences.getLong("SESSION_COUNT", 0L)

    override fun setAppRated(rated: Boolean) {
        preferences.edit { putBoolean("IS_APP_RATED", rated) }
    }

    override fun getRegion(): String {
        // The first configured locale's country is only a fallback, since any value stored under
        // id wins; orEmpty turns a null fallback into an empty string.
        val default = context.resources.configuration.locales[0]?.country

        return preferences.getString("id", default).orEmpty()
    }

    override fun isStickerPreviewExplained(): Boolean = preferences.getBoolean("sticker_preview_explained", false)

    override fun getWorldsCreatedCount(): Long = preferences.getLong("WORLDS_CREATED_COUNT", 0L)

    override fun setKeyboardHeight(height: Float) {
        preferences.edit { putFloat("kbd_h", height) }
    }

    override fun countSession() {
        incrementCounter("SESSION_COUNT")
    }

    override fun getStickerSentCount(): Long  = preferences.getLong("STICKER_SENT_COUNT", 0L)

    override fun countAvatarCreated() {
        incrementCounter("CUSTOM_SKIN_CREATE_COUNT")
    }

    override fun isStickersBoardShown(): Boolean = preferences.getBoolean("stickers_board_shown", false)

    override fun isAvatarsBannerShown(): Boolean = preferences.getBoolean("avatars_banner", false)

    override fun setRatePromptTime(time: Long) {
        preferences.edit { putLong("RATE_APP_ALERT_SHOW_TIME", time) }
    }

    /**
     * True whenever firebase_service holds a non-empty value, so a stored token that later fails
     * to decrypt still counts as authorized.
     */
    override fun isAuthorized(): Boolean = firebaseService.isNotEmpty()

    override fun isAssetsVerified(): Boolean {
        // The stored value is null when setAssetsVerified was never called; the method returns
        // true unless the comparator gives exactly 1 for the fixed version against the stored one.
        val preferredVersion = preferences.getString("verified_assets_app_version", null)

        return VersionComparator.INSTANCE.compare("2.15.3", preferredVersion) != 1
    }

    override fun getSavedPhone(): String {
        return preferences.getString("saved_num", "").orEmpty()
    }

    override fun setDeveloper(developer: Boolean) {
        preferences.edit { putBoolean("is_developer", developer) }
    }

    override fun setStickersBoardShown(shown: Boolean) {
        preferences.edit { putBoolean("stickers_board_shown", shown) }
    }

    override fun isAppRated(): Boolean = preferences.getBoolean("IS_APP_RATED", false)

    companion object {
        private const val PREFS_NAME = "settings"
    }
}
