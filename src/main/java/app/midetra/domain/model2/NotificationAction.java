/*
 * Models the actions a notification can carry as Parcelable subclasses, so an action can pass
 * through Android Parcels and be rebuilt on the other side. Each subclass reports a type string
 * through getType and writes its fields in writeToParcel. Each also has a nested Creator whose
 * createFromParcel reads those fields back in the same order. ShowMessage is itself the base for
 * OpenLink, UserRequest and UserJoined, which override its getters with their own fields. Nothing
 * is a single shared instance, while RateProfile and WorldFeatured define value equality over
 * their fields.
 */
package app.midetra.domain.model2;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.android.parcel.Parcelize;

public abstract class NotificationAction implements Parcelable {

    private NotificationAction() {}

    /**
     * Forwards to the private no-argument constructor and never reads the marker, which is why
     * every subclass here simply calls super(null).
     */
    public NotificationAction(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Each subclass returns a fixed string equal to its own simple class name, so OpenLink returns
     * "OpenLink" even though it is also a ShowMessage.
     */
    public abstract String getType();

    @Parcelize
    public static final class Nothing extends NotificationAction {

        /**
         * The private constructor and the creator both hand out only this object, so Nothing,
         * which defines no equals, can rely on identity comparison.
         */
        public static final Nothing INSTANCE = new Nothing();

        /**
         * Android unmarshals by reading a static CREATOR field on the concrete class, so every
         * subclass declares its own.
         */
        public static final Creator<Nothing> CREATOR = new NothingCreator();

        private Nothing() {
            super(null);
        }

        @Override
        public String getType() {
            return "Nothing";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Presence marker for the singleton
            parcel.writeInt(1);
        }

        public static final class NothingCreator implements Creator<Nothing> {
            @Override
            public final Nothing createFromParcel(Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                // Reads back the int written by writeToParcel: any nonzero value returns the
                // shared INSTANCE rather than a new object, and zero returns null.
                if (in.readInt() != 0) {
                    return INSTANCE;
                } else {
                    return null;
                }
            }

            @Override
            public final Nothing[] newArray(int i) {
                // Lets the Parcel framework build a typed array of the requested length; its
                // entries start as null.
                return new Nothing[i];
            }
        }
    }

    @Parcelize
    public static class ShowMessage extends NotificationAction {

        private final long userId;
        private final String messageId;

        /**
         * Each subclass declares its own CREATOR, which hides this one, so a parcelled OpenLink is
         * not rebuilt as a plain ShowMessage.
         */
        public static final Creator<ShowMessage> CREATOR = new ShowMessageCreator();

        public ShowMessage(long userId, String messageId) {
            super(null);
            // The Kotlin check throws on a null messageId before any field is set; userId accepts
            // any long.
            Intrinsics.checkNotNullParameter(messageId, "messageId");
            this.userId = userId;
            this.messageId = messageId;
        }

        public String getMessageId() {
            return this.messageId;
        }

        public long getUserId() {
            return this.userId;
        }

        @Override
        public String toString() {
            return "ShowMessage(userId=" + getUserId() + ", messageId='" + getMessageId() + "')";
        }

        @Override
        public String getType() {
            return "ShowMessage";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // The write order, userId then messageId, must match the read order in
            // ShowMessageCreator.
            parcel.writeLong(this.userId);
            parcel.writeString(this.messageId);
        }

        public static final class ShowMessageCreator implements Creator<ShowMessage> {
            @Override
            public final ShowMessage createFromParcel(Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                // Reads a long and then a string, mirroring writeToParcel; a null string read from
                // the parcel fails the messageId check in the constructor.
                return new ShowMessage(in.readLong(), in.readString());
            }

            @Override
            public final ShowMessage[] newArray(int i) {
                return new ShowMessage[i];
            }
        }
    }

    @Parcelize
    public static final class OpenLink extends ShowMessage {

        /**
         * OpenLink keeps its own userId and messageId alongside the copies held in ShowMessage,
         * and its overridden getters return these copies.
         */
        private final String link;
        private final String messageId;
        private final long userId;

        public static final Creator<OpenLink> CREATOR = new OpenLinkCreator();

        // Bits set in mask select the default value for userId (2) and messageId (4)
        public OpenLink(String link, long userId, String messageId, int mask, DefaultConstructorMarker marker) {
            // For example, mask 4 with userId 5 and messageId "m" yields userId 5 and messageId
            // ""; mask 6 yields 0 and "". Bit 1 is never tested, so link always comes from the
            // argument, and the marker is not read.
            this(link, (mask & 2) != 0 ? 0L : userId, (mask & 4) != 0 ? "" : messageId);
        }

        @Override
        public String getMessageId() {
            return this.messageId;
        }

        @Override
        public long getUserId() {
            return this.userId;
        }

        public final String getLink() {
            return this.link;
        }

        @Override
        public String toString() {
            return "OpenLink(link='" + this.link + "', userId=" + getUserId() + ", messageId='" + getMessageId() + "')";
        }

        public OpenLink(String link, long userId, String messageId) {
            // The parent receives the same userId and messageId, so the values held by ShowMessage
            // match this class's own.
            super(userId, messageId);
            Intrinsics.checkNotNullParameter(link, "link");
            Intrinsics.checkNotNullParameter(messageId, "messageId");
            this.link = link;
            this.userId = userId;
            this.messageId = messageId;
        }

        @Override
        public String getType() {
            return "OpenLink";
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // link is written first, then userId, then messageId; OpenLinkCreator reads in exactly
            // this order, and changing only one side would misalign every field that follows.
            parcel.writeString(this.link);
            parcel.writeLong(this.userId);
            parcel.writeString(this.messageId);
        }

        public static final class OpenLinkCreator implements Creator<OpenLink> {
            @Override
            public final OpenLink createFromParcel(Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                return new OpenLink(in.readString(), in.readLong(), in.readString());
            }

            @Override
            public final OpenLink[] newArray(int i) {
                return new OpenLink[i];
            }
        }
    }

    @Parcelize
    public static final class UserRequest extends ShowMessage {

        /**
         * This is a second copy of the id held by ShowMessage, and getUserId returns this copy.
         */
        private final long userId;

        public static final Creator<UserRequest> CREATOR = new UserRequestCreator();

        public UserRequest(long userId) {
            // The parent gets an empty messageId, so getMessageId returns "" and only userId has
            // to travel through the parcel.
            super(userId, "");
            this.userId = userId;
        }

        @Override
        public long getUserId() {
            return this.userId;
        }

        @Override
        public String toString() {
            return "UserRequest(userId=" + getUserId() + ")";
        }

        @Override
        public String getType() {
            return "UserRequest";
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Only userId is written; createFromParcel restores the empty messageId by going
            // through the constructor.
            parcel.writeLong(this.userId);
        }

        public static final class UserRequestCreator implements Creator<UserRequest> {
            @Override
            public final UserRequest createFromParcel(Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                return new UserRequest(in.readLong());
            }

            @Override
            public final UserRequest[] newArray(int i) {
                return new UserRequest[i];
            }
        }
    }

    @Parcelize
    public static final class UserJoined extends ShowMessage {
        private final long userId;

        public static final Creator<UserJoined> CREATOR = new UserJoinedCreator();

        public UserJoined(long userId) {
            // As with UserRequest, the parent gets an empty messageId and only userId is
            // parcelled.
            super(userId, "");
            this.userId = userId;
        }

        @Override
        public long getUserId() {
            return this.userId;
        }

        @Override
        public String toString() {
            return "UserJoined(userId=" + getUserId() + ")";
        }

        @Override
        public String getType() {
            return "UserJoined";
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            parcel.writeLong(this.userId);
        }

        public static final class UserJoinedCreator implements Creator<UserJoined> {
            @Override
            public final UserJoined createFromParcel(Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                return new UserJoined(in.readLong());
            }

            @Override
            public final UserJoined[] newArray(int i) {
                return new UserJoined[i];
            }
        }
    }

    @Parcelize
    public static final class RateProfile extends NotificationAction {

        private final String avatarUri;
        private final long userId;

        public static final Creator<RateProfile> CREATOR = new RateProfileCreator();

        public RateProfile(long userId, String avatarUri) {
            super(null);
            // A null avatarUri, including one read from a parcel in createFromParcel, fails here
            // before any field is set.
            Intrinsics.checkNotNullParameter(avatarUri, "avatarUri");
            this.userId = userId;
            this.avatarUri = avatarUri;
        }

        public final String getAvatarUri() {
            return this.avatarUri;
        }

        public final long getUserId() {
            return this.userId;
        }

        @Override
        public String getType() {
            return "RateProfile";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof RateProfile) {
                    RateProfile rateProfile = (RateProfile) o;
                    // Two values are equal only when userId and avatarUri both match, which keeps
                    // equals consistent with hashCode.
                    if (this.userId == rateProfile.userId && Intrinsics.areEqual(this.avatarUri, rateProfile.avatarUri)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int hashCode = Long.hashCode(this.userId);
            String avatarUri = this.avatarUri;
            // The result is the userId hash times 31 plus the avatarUri hash; for example, userId
            // 1 and avatarUri "a" give 1 * 31 + 97 = 128. A null avatarUri would add 0.
            return avatarUri != null ? (hashCode * 31) + avatarUri.hashCode() : hashCode * 31;
        }

        @Override
        public String toString() {
            return "RateProfile(userId=" + this.userId + ", avatarUri=" + this.avatarUri + ")";
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            parcel.writeLong(this.userId);
            parcel.writeString(this.avatarUri);
        }

        public static final class RateProfileCreator implements Creator<RateProfile> {
            @Override
            public final RateProfile createFromParcel(Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                return new RateProfile(in.readLong(), in.readString());
            }

            @Override
            public final RateProfile[] newArray(int i) {
                return new RateProfile[i];
            }
        }
    }

    @Parcelize
    public static final class WorldFeatured extends NotificationAction {
        private final String worldId;

        public static final Creator<WorldFeatured> CREATOR = new WorldFeaturedCreator();

        public WorldFeatured(String worldId) {
            super(null);
            Intrinsics.checkNotNullParameter(worldId, "worldId");
            this.worldId = worldId;
        }

        public final String getWorldId() {
            return this.worldId;
        }

        @Override
        public String getType() {
            return "WorldFeatured";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof WorldFeatured) {
                    // Equality rests on worldId alone, matching hashCode, which returns that
                    // string's hash.
                    if (Intrinsics.areEqual(this.worldId, ((WorldFeatured) o).worldId)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            String worldId = this.worldId;
            if (worldId != null) {
                return worldId.hashCode();
            }
            return 0;
        }

        @Override
        public String toString() {
            return "WorldFeatured(worldId=" + this.worldId + ")";
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // worldId is the only field parcelled, and WorldFeaturedCreator passes it back through
            // the null-checked constructor.
            parcel.writeString(this.worldId);
        }

        public static final class WorldFeaturedCreator implements Creator<WorldFeatured> {
            @Override
            public final WorldFeatured createFromParcel(Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                return new WorldFeatured(in.readString());
            }

            @Override
            public final WorldFeatured[] newArray(int i) {
                return new WorldFeatured[i];
            }
        }
    }
}
