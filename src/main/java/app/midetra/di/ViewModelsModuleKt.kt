/*
 * Builds the Koin module vmModule, which tells the dependency container how to create each screen
 * ViewModel when a screen asks for one. Each entry either supplies an inline lambda or passes a
 * prepared definition value. The inline lambdas take the Application from androidApplication() and
 * fill the remaining constructor slots with get(), which is resolved by the declared type of each
 * parameter. Some lambdas also take runtime arguments, destructured from the parameters passed in
 * when the ViewModel is requested. Nothing is constructed when the module loads; every lambda runs
 * only when a ViewModel is created.
 */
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
import app.midetra.keyboard.StickerBoardMapper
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
import app.midetra.worlds.invitation.WorldsInvitationListViewModel
import app.midetra.world.online.WorldOnlineListViewModel
import app.midetra.asset.download.AssetDownloadViewModel
import app.midetra.asset_loading.update_requirement.UpdateRequirementViewModel
import app.midetra.assetloading.DownloadViewModel
import app.midetra.assets.unpack.UnpackAssetViewModel
import app.midetra.discover.DiscoverViewModel
import app.midetra.search2.OnboardingViewModel
import app.midetra.chatlist.ConversationListViewModel
import app.midetra.profile.owner.ProfileOwnerViewModel
import app.midetra.world.build.WorldBuildShapeColorViewModel
import app.midetra.world.thumbnail.WorldThumbnailViewModel
import app.midetra.world.state.WorldCardViewModel
import app.midetra.chat.requests.ChatRequestsViewModel
import app.midetra.buildtemplates.collection.BuildTemplatesCollectionViewModel
import app.midetra.capture.CaptureViewModel
import app.midetra.preview.PreviewViewModel
import app.midetra.build.creation.BuildTemplateCreationViewModel
import app.midetra.buildtemplate.title.BuildTemplateViewModel
import app.zaltavan.ZaltaVanViewModel
import app.midetra.devmenu.DeveloperMenuViewModel
import app.midetra.onboarding.user_info.contacts.ContactsViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The module must be loaded into a Koin start that has an Android context set. Otherwise
 * androidApplication() fails the first time any of these lambdas runs, and that failure comes at
 * ViewModel creation, not at startup.
 */
