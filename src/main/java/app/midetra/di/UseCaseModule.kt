package app.midetra.di

import app.midetra.avatar_configurator.usecase.SaveCustomPersonalization
import app.midetra.interactors.AddWatermarkUseCase
import app.midetra.interactors.CategoryBroadcaster
import app.midetra.domain.interactors.ChatInteractor
import app.midetra.interactors.ChatRepositories
import app.midetra.interactors.ConnectToWorld
import app.midetra.interactors.CreateConversation
import app.midetra.interactors.DeleteAvatarAsset
import app.midetra.interactors.GetStickersForKeyboard
import app.midetra.interactors.LastMessageSyncer
import app.midetra.interactors.LogoutInteractor
import app.midetra.interactors.MakeAvatarImage
import app.midetra.interactors.MakePersonalizationImage
import app.midetra.domain.interactors.NotificationDataProperties
import app.midetra.interactors.ProcessLogin
import app.midetra.interactors.RateAppInteractor
import app.midetra.interactors.RemoveConversation
import app.midetra.interactors.SaveAvatar
import app.midetra.interactors.SaveAvatarAsset
import app.midetra.interactors.SaveNewScan
import app.midetra.interactors.SetOwnerAvatarUseCase
import app.midetra.interactors.StickerVideoLoader
import app.midetra.domain.interactors.SyncInteractor
import app.midetra.interactors.SynchronizeContacts
import app.midetra.interactors.UnreadMessageCountSyncer
import app.midetra.interactors.UserSettingsInteractor
import app.midetra.domain.interactors.chat.AttachmentInteractor
import app.midetra.domain.interactors.chat.AttachmentViewerInteractor
import app.midetra.domain.interactors.chat.MessageInteractor
import app.midetra.face_scan.usecase.HandlePcaAfterScan
import app.remoteconfig.RateAppRepository
import org.koin.dsl.module

/**
 * Koin bindings for the use cases and interactors. A factory builds a new instance on every get();
 * a single is built once on first use and shared after that.
 */
