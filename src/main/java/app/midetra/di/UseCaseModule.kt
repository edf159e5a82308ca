/*
 * Registers the app's use cases and interactors in a Koin module so they can be injected by type.
 * Each definition builds its class by resolving every constructor argument with get(), which looks
 * up a matching definition elsewhere in the Koin graph, so this module relies on other modules to
 * provide the repositories and services. Definitions under factory produce a fresh object on each
 * request. Those under single are built once, on first request, and then shared by every consumer.
 */
package app.midetra.di

import app.midetra.avatar_configurator.usecase.SaveCustomPersonalization
import app.midetra.data.interactors.AuthorizationHandler
import app.midetra.data.repository.AvatarAssetRepo
import app.midetra.data.repository.BlackListRepo
import app.midetra.data.repository.ChatRepository
import app.midetra.data.repository.ChatRequestsRepo
import app.midetra.data.repository.ContactRepository
import app.midetra.data.repository.OnlineStatusRepo
import app.midetra.data.repository.StickerAssetRepo
import app.midetra.data.repository.StorageRepository
import app.midetra.data.repository.UserRepo
import app.midetra.data.repository.UserSettingsRepo
import app.midetra.data.repository.WorldTemplateRepository
import app.midetra.interactors.AddWatermarkUseCase
import app.midetra.interactors.CategoryBroadcaster
import app.midetra.interactors.ChatRepositories
import app.midetra.interactors.ConnectToWorld
import app.midetra.interactors.CreateConversation
import app.midetra.interactors.DeleteAvatarAsset
import app.midetra.interactors.GetStickersForKeyboard
import app.midetra.interactors.LastMessageSyncer
import app.midetra.interactors.LogoutInteractor
import app.midetra.interactors.MakeAvatarImage
import app.midetra.interactors.MakePersonalizationImage
import app.midetra.interactors.ProcessLogin
import app.midetra.interactors.RateAppInteractor
import app.midetra.interactors.RemoveConversation
import app.midetra.interactors.SaveAvatar
import app.midetra.interactors.SaveAvatarAsset
import app.midetra.interactors.SaveNewScan
import app.midetra.interactors.SetOwnerAvatarUseCase
import app.midetra.interactors.StickerVideoLoader
import app.midetra.interactors.SuggestSticker
import app.midetra.interactors.SynchronizeContacts
import app.midetra.interactors.UserSettingsInteractor
import app.midetra.interactors.WorldInvitationInteractor
import app.midetra.domain.interactors.chat.AttachmentInteractor
import app.midetra.domain.interactors.chat.AttachmentViewerInteractor
import app.midetra.domain.interactors.chat.MessageInteractor
import app.midetra.face_scan.usecase.HandlePcaAfterScan
import app.remoteconfig.RateAppRepository
import org.koin.dsl.module

/**
 * Each positional get() is resolved from the type its constructor parameter declares, so the
 * number of get() calls must match the constructor. A type with no registered definition fails
 * only when this definition is first resolved.
 */
val useCaseModule = module {
    // Under factory, every injection of StickerVideoLoader gets a new instance, so no state
    // carries over between the places that use it.
    factory {
        StickerVideoLoader(
            get(),
            get()
        )
    }

    factory {
        MakeAvatarImage(
            get(),
            get(),
            get()
        )
    }

    factory {
        MakePersonalizationImage(
            get(),
            get(),
            get(),
            get(),
        )
    }

    // Under single, SaveAvatar is created once and reused, so any state it keeps is shared by all
    // callers for the life of the Koin context.
    single {
        SaveAvatar(
            get(),
            get(),
        )
    }

    single {
        ConnectToWorld(
            get(),
            get(),
        )
    }

    single {
        CategoryBroadcaster()
    }

    single {
        WorldInvitationInteractor(
            worldsRepository = get(),
        )
    }

    single {
        SynchronizeContacts(
            userApi = get(),
            contactsLoader = get(),
            orderRepository = get(),
        )
    }

    single<AddWatermarkUseCase> { AddWatermarkUseCase() }

    single {
        LastMessageSyncer(
            get(),
            get()
        )
    }

    single {
        AttachmentInteractor(
            get(),
            get(),
            get(),
        )
    }

    single {
        AttachmentViewerInteractor(
            get(),
            get(),
        )
    }

    single {
        MessageInteractor(
            get(),
            get(),
            get(),
            get(),
        )
    }

    // Twelve dependencies are passed by position, and each get() resolves whatever type the
    // matching parameter declares. Adding or removing a constructor parameter therefore needs the
    // same change in the count of get() calls here.
    single {
        LogoutInteractor(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }

    single {
        UserSettingsInteractor(
            settingsRepository = get(),
        )
    }

    single {
        ProcessLogin(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }

    single {
        ChatRepositories(
            get(),
            get(),
            get(),
            get(),
        )
    }

    single {
        CreateConversation(conversationRepo = get(), contactRepository = get(), )
    }

    single {
        RemoveConversation(
            get(),
            get(),
        )
    }

    // The last argument is a lambda, so RateAppRepository is resolved and getConfig() runs each
    // time the interactor invokes it, not once when the interactor is built. The config it sees is
    // whatever the repository returns at that moment.
    single {
        RateAppInteractor(
            get(),
            get(),
            get(),
            { get<RateAppRepository>().getConfig() },
        )
    }

    // This uses factory, unlike the single SaveCustomPersonalization below, so each request for
    // SaveAvatarAsset gets its own instance.
    factory {
        SaveAvatarAsset(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }

    single {
        SaveCustomPersonalization(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }

    factory {
        DeleteAvatarAsset(
            get(),
            get(),
        )
    }

    factory {
        SetOwnerAvatarUseCase(
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }

    factory {
        SaveNewScan(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }

    // Named arguments must match the constructor's parameter names exactly.
    factory {
        HandlePcaAfterScan(assetRepository = get())
    }

    factory {
        SuggestSticker(
            get(),
            get(),
            get(),
        )
    }

    factory {
        GetStickersForKeyboard(
            get(),
            get(),
            get(),
        )
    }

    // ProtocolSession hands each sign-in to the repositories that sync after it
    single {
        // Inside listOf, each get<T>() must spell out its type, because the list gives no single
        // target type to infer from. UserRepo is fetched twice: once as its own argument and once
        // as the list's first element. Both come from the same definition, so if that definition
        // is a single they are the same object. The list keeps the order written here.
        AuthorizationHandler(
            get(),
            get<UserRepo>(),
            listOf(get<UserRepo>(), get<StorageRepository>(), get<ChatRepository>(), get<ContactRepository>(), get<OnlineStatusRepo>(),
                get<ChatRequestsRepo>(), get<BlackListRepo>(), get<UserSettingsRepo>(), get<AvatarAssetRepo>(), get<StickerAssetRepo>(), get<WorldTemplateRepository>()),
        )
    }
}
