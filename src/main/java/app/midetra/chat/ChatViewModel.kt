package app.midetra.chat

import app.midetra.domain.model.ConversationModel
import app.midetra.domain.model.DraftMessageModel
import app.midetra.domain.model.MessagePart
import app.midetra.domain.model.Result
import app.midetra.domain.model.StickerModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChatViewModel {
    /**
     * Loads the saved draft for a chat; on failure nothing is restored and the input keeps its
     * current state.
     */
    private suspend fun fetchDraftMessage(chatId: String) {
        val result = draftMessageRepository.fetchAccount(chatId)
        if (result.isSuccess) {
            val draft = requireNotNull(result.value)
            // A saved reply target is restored before the text, so the reply context reappears
            // along with the draft body.
            draft.replyingUuid?.let { replyingUuid ->
                onReplyClick(replyingUuid)
            }
            // quoteState is updated on the main dispatcher because collectors and callers run this
            // from a background coroutine.
            withContext(Dispatchers.Main) {
                quoteState.o(
                    quoteState.f().copy(
                        draftMessage = draft.body,
                    )
                )
            }
        }
    }

    private suspend fun findDialog() {
        // The initial dialog setup runs only for the first emitted dialog
        var hasShown = false
        conversationRepository.observeDialog(chatId2)
            .collect { dialog ->
                withContext(Dispatchers.Main) {
                    // hasShown lives outside collect, so it persists across emissions and
                    // createDialogIfNeeded runs once per findDialog call.
                    if (!hasShown) {
                        createDialogIfNeeded(dialog.details)
                        hasShown = true
                    }
                    // Conversation and status are reapplied on every emission, including the
                    // first.
                    applyConversation(dialog)
                    val status = mapConversationStatus(dialog.conversationKind)
                    applyStatus(status)
                }
            }
    }

    private suspend fun saveDraftMessage(
        dialogId: String,
        text: String,
    ) {
        // An empty text removes the stored draft instead of saving a blank one.
        if (text.isNotEmpty()) {
            val draftMessage =
                DraftMessageModel(
                    dialogId,
                    text,
                    quoteState.f().messageInteraction?.takeIf { it.type == QuoteTarget.QuoteType.REPLY }?.messageUuid,
                )
            draftMessageRepository.updateAccount(draftMessage)
        } else {
            draftMessageRepository.deleteAccount(dialogId)
        }
    }

    private fun onDialogCreated(dialog: ConversationModel) {
        createDialogIfNeeded(dialog.details)
    }

    private fun sendMessageContentReset(message: MessagePart) {
        quoteState.o(
            quoteState.f()
                .copy(messageInteraction = null),
        )
    }

    private fun sendMessageContentResetAlt(message: MessagePart) {
        quoteState.o(
            quoteState.f()
                .copy(messageInteraction = null),
        )
    }

    private fun launchInputTextClear() {
        quoteState.o(
            quoteState.f()
                .copy(draftMessage = ""),
        )
    }

    private suspend fun inputTextStickerSearch(first: String, second: String, list: List<StickerModel>) {
        userRepository.search(first, second, list)
            .collect { results ->
                withContext(Dispatchers.Main) {
                    // Each search emission replaces the whole sticker list rather than appending.
                    stickers.o(results.map { stickerRepo.toData(it) })
                }
            }
    }
}
