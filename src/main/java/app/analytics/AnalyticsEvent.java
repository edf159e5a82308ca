/*
 * Defines the analytics events, each holding a name, an optional parameter map, a timestamp and
 * three delivery flags, all fixed when the object is built. Leaf classes either build their
 * parameter map from constructor arguments or, for events with no arguments, exist as one eagerly
 * created static instance with no map. Every leaf reaches the base class through a group class.
 * Each group passes a bit mask that picks which base arguments fall back to defaults. Every mask
 * in use sets the timestamp bit, so the time is read from NetworkTime when the object is
 * constructed. Readers use only the final getters, and the base class has no setters.
 */
package app.analytics;

import android.net.Uri;

import io.magic.common.NetworkTime;

import java.io.File;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Base of every event. All state is final and set once by the private constructor, which
 * subclasses reach only through the defaults-mask constructor below. The getters are final, so no
 * subclass can change how name, parameters, timestamp or flags are reported.
 */
public abstract class AnalyticsEvent {
    /**
     * Several leaves share a name (open_screen, configurator_accessory_choice), so the name alone
     * does not tell which class produced the event.
     */
    private final String name;
    /**
     * Null for every event built with no arguments, whether through mask bit 2 or an explicit
     * null. Readers get a missing map rather than an empty one.
     */
    private final Map<String, Object> parameters;
    /**
     * Filled from NetworkTime at construction in every chain, because each group sets mask bit 16.
     * The 0 that callers pass is always replaced.
     */
    private final long timestamp;
    /**
     * True only for ScreenOpen, ScreenClose and an AssetsDownload that is not deferred. Every
     * other chain passes false or clears it with bit 4.
     */
    private final boolean isImmediate;
    /**
     * True only for DebugVoiceNs, DebugVoiceAec and the two in-app update events. The other groups
     * clear it with bit 8 or pass false.
     */
    private final boolean isSilent;
    /**
     * True only for DebugEvent subclasses: their mask 20 leaves bit 32 clear, so the true they
     * pass survives. Every other mask sets bit 32.
     */
    private final boolean isNonInteractive;

