package app.midetra.avatars.storage

/** A store that syncs with the server once the session is authorized. */
interface AvatarSyncScheduler {
    suspend fun onAuthorized(isNewSession: Boolean, delay: Long)
}
