/*
 * Defines a closed set of key–value user properties: each nested subclass fixes the key string and
 * wraps one value, which trackers read back through getKey and getValue. Primitive arguments are
 * boxed, so counts arrive as Long, the build code as Integer and flags as Boolean. InstallSource
 * narrows the pattern to the single key "install_source", with a free-text variant and a shared
 * Google Play instance.
 */
package app.analytics;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class UserProperty {
    private final String key;
    private final Object value;

    /**
     * Each subclass calls the public marker constructor because the two-argument one is private,
     * and the marker is ignored and passed as null.
     */
    public static final class AgeRange extends UserProperty {
        public AgeRange(String ageRange) {
            super("age", ageRange, null);
        }
    }

    public static final class AvatarId extends UserProperty {
        public AvatarId(String avatarId) {
            super("avatarID", avatarId, null);
        }
    }

    public static final class BlockedCount extends UserProperty {
        public BlockedCount(long blockedCount) {
            super("blocked_count", blockedCount, null);
        }
    }

    public static final class BuildCode extends UserProperty {
        public BuildCode(int buildCode) {
            super("build_code", buildCode, null);
        }
    }

    public static final class ConversationsCount extends UserProperty {
        public ConversationsCount(long conversationsCount) {
            super("conversations_count", conversationsCount, null);
        }
    }

    public static final class ContactsCount extends UserProperty {
        public ContactsCount(long contactsCount) {
            super("contacts_count", contactsCount, null);
        }
    }

    public static final class Gender extends UserProperty {
        public Gender(String gender) {
            super("gender", gender, null);
        }
    }

    public static final class GoogleServices extends UserProperty {
        public GoogleServices(boolean available) {
            super("g_services_available", Boolean.valueOf(available), null);
        }
    }

    public static final class HasGlasses extends UserProperty {
        public HasGlasses(boolean hasGlasses) {
            super("has_glasses", Boolean.valueOf(hasGlasses), null);
        }
    }

    public static final class PushNotifications extends UserProperty {
        public PushNotifications(boolean enabled) {
            super("push_notifications_enabled", Boolean.valueOf(enabled), null);
        }
    }

    public static final class Race extends UserProperty {
        public Race(String race) {
            super("race", race, null);
        }
    }

    public static final class ShowMeInPeople extends UserProperty {
        public ShowMeInPeople(boolean showMeInPeople) {
            super("show_me_in_people", Boolean.valueOf(showMeInPeople), null);
        }
    }

    public static final class State extends UserProperty {
        public State(String stateId) {
            super("state", stateId, null);
        }
    }

    public static final class UserIdProperty extends UserProperty {
        public UserIdProperty(String uid) {
            // AmplitudeTracker checks for this class so it can also set the client's user id from
            // this value.
            super("midetra_user_id", uid, null);
        }
    }

    /**
     * All install-source values share the key install_source, and subclasses differ only in the
     * value string.
     */
    public static abstract class InstallSource extends UserProperty {
        private InstallSource(String source) {
            super("install_source", source, null);
        }

        public InstallSource(String source, DefaultConstructorMarker marker) {
            this(source);
        }

        public static final class CustomSource extends InstallSource {
            public CustomSource(String source) {
                // An empty source becomes "custom", so "" yields the value "custom". A null source
                // fails on length() with a NullPointerException.
                super(source.length() == 0 ? "custom" : source, null);
            }
        }

        public static final class GooglePlaySource extends InstallSource {
            /**
             * This single shared instance holds the value "google_play", and its private
             * constructor keeps other instances from being made.
             */
            public static final GooglePlaySource INSTANCE = new GooglePlaySource();

            private GooglePlaySource() {
                super("google_play", null);
            }
        }
    }

    /**
     * Key and value are stored as given with no null checks, so getValue can return null.
     */
    private UserProperty(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public UserProperty(String key, Object value, DefaultConstructorMarker marker) {
        this(key, value);
    }

    public final String getKey() {
        return this.key;
    }

    public final Object getValue() {
        return this.value;
    }
}
