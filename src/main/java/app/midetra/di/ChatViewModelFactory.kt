package app.midetra.di

import app.midetra.chat.ChatViewModel
import app.midetra.chat.RecordingSource
import app.midetra.assembly.SpeechThumbnailGenerator
import app.midetra.mapper.StickerMapper
import app.midetra.domain.interactors.chat.AttachmentInteractor
import app.midetra.domain.interactors.chat.MessageInteractor
import app.midetra.interactors.CreateConversation
import app.midetra.interactors.RemoveConversation
import app.midetra.interactors.SuggestSticker
import app.midetra.data.AccountApi
import app.midetra.data.AttachmentApi
import app.midetra.data.CommentApi
import app.midetra.data.CurrentUserStore
import app.midetra.data.MediaApi
import app.midetra.data.OrderRepository
import app.midetra.data.RatingRepository
import app.midetra.data.StickerPackRepository
import app.midetra.data.TypingApi
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory for ChatViewModel. The caller supplies chatId as a String at index 0 and userId as
 * a Long at index 1. Reversing them, or passing an Int for the id, fails when the parameter is
 * are not read.
 */
object ChatViewModelFactory : (Scope, DefinitionParameters) -> ChatViewModel {
    /**
     * Every remaining dependency is resolved from the scope with no qualifier, so each type needs
     * exactly one unqualified definition. Because arguments are named, reordering them here has no
     * effect; only index order in params matters.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters) = ChatViewModel(
        chatId = params.elementAt(0, String::class),
        userId = params.elementAt(1, Long::class),
        savedStateHandle = scope.androidApplication(),
        commentApi = scope.get(CommentApi::class, null, null),
        messageInteractor = scope.get(MessageInteractor::class, null, null),
        attachmentInteractor = scope.get(AttachmentInteractor::class, null, null),
        createConversation = scope.get(CreateConversation::class, null, null),
        typingApi = scope.get(TypingApi::class, null, null),
        mediaApi = scope.get(MediaApi::class, null, null),
        orderRepository = scope.get(OrderRepository::class, null, null),
        accountApi = scope.get(AccountApi::class, null, null),
        ratingRepository = scope.get(RatingRepository::class, null, null),
        removeConversation = scope.get(RemoveConversation::class, null, null),
        currentUserStore = scope.get(CurrentUserStore::class, null, null),
        stickerMapper = scope.get(StickerMapper::class, null, null),
        suggestSticker = scope.get(SuggestSticker::class, null, null),
        attachmentApi = scope.get(AttachmentApi::class, null, null),
        recordingSource = scope.get(RecordingSource::class, null, null),
        speechThumbnailGenerator = scope.get(SpeechThumbnailGenerator::class, null, null),
        stickerPackRepository = scope.get(StickerPackRepository::class, null, null)
    )
}
