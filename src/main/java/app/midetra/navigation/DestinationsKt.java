/*
 * Turns navigation destinations into Conductor router transactions. toController maps one
 * Destination to a new BaseController by walking an if/else chain. toTransactions applies it to
 * each destination of a Path in order and wraps each controller with the change handler derived
 * from that destination's transition. withTransition sets that transition on a destination; Path's
 * URI constructor calls it while parsing, so the transition read in toTransactions is the one
 * taken from the deep link.
 */
package app.midetra.navigation;

import android.os.Bundle;

import app.midetra.profile.owner.ProfileOwnerController;
import app.midetra.assetloading.AssetLoadingController;
import app.midetra.asset.download.AssetDownloadController;
import app.midetra.asset_loading.update_requirement.UpdateRequirementController;
import app.midetra.assets.unpack.UnpackAssetController;
import app.midetra.avatar_configurator.AvatarConfiguratorController;
import app.midetra.avatars.AvatarsController;
import app.midetra.avatar.AvatarStateController;
import app.midetra.blacklist.BlackListController;
import app.midetra.build_tempate.creation.preview.BuildTemplateCreationPreviewController;
import app.midetra.buildtemplates.collection.BuildTemplatesCollectionController;
import app.midetra.buildtemplate.title.BuildTemplateTitleController;
import app.midetra.chat.ChatController;
import app.midetra.media.picker.albums.AlbumsController;
import app.midetra.gallery.GalleryController;
import app.midetra.gallery.state.MediaViewerController;
import app.midetra.camera.CameraController;
import app.midetra.camera.preview.CameraPreviewController;
import app.midetra.chat.requests.ChatRequestsController;
import app.midetra.attachmentviewer.AttachmentViewerController;
import app.midetra.chatlist.ChatListController;
import app.midetra.search.ConversationSearchController;
import app.midetra.devmenu.DeveloperMenuController;
import app.midetra.discover.DiscoverController;
import app.midetra.face_scan.FaceScanController;
import app.midetra.home2.HomeController;
import app.midetra.keyboard.StickerBoardController;
import app.midetra.newmessage.NewMessageController;
import app.midetra.onboarding.auth_service.AuthServiceController;
import app.midetra.permission_request.PermissionRequestController;
import app.midetra.profile.alien.ProfileAlienController;
import app.midetra.screens.base.BaseController;
import app.midetra.screens.base.NavigationTransitionsKt;
import app.midetra.search2.SearchController;
import app.midetra.settings.SettingsController;
import app.midetra.account.edit.name.EditNameController;
import app.midetra.account.edit.nickname.EditNicknameController;
import app.midetra.onboarding.AvatarConfiguratorScreen;
import app.midetra.onboarding.smscode.EnterCodeController;
import app.midetra.onboarding.help.OnboardingHelpController;
import app.midetra.onboarding.country.SelectCountryController;
import app.midetra.onboarding.assets_downloading.DownloadingController;
import app.midetra.onboarding.mobile.EnterMobileController;
import app.midetra.onboarding.user_info.contacts.ContactsController;
import app.midetra.onboarding.user_info.name.OnboardingNameController;
import app.midetra.onboarding.nickname.OnboardingNicknameController;
import app.midetra.onboarding.controller.StartController;
import app.midetra.world.state.OwnerDialogController;
import app.midetra.worlds.create.CreateWorldController;
import app.midetra.worlds.edit.EditWorldController;
import app.midetra.invitation.WorldInvitationController;
import app.midetra.worlds.invitation.WorldsInvitationListController;
import app.midetra.capture.WorldSelfieController;
import app.midetra.preview.WorldSelfiePreviewController;
import app.midetra.world.thumbnail.WorldThumbnailController;

import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.RouterTransaction;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

/**
 * Правила преобразования {@link Destination} в реальные действия
 */
public final class DestinationsKt {

