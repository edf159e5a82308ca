package app.midetra.avatars.storage

import app.midetra.domain.model.AvatarState
import java.io.File

/**
 * Renders an avatar, or one of its states, to encoded image bytes; empty when it fails.
 */
interface BitmapRenderer {
    suspend fun makeBitmap(imageFile: File, leftFile: File, rightFile: File, label: String, state: AvatarState?): ByteArray
}
