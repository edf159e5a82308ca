/*
 * Turns world commands into changes on a WorldSurfaceView and presence events. Adding a user marks
 * its id pending, loads the user's details and asset, builds a full-body bundle with a rendered
 * nickname image and submits it; if any step fails it hands off to addUser. Removing a user
 * unmarks it, drops its avatar and reports the leave. Actions stream a tag's tracks in order, and
 * close cancels the coroutines this executor launched.
 */
package app.zaltavan

import android.graphics.Bitmap
import android.util.Log
import app.midetra.avatars.data.BaseSet
import app.midetra.data.OrderRepository
import app.midetra.data.TagRepository
import app.midetra.interactors.PersBundleLoader
import app.midetra.data.model.AvatarBundle
import app.midetra.domain.model.Result
import app.midetra.domain.model.asFailure
import app.midetra.domain.model.asSuccess
import app.zaltavan.client.BaseWorldCommandExecutor
import app.zaltavan.view.NicknameView
import app.reporting.CrashReporter
import io.magic.common.util.BitmapUtilsKt
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class WorldCommandExecutor(
    private val surfaceView: WorldSurfaceView,
    private val presenceNotifier: WorldPresenceNotifier,
    context: CoroutineContext,
    private val userRepository: OrderRepository,
    private val stickerAssetRepository: TagRepository,
    private val persBundleLoader: PersBundleLoader
) : BaseWorldCommandExecutor(context + Job()), AutoCloseable {

    /**
     * Ids added through onAddUser and not yet removed; as a set, repeated adds keep one entry.
     */
    private val pendingUserIds = hashSetOf<Long>()

    // Renders the nickname and stores it in the bundle as "tooltip.png".
    private fun AvatarBundle.addTooltip(text: String): AvatarBundle {
        val context = surfaceView.context
        // The image goes into baseBundle itself, and the same bundle is returned so the call can
        // be chained.
        val avatar = baseBundle
        val bitmap = NicknameView.renderer.render(context, text)
        val tooltipArray = BitmapUtilsKt.toByteArray(bitmap, Bitmap.CompressFormat.PNG, 100, false)
        avatar.put("tooltip.png", BaseSet.BinarySet(tooltipArray))
        return this
    }

    /**
     * Each pending id gets its own coroutine to run onRemoveUser; the set is cleared right away,
     * before those coroutines run.
     */
    fun stopPendingSessions() {
        for (userId in pendingUserIds) {
            launch { onRemoveUser(userId) }
        }
        pendingUserIds.clear()
    }

    override suspend fun onPlayAction(userId: Long, actionId: String) {
        surfaceView.clearAction(userId)
        val result = stickerAssetRepository.getTag(actionId)
        val actionAsset = result.asSuccess
        // If the tag lookup fails or has no tracks, nothing is submitted after the clear.
        val tracks = actionAsset?.tracks ?: return
        val iterator = tracks.iterator()
        while (iterator.hasNext()) {
            val track = iterator.next()
            val content = track.binaryFile.readBytes()
            // Only the final track is flagged: three tracks give false, false, true.
            val lastPart = !iterator.hasNext()
            surfaceView.submitTrack(userId, content, lastPart)
        }
    }

    override suspend fun onRemoveUser(userId: Long, isFinal: Boolean) {
        // Removing an id that is not pending changes nothing.
        pendingUserIds -= userId
        surfaceView.removeAvatar(userId)
        presenceNotifier.onUserLeft(userId)
    }


    override fun close() {
        this.cancel()
    }

    override suspend fun onAddUser(userId: Long, isJoin: Boolean) {
        pendingUserIds += userId
        userRepository.cancelOrder(userId)
        val userResult = userRepository.getOrderDetails(userId)

        if (userResult.isSuccess.not()) {
            Log.e(
                "WorldCommandExecutorImpl",
                "VRSpace: user with $userId not found! Error: ${
                    userResult.asFailure
                }"
            )
            // The id stays pending on this path.
            addUser(userId, isJoin)
            return
        }
        val user = userResult.asSuccess
        requireNotNull(user)

        try {
            val loadedAsset = userRepository.getOrderAsset(userId)
            // Throws if the asset lookup failed, which the catch below turns into the same
            // fallback.
            val persBundle =
                requireNotNull(loadedAsset.asSuccess) { "User required to have personalization data!" }

            val bundle = persBundleLoader.getFullbodyAvatarBundle(persBundle)
                .addTooltip(user.nickname)

            surfaceView.submitBundle(userId, bundle)
            // The second argument is the inverse of isJoin.
            presenceNotifier.onUserJoined(user, isJoin.not())
        } catch (e: Exception) {
            CrashReporter.report(e, "$user")
            addUser(userId, isJoin)
        }
    }
}