    /**
     * Builds a fresh controller for the given destination, and the first branch whose test matches
     * wins, so branch order matters whenever a destination could satisfy more than one test.
     * Destinations without data are singleton INSTANCE objects compared with Intrinsics.areEqual,
     * while destinations that carry data are matched by instanceof and hand their Bundle to the
     * controller. If no branch matches, NoWhenBranchMatchedException is thrown, so every new
     * Destination type needs its own branch here.
     */
    public static final BaseController toController(Destination receiver) {
        // A null receiver fails here, before any branch is tested.
        Intrinsics.checkNotNullParameter(receiver, "$this$toController");
        BaseController controller;
        if (receiver instanceof Destination.OnboardingDestination.OnboardingDownloading) {
            // The bundle is not checked here, so a null bundle reaches the DownloadingController
            // constructor unchanged; the same holds for every branch below that has no explicit
            // null check.
            Bundle bundle = receiver.getBundle();
            controller = (BaseController) new DownloadingController(bundle);
        } else if (receiver instanceof Destination.Scan) {
            Bundle bundle = receiver.getBundle();
            controller = (BaseController) new FaceScanController(bundle);
        } else if (Intrinsics.areEqual(receiver, Destination.OnboardingDestination.OnboardingStart.INSTANCE)) {
            controller = (BaseController) new StartController();
        } else if (Intrinsics.areEqual(receiver, Destination.OnboardingDestination.OnboardingMobilePhone.INSTANCE)) {
            controller = (BaseController) new EnterMobileController();
        } else if (receiver instanceof Destination.OnboardingDestination.OnboardingSmsCode) {
            EnterCodeController.Companion companion = EnterCodeController.Companion;
            Bundle bundle = receiver.getBundle();
            // Branches like this one require a bundle: a destination without one fails with
            // IllegalArgumentException ("Required value was null.") instead of building a
            // controller. The same guard is used for SelectCountry, PermissionRequest, ChatForward
            // or Share, WorldThumbnail, WorldSelfie, WorldSelfieReview, AssetLoadingDownload and
            // AssetLoadingUnpack.
            if (bundle == null) {
                throw new IllegalArgumentException("Required value was null.".toString());
            } else {
                controller = (BaseController) new EnterCodeController(bundle);
            }
        } else if (Intrinsics.areEqual(receiver, Destination.OnboardingDestination.OnboardingName.INSTANCE)) {
            controller = (BaseController) new OnboardingNameController();
        } else if (Intrinsics.areEqual(receiver, Destination.OnboardingDestination.OnboardingNickname.INSTANCE)) {
            controller = (BaseController) new OnboardingNicknameController();
        } else if (Intrinsics.areEqual(receiver, Destination.OnboardingDestination.OnboardingConfigurator.INSTANCE)) {
            // The onboarding configurator step uses AvatarConfiguratorScreen with no arguments,
            // while the Configurator destination just below builds AvatarConfiguratorController
            // from its bundle.
            controller = (BaseController) new AvatarConfiguratorScreen();
        } else if (Intrinsics.areEqual(receiver, Destination.OnboardingDestination.OnboardingAuthService.INSTANCE)) {
            controller = (BaseController) new AuthServiceController();
        } else if (Intrinsics.areEqual(receiver, Destination.OnboardingDestination.OnboardingContacts.INSTANCE)) {
            controller = (BaseController) new ContactsController();
        } else if (receiver instanceof Destination.OnboardingDestination.OnboardingSelectCountry) {
            Bundle bundle = receiver.getBundle();
            if (bundle == null) {
                throw new IllegalArgumentException("Required value was null.".toString());
            } else {
                controller = (BaseController) new SelectCountryController(bundle);
            }
        } else if (receiver instanceof Destination.OnboardingDestination.OnboardingHelp) {
            Bundle bundle = receiver.getBundle();
            controller = (BaseController) new OnboardingHelpController(bundle);
        } else if (receiver instanceof Destination.Configurator) {
            Bundle bundle = receiver.getBundle();
            controller = (BaseController) new AvatarConfiguratorController(bundle);
        } else if (receiver instanceof Destination.AvatarDestination.AvatarStateList) {
            Bundle bundle = receiver.getBundle();
            controller = (BaseController) new AvatarStateController(bundle);
        } else if (receiver instanceof Destination.SettingsDestination.SettingsEditDestination.SettingsEditName) {
            Bundle bundle = receiver.getBundle();
            controller = (BaseController) new EditNameController(bundle);
        } else if (receiver instanceof Destination.SettingsDestination.SettingsEditDestination.SettingsEditNickname) {
            Bundle bundle = receiver.getBundle();
            controller = (BaseController) new EditNicknameController(bundle);
        } else if (receiver instanceof Destination.Home) {
            Bundle bundle = receiver.getBundle();
            controller = (BaseController) new HomeController(bundle);
        } else if (Intrinsics.areEqual(receiver, Destination.SettingsDestination.SettingsInfo.INSTANCE)) {
            controller = (BaseController) new SettingsController();
        } else if (Intrinsics.areEqual(receiver, Destination.SettingsDestination.SettingsDeveloper.INSTANCE)) {
            controller = (BaseController) new DeveloperMenuController();
        } else if (Intrinsics.areEqual(receiver, Destination.Profile.INSTANCE)) {
            controller = (BaseController) new ProfileOwnerController();
        } else if (Intrinsics.areEqual(receiver, Destination.Avatars.INSTANCE)) {
            controller = (BaseController) new AvatarsController();
        } else if (receiver instanceof Destination.StickerBoard) {
            Bundle bundle = receiver.getBundle();
            controller = (BaseController) new StickerBoardController(bundle);
        } else if (Intrinsics.areEqual(receiver, Destination.Blacklist.INSTANCE)) {
            controller = (BaseController) new BlackListController();
        } else if (receiver instanceof Destination.PermissionRequest) {
            Bundle bundle = receiver.getBundle();
            if (bundle == null) {
                throw new IllegalArgumentException("Required value was null.".toString());
            } else {
                controller = (BaseController) new PermissionRequestController(bundle);
            }
        } else if (Intrinsics.areEqual(receiver, Destination.ChatAttachmentDestination.ChatAttachmentAlbums.INSTANCE)) {
            controller = (BaseController) new AlbumsController();
        } else if (receiver instanceof Destination.ChatAttachmentDestination.ChatAttachmentGallery) {
            Bundle bundle = receiver.getBundle();
            controller = (BaseController) new GalleryController(bundle);
        } else if (receiver instanceof Destination.ChatAttachmentDestination.ChatAttachmentMediaViewer) {
            Bundle bundle = receiver.getBundle();
            controller = (BaseController) new MediaViewerController(bundle);
        } else if (receiver instanceof Destination.Chat) {
            ChatController.Companion companion = ChatController.Companion;
            Bundle bundle = receiver.getBundle();
            controller = (BaseController) new ChatController(bundle);
        } else if (receiver instanceof Destination.ProfileAlien) {
            Bundle bundle = receiver.getBundle();
            controller = (BaseController) new ProfileAlienController(bundle);
        } else if (Intrinsics.areEqual(receiver, Destination.ChatAttachmentDestination.ChatAttachmentCamera.INSTANCE)) {
            controller = (BaseController) new CameraController();
        } else if (receiver instanceof Destination.ChatAttachmentDestination.ChatAttachmentCameraPreview) {
            Bundle bundle = receiver.getBundle();
            controller = (BaseController) new CameraPreviewController(bundle);
        } else if (receiver instanceof Destination.Chat.ChatForward ||
            receiver instanceof Destination.Share) {
            // Forwarding and sharing both open NewMessageController; only the bundle passed to its
            // constructor differs between the two.
            Bundle bundle = receiver.getBundle();
            if (bundle == null) {
                throw new IllegalArgumentException("Required value was null.".toString());
            } else {
                controller = (BaseController) new NewMessageController(bundle);
            }
        } else if (receiver instanceof Destination.Chat.ChatAttachmentViewer) {
            Bundle bundle = receiver.getBundle();
            controller = (BaseController) new AttachmentViewerController(bundle);
        } else if (receiver instanceof Destination.WorldDestination.WorldCreate) {
            // WorldCreate builds CreateWorldController without arguments and ignores any bundle,
            // whereas WorldCreateWithUser just below passes its bundle to the same controller
            // class.
            controller = (BaseController) new CreateWorldController();
        } else if (receiver instanceof Destination.WorldDestination.WorldCreateWithUser) {
            Bundle bundle = receiver.getBundle();
            controller = (BaseController) new CreateWorldController(bundle);
        } else if (receiver instanceof Destination.WorldDestination.WorldEdit) {
            Bundle bundle = receiver.getBundle();
            controller = (BaseController) new EditWorldController(bundle);
        } else if (receiver instanceof Destination.WorldDestination.WorldCard) {
            OwnerDialogController.Companion companion = OwnerDialogController.Companion;
            Bundle bundle = receiver.getBundle();
            // A world card opens OwnerDialogController with the destination's bundle, which is
            // passed on unchecked and may be null.
            controller = (BaseController) new OwnerDialogController(bundle);
        } else if (receiver instanceof Destination.WorldDestination.WorldInvitation) {
            Bundle bundle = receiver.getBundle();
            controller = (BaseController) new WorldInvitationController(bundle);
        } else if (receiver instanceof Destination.WorldDestination.WorldInvitationList) {
            Bundle bundle = receiver.getBundle();
            controller = (BaseController) new WorldsInvitationListController(bundle);
        } else if (receiver instanceof Destination.WorldDestination.WorldThumbnail) {
            Bundle bundle = receiver.getBundle();
            if (bundle == null) {
                throw new IllegalArgumentException("Required value was null.".toString());
            } else {
                controller = (BaseController) new WorldThumbnailController(bundle);
            }
        } else if (receiver instanceof Destination.WorldDestination.WorldSelfie) {
            Bundle bundle = receiver.getBundle();
            if (bundle == null) {
                throw new IllegalArgumentException("Required value was null.".toString());
            } else {
                controller = (BaseController) new WorldSelfieController(bundle);
            }
        } else if (receiver instanceof Destination.WorldDestination.WorldSelfieReview) {
            Bundle bundle = receiver.getBundle();
            if (bundle == null) {
                throw new IllegalArgumentException("Required value was null.".toString());
            } else {
                controller = (BaseController) new WorldSelfiePreviewController(bundle);
            }
        } else if (receiver instanceof Destination.AssetLoadingDestination.AssetLoadingDownload) {
            Bundle bundle = receiver.getBundle();
            if (bundle == null) {
                throw new IllegalArgumentException("Required value was null.".toString());
            } else {
                controller = (BaseController) new AssetDownloadController(bundle);
            }
        } else if (receiver instanceof Destination.AssetLoadingDestination.AssetLoadingRequirement) {
            // The requirement and check steps of asset loading take no arguments; only the
            // download and unpack steps need a bundle.
            controller = (BaseController) new UpdateRequirementController();
        } else if (receiver instanceof Destination.AssetLoadingDestination.AssetLoadingCheck) {
            controller = (BaseController) new AssetLoadingController();
        } else if (receiver instanceof Destination.AssetLoadingDestination.AssetLoadingUnpack) {
            Bundle bundle = receiver.getBundle();
            if (bundle == null) {
                throw new IllegalArgumentException("Required value was null.".toString());
            } else {
                controller = (BaseController) new UnpackAssetController(bundle);
            }
        } else if (Intrinsics.areEqual(receiver, Destination.Discover.INSTANCE)) {
            controller = (BaseController) new DiscoverController();
        } else if (Intrinsics.areEqual(receiver, Destination.Search.INSTANCE)) {
            controller = (BaseController) new SearchController();
        } else if (Intrinsics.areEqual(receiver, Destination.ConversationDestination.ConversationList.INSTANCE)) {
            controller = (BaseController) new ChatListController();
        } else if (Intrinsics.areEqual(receiver, Destination.ConversationDestination.ConversationSearch.INSTANCE)) {
            controller = (BaseController) new ConversationSearchController();
        } else if (Intrinsics.areEqual(receiver, Destination.Chat.ChatRequests.INSTANCE)) {
            controller = (BaseController) new ChatRequestsController();
        } else if (Intrinsics.areEqual(receiver, Destination.BuildTemplateDestination.BuildTemplateCollection.INSTANCE)) {
            controller = (BaseController) new BuildTemplatesCollectionController();
        } else if (Intrinsics.areEqual(receiver, Destination.BuildTemplateDestination.BuildTemplateCreation.BuildTemplateCreationPreview.INSTANCE)) {
            controller = (BaseController) new BuildTemplateCreationPreviewController();
        } else if (Intrinsics.areEqual(receiver, Destination.BuildTemplateDestination.BuildTemplateCreation.BuildTemplateCreationTitle.INSTANCE)) {
            controller = (BaseController) new BuildTemplateTitleController();
        } else {
            // Reached when no branch matches, for example for a Destination subtype added without
            // a branch here; the failure appears only when such a destination is navigated to.
            throw new NoWhenBranchMatchedException();
        }
        return controller;
    }

