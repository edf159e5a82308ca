/*
 * Describes each navigation destination as a sealed class that holds its screen's arguments in a
 * Bundle, plus a mutable transition. Most subclasses have a secondary constructor that puts typed
 * values under the keys their screen reads. They also have a Route that pairs a name with a
 * factory rebuilding the destination from a Bundle. fromUri is the way in from deep links. It
 * finds a route by name, turns the link's query into a Bundle typed by key, and calls that route's
 * factory.
 */
package app.midetra.navigation

import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import app.midetra.domain.model.WorldModel
import java.io.File
import java.io.Serializable
import java.util.Locale

/**
 * A place in the app. Each one carries the arguments of the screen it opens (see
 * [DestinationsKt.toController]) and the transition to it; its route names it in a deep link.
 */
sealed class Destination(val bundle: Bundle? = null) {

    /**
     * Set after a destination is made. Objects are single instances, so a transition set on one
     * stays for every later use of that object.
     */
    var transition: Transition = Transition.None

    /** A destination's name in deep links, and how a link's arguments become that destination. */
    class Route(val route: String, val factory: (Bundle) -> Destination)

    companion object {

        /**
         * Keys a link gives as Int; a value that is not a number leaves the key out.
         */
        private val intArgs = setOf("active_tab_key", "current_position")
        /**
         * Keys a link gives as Boolean. String.toBoolean makes "true" in any case true, and every
         * other value false.
         */
        private val booleanArgs = setOf(
            "can_route_back", "with_background", "propagate_touch", "can_close", "is_single_picker_mode",
            "private_by_default", "is_single_send", "is_creation_flow", "can_set_thumbnail_key"
        )

        /**
         * The destination of a "dest" deep link: the path segment after "dest" (or the first one
         * when "dest" is the host) names the route; the query parameters become its arguments.
         */
        fun fromUri(uri: Uri): Destination? {
            val segments = uri.pathSegments
            val name = if (uri.host == "dest") segments.firstOrNull()
            else segments.indexOf("dest").takeIf { it >= 0 }?.let { segments.getOrNull(it + 1) }
            // The name is lowercased in the English locale so the lookup does not change with the
            // device language. An unknown name returns null.
            val route = DestinationByRouteProvider()[name?.lowercase(Locale.ENGLISH)] ?: return null
            // Starts empty, so a link without a query still builds the destination with no
            // arguments.
            val args = Bundle()
            // a screen reads a user's id (USER_ID, user_id, invite_user_id) as a Long, the keys in intArgs and
            // booleanArgs as an Int or a Boolean, every other argument as text
            uri.queryParameterNames.forEach {
                val value = uri.getQueryParameter(it)
                when {
                    // Checked first, so any key ending in user_id, in any case, becomes a Long:
                    // user_id=42 gives 42L, and user_id=abc gives 0L.
                    it.endsWith("user_id", ignoreCase = true) -> args.putLong(it, value?.toLongOrNull() ?: 0L)
                    // active_tab_key=3 gives 3, while active_tab_key=x puts nothing.
                    it in intArgs -> value?.toIntOrNull()?.let { number -> args.putInt(it, number) }
                    // is_creation_flow=TRUE gives true, while is_creation_flow=yes gives false.
                    it in booleanArgs -> value?.let { flag -> args.putBoolean(it, flag.toBoolean()) }
                    else -> args.putString(it, value)
                }
            }
            // The factory receives the Bundle built above. The secondary constructors play no part
            // here, so a link has to use the same keys they put.
            return route.factory(args)
        }
    }

    /**
     * Onboarding screens, grouped under one sealed parent.
     */
    sealed class OnboardingDestination(bundle: Bundle? = null) : Destination(bundle) {
        object OnboardingStart : OnboardingDestination() {
            /**
             * Objects keep the route as a member, while classes keep it in the companion, where it
             * is reachable without an instance.
             */
            val route = Route("OnboardingStart", OnboardingStartFactory)
        }

        class OnboardingDownloading(navArgument: Bundle) : OnboardingDestination(navArgument) {
            /**
             * The list is copied into an ArrayList, so later changes to the caller's list do not
             * reach the arguments.
             */
            constructor(requiredTags: List<String>) : this(bundleOf("asset_names" to ArrayList(requiredTags)))