    /**
     * Stores the map reference as given through an unchecked cast, with no copy. getParameters
     * therefore returns the very object the subclass built, including the mutable map that
     * AlertShow assembles.
     */
    private AnalyticsEvent(String name, Map<String, ? extends Object> parameters, boolean isImmediate, boolean isSilent, long timestamp, boolean isNonInteractive) {
        this.name = name;
        this.parameters = (Map<String, Object>) parameters;
        this.isImmediate = isImmediate;
        this.isSilent = isSilent;
        this.timestamp = timestamp;
        this.isNonInteractive = isNonInteractive;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean isSilent() {
        return this.isSilent;
    }

    public final boolean isNonInteractive() {
        return this.isNonInteractive;
    }

    /**
     * Callers that iterate the result need a null check first, because ScanSaved.instance,
     * PushReply.instance and the other argument-free events return null here.
     */
    public final Map<String, Object> getParameters() {
        return this.parameters;
    }

    /**
     * For events held in static instance fields, this value is fixed when that class is first
     * initialized. Every reuse of the same instance reports that same time, not the time of the
     * call that logs it.
     */
    public final long getTimestamp() {
        return this.timestamp;
    }

    public final boolean isImmediate() {
        return this.isImmediate;
    }

    // Each set bit of defaultsMask replaces the matching argument with its default value.
    AnalyticsEvent(String name, Map map, boolean isImmediate, boolean isSilent, long timestamp, boolean isNonInteractive, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 2 nulls the map, bit 4 clears isImmediate, bit 8 clears isSilent, bit 16 replaces
        // the timestamp with NetworkTime.INSTANCE.getCurrentTime() and bit 32 clears
        // isNonInteractive. Bit 1 is never tested, so the name is always kept. For example, mask
        // 60 is 4+8+16+32: the map survives, all three flags become false and the timestamp
        // becomes the current network time. The marker is never read and callers pass null.
        this(name, (defaultsMask & 2) != 0 ? null : map, (defaultsMask & 4) != 0 ? false : isImmediate, (defaultsMask & 8) != 0 ? false : isSilent, (defaultsMask & 16) != 0 ? NetworkTime.INSTANCE.getCurrentTime() : timestamp, (defaultsMask & 32) != 0 ? false : isNonInteractive);
    }

    /**
     * Push group: mask 60 keeps only the map. Every push event is therefore not immediate, not
     * silent, not non-interactive, and timestamped at construction.
     */
    public static abstract class PushEvent extends AnalyticsEvent {
        private PushEvent(String name, Map<String, ? extends Object> map) {
            super(name, map, false, false, 0, false, 60, null);
        }

        /**
         * Public entry for the leaf classes. The unread marker only gives this constructor a
         * signature distinct from the private two-argument one.
         */
        public PushEvent(String name, Map map, DefaultConstructorMarker marker) {
            this(name, map);
        }

        public static final class PushClick extends PushEvent {
            public PushClick(String notificationType) {
                // The notification type is put under the key type before the null check runs,
                // since the superclass call must come first. A null argument still makes the
                // constructor throw.
                super("push_click", MapsKt.mapOf(TuplesKt.to("type", notificationType)), null);
                Intrinsics.checkNotNullParameter(notificationType, "notificationType");
            }
        }

        public static final class PushDismiss extends PushEvent {
            public PushDismiss(String notificationType) {
                // Same single-key map as PushClick; only the event name differs.
                super("push_dismiss", MapsKt.mapOf(TuplesKt.to("type", notificationType)), null);
                Intrinsics.checkNotNullParameter(notificationType, "notificationType");
            }
        }

        public static final class PushReceive extends PushEvent {
            public PushReceive(String notificationType) {
                super("push_receive", MapsKt.mapOf(TuplesKt.to("type", notificationType)), null);
                Intrinsics.checkNotNullParameter(notificationType, "notificationType");
            }
        }

        public static final class PushReply extends PushEvent {
            /**
             * Created once when PushReply is initialized, so every log of this instance carries
             * that initialization time.
             */
            public static final PushReply instance = new PushReply();

            private PushReply() {
                // Passes an explicit null map instead of a mask bit, because PushEvent has no mask
                // constructor. The result is the same: null parameters.
                super("push_reply", null, null);
            }
        }

        public static final class PushOpen extends PushEvent {
            public PushOpen(String notificationType) {
                super("push_open", MapsKt.mapOf(TuplesKt.to("type", notificationType)), null);
                Intrinsics.checkNotNullParameter(notificationType, "notificationType");
            }
        }
    }

    /**
     * Screen group: mask 56 leaves bit 4 clear, so the isImmediate value each leaf passes reaches
     * the base, while silent and non-interactive are cleared.
     */
    public static abstract class ScreenEvent extends AnalyticsEvent {
        public ScreenEvent(String name, Map map, boolean isImmediate, DefaultConstructorMarker marker) {
            this(name, map, isImmediate);
        }

        private ScreenEvent(String name, Map<String, ? extends Object> map, boolean isImmediate) {
            super(name, map, isImmediate, false, 0, false, 56, null);
        }

        public static final class ScreenOpen extends ScreenEvent {
            public ScreenOpen(String screenName) {
                // Passes true, so ScreenOpen is immediate; ScreenClose is the only other screen
                // event that is.
                super("open_screen", MapsKt.mapOf(TuplesKt.to("screen", screenName)), true, null);
                Intrinsics.checkNotNullParameter(screenName, "screenName");
            }
        }

        public static final class ScreenClose extends ScreenEvent {
            public ScreenClose(String screenName) {
                super("screen_close", MapsKt.mapOf(TuplesKt.to("screen", screenName)), true, null);
                Intrinsics.checkNotNullParameter(screenName, "screenName");
            }
        }

        public static final class ScreenEngagement extends ScreenEvent {
            public ScreenEngagement(String screenName, long time) {
                // Carries two keys, screen and time, with the time boxed as a Long. Unlike open
                // and close, this event is not immediate.
                super("screen_engagement", MapsKt.mapOf(TuplesKt.to("screen", screenName), TuplesKt.to("time", Long.valueOf(time))), false, null);
                Intrinsics.checkNotNullParameter(screenName, "screenName");
            }
        }

        public static final class ScreenOpenFlagged extends ScreenEvent {
            public ScreenOpenFlagged(String screenName) {
                // Reuses the open_screen name of ScreenOpen but passes false. The two differ only
                // in isImmediate and class, not in name or parameters.
                super("open_screen", MapsKt.mapOf(TuplesKt.to("screen", screenName)), false, null);
                Intrinsics.checkNotNullParameter(screenName, "screenName");
            }
        }
    }

    /**
     * Alert group, built like the push group: mask 60 keeps only the map.
     */
    public static abstract class AlertEvent extends AnalyticsEvent {
        private AlertEvent(String name, Map<String, ? extends Object> map) {
            super(name, map, false, false, 0, false, 60, null);
        }

        public AlertEvent(String name, Map map, DefaultConstructorMarker marker) {
            this(name, map);
        }

        public static final class AlertCancel extends AlertEvent {
            public AlertCancel(String alertName) {
                super("alert_cancel", MapsKt.mapOf(TuplesKt.to("alert", alertName)), null);
                Intrinsics.checkNotNullParameter(alertName, "alertName");
            }
        }

        public static final class AlertShow extends AlertEvent {
            /**
             * The companion holds no members; its public constructor only delegates to the private
             * one.
             */
            public static final AlertShowCompanion Companion = new AlertShowCompanion((DefaultConstructorMarker) null);

            public static final class AlertShowCompanion {
                private AlertShowCompanion() {
                }

                public AlertShowCompanion(DefaultConstructorMarker marker) {
                    this();
                }
            }

            public AlertShow(String alertName, Map<String, String> map) {
                // The map is built in a static helper because the superclass call has to be the
                // first statement, so no instance code can run before it.
                super("alert_show", withAlert(alertName, map), null);
            }

            /**
             * Puts alert first, then copies the caller's entries over it, so a caller key named
             * alert wins. For example, alertName x with map {alert=y, k=v} yields {alert=y, k=v}.
             * Unlike the other leaves, this one checks for null here, before the superclass
             * constructor runs.
             */
            private static Map withAlert(String alertName, Map<String, String> map) {
                Intrinsics.checkNotNullParameter(alertName, "alertName");
                Map allParams = MapsKt.mutableMapOf(TuplesKt.to("alert", alertName));
                // A null map is allowed and leaves only the alert entry, for example {alert=x}.
                if (map != null) {
                    allParams.putAll(map);
                }
                return allParams;
            }
        }
    }

    /**
     * Onboarding group. It adds its own mask constructor, where bit 2 nulls the map and bit 4
     * clears isImmediate, and then forwards to the base with mask 56 so isImmediate passes
     * through.
     */
    public static abstract class OnboardingEvent extends AnalyticsEvent {
        OnboardingEvent(String name, Map map, boolean isImmediate, int defaultsMask, DefaultConstructorMarker marker) {
            // Mask 6, used by OnboardingAvatarClick, HelpMessageSendClick and
            // ConfiguratorSaveEvent, gives a null map and isImmediate false.
            this(name, (defaultsMask & 2) != 0 ? null : map, (defaultsMask & 4) != 0 ? false : isImmediate);
        }

        public OnboardingEvent(String name, Map map, boolean isImmediate, DefaultConstructorMarker marker) {
            this(name, map, isImmediate);
        }

        private OnboardingEvent(String name, Map<String, ? extends Object> map, boolean isImmediate) {
            super(name, map, isImmediate, false, 0, false, 56, null);
        }

        /**
         * System-state events repeat the onboarding mask pattern one level down, and the leaves
         * choose isImmediate themselves.
         */
        public static abstract class SystemStateEvent extends OnboardingEvent {
            SystemStateEvent(String name, Map map, boolean isImmediate, int defaultsMask, DefaultConstructorMarker marker) {
                this(name, (defaultsMask & 2) != 0 ? null : map, (defaultsMask & 4) != 0 ? false : isImmediate);
            }

            public SystemStateEvent(String name, Map map, boolean isImmediate, DefaultConstructorMarker marker) {
                this(name, map, isImmediate);
            }

            private SystemStateEvent(String name, Map<String, ? extends Object> map, boolean isImmediate) {
                // Goes through OnboardingEvent's marker constructor, which applies no mask, so
                // isImmediate reaches the base unchanged.
                super(name, map, isImmediate, null);
            }

            public static final class SharedNetworkState extends SystemStateEvent {
                public SharedNetworkState(boolean isConnected) {
                    // Mask 4 forces isImmediate false regardless of the value passed. The state is
                    // the string connected or disconnected, not a boolean.
                    super("shared_network_state", MapsKt.mapOf(TuplesKt.to("state", isConnected ? "connected" : "disconnected")), false, 4, null);
                }
            }

            public static final class AvailableStorage extends SystemStateEvent {
                public AvailableStorage(long availableStorage) {
                    // Divides by 1024 twice with long division, truncating each time. For
                    // 5,000,000 the first step gives 4882 and the second gives 4, so the reported
                    // value is 4. Inputs below 1,048,576 report 0.
                    super("available_storage", MapsKt.mapOf(TuplesKt.to("available_storage", Long.valueOf((availableStorage / 1024) / 1024))), false, 4, null);
                }
            }

            public static final class AssetsDownload extends SystemStateEvent {
                /**
                 * Mask constructor for callers that omit isDeferred: bit 4 sets it to false, which
                 * the main constructor turns into an immediate event.
                 */
                public AssetsDownload(String assetName, float downloadProgress, boolean isDeferred, int defaultsMask, DefaultConstructorMarker marker) {
                    this(assetName, downloadProgress, (defaultsMask & 4) != 0 ? false : isDeferred);
                }

                public AssetsDownload(String assetName, float downloadProgress, boolean isDeferred) {
                    // Inverts the flag: a deferred download gets isImmediate false, and any other
                    // gets true. The progress is boxed as a Float under assets_download, next to
                    // the name under assets_name.
                    super("assets_download", MapsKt.mapOf(TuplesKt.to("assets_name", assetName), TuplesKt.to("assets_download", Float.valueOf(downloadProgress))), !isDeferred, null);
                    Intrinsics.checkNotNullParameter(assetName, "assetName");
                }
            }
        }

        /**
         * Scan events always pass false with mask 4 to OnboardingEvent, so none of them is
         * immediate.
         */
        public static abstract class ScanEvent extends OnboardingEvent {
            ScanEvent(String name, Map map, int defaultsMask, DefaultConstructorMarker marker) {
                // Bit 2 nulls the map; the singleton leaves use it instead of passing a map.
                this(name, (defaultsMask & 2) != 0 ? null : map);
            }

            private ScanEvent(String name, Map<String, ? extends Object> map) {
                super(name, map, false, 4, null);
            }

            public ScanEvent(String name, Map map, DefaultConstructorMarker marker) {
                this(name, map);
            }

            public static final class ScanSaved extends ScanEvent {
                public static final ScanSaved instance = new ScanSaved();

                private ScanSaved() {
                    // Mask 2 makes the parameters null whatever map argument is given.
                    super("scan_saved", null, 2, null);
                }
            }

            public static final class ScanRescan extends ScanEvent {
                public static final ScanRescan instance = new ScanRescan();

                private ScanRescan() {
                    super("scan_rescan", null, 2, null);
                }
            }

            public static final class ScanHelpClick extends ScanEvent {
                public static final ScanHelpClick instance = new ScanHelpClick();

                private ScanHelpClick() {
                    super("scan_help_click", null, 2, null);
                }
            }

            public static final class ScanTime extends ScanEvent {
                public ScanTime(long time, boolean isNew) {
                    // Records the duration as a Long under time, and the flag as the string new or
                    // old under type.
                    super("scan_time", MapsKt.mapOf(TuplesKt.to("time", Long.valueOf(time)), TuplesKt.to("type", isNew ? "new" : "old")), null);
                }
            }
        }

        /**
         * Registration-code events follow the scan pattern: never immediate, with an optional null
         * map through bit 2.
         */
        public static abstract class RegistrationCodeEvent extends OnboardingEvent {
            RegistrationCodeEvent(String name, Map map, int defaultsMask, DefaultConstructorMarker marker) {
                this(name, (defaultsMask & 2) != 0 ? null : map);
            }

            private RegistrationCodeEvent(String name, Map<String, ? extends Object> map) {
                super(name, map, false, 4, null);
            }

            public RegistrationCodeEvent(String name, Map map, DefaultConstructorMarker marker) {
                this(name, map);
            }

            public static final class RegistrationCallMeClick extends RegistrationCodeEvent {
                public RegistrationCallMeClick(boolean isFromAlert) {
                    // The source is stored as the string alert or button under call_me_source.
                    super("registration_call_me_click", MapsKt.mapOf(TuplesKt.to("call_me_source", isFromAlert ? "alert" : "button")), null);
                }
            }

            public static final class RegistrationInvalidCode extends RegistrationCodeEvent {
                public static final RegistrationInvalidCode instance = new RegistrationInvalidCode();

                private RegistrationInvalidCode() {
                    super("registration_invalid_code", null, 2, null);
                }
            }
        }

        /**
         * Phone registration events follow the same pattern: never immediate, with the map nulled
         * by bit 2 for the singleton.
         */
        public static abstract class RegistrationPhoneEvent extends OnboardingEvent {
            RegistrationPhoneEvent(String name, Map map, int defaultsMask, DefaultConstructorMarker marker) {
                this(name, (defaultsMask & 2) != 0 ? null : map);
            }

            private RegistrationPhoneEvent(String name, Map<String, ? extends Object> map) {
                super(name, map, false, 4, null);
            }

            public RegistrationPhoneEvent(String name, Map map, DefaultConstructorMarker marker) {
                this(name, map);
            }

            public static final class RegistrationPhoneNumberError extends RegistrationPhoneEvent {
                public RegistrationPhoneNumberError(String message, String msisdn) {
                    // Both strings go into the map under message and msisdn before the null checks
                    // below run.
                    super("registration_phone_number_error", MapsKt.mapOf(TuplesKt.to("message", message), TuplesKt.to("msisdn", msisdn)), null);
                    Intrinsics.checkNotNullParameter(message, "message");
                    Intrinsics.checkNotNullParameter(msisdn, "msisdn");
                }
            }

            public static final class RegistrationValidPhone extends RegistrationPhoneEvent {
                public static final RegistrationValidPhone instance = new RegistrationValidPhone();

                private RegistrationValidPhone() {
                    super("registration_with_valid_phone", null, 2, null);
                }
            }
        }

        public static final class OnboardingAvatarClick extends OnboardingEvent {
            public static final OnboardingAvatarClick instance = new OnboardingAvatarClick();

            private OnboardingAvatarClick() {
                // Mask 6 gives a null map and isImmediate false without an intermediate group.
                super("onboarding_avatar_click", null, false, 6, null);
            }
        }

        /**
         * Nickname events have no mask constructor, so each leaf must supply its own map.
         */
        public static abstract class NicknameEvent extends OnboardingEvent {
            private NicknameEvent(String name, Map<String, ? extends Object> map) {
                super(name, map, false, 4, null);
            }

            public NicknameEvent(String name, Map map, DefaultConstructorMarker marker) {
                this(name, map);
            }

            public static final class NicknameError extends NicknameEvent {
                public NicknameError(String nickname, String message) {
                    // Stores nickname and message under keys of the same names.
                    super("onboarding_nickname_error", MapsKt.mapOf(TuplesKt.to("nickname", nickname), TuplesKt.to("message", message)), null);
                    Intrinsics.checkNotNullParameter(nickname, "nickname");
                    Intrinsics.checkNotNullParameter(message, "message");
                }
            }
        }

        /**
         * Click events have only the mask constructor and the private one, so leaves must pass a
         * mask. Mask 2, as used below, leaves the map null.
         */
        public static abstract class OnboardingClickEvent extends OnboardingEvent {
            OnboardingClickEvent(String name, Map map, int defaultsMask, DefaultConstructorMarker marker) {
                this(name, (defaultsMask & 2) != 0 ? null : map);
            }

            private OnboardingClickEvent(String name, Map<String, ? extends Object> map) {
                super(name, map, false, 4, null);
            }

            public static final class OnboardingClickStart extends OnboardingClickEvent {
                public static final OnboardingClickStart instance = new OnboardingClickStart();

                private OnboardingClickStart() {
                    super("click_start", null, 2, null);
                }
            }
        }

        /**
         * Save events never carry parameters: the constructor takes no map, and mask 6 nulls it
         * and clears isImmediate.
         */
        public static abstract class ConfiguratorSaveEvent extends OnboardingEvent {
            private ConfiguratorSaveEvent(String name) {
                super(name, null, false, 6, null);
            }

            public ConfiguratorSaveEvent(String name, DefaultConstructorMarker marker) {
                this(name);
            }

            public static final class ConfiguratorSaveCustom extends ConfiguratorSaveEvent {
                public static final ConfiguratorSaveCustom instance = new ConfiguratorSaveCustom();

                private ConfiguratorSaveCustom() {
                    // The custom and default saves differ only by event name.
                    super("onboarding_configurator_save_custom", null);
                }
            }

            public static final class ConfiguratorSaveDefault extends ConfiguratorSaveEvent {
                public static final ConfiguratorSaveDefault instance = new ConfiguratorSaveDefault();

                private ConfiguratorSaveDefault() {
                    super("onboarding_configurator_save_default", null);
                }
            }
        }

        public static final class HelpMessageSendClick extends OnboardingEvent {
            public static final HelpMessageSendClick instance = new HelpMessageSendClick();

            private HelpMessageSendClick() {
                super("onboarding_help_message_send_click", null, false, 6, null);
            }
        }

        /**
         * All four sign-in leaves use the shared key sign_in_type, holding either the platform or
         * the type argument.
         */
        public static abstract class SignInEvent extends OnboardingEvent {
            /**
             * The companion holds no members.
             */
            public static final SignInEventCompanion Companion = new SignInEventCompanion((DefaultConstructorMarker) null);

            public static final class OAuthTokenFailed extends SignInEvent {
                public OAuthTokenFailed(String platform, String exceptionType, String exceptionMessage) {
                    // Three keys: the platform under sign_in_type, the exception type under
                    // oauth_exception and its message under oauth_exception_message.
                    super("get_oauth_token_failed", MapsKt.mapOf(TuplesKt.to("sign_in_type", platform), TuplesKt.to("oauth_exception", exceptionType), TuplesKt.to("oauth_exception_message", exceptionMessage)), null);
                    Intrinsics.checkNotNullParameter(platform, "platform");
                    Intrinsics.checkNotNullParameter(exceptionType, "exceptionType");
                    Intrinsics.checkNotNullParameter(exceptionMessage, "exceptionMessage");
                }
            }

            public static final class SignInFail extends SignInEvent {
                public SignInFail(String type, String error) {
                    // The error string is stored as given under error, next to sign_in_type.
                    super("sign_in_fail", MapsKt.mapOf(TuplesKt.to("sign_in_type", type), TuplesKt.to("error", error)), null);
                    Intrinsics.checkNotNullParameter(type, "type");
                    Intrinsics.checkNotNullParameter(error, "error");
                }
            }

            public static final class SignInSuccess extends SignInEvent {
                public SignInSuccess(String type) {
                    super("sign_in_success", MapsKt.mapOf(TuplesKt.to("sign_in_type", type)), null);
                    Intrinsics.checkNotNullParameter(type, "type");
                }
            }

            public static final class SelectSignInType extends SignInEvent {
                public SelectSignInType(String type) {
                    super("select_sign_in_type", MapsKt.mapOf(TuplesKt.to("sign_in_type", type)), null);
                    Intrinsics.checkNotNullParameter(type, "type");
                }
            }

            public static final class SignInEventCompanion {
                private SignInEventCompanion() {
                }

                public SignInEventCompanion(DefaultConstructorMarker marker) {
                    this();
                }
            }

            /**
             * Mask 4 makes every sign-in event non-immediate.
             */
            private SignInEvent(String name, Map<String, ? extends Object> map) {
                super(name, map, false, 4, null);
            }

            public SignInEvent(String name, Map map, DefaultConstructorMarker marker) {
                this(name, map);
            }
        }
    }

    /**
     * Avatar group: mask 60 keeps only the map.
     */
    public static abstract class AvatarEvent extends AnalyticsEvent {
        private AvatarEvent(String name, Map<String, ? extends Object> map) {
            super(name, map, false, false, 0, false, 60, null);
        }

        public AvatarEvent(String name, Map map, DefaultConstructorMarker marker) {
            this(name, map);
        }

        public static final class AvatarSelect extends AvatarEvent {
            public AvatarSelect(String avatarId) {
                super("avatar_select", MapsKt.mapOf(TuplesKt.to("id", avatarId)), null);
                Intrinsics.checkNotNullParameter(avatarId, "avatarId");
            }
        }
    }

    /**
     * Chat group: mask 60 at the base, plus a mask constructor whose bit 2 lets the singleton
     * leaves drop the map.
     */
    public static abstract class ChatEvent extends AnalyticsEvent {
        private ChatEvent(String name, Map<String, ? extends Object> map) {
            super(name, map, false, false, 0, false, 60, null);
        }

        ChatEvent(String name, Map map, int defaultsMask, DefaultConstructorMarker marker) {
            this(name, (defaultsMask & 2) != 0 ? null : map);
        }

        public ChatEvent(String name, Map map, DefaultConstructorMarker marker) {
            this(name, map);
        }

        public static final class ChatForwardMessage extends ChatEvent {
            public static final ChatForwardMessage instance = new ChatForwardMessage();

            private ChatForwardMessage() {
                super("chat_forward_message", null, 2, null);
            }
        }

        public static final class ChatReplyMessage extends ChatEvent {
            public static final ChatReplyMessage instance = new ChatReplyMessage();

            private ChatReplyMessage() {
                super("chat_reply_message", null, 2, null);
            }
        }

        public static final class ChatExternalShare extends ChatEvent {
            public ChatExternalShare(String mimetype) {
                // The MIME type is stored under type. ChatExternalShare, SaveMediaFromChat and
                // ChatMessageSend all use this one-key shape.
                super("chat_external_share", MapsKt.mapOf(TuplesKt.to("type", mimetype)), null);
                Intrinsics.checkNotNullParameter(mimetype, "mimetype");
            }
        }

        public static final class SaveMediaFromChat extends ChatEvent {
            public SaveMediaFromChat(String mimetype) {
                super("save_media_from_chat", MapsKt.mapOf(TuplesKt.to("type", mimetype)), null);
                Intrinsics.checkNotNullParameter(mimetype, "mimetype");
            }
        }

        public static final class StickerPreview extends ChatEvent {
            public StickerPreview(String stickerId) {
                // The sticker id goes under id.
                super("sticker_preview", MapsKt.mapOf(TuplesKt.to("id", stickerId)), null);
                Intrinsics.checkNotNullParameter(stickerId, "stickerId");
            }
        }

        public static final class ChatEditMessage extends ChatEvent {
            public static final ChatEditMessage instance = new ChatEditMessage();

            private ChatEditMessage() {
                super("chat_edit_message", null, 2, null);
            }
        }

        public static final class ChatMessageSend extends ChatEvent {
            public ChatMessageSend(String mimetype) {
                super("chat_message_send", MapsKt.mapOf(TuplesKt.to("type", mimetype)), null);
                Intrinsics.checkNotNullParameter(mimetype, "mimetype");
            }
        }
    }

    /**
     * Rating group, built like the chat group: mask 60, with bit 2 used by the singleton dismiss
     * and send events.
     */
    public static abstract class RateEvent extends AnalyticsEvent {
        private RateEvent(String name, Map<String, ? extends Object> map) {
            super(name, map, false, false, 0, false, 60, null);
        }

        RateEvent(String name, Map map, int defaultsMask, DefaultConstructorMarker marker) {
            this(name, (defaultsMask & 2) != 0 ? null : map);
        }

        public RateEvent(String name, Map map, DefaultConstructorMarker marker) {
            this(name, map);
        }

        public static final class RateFeedbackSent extends RateEvent {
            public static final RateFeedbackSent instance = new RateFeedbackSent();

            private RateFeedbackSent() {
                super("rate_feedback_sent", null, 2, null);
            }
        }

        public static final class RateDismissGooglePlay extends RateEvent {
            public static final RateDismissGooglePlay instance = new RateDismissGooglePlay();

            private RateDismissGooglePlay() {
                super("rate_dismiss_google_play", null, 2, null);
            }
        }

        public static final class RateDismissFeedback extends RateEvent {
            public static final RateDismissFeedback instance = new RateDismissFeedback();

            private RateDismissFeedback() {
                super("rate_dismiss_feedback", null, 2, null);
            }
        }

        public static final class RateGoToGooglePlay extends RateEvent {
            public static final RateGoToGooglePlay instance = new RateGoToGooglePlay();

            private RateGoToGooglePlay() {
                super("rate_go_to_google_play", null, 2, null);
            }
        }

        public static final class RateDismiss extends RateEvent {
            public static final RateDismiss instance = new RateDismiss();

            private RateDismiss() {
                super("rate_dismiss", null, 2, null);
            }
        }

        public static final class RateShow extends RateEvent {
            public RateShow(String trigger) {
                // The trigger string is the only parameter.
                super("rate_show", MapsKt.mapOf(TuplesKt.to("trigger", trigger)), null);
                Intrinsics.checkNotNullParameter(trigger, "trigger");
            }
        }

        public static final class RateClick extends RateEvent {
            public RateClick(int amount) {
                // The amount is boxed as an Integer, unlike the Long values of other events.
                super("rate_click", MapsKt.mapOf(TuplesKt.to("amount", Integer.valueOf(amount))), null);
            }
        }
    }

    /**
     * Conversation group: mask 60. Both leaves store the dialog id under id.
     */
    public static abstract class ConversationEvent extends AnalyticsEvent {
        private ConversationEvent(String name, Map<String, ? extends Object> map) {
            super(name, map, false, false, 0, false, 60, null);
        }

        public ConversationEvent(String name, Map map, DefaultConstructorMarker marker) {
            this(name, map);
        }

        public static final class ConversationDeleted extends ConversationEvent {
            public ConversationDeleted(String dialogId) {
                super("conversation_deleted", MapsKt.mapOf(TuplesKt.to("id", dialogId)), null);
                Intrinsics.checkNotNullParameter(dialogId, "dialogId");
            }
        }

        public static final class ConversationCreated extends ConversationEvent {
            public ConversationCreated(String dialogId) {
                super("conversation_created", MapsKt.mapOf(TuplesKt.to("id", dialogId)), null);
                Intrinsics.checkNotNullParameter(dialogId, "dialogId");
            }
        }
    }

    /**
     * Configurator group: mask 60, with a mask constructor for the map-less cancel event.
     */
    public static abstract class ConfiguratorEvent extends AnalyticsEvent {
        private ConfiguratorEvent(String name, Map<String, ? extends Object> map) {
            super(name, map, false, false, 0, false, 60, null);
        }

        ConfiguratorEvent(String name, Map map, int defaultsMask, DefaultConstructorMarker marker) {
            this(name, (defaultsMask & 2) != 0 ? null : map);
        }

        public ConfiguratorEvent(String name, Map map, DefaultConstructorMarker marker) {
            this(name, map);
        }

        public static final class ConfiguratorAccessoryNone extends ConfiguratorEvent {
            public ConfiguratorAccessoryNone(String category) {
                // Shares the name configurator_accessory_choice with ConfiguratorAccessoryChoice
                // and fixes accessory to the string none. The two produce maps of the same shape.
                super("configurator_accessory_choice", MapsKt.mapOf(TuplesKt.to("category", category), TuplesKt.to("accessory", "none")), null);
                Intrinsics.checkNotNullParameter(category, "category");
            }
        }

        public static final class ConfiguratorCategoryChoice extends ConfiguratorEvent {
            public ConfiguratorCategoryChoice(String category) {
                super("configurator_category_choice", MapsKt.mapOf(TuplesKt.to("category", category)), null);
                Intrinsics.checkNotNullParameter(category, "category");
            }
        }

        public static final class ConfiguratorCancel extends ConfiguratorEvent {
            public static final ConfiguratorCancel instance = new ConfiguratorCancel();

            private ConfiguratorCancel() {
                super("configurator_cancel", null, 2, null);
            }
        }

        public static final class ConfiguratorSave extends ConfiguratorEvent {
            public ConfiguratorSave(boolean isNew) {
                // Stores a Boolean under new, not a string as ScanTime does.
                super("configurator_save", MapsKt.mapOf(TuplesKt.to("new", Boolean.valueOf(isNew))), null);
            }
        }

        public static final class ConfiguratorAccessoryChoice extends ConfiguratorEvent {
            public ConfiguratorAccessoryChoice(String category, String accessory) {
                super("configurator_accessory_choice", MapsKt.mapOf(TuplesKt.to("category", category), TuplesKt.to("accessory", accessory)), null);
                Intrinsics.checkNotNullParameter(category, "category");
                Intrinsics.checkNotNullParameter(accessory, "accessory");
            }
        }
    }

    /**
     * Blacklist group: mask 60. Both leaves store the user id as a Long under user_id.
     */
    public static abstract class BlacklistEvent extends AnalyticsEvent {
        private BlacklistEvent(String name, Map<String, ? extends Object> map) {
            super(name, map, false, false, 0, false, 60, null);
        }

        public BlacklistEvent(String name, Map map, DefaultConstructorMarker marker) {
            this(name, map);
        }

        public static final class BlacklistUserBlocked extends BlacklistEvent {
            public BlacklistUserBlocked(long userId) {
                super("black_list_user_blocked", MapsKt.mapOf(TuplesKt.to("user_id", Long.valueOf(userId))), null);
            }
        }

        public static final class BlacklistUserUnblocked extends BlacklistEvent {
            public BlacklistUserUnblocked(long userId) {
                super("black_list_user_unblocked", MapsKt.mapOf(TuplesKt.to("user_id", Long.valueOf(userId))), null);
            }
        }
    }

    /**
     * Promo group: mask 60 keeps only the map.
     */
    public static abstract class PromoEvent extends AnalyticsEvent {
        private PromoEvent(String name, Map<String, ? extends Object> map) {
            super(name, map, false, false, 0, false, 60, null);
        }

        public PromoEvent(String name, Map map, DefaultConstructorMarker marker) {
            this(name, map);
        }

        public static final class PromoAdClick extends PromoEvent {
            public PromoAdClick(String id, String uri) {
                super("promo_ad_click", MapsKt.mapOf(TuplesKt.to("id", id), TuplesKt.to("uri", uri)), null);
                Intrinsics.checkNotNullParameter(id, "id");
                Intrinsics.checkNotNullParameter(uri, "uri");
            }

            /**
             * Converts the Uri with toString before delegating. That call runs before the null
             * checks, so a null uri fails there rather than at the check.
             */
            public PromoAdClick(String id, Uri uri) {
                this(id, uri.toString());
                Intrinsics.checkNotNullParameter(id, "id");
                Intrinsics.checkNotNullParameter(uri, "uri");
            }
        }
    }

    /**
     * Debug group: the only group that leaves isNonInteractive set and lets the leaf choose
     * isSilent.
     */
    public static abstract class DebugEvent extends AnalyticsEvent {
        DebugEvent(String name, Map map, boolean isSilent, int defaultsMask, DefaultConstructorMarker marker) {
            // Bit 2 nulls the map and bit 4 clears isSilent, so the leaves that pass mask 4 end up
            // not silent.
            this(name, (defaultsMask & 2) != 0 ? null : map, (defaultsMask & 4) != 0 ? false : isSilent);
        }

        public DebugEvent(String name, Map map, boolean isSilent, DefaultConstructorMarker marker) {
            this(name, map, isSilent);
        }

        private DebugEvent(String name, Map<String, ? extends Object> map, boolean isSilent) {
            // Mask 20 is 4+16: isImmediate becomes false and the timestamp becomes the network
            // time. The isSilent argument and the true for isNonInteractive pass through
            // unchanged.
            super(name, map, false, isSilent, 0, true, 20, null);
        }

        public static final class DebugContactsSend extends DebugEvent {
            public DebugContactsSend(long amount) {
                // Mask 4 makes this event not silent; the amount is boxed as a Long.
                super("debug_contacts_send", MapsKt.mapOf(TuplesKt.to("amount", Long.valueOf(amount))), false, 4, null);
            }
        }

        public static final class DebugVoiceNs extends DebugEvent {
            public DebugVoiceNs(String type) {
                // Passes true with no mask, so both voice debug events are silent as well as
                // non-interactive.
                super("debug_voice_ns", MapsKt.mapOf(TuplesKt.to("type", type)), true, null);
                Intrinsics.checkNotNullParameter(type, "type");
            }
        }

        public static final class DebugVoiceAec extends DebugEvent {
            public DebugVoiceAec(String type) {
                super("debug_voice_aec", MapsKt.mapOf(TuplesKt.to("type", type)), true, null);
                Intrinsics.checkNotNullParameter(type, "type");
            }
        }

        public static final class DebugAvatarBinaryNotFound extends DebugEvent {
            public DebugAvatarBinaryNotFound(File file) {
                // Stores the file path under file. getPath runs before the null check, so a null
                // file fails while the map is being built.
                super("debug_avatar_binary_file_not_found", MapsKt.mapOf(TuplesKt.to("file", file.getPath())), false, 4, null);
                Intrinsics.checkNotNullParameter(file, "file");
            }
        }

        public static final class DebugAvatarTextureNotFound extends DebugEvent {
            public DebugAvatarTextureNotFound(File file) {
                super("debug_avatar_texture_file_not_found", MapsKt.mapOf(TuplesKt.to("file", file.getPath())), false, 4, null);
                Intrinsics.checkNotNullParameter(file, "file");
            }
        }

        public static final class DebugPermissionRequest extends DebugEvent {
            public DebugPermissionRequest(int requestCode, String[] permissions) {
                // The request code is sent as an Integer, and the permission array is passed
                // into a list before being stored.
                super("debug_no_activity_on_permission_request", MapsKt.mapOf(TuplesKt.to("request_code", Integer.valueOf(requestCode)), TuplesKt.to("permissions", ArraysKt.toList(permissions))), false, 4, null);
                // The array is checked only after the list has been built from it.
                Intrinsics.checkNotNullParameter(permissions, "permissions");
            }
        }
    }

    /**
     * In-app update events carry no map at all. Mask 48 keeps the isSilent argument and the false
     * for isImmediate, clears isNonInteractive and sets the timestamp.
     */
    public static abstract class InAppUpdateEvent extends AnalyticsEvent {
        private InAppUpdateEvent(String name, boolean isSilent) {
            super(name, null, false, isSilent, 0, false, 48, null);
        }

        public InAppUpdateEvent(String name, boolean isSilent, DefaultConstructorMarker marker) {
            this(name, isSilent);
        }

        public static final class InAppUpdateClick extends InAppUpdateEvent {
            public static final InAppUpdateClick instance = new InAppUpdateClick();

            private InAppUpdateClick() {
                // Passes true, so both in-app update events are silent.
                super("in_app_update_click", true, null);
            }
        }

        public static final class InAppUpdateOptionDisplayed extends InAppUpdateEvent {
            public static final InAppUpdateOptionDisplayed instance = new InAppUpdateOptionDisplayed();

            private InAppUpdateOptionDisplayed() {
                super("in_app_update_option_displayed", true, null);
            }
        }
    }

    /**
     * A direct subclass with no group: it calls the base mask constructor itself with mask 60 and
     * stores three string keys.
     */
    public static final class SharingContentEvent extends AnalyticsEvent {
        public SharingContentEvent(String sourceScreen, String contentType, String targetAppPackage) {
            super("sharing_content", MapsKt.mapOf(TuplesKt.to("source_screen", sourceScreen), TuplesKt.to("content_type", contentType), TuplesKt.to("target_app_package", targetAppPackage)), false, false, 0, false, 60, null);
            Intrinsics.checkNotNullParameter(sourceScreen, "sourceScreen");
            Intrinsics.checkNotNullParameter(contentType, "contentType");
            Intrinsics.checkNotNullParameter(targetAppPackage, "targetAppPackage");
        }
    }

    /**
     * World group: its leaves and the nested list-menu group all reach the base with mask 60.
     */
    public static abstract class WorldEvent extends AnalyticsEvent {
        public static abstract class WorldsListMenuEvent extends WorldEvent {
            private WorldsListMenuEvent(String name, Map<String, ? extends Object> map) {
                // Calls WorldEvent's marker constructor, so the map passes through unchanged.
                super(name, map, null);
            }

            WorldsListMenuEvent(String name, Map map, int defaultsMask, DefaultConstructorMarker marker) {
                // Bit 2 nulls the map for the singleton menu actions.
                this(name, (defaultsMask & 2) != 0 ? null : map);
            }

            public WorldsListMenuEvent(String name, Map map, DefaultConstructorMarker marker) {
                this(name, map);
            }

            public static final class WorldsListMenuDelete extends WorldsListMenuEvent {
                public static final WorldsListMenuDelete instance = new WorldsListMenuDelete();

                private WorldsListMenuDelete() {
                    super("worlds_lists_menu_delete", null, 2, null);
                }
            }

            public static final class WorldsListMenuEdit extends WorldsListMenuEvent {
                public static final WorldsListMenuEdit instance = new WorldsListMenuEdit();

                private WorldsListMenuEdit() {
                    super("worlds_lists_menu_edit", null, 2, null);
                }
            }

            public static final class WorldsListConfirmDelete extends WorldsListMenuEvent {
                public WorldsListConfirmDelete(String worldId) {
                    // The world id is stored under world_id.
                    super("worlds_lists_confirm_delete", MapsKt.mapOf(TuplesKt.to("world_id", worldId)), null);
                    Intrinsics.checkNotNullParameter(worldId, "worldId");
                }
            }
        }

        public static final class WorldTapOnUser extends WorldEvent {
            public static final WorldTapOnUser instance = new WorldTapOnUser();

            private WorldTapOnUser() {
                // Uses WorldEvent's mask constructor with bit 2, so this singleton has no
                // parameters.
                super("world_tap_on_user", null, 2, null);
            }
        }

        public static final class WorldShowOnlineUsers extends WorldEvent {
            public static final WorldShowOnlineUsers instance = new WorldShowOnlineUsers();

            private WorldShowOnlineUsers() {
                super("world_show_online_users", null, 2, null);
            }
        }

        public static final class WorldInviteSingleUser extends WorldEvent {
            public static final WorldInviteSingleUserCompanion Companion = new WorldInviteSingleUserCompanion((DefaultConstructorMarker) null);

            public static final class WorldInviteSingleUserCompanion {
                private WorldInviteSingleUserCompanion() {
                }

                public WorldInviteSingleUserCompanion(DefaultConstructorMarker marker) {
                    this();
                }
            }

            public WorldInviteSingleUser(String source, String privacyType) {
                // The source argument is stored under source_screen, and privacyType under
                // privacy_type.
                super("world_invite_single_user", MapsKt.mapOf(TuplesKt.to("source_screen", source), TuplesKt.to("privacy_type", privacyType)), null);
                Intrinsics.checkNotNullParameter(source, "source");
                Intrinsics.checkNotNullParameter(privacyType, "privacyType");
            }
        }

        public static final class WorldsListsCreate extends WorldEvent {
            public static final WorldsListsCreateCompanion Companion = new WorldsListsCreateCompanion((DefaultConstructorMarker) null);

            public static final class WorldsListsCreateCompanion {
                private WorldsListsCreateCompanion() {
                }

                public WorldsListsCreateCompanion(DefaultConstructorMarker marker) {
                    this();
                }
            }

            public WorldsListsCreate(String type) {
                super("worlds_lists_create", MapsKt.mapOf(TuplesKt.to("type", type)), null);
                Intrinsics.checkNotNullParameter(type, "type");
            }
        }

        public static final class WorldSession extends WorldEvent {
            public WorldSession(String worldId, long duration, long addedBlockCount, long removedBlockCount) {
                // Four keys: world_id plus the duration and the added and removed block counts,
                // each boxed as a Long.
                super("world_session", MapsKt.mapOf(TuplesKt.to("world_id", worldId), TuplesKt.to("duration", Long.valueOf(duration)), TuplesKt.to("added_block_count", Long.valueOf(addedBlockCount)), TuplesKt.to("removed_block_count", Long.valueOf(removedBlockCount))), null);
                Intrinsics.checkNotNullParameter(worldId, "worldId");
            }
        }

        public static final class WorldInvite extends WorldEvent {
            public WorldInvite(String worldId) {
                super("world_invite", MapsKt.mapOf(TuplesKt.to("world_id", worldId)), null);
                Intrinsics.checkNotNullParameter(worldId, "worldId");
            }
        }

        public static final class WorldEdit extends WorldEvent {
            public WorldEdit(String worldId, boolean isPublic, boolean everyoneCanBuild, boolean isNameChanged, boolean isPrivacyChanged, boolean isEveryoneCanBuildChanged) {
                // Six keys in total: world_id plus five Booleans for the current settings and for
                // which of them changed.
                super("world_edit", MapsKt.mapOf(TuplesKt.to("world_id", worldId), TuplesKt.to("is_public", Boolean.valueOf(isPublic)), TuplesKt.to("everyone_can_build", Boolean.valueOf(everyoneCanBuild)), TuplesKt.to("is_name_changed", Boolean.valueOf(isNameChanged)), TuplesKt.to("is_privacy_changed", Boolean.valueOf(isPrivacyChanged)), TuplesKt.to("is_everyone_can_build_changed", Boolean.valueOf(isEveryoneCanBuildChanged))), null);
                Intrinsics.checkNotNullParameter(worldId, "worldId");
            }
        }

        public static final class WorldCreate extends WorldEvent {
            public WorldCreate(String templateId, boolean isPublic, boolean everyoneCanBuild) {
                // Stores template_id and the two privacy settings, the settings as Booleans.
                super("world_create", MapsKt.mapOf(TuplesKt.to("template_id", templateId), TuplesKt.to("is_public", Boolean.valueOf(isPublic)), TuplesKt.to("everyone_can_build", Boolean.valueOf(everyoneCanBuild))), null);
                Intrinsics.checkNotNullParameter(templateId, "templateId");
            }
        }

        /**
         * Mask 60 keeps the map and resets every flag, as in the other simple groups.
         */
        private WorldEvent(String name, Map<String, ? extends Object> map) {
            super(name, map, false, false, 0, false, 60, null);
        }

        /**
         * Bit 2 nulls the map; the singleton world events rely on it.
         */
        WorldEvent(String name, Map map, int defaultsMask, DefaultConstructorMarker marker) {
            this(name, (defaultsMask & 2) != 0 ? null : map);
        }

        public WorldEvent(String name, Map map, DefaultConstructorMarker marker) {
            this(name, map);
        }
    }
}