    /**
     * Converts each destination of the path, in list order, into a router transaction; an empty
     * path gives an empty list. A destination that toController cannot handle makes the whole call
     * throw, so no partial list is returned.
     */
    public static final List<RouterTransaction> toTransactions(Path receiver) {
        Intrinsics.checkNotNullParameter(receiver, "$this$toTransactions");
        List<Destination> destinations = receiver.getDestinations();
        // Since destinations is a List, the initial capacity is its size, for example 3 for a
        // three-step path; the default of 10 would only apply to a source that is not a
        // Collection.
        ArrayList<RouterTransaction> transactions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(destinations, 10));
        for (Destination it : destinations) {
            BaseController baseController = toController(it);
            // One handler, derived from the transition set through withTransition, is used for
            // both push and pop, so leaving the screen uses the same handler as entering it.
            ControllerChangeHandler handler = NavigationTransitionsKt.toChangeHandler(it.getTransition());
            // The transaction is tagged with the controller's own tag, the same value RouteIntent
            // stores to identify a controller, which lets the router look this screen up by that
            // tag.
            RouterTransaction transaction = RouterTransaction.Companion.with(baseController)
                .pushChangeHandler(handler)
                .popChangeHandler(handler)
                .tag(baseController.getTag());
            transactions.add(transaction);
        }
        // Every call creates new controller instances, so calling this twice on the same Path
        // gives distinct controllers.
        return transactions;
    }

    /**
     * Sets the transition on the destination itself and returns that same object rather than a
     * copy, so it can be chained while a Path is being built.
     */
    public static final Destination withTransition(Destination receiver, Transition transition) {
        Intrinsics.checkNotNullParameter(receiver, "$this$withTransition");
        Intrinsics.checkNotNullParameter(transition, "transition");
        receiver.setTransition(transition);
        return receiver;
    }
}