            companion object {
                val route = Route("OnboardingDownloading", OnboardingDownloadingFactory)
            }
        }

        object OnboardingMobilePhone : OnboardingDestination() {
            val route = Route("OnboardingMobilePhone", OnboardingMobilePhoneFactory)
        }

        class OnboardingSmsCode(navArgument: Bundle) : OnboardingDestination(navArgument) {
            /**
             * registration_id is stored even when it is null.
             */
            constructor(phone: String, registrationId: String?) :
                    this(bundleOf("phone_number" to phone, "registration_id" to registrationId))

            companion object {
                val route = Route("OnboardingSmsCode", OnboardingSmsCodeFactory)
            }
        }

        object OnboardingName : OnboardingDestination() {
            val route = Route("OnboardingName", OnboardingNameFactory)
        }

        object OnboardingNickname : OnboardingDestination() {
            val route = Route("OnboardingNickname", OnboardingNicknameFactory)
        }

        object OnboardingConfigurator : OnboardingDestination() {
            val route = Route("OnboardingConfigurator", OnboardingConfiguratorFactory)
        }

        object OnboardingAuthService : OnboardingDestination() {
            val route = Route("OnboardingAuthService", OnboardingAuthServiceFactory)
        }

        object OnboardingContacts : OnboardingDestination() {
            val route = Route("OnboardingContacts", OnboardingContactsFactory)
        }

        class OnboardingSelectCountry(navArgument: Bundle) : OnboardingDestination(navArgument) {
            /**
             * current_country holds the locale text as given, or null.
             */
            constructor(locale: String?) : this(bundleOf("current_country" to locale))

            companion object {
                val route = Route("OnboardingSelectCountry", OnboardingSelectCountryFactory)
            }
        }

        class OnboardingHelp(navArgument: Bundle) : OnboardingDestination(navArgument) {
            constructor(phone: String?) : this(bundleOf("phone_key" to phone))

            companion object {
                val route = Route("OnboardingHelp", OnboardingHelpFactory)
            }
        }
    }

    class Scan(navArgument: Bundle) : Destination(navArgument) {
        /**
         * The scan mode goes in as a Serializable under flow_type.
         */
        constructor(scanMode: Serializable) : this(bundleOf("flow_type" to scanMode))

        companion object {
            val route = Route("Scan", ScanFactory)
        }
    }

    class Configurator(navArgument: Bundle) : Destination(navArgument) {
        /**
         * Without an avatar id, avatar_id is still present but null.
         */
        constructor(avatarId: String? = null) : this(bundleOf("avatar_id" to avatarId))

        companion object {
            val route = Route("Configurator", ConfiguratorFactory)
        }
    }

    sealed class AvatarDestination(bundle: Bundle? = null) : Destination(bundle) {
        class AvatarStateList(navArgument: Bundle) : AvatarDestination(navArgument) {
            /**
             * A new avatar gets can_route_back false; links also give this key as a Boolean.
             */
            constructor(avatarId: String, isNew: Boolean) :
                    this(bundleOf("avatar_id" to avatarId, "can_route_back" to !isNew))

            companion object {
                val route = Route("AvatarStateList", AvatarStateListFactory)
            }
        }
    }

    sealed class SettingsDestination(bundle: Bundle? = null) : Destination(bundle) {
        object SettingsInfo : SettingsDestination() {
            val route = Route("SettingsInfo", SettingsInfoFactory)
        }

        object SettingsDeveloper : SettingsDestination() {
            val route = Route("SettingsDeveloper", SettingsDeveloperFactory)
        }

        sealed class SettingsEditDestination(bundle: Bundle? = null) : SettingsDestination(bundle) {
            /** [name] is the user's id. */
            class SettingsEditName(navArgument: Bundle) : SettingsEditDestination(navArgument) {
                /**
                 * The key user_id ends in user_id, so a link passes it as a Long too.
                 */
                constructor(name: Long, firstName: String?, lastName: String?) :
                        this(bundleOf("user_id" to name, "first_name" to firstName, "last_name" to lastName))

                companion object {
                    val route = Route("SettingsEditName", SettingsEditNameFactory)
                }
            }

            class SettingsEditNickname(navArgument: Bundle) : SettingsEditDestination(navArgument) {
                /**
                 * current_nickname may be null.
                 */
                constructor(nickname: String?) : this(bundleOf("current_nickname" to nickname))

