@file:JvmName("ViewModelsModuleKt")

package app.midetra.di

import app.midetra.NotificationsViewModel
import app.midetra.ConductorActivityViewModel
import app.midetra.onboarding.user_info.name.OnboardingNameViewModel
import app.midetra.onboarding.nickname.AvatarLoaderController
import app.midetra.onboarding.controller.StartViewModel
import app.midetra.onboarding.assets_downloading.AssetsDownloadingViewModel
import app.midetra.onboarding2.SetUserInfoViewModel
import app.midetra.face_scan.FaceScanFeature
import app.midetra.onboarding.smscode.EnterCodeViewModel
import app.midetra.onboarding.mobile.EnterMobileViewModel
import app.midetra.avatar.AvatarStateViewModel
import app.midetra.avatars.AvatarsViewModel
import app.midetra.rateapp.RateAppViewModel
import app.midetra.avatar_configurator.AvatarConfiguratorViewModel
import app.midetra.profile.alien.ProfileAlienViewModel
import app.midetra.keyboard.StickerBoardViewModel
import app.midetra.home2.HomeViewModel
import app.midetra.onboarding.help.OnboardingHelpViewModel
import app.midetra.blacklist.BlackListViewModel
import app.midetra.settings.SettingsViewModel
import app.midetra.account.edit.name.EditNameViewModel
import app.midetra.account.edit.nickname.EditNicknameViewModel
import app.midetra.media.picker.albums.AlbumsViewModel
import app.midetra.gallery.GalleryViewModel
import app.midetra.gallery.state.MediaViewerViewModel
import app.midetra.chat.ChatViewModel
import app.midetra.attachmentviewer.AttachmentViewerViewModel
import app.midetra.camera.preview.CameraPreviewViewModel
import app.midetra.camera.CameraViewModel
import app.midetra.newmessage.NewMessageViewModel
import app.midetra.onboarding.auth_service.AuthServiceViewModel
import app.midetra.worlds.create.CreateWorldViewModel
import app.midetra.invitation.WorldInvitationViewModel
import app.midetra.onboarding.country.SelectCountryViewModel
import app.midetra.worlds.edit.EditWorldViewModel
import app.midetra.permission.PermissionViewModel
import app.midetra.worlds.invitation.WorldsInvitationListViewModel
import app.midetra.world.online.WorldOnlineListViewModel
import app.midetra.asset.download.AssetDownloadViewModel
import app.midetra.asset_loading.update_requirement.UpdateRequirementViewModel
import app.midetra.assetloading.DownloadViewModel
import app.midetra.assets.unpack.UnpackAssetViewModel
import app.midetra.discover.DiscoverViewModel
import app.midetra.search2.OnboardingViewModel
import app.midetra.chatlist.ConversationListViewModel
import app.midetra.search.TransferViewModel
import app.midetra.account.profile.ProfileOwnerViewModel
import app.midetra.world.build.WorldBuildShapeColorViewModel
import app.midetra.world.thumbnail.WorldThumbnailViewModel
import app.midetra.world.state.WorldCardViewModel
import app.midetra.chat.requests.ChatRequestsViewModel
import app.midetra.buildtemplates.collection.BuildTemplatesCollectionViewModel
import app.midetra.capture.CaptureViewModel
import app.midetra.worlds.capture.preview.PreviewViewModel
import app.midetra.build.creation.BuildTemplateCreationViewModel
import app.midetra.buildtemplate.title.BuildTemplateViewModel
import app.midetra.build_tempate.creation.preview.BuildTemplatePreviewViewModel
import app.zaltavan.ZaltaVanViewModel
import app.midetra.devmenu.DeveloperMenuViewModel
import app.midetra.onboarding.user_info.contacts.ContactsViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Each entry is a factory. Koin builds a new instance the first time a ViewModel owner asks for
 * that type, and the Android ViewModel store then keeps it across configuration changes. Every
 * get() is resolved by the constructor parameter's type at that moment, so a missing binding fails
 * only when the screen requests its ViewModel, not when this module loads.
 */
