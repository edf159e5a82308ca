package app.midetra.data.model;

import app.midetra.domain.model.NearbyUser;
import io.magic.common.NetworkTime;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.profile.Profile;
import app.proto.wrapper.StringValue;

/*
  Maps a profile to the domain user model.
 */
public final class UserProfileMapper {
    public static final Companion Companion = new Companion(null);

    private final Profile profile;

    public UserProfileMapper(Profile profile) {
        Intrinsics.checkNotNullParameter(profile, "profile");
        this.profile = profile;
    }

    public final NearbyUser toDomainModel() {
        Profile currentProfile = profile;

        StringValue firstNameValue = currentProfile.getFirstName();
        String firstName = "";
        // The assignment inside the condition copies the wrapped value. A null wrapper keeps the
        // initial "", and a null value is reset to "", so a profile without a first name yields ""
        // rather than null.
        if (firstNameValue != null && (firstName = firstNameValue.getValue())  == null) {
            firstName = "";
        }


        StringValue lastNameValue = currentProfile.getLastName();
        String lastName = "";
        if (lastNameValue != null && (lastName = lastNameValue.getValue()) == null) {
            lastName = "";
        }

        StringValue nicknameValue = currentProfile.getNickname();
        String nickname = "";
        if (nicknameValue != null && (nickname = nicknameValue.getValue()) == null) {
            nickname = "";
        }

        long userId = currentProfile.getUserId();

        StringValue photoUrlValue = currentProfile.getPhotoUrl();
        String photoUrl = "";
        if (photoUrlValue != null && (photoUrl = photoUrlValue.getValue()) == null) {
            photoUrl = "";
        }

        // -1 means offline, 0 means online now; otherwise the last-online time in seconds must be within a minute of now
        boolean isOnline;
        int lastOnlineTime = currentProfile.getLastOnlineTime();

        // Multiplying by 1000L widens to long, so the seconds-to-milliseconds scaling cannot
        // overflow int. Example: a current time of 100,000 ms and a lastOnlineTime of 50 s give a
        // gap of 50,000 ms, which is at most 60,000, so the user is online; a gap of 61,000 ms
        // would be offline. Math.abs also counts a time up to a minute ahead as online.
        if (lastOnlineTime != -1 && (lastOnlineTime == 0 || ( Math.abs( NetworkTime.INSTANCE.getCurrentTime() - (currentProfile.getLastOnlineTime() * 1000L) ) <= 60000L ))) {
            isOnline = true;
        } else {
            isOnline = false;
        }

        return new NearbyUser(firstName, lastName, nickname, userId, photoUrl, isOnline);
    }

    /**
     * Companion holds no state. Its public constructor takes a DefaultConstructorMarker and only
     * delegates to the private one; the Companion field calls it with null.
     */
    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