                companion object {
                    val route = Route("SettingsEditNickname", SettingsEditNicknameFactory)
                }
            }
        }
    }

    /** Home on the tab of the given R.id.home_navigation_* id, or the default tab. */
    class Home(navArgument: Bundle) : Destination(navArgument) {
        /**
         * A null tab leaves active_tab_key out rather than storing null; links give that key as an
         * Int.
         */
        constructor(tab: Int? = null) : this(if (tab == null) Bundle() else bundleOf("active_tab_key" to tab))

        companion object {
            val route = Route("Home", HomeFactory)
        }
    }

    object Profile : Destination() {
        val route = Route("Profile", ProfileFactory)
    }

    class ProfileAlien(navArgument: Bundle) : Destination(navArgument) {
        /**
         * USER_ID matches fromUri's case-insensitive user_id check, so a link gives it as a Long,
         * while REFERENCE stays text.
         */
        constructor(user: Long, image: String? = null) : this(bundleOf("USER_ID" to user, "REFERENCE" to image))

        companion object {
            val route = Route("ProfileAlien", ProfileAlienFactory)
        }
    }

    object Avatars : Destination() {
        val route = Route("Avatars", AvatarsFactory)
    }

    object Discover : Destination() {
        val route = Route("Discover", DiscoverFactory)
    }

    object Search : Destination() {
        val route = Route("Search", SearchFactory)
    }

    object Blacklist : Destination() {
        val route = Route("Blacklist", BlacklistFactory)
    }

    /** The sticker board over a chat, revealed from [originRect] or from the centre of [globalRect]. */
    class StickerBoard(navArgument: Bundle) : Destination(navArgument) {
        /**
         * reveal goes under with_background and fromCenter under propagate_touch. highlight_rect
         * takes originRect when set, else globalRect, else null. userId is 0 by default, the same
         * value an unparsable user_id in a link becomes.
         */
        constructor(
            chatId: String,
            reveal: Boolean = false,
            originRect: Rect? = null,
            fromCenter: Boolean = false,
            globalRect: Rect? = null,
            userId: Long = 0L,
            replyMessageUuid: String? = null
        ) : this(
            bundleOf(
                "conversation_id" to chatId, "with_background" to reveal,
                "propagate_touch" to fromCenter, "highlight_rect" to (originRect ?: globalRect),
                "user_id" to userId, "reply_message_uuid" to replyMessageUuid
            )
        )

        companion object {
            val route = Route("StickerBoard", StickerBoardFactory)
        }
    }

    class PermissionRequest(navArgument: Bundle) : Destination(navArgument) {
        /**
         * keepHistory is stored under can_close, which links give as a Boolean.
         */
        constructor(permissions: ArrayList<out Parcelable>, fromTag: String, targetTag: String, keepHistory: Boolean) :
                this(
                    bundleOf(
                        "permissions" to permissions, "caller_controller" to fromTag,
                        "next_controller" to targetTag, "can_close" to keepHistory
                    )
                )

        companion object {
            val route = Route("PermissionRequest", PermissionRequestFactory)
        }
    }

    sealed class ChatAttachmentDestination(bundle: Bundle? = null) : Destination(bundle) {
        object ChatAttachmentAlbums : ChatAttachmentDestination() {
            val route = Route("ChatAttachmentAlbums", ChatAttachmentAlbumsFactory)
        }

        class ChatAttachmentGallery(navArgument: Bundle) : ChatAttachmentDestination(navArgument) {
            /**
             * album_title holds the title as given.
             */
            constructor(title: String) : this(bundleOf("album_title" to title))

            companion object {
                val route = Route("ChatAttachmentGallery", ChatAttachmentGalleryFactory)
            }
        }

        class ChatAttachmentMediaViewer(navArgument: Bundle) : ChatAttachmentDestination(navArgument) {
            /**
             * fromCamera goes under is_single_picker_mode, and selectedPosition under
             * current_position, an Int key in links.
             */
            constructor(albumTitle: String, selectedPosition: Int, fromCamera: Boolean) : this(
                bundleOf(
                    "album_title" to albumTitle, "current_position" to selectedPosition,
                    "is_single_picker_mode" to fromCamera
                )
            )

            companion object {
                val route = Route("ChatAttachmentMediaViewer", ChatAttachmentMediaViewerFactory)
            }
        }