val vmModule = module {

    viewModel { NotificationsViewModel(androidApplication(), get(), get(), get()) }
    viewModel { OnboardingNameViewModel() }
    // The viewModel DSL accepts only ViewModel subtypes, so this controller, like FaceScanFeature
    // below, has to extend ViewModel to be registered here.
    viewModel { AvatarLoaderController() }
    viewModel { StartViewModel(downloadRepository = get()) }
    // The ignored lambda parameter holds the definition parameters passed at injection. This
    // ViewModel uses none of them, so it behaves like the entries that omit the parameter.
    viewModel { _ -> AssetsDownloadingViewModel(downloadRepository = get()) }
    viewModel { SetUserInfoViewModel(commonSettings = get()) }
    viewModel { FaceScanFeature() }
    viewModel { EnterCodeViewModel() }
    viewModel { EnterMobileViewModel() }
    viewModel { AvatarStateViewModel(avatarsKit = get()) }
    viewModel { AvatarsViewModel(avatarsKit = get()) }
    viewModel { RateAppViewModel(repository = get()) }
    viewModel { AvatarConfiguratorViewModel() }
    viewModel { ProfileAlienViewModel(repository = get()) }
    viewModel { StickerBoardViewModel() }
    viewModel { HomeViewModel() }
    viewModel { OnboardingHelpViewModel() }
    viewModel { BlackListViewModel(repository = get()) }
    // The arguments are named, so reordering them here or in the constructor changes nothing.
    // Renaming a constructor parameter breaks this call at compile time.
    viewModel { SettingsViewModel(commonSettings = get(), userFlags = get(), accountsRepository = get(), settings = get()) }
    viewModel { EditNameViewModel() }
    viewModel { EditNicknameViewModel() }
    viewModel { ConductorActivityViewModel(androidApplication(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    viewModel { AlbumsViewModel(photoRepository = get()) }
    viewModel { GalleryViewModel(photoRepository = get()) }
    viewModel { MediaViewerViewModel(photoRepository = get()) }
    viewModel { ChatViewModel() }
    viewModel { AttachmentViewerViewModel() }
    viewModel { CameraPreviewViewModel(contextIdResolver = get(), settingsStore = get(), cameraFacingStore = get(), swipeUpZoom = get(), zoomFactory = get()) }
    viewModel { CameraViewModel(contextId = get()) }
    viewModel { NewMessageViewModel(connector = get(), contacts = get(), permission = get(), permissionsController = get()) }
    viewModel { AuthServiceViewModel() }
    viewModel { CreateWorldViewModel(worldsStorageRepository = get(), imageStore = get(), settingsStore = get()) }
    viewModel { WorldInvitationViewModel(repository = get()) }
    viewModel { SelectCountryViewModel() }
    viewModel { EditWorldViewModel(worldsStorageRepository = get()) }
    viewModel { PermissionViewModel() }
    viewModel { WorldsInvitationListViewModel(worldRepository = get()) }
    viewModel { WorldOnlineListViewModel(worldRepository = get()) }
    viewModel { AssetDownloadViewModel() }
    viewModel { UpdateRequirementViewModel(updateChecker = get()) }
    viewModel { DownloadViewModel(downloadRepository = get(), downloadStore = get()) }
    viewModel { UnpackAssetViewModel(unpackAssetRepository = get(), unpackAssetStore = get()) }
    viewModel { DiscoverViewModel(discoverRepository = get(), permissionHandler = get()) }
    viewModel { OnboardingViewModel() }
    viewModel { ConversationListViewModel(repository = get(), connector = get()) }
    viewModel { TransferViewModel() }
    viewModel { ProfileOwnerViewModel(imageStore = get(), commonSettings = get(), repository = get(), avatarRepository = get(), avatarsKit = get()) }
    viewModel { WorldBuildShapeColorViewModel(worldsStorageRepository = get()) }
    viewModel { WorldThumbnailViewModel(imageStore = get(), worldsStorageRepository = get(), commonSettings = get()) }
    viewModel { WorldCardViewModel(worldRepository = get(), imageStore = get()) }
    viewModel { ChatRequestsViewModel(chatRequestService = get(), permission = get()) }
    viewModel { BuildTemplatesCollectionViewModel(permissionHandler = get()) }
    viewModel { CaptureViewModel(container = get(), engine = get(), videoEditor = get(), prefs = get(), fileSystem = get(), audioController = get()) }
    // Dependencies this shares with CaptureViewModel are resolved separately for each ViewModel.
    // The two get the same object only if that type is bound as a singleton elsewhere in the
    // graph.
    viewModel { PreviewViewModel(fileSystem = get(), audioController = get(), videoEditor = get(), voiceTrimmer = get(), container = get(), engine = get(), soundPrefs = get(), fileManager = get(), mediaPipeline = get()) }
    viewModel { BuildTemplateCreationViewModel() }
    viewModel { BuildTemplateViewModel(container = get()) }
    viewModel { BuildTemplatePreviewViewModel(container = get()) }
    viewModel { ZaltaVanViewModel(container = get()) }
    viewModel { DeveloperMenuViewModel(container = get()) }
    viewModel { ContactsViewModel(contactsRepository = get(), commonSettings = get()) }
}
