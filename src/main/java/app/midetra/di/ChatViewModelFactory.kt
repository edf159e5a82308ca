package app.midetra.di

import app.midetra.chat.ChatViewModel
import app.midetra.chat.RecordingSource
import app.midetra.assembly.SpeechThumbnailGenerator
import app.midetra.m.session.StickerAssembler
import app.midetra.mapper.PersonalizationMapper
import app.midetra.mapper.StickerMapper
import app.midetra.util.SpeechPlaybackController
import app.midetra.avatars.storage.ItemFlowSource
import app.midetra.domain.interactors.chat.AttachmentInteractor
import app.midetra.domain.interactors.chat.MessageInteractor
import app.midetra.domain.interactor.ChatInteractor
import app.midetra.interactors.CreateConversation
import app.midetra.interactors.StickerVideoLoader
import app.midetra.interactors.PersBundleLoader
import app.midetra.interactors.RemoveConversation
import app.midetra.data.AccountApi
import app.midetra.data.AppSettings
import app.midetra.data.AssetRepository
import app.midetra.data.AttachmentApi
import app.midetra.data.CollectionRepository
import app.midetra.data.CommentApi
import app.midetra.data.CurrentUserStore
import app.midetra.data.FileUploader
import app.midetra.data.MediaApi
import app.midetra.data.NotificationApi
import app.midetra.data.OrderHistoryRepository
import app.midetra.data.OrderRepository
import app.midetra.data.RatingRepository
import app.midetra.data.StickerPackRepository
import app.midetra.data.SyncRepository
import app.midetra.data.TypingApi
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory for ChatViewModel. The caller supplies chatId as a String at index 0 and userId as
 * a Long at index 1. Reversing them, or passing an Int for the id, fails when the parameter is
 * read.
 */
object ChatViewModelFactory : (Scope, DefinitionParameters) -> ChatViewModel {
    /**
     * Every remaining dependency is resolved from the scope with no qualifier, so each type needs
     * exactly one unqualified definition. AppSettings feeds settingsUsecase and NotificationApi
     * feeds osApi. Because arguments are named, reordering them here has no effect; only index
     * order in params matters.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters) = ChatViewModel(
        chatId = params.elementAt(0, String::class),
        userId = params.elementAt(1, Long::class),
        savedStateHandle = scope.androidApplication(),
        commentApi = scope.get(CommentApi::class, null, null),
        messageInteractor = scope.get(MessageInteractor::class, null, null),
        attachmentInteractor = scope.get(AttachmentInteractor::class, null, null),
        chatInteractor = scope.get(ChatInteractor::class, null, null),
        createConversation = scope.get(CreateConversation::class, null, null),
        typingApi = scope.get(TypingApi::class, null, null),
        mediaApi = scope.get(MediaApi::class, null, null),
        orderRepository = scope.get(OrderRepository::class, null, null),
        orderHistoryRepository = scope.get(OrderHistoryRepository::class, null, null),
        syncRepository = scope.get(SyncRepository::class, null, null),
        stickerVideoLoader = scope.get(StickerVideoLoader::class, null, null),
        collectionRepository = scope.get(CollectionRepository::class, null, null),
        attachmentApi = scope.get(AttachmentApi::class, null, null),
        fileUploader = scope.get(FileUploader::class, null, null),
        persBundleLoader = scope.get(PersBundleLoader::class, null, null),
        stickerAssembler = scope.get(StickerAssembler::class, null, null),
        assetRepository = scope.get(AssetRepository::class, null, null),
        accountApi = scope.get(AccountApi::class, null, null),
        stickerPackRepository = scope.get(StickerPackRepository::class, null, null),
        recordingSource = scope.get(RecordingSource::class, null, null),
        speechPlaybackController = scope.get(SpeechPlaybackController::class, null, null),
        speechThumbnailGenerator = scope.get(SpeechThumbnailGenerator::class, null, null),
        settingsUsecase = scope.get(AppSettings::class, null, null),
        osApi = scope.get(NotificationApi::class, null, null),
        ratingRepository = scope.get(RatingRepository::class, null, null),
        removeConversation = scope.get(RemoveConversation::class, null, null),
        itemFlowSource = scope.get(ItemFlowSource::class, null, null),
        currentUserStore = scope.get(CurrentUserStore::class, null, null),
        personalizationMapper = scope.get(PersonalizationMapper::class, null, null),
        stickerMapper = scope.get(StickerMapper::class, null, null)
    )
}