        object ChatAttachmentCamera : ChatAttachmentDestination() {
            val route = Route("ChatAttachmentCamera", ChatAttachmentCameraFactory)
        }

        class ChatAttachmentCameraPreview(navArgument: Bundle) : ChatAttachmentDestination(navArgument) {
            /**
             * camera_result holds the Parcelable as given.
             */
            constructor(cameraResult: Parcelable) : this(bundleOf("camera_result" to cameraResult))

            companion object {
                val route = Route("ChatAttachmentCameraPreview", ChatAttachmentCameraPreviewFactory)
            }
        }
    }

    /** The chat with a user, or the conversation [chatId]. */
    class Chat(navArgument: Bundle) : Destination(navArgument) {
        /**
         * Either id may be null; both keys are stored regardless.
         */
        constructor(userId: Long? = null, chatId: String? = null) :
                this(bundleOf("user_id" to userId, "chat_id" to chatId))

        /**
         * Nested under Chat but a direct Destination. With no typed constructor it is only built
         * from a Bundle, as the factory does.
         */
        class ChatForward(navArgument: Bundle) : Destination(navArgument) {
            companion object {
                val route = Route("ChatForward", ChatForwardFactory)
            }
        }

        class ChatAttachmentViewer(navArgument: Bundle) : Destination(navArgument) {
            companion object {
                val route = Route("ChatAttachmentViewer", ChatAttachmentViewerFactory)
            }
        }

        /**
         * Also a direct Destination under Chat, with no arguments.
         */
        object ChatRequests : Destination() {
            val route = Route("ChatRequests", ChatRequestsFactory)
        }

        /**
         * Chat's own route, beside those of the classes nested in it.
         */
        companion object {
            val route = Route("Chat", ChatFactory)
        }
    }

    class Share(navArgument: Bundle) : Destination(navArgument) {
        /**
         * share_data holds the Parcelable as given.
         */
        constructor(shareData: Parcelable) : this(bundleOf("share_data" to shareData))

        companion object {
            val route = Route("Share", ShareFactory)
        }
    }

    sealed class WorldDestination(bundle: Bundle? = null) : Destination(bundle) {
        object WorldCreate : WorldDestination() {
            val route = Route("WorldCreate", WorldCreateFactory)
        }

        /** A new world to invite the user [worldId] (by [nickname]) to. */
        class WorldCreateWithUser(navArgument: Bundle) : WorldDestination(navArgument) {
            /**
             * Stored under invite_user_id as a Long, which links also give as a Long.
             * private_by_default is a Boolean key in links.
             */
            constructor(worldId: Long, nickname: String?, isPrivate: Boolean) : this(
                bundleOf("invite_user_id" to worldId, "invite_user_nickname" to nickname, "private_by_default" to isPrivate)
            )

            companion object {
                val route = Route("WorldCreateWithUser", WorldCreateWithUserFactory)
            }
        }

        class WorldEdit(navArgument: Bundle) : WorldDestination(navArgument) {
            /**
             * This key is WORLD_ID in capitals, unlike the world_id of WorldCard and
             * WorldInvitation; from a link it is text.
             */
            constructor(worldId: String) : this(bundleOf("WORLD_ID" to worldId))

            companion object {
                val route = Route("WorldEdit", WorldEditFactory)
            }
        }

        class WorldCard(navArgument: Bundle) : WorldDestination(navArgument) {
            /**
             * A link's world_id stays text, the same type this constructor stores.
             */
            constructor(worldId: String) : this(bundleOf("world_id" to worldId))

            companion object {
                val route = Route("WorldCard", WorldCardFactory)
            }
        }

        class WorldInvitation(navArgument: Bundle) : WorldDestination(navArgument) {
            /**
             * isSingleSend and isCreationFlow default to false; both keys are Boolean keys in
             * links.
             */
            constructor(worldId: String, templateId: String?, isSingleSend: Boolean = false, isCreationFlow: Boolean = false) :
                    this(
                        bundleOf(
                            "world_id" to worldId, "template_id" to templateId,
                            "is_single_send" to isSingleSend, "is_creation_flow" to isCreationFlow
                        )
                    )

            companion object {
                val route = Route("WorldInvitation", WorldInvitationFactory)
            }
        }

