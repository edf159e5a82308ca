/*
 * Publishes per-dialog activity states. setTypingState forwards a state to the messages module,
 * stamped with network time. uploadFile pushes states onto a shared broadcast channel, and
 * observeTypingState filters that channel by dialog. A timer job per dialog falls back to NONE.
 */
package app.midetra.data.repository

import app.midetra.data.TypingApi
import app.midetra.domain.model.EmptyModel
import app.midetra.domain.model.Result
import app.midetra.m.settings.UploadApi
import app.midetra.protocol.modules.MessagesModule
import io.magic.common.NetworkTime
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

class ChatStatusRepo(private val messagesModule: MessagesModule) : TypingApi,
    UploadApi {
    /**
     * Conflated, so a slow subscriber sees only the newest pair across all dialogs, and one
     * dialog's state can be replaced by another's before it is read.
     */
    private val statusChannel = BroadcastChannel<Pair<String, TypingApi.TypingState>>(Channel.CONFLATED)
    /**
     * Holds at most one pending NONE job per dialog, because the previous one is cancelled before
     * it is replaced.
     */
    private val handlerJobs = mutableMapOf<String, Job>()

    override suspend fun setTypingState(dialogId: String, state: TypingApi.TypingState): Result<EmptyModel> {
        // States with no branch send nothing, and success is returned in every case.
        when (state) {
            TypingApi.TypingState.TYPING -> messagesModule.sendTypingEvent(dialogId, NetworkTime.getCurrentTime())
            TypingApi.TypingState.SENDING_PHOTO -> messagesModule.sendPhotoEvent(dialogId, NetworkTime.getCurrentTime())
            TypingApi.TypingState.SENDING_VIDEO -> messagesModule.sendVideoEvent(dialogId, NetworkTime.getCurrentTime())
            TypingApi.TypingState.RECORDING_AUDIO -> messagesModule.sendRecordingAudioEvent(dialogId, NetworkTime.getCurrentTime())
            TypingApi.TypingState.RECORDING_CHUMOJI -> messagesModule.sendRecordingChumojiEvent(dialogId, NetworkTime.getCurrentTime())
            TypingApi.TypingState.SENDING_FILE -> messagesModule.sendFileEvent(dialogId, NetworkTime.getCurrentTime())
            else -> {}
        }
        return Result.success(EmptyModel)
    }

    /**
     * supervisorScope waits for its child, so this call suspends about a second. Example: calls at
     * 0 ms and 600 ms for one dialog; the first returns at 600 ms, and NONE is sent at 1600 ms.
     */
    override suspend fun uploadFile(dialogId: String, state: TypingApi.TypingState) = supervisorScope {
        statusChannel.send(dialogId to state)
        handlerJobs[dialogId]?.cancel()
        // Falls back to NONE unless a new status arrives within a second
        handlerJobs[dialogId] = launch {
            delay(1000)
            statusChannel.send(dialogId to TypingApi.TypingState.NONE)
        }
    }

    override fun observeTypingState(dialogId: String): Flow<TypingApi.TypingState> {
        return statusChannel.asFlow()
            .filter { it.first == dialogId }
            .map { it.second }
            .distinctUntilChanged()
    }

    companion object
}