val useCaseModule = module {
    // StickerVideoLoader is a factory, so every get() returns a separate loader.
    factory {
        StickerVideoLoader(
            collectionRepository = get(),
            avatarStatePropertiesUseCase = get()
        )
    }

    factory {
        MakeAvatarImage(
            stickerRepo = get(),
            packRepo = get(),
            bitmapRenderer = get()
        )
    }

    factory {
        MakePersonalizationImage(
            assetRepository = get(),
            packRepo = get(),
            bitmapRenderer = get(),
            albumRepo = get(),
        )
    }

    // SaveAvatar is a single but gets MakeAvatarImage, which is a factory. The one instance it
    // receives on first resolution is kept for as long as SaveAvatar lives.
    single {
        SaveAvatar(
            stickerRepository = get(),
            makeAvatarImage = get(),
        )
    }

    single {
        ConnectToWorld(
            chatRepository = get(),
            contactsApi = get(),
        )
    }

    single {
        CategoryBroadcaster()
    }

    single {
        ChatInteractor(
            chatRepository = get(),
        )
    }

    single {
        SynchronizeContacts(
            userApi = get(),
            contactsLoader = get(),
            orderRepository = get(),
        )
    }

    // The explicit type argument binds exactly AddWatermarkUseCase. A get() for any other type,
    // such as a supertype, will not match this binding.
    single<AddWatermarkUseCase> { AddWatermarkUseCase() }

    single {
        UnreadMessageCountSyncer(
            feedApi = get(),
            mediaApi = get()
        )
    }

    single {
        LastMessageSyncer(
            feedApi = get(),
            mediaApi = get()
        )
    }

    single {
        NotificationDataProperties(
            collectionRepository = get(),
            avatarTrackDataInfo = get(),
            changeHandlerProvider = get()
        )
    }

    single {
        AttachmentInteractor(
            attachmentRepository = get(),
            feedApi = get(),
            mapper = get(),
        )
    }

    single {
        AttachmentViewerInteractor(
            feedApi = get(),
            attachmentRepository = get(),
        )
    }

    single {
        MessageInteractor(
            feedApi = get(),
            attachmentRepository = get(),
            orderRepository = get(),
            currentUserStore = get(),
        )
    }

    // LogoutInteractor is a single. Every dependency listed here is resolved on its first get(),
    // so each one must be bound in a loaded module by then.
    single {
        LogoutInteractor(
            changeHandlerProvider = get(),
            appSettings = get(),
            flagsStore = get(),
            stickerRepository = get(),
            collectionRepository = get(),
            profileRepository = get(),
            orderHistoryRepository = get(),
            currentUserStore = get(),
            assetRepository = get(),
            databaseBoxes = get(),
            fileTransferManager = get(),
            mediaSource = get(),
        )
    }

    single {
        UserSettingsInteractor(
            settingsRepository = get(),
        )
    }

    single {
        ProcessLogin(
            orderRepository = get(),
            stickerRepo = get(),
            packRepo = get(),
            appSettings = get(),
            assetsModule = get(),
            avatarMapper = get(),
        )
    }

    // ChatRepositories is shared as a single. Its repositories and APIs are resolved once and
    // kept.
    single {
        ChatRepositories(
            mediaApi = get(),
            feedApi = get(),
            currentUserStore = get(),
            attachmentRepository = get(),
        )
    }

    single {
        CreateConversation(mediaApi = get(), userApi = get(), )
    }

    single {
        RemoveConversation(
            userApi = get(),
            mediaApi = get(),
        )
    }

    // getMinPlaybackTime is a lambda, so RateAppRepository is looked up and getConfig() is called
    // only when the interactor invokes it, not when the interactor is built. Each call reads the
    // config at that moment instead of a value fixed at construction.
    single {
        RateAppInteractor(
            playbackTimer = get(),
            currentUserStore = get(),
            feedbackApi = get(),
            getMinPlaybackTime = { get<RateAppRepository>().getConfig() },
        )
    }

    // SaveAvatarAsset, DeleteAvatarAsset, SetOwnerAvatarUseCase and SaveNewScan are factories. Any
    // state they hold lasts only for one get(), while the shared SaveAvatar they receive is the
    // same single each time.
    factory {
        SaveAvatarAsset(
            stickerRepository = get(),
            stickerPackRepository = get(),
            assetRepository = get(),
            appSettings = get(),
            makePersonalizationImage = get(),
            saveAvatar = get(),
        )
    }

    // SaveCustomPersonalization is a single that holds the MakePersonalizationImage instance it
    // got on first resolution. The factory binding of MakePersonalizationImage does not refresh
    // that held instance.
    single {
        SaveCustomPersonalization(
            assetRepository = get(),
            stickerRepository = get(),
            stickerPackRepository = get(),
            saveAvatar = get(),
            makePersonalizationImage = get(),
            orderRepository = get(),
        )
    }

    factory {
        DeleteAvatarAsset(
            stickerRepository = get(),
            stickerPackRepository = get(),
        )
    }

    factory {
        SetOwnerAvatarUseCase(
            stickerRepository = get(),
            orderRepository = get(),
            assetRepository = get(),
            makePersonalizationImage = get(),
            saveAvatar = get(),
        )
    }

    factory {
        SaveNewScan(
            orderRepository = get(),
            assetRepository = get(),
            stickerRepository = get(),
            stickerPackRepository = get(),
            makePersonalizationImage = get(),
            saveAvatar = get(),
        )
    }

    // SyncInteractor is a factory, so each get() builds a new one. The syncers,
    // SynchronizeContacts and SaveAvatar it receives are singles, so all those copies share the
    // same ones.
    factory {
        SyncInteractor(
            orderRepository = get(),
            orderHistoryRepository = get(),
            settingsRepository = get(),
            mediaApi = get(),
            feedApi = get(),
            assetRepository = get(),
            tagRepository = get(),
            stickerRepository = get(),
            assetsModule = get(),
            avatarMapper = get(),
            albumRepository = get(),
            stickerPackRepository = get(),
            syncRepository = get(),
            currentUserStore = get(),
            playbackTimer = get(),
            unreadMessageCountSyncer = get(),
            lastMessageSyncer = get(),
            synchronizeContacts = get(),
            contactsApi = get(),
            makeAvatarImage = get(),
            saveAvatar = get(),
            ratingRepository = get(),
        )
    }

    // The parameter name theStickerPackRepository is kept as it stands. Named arguments must match
    // the constructor's parameter names exactly.
    factory {
        HandlePcaAfterScan(theStickerPackRepository = get())
    }

    factory {
        GetStickersForKeyboard(
            profileRepository = get(),
            collectionRepository = get(),
            changeHandlerProvider = get(),
        )
    }
}