        class WorldInvitationList(navArgument: Bundle) : WorldDestination(navArgument) {
            /**
             * participantId goes under invite_user_id as a Long; privacyType may be null.
             */
            constructor(chatId: String?, participantId: Long, participantNickname: String?, privacyType: WorldModel.PrivacyType? = null) : this(
                bundleOf(
                    "chat_id" to chatId, "invite_user_id" to participantId, "invite_user_nickname" to participantNickname,
                    "world_privacy_type" to privacyType
                )
            )

            companion object {
                val route = Route("WorldInvitationList", WorldInvitationListFactory)
            }
        }

        class WorldThumbnail(navArgument: Bundle) : WorldDestination(navArgument) {
            /**
             * raw_image_key holds the File itself; can_set_thumbnail_key is true for the world's
             * owner.
             */
            constructor(fileWithThumbnail: File, worldId: String, isWorldOwner: Boolean) : this(
                bundleOf(
                    "raw_image_key" to fileWithThumbnail, "world_id_key" to worldId,
                    "can_set_thumbnail_key" to isWorldOwner
                )
            )

            companion object {
                val route = Route("WorldThumbnail", WorldThumbnailFactory)
            }
        }

        /**
         * With no typed constructor it is only built from a Bundle.
         */
        class WorldSelfie(navArgument: Bundle) : WorldDestination(navArgument) {
            companion object {
                val route = Route("WorldSelfie", WorldSelfieFactory)
            }
        }

        class WorldSelfieReview(navArgument: Bundle) : WorldDestination(navArgument) {
            /**
             * preview_file holds the File itself.
             */
            constructor(file: File) : this(bundleOf("preview_file" to file))

            companion object {
                val route = Route("WorldSelfieReview", WorldSelfieReviewFactory)
            }
        }
    }

    sealed class AssetLoadingDestination(bundle: Bundle? = null) : Destination(bundle) {
        class AssetLoadingDownload(navArgument: Bundle) : AssetLoadingDestination(navArgument) {
            /**
             * The list is copied into an ArrayList before it is stored.
             */
            constructor(downloads: List<Parcelable>) : this(bundleOf("download_items" to ArrayList(downloads)))

            companion object {
                val route = Route("AssetLoadingDownload", AssetLoadingDownloadFactory)
            }
        }

        object AssetLoadingRequirement : AssetLoadingDestination() {
            val route = Route("AssetLoadingRequirement", AssetLoadingRequirementFactory)
        }

        object AssetLoadingCheck : AssetLoadingDestination() {
            val route = Route("AssetLoadingCheck", AssetLoadingCheckFactory)
        }

        /** Unpacks the downloaded files, each under its asset's name. */
        class AssetLoadingUnpack(navArgument: Bundle) : AssetLoadingDestination(navArgument) {
            /**
             * The pairs become a nested Bundle from name to File: [("a", f1), ("b", f2)] gives
             * ready_assets {a: f1, b: f2}. A repeated name keeps the later file.
             */
            constructor(pending: List<Pair<String, File>>) :
                    this(bundleOf("ready_assets" to bundleOf(*pending.toTypedArray())))

            companion object {
                val route = Route("AssetLoadingUnpack", AssetLoadingUnpackFactory)
            }
        }
    }

    /**
     * Conversation screens take no arguments, so bundle is always null here.
     */
    sealed class ConversationDestination : Destination() {
        object ConversationList : ConversationDestination() {
            val route = Route("ConversationList", ConversationListFactory)
        }

        object ConversationSearch : ConversationDestination() {
            val route = Route("ConversationSearch", ConversationSearchFactory)
        }
    }

    /**
     * Template screens take no arguments either.
     */
    sealed class BuildTemplateDestination : Destination() {
        object BuildTemplateCollection : BuildTemplateDestination() {
            val route = Route("BuildTemplateCollection", BuildTemplateCollectionFactory)
        }

        /**
         * A nested sealed group for the steps of creating a template.
         */
        sealed class BuildTemplateCreation : BuildTemplateDestination() {
            object BuildTemplateCreationPreview : BuildTemplateCreation() {
                val route = Route("BuildTemplateCreationPreview", BuildTemplateCreationPreviewFactory)
            }

            object BuildTemplateCreationTitle : BuildTemplateCreation() {
                val route = Route("BuildTemplateCreationTitle", BuildTemplateCreationTitleFactory)
            }
        }
    }
}