val vmModule = module {

    // Each get() looks up a binding for the matching constructor parameter type. If no binding
    // exists, the error surfaces only when this ViewModel is first requested, so a new constructor
    // dependency needs a matching registration elsewhere in the graph.
    viewModel { NotificationsViewModel(androidApplication(), get(), get(), get()) }
    viewModel { OnboardingNameViewModel(androidApplication(), get(), get(), get()) }
    viewModel { AvatarLoaderController(androidApplication(), get(), get(), get()) }
    // From here, many entries hand over a named definition value instead of an inline lambda. Koin
    // registers it the same way, keyed by the ViewModel type that the definition returns.
    viewModel(definition = StartViewModelDefinition)
    viewModel(definition = AssetsDownloadingViewModelDefinition)
    viewModel(definition = SetUserInfoViewModelDefinition)
    viewModel(definition = FaceScanFeatureDefinition)
    viewModel(definition = EnterCodeViewModelDefinition)
    viewModel(definition = EnterMobileViewModelDefinition)
    // avatarId is the first value in the parameters the caller passes. If the caller omits it or
    // passes a non-String, creation fails. Here it ends up as the last constructor argument.
    viewModel { (avatarId: String) -> AvatarStateViewModel(androidApplication(), get(), get(), get(), get(), get(), avatarId) }
    viewModel { AvatarsViewModel(androidApplication(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    viewModel { RateAppViewModel(androidApplication(), get()) }
    // Parameters are matched by position. Both values are Strings, so a caller that swaps avatarId
    // and category still compiles and creates the ViewModel, but with the values swapped.
    viewModel { (avatarId: String, category: String) -> AvatarConfiguratorViewModel(androidApplication(), get(), get(), get(), get(), get(), get(), get(), avatarId, category) }
    // The caller must pass a Long, a nullable String and a Boolean, in that order, for example
    // parametersOf(42L, null, false) to open a profile with no world. Twelve further dependencies
    // follow the caller's values.
    viewModel { (targetUserId: Long, worldId: String?, openWorldDirectly: Boolean) ->
        ProfileAlienViewModel(androidApplication(), targetUserId, worldId, openWorldDirectly, get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    // A new StickerBoardMapper is built for every StickerBoardViewModel from one graph dependency,
    // so the mapper is not shared between instances. replyMessageUuid may be null when no reply is
    // being composed.
    viewModel { (userId: Long, conversationId: String, withBackground: Boolean, replyMessageUuid: String?) ->
        StickerBoardViewModel(androidApplication(), userId, conversationId, withBackground, replyMessageUuid, get(), get(), get(), StickerBoardMapper(get()), get(), get(), get()) }
    viewModel { HomeViewModel(androidApplication(), get(), get(), get()) }
    viewModel { (phone: String) -> OnboardingHelpViewModel(androidApplication(), get(), get(), phone) }
    viewModel { BlackListViewModel(androidApplication(), get()) }
    viewModel { SettingsViewModel(androidApplication(), get(), get(), get(), get(), get()) }
    // Unlike most entries, the caller's values come first here and the Application comes last. Any
    // change to the constructor order must keep this lambda in step.
    viewModel { (userId: Long, firstName: String, lastName: String) -> EditNameViewModel(userId, firstName, lastName, get(), get(), get(), androidApplication()) }
    viewModel { (currentNickname: String) -> EditNicknameViewModel(currentNickname, androidApplication(), get(), get(), get()) }
    // All twelve get() calls are resolved eagerly each time this ViewModel is created. A missing
    // binding for any one of them blocks creation of the whole ViewModel.
    viewModel { ConductorActivityViewModel(androidApplication(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    // Values named with a Factory suffix are registered exactly like those named with a Definition
    // suffix. The suffix changes nothing in how Koin treats them.
    viewModel(definition = AlbumsViewModelFactory)
    viewModel(definition = GalleryViewModelFactory)
    viewModel(definition = MediaViewerViewModelFactory)
    viewModel(definition = ChatViewModelFactory)
    viewModel(definition = AttachmentViewerViewModelFactory)
    viewModel(definition = CameraPreviewViewModelFactory)
    viewModel(definition = CameraViewModelFactory)
    viewModel(definition = NewMessageViewModelFactory)
    viewModel(definition = AuthServiceViewModelFactory)
    viewModel(definition = CreateWorldViewModelFactory)
    viewModel(definition = WorldInvitationViewModelFactory)
    viewModel(definition = SelectCountryViewModelFactory)
    viewModel(definition = EditWorldViewModelDefinition)
    viewModel(definition = PermissionViewModelDefinition)
    viewModel(definition = WorldsInvitationListViewModelDefinition)
    viewModel(definition = WorldOnlineListViewModelDefinition)
    viewModel(definition = AssetDownloadViewModelDefinition)
    viewModel(definition = UpdateRequirementViewModelDefinition)
    viewModel(definition = DownloadViewModelDefinition)
    viewModel(definition = UnpackAssetViewModelDefinition)
    viewModel(definition = DiscoverViewModelDefinition)
    viewModel(definition = OnboardingViewModelDefinition)
    viewModel(definition = ConversationListViewModelDefinition)
    viewModel(definition = TransferViewModelDefinition)
    viewModel(definition = ProfileOwnerViewModelDefinition)
    viewModel(definition = WorldBuildShapeColorViewModelDefinition)
    viewModel(definition = WorldThumbnailViewModelDefinition)
    viewModel(definition = WorldCardViewModelDefinition)
    viewModel(definition = ChatRequestsViewModelDefinition)
    viewModel(definition = BuildTemplatesCollectionViewModelDefinition)
    viewModel(definition = CaptureViewModelDefinition)
    viewModel(definition = PreviewViewModelDefinition)
    viewModel(definition = BuildTemplateCreationViewModelDefinition)
    viewModel(definition = BuildTemplateViewModelDefinition)
    viewModel(definition = BuildPreviewViewModelDefinition)
    viewModel(definition = ZaltaVanViewModelDefinition)
    viewModel(definition = DeveloperMenuViewModelDefinition)
    // Entry order inside the module has no effect on lookup, because Koin finds each definition by
    // the type it produces.
    viewModel(definition = ContactsViewModelDefinition)
}
