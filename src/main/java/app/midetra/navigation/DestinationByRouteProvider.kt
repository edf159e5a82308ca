package app.midetra.navigation

import java.util.Locale
import app.midetra.navigation.Destination.*
import app.midetra.navigation.Destination.OnboardingDestination.*
import app.midetra.navigation.Destination.AvatarDestination.*
import app.midetra.navigation.Destination.SettingsDestination.*
import app.midetra.navigation.Destination.SettingsDestination.SettingsEditDestination.*
import app.midetra.navigation.Destination.Chat.*
import app.midetra.navigation.Destination.ChatAttachmentDestination.*
import app.midetra.navigation.Destination.WorldDestination.*
import app.midetra.navigation.Destination.AssetLoadingDestination.*
import app.midetra.navigation.Destination.ConversationDestination.*
import app.midetra.navigation.Destination.BuildTemplateDestination.*
import app.midetra.navigation.Destination.BuildTemplateDestination.BuildTemplateCreation.*

// Maps each lower-cased route to its destination spec.
val DestinationByRouteProvider = {
    listOf(
        OnboardingDownloading.route,
        OnboardingStart.route,
        OnboardingMobilePhone.route,
        OnboardingSmsCode.route,
        OnboardingName.route,
        OnboardingNickname.route,
        OnboardingConfigurator.route,
        OnboardingSelectCountry.route,
        OnboardingHelp.route,
        OnboardingAuthService.route,
        AvatarStateList.route,
        SettingsInfo.route,
        SettingsDeveloper.route,
        SettingsEditName.route,
        SettingsEditNickname.route,
        Configurator.route,
        Scan.route,
        Home.route,
        Avatars.route,
        Profile.route,
        ProfileAlien.route,
        ChatAttachmentAlbums.route,
        ChatAttachmentGallery.route,
        ChatAttachmentMediaViewer.route,
        ChatAttachmentCamera.route,
        ChatAttachmentCameraPreview.route,
        Share.route,
        StickerBoard.route,
        Chat.route,
        ChatForward.route,
        ChatAttachmentViewer.route,
        ChatRequests.route,
        Blacklist.route,
        PermissionRequest.route,
        WorldCreate.route,
        WorldCreateWithUser.route,
        WorldEdit.route,
        WorldInvitation.route,
        WorldInvitationList.route,
        WorldThumbnail.route,
        WorldCard.route,
        WorldSelfie.route,
        WorldSelfieReview.route,
        AssetLoadingDownload.route,
        AssetLoadingUnpack.route,
        AssetLoadingRequirement.route,
        AssetLoadingCheck.route,
        Discover.route,
        Search.route,
        ConversationList.route,
        ConversationSearch.route,
        BuildTemplateCollection.route,
        BuildTemplateCreationPreview.route,
        BuildTemplateCreationTitle.route
    ).map { it.route.lowercase(Locale.ENGLISH) to it }.toMap()
}
