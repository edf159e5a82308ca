package app.midetra.domain.model.cache;

import android.net.Uri;

import app.midetra.data.database.DatabaseBoxes;
import app.midetra.data.model.Personalization;
import app.midetra.data.model.PersonalizationData;
import app.midetra.data.model.ProfileData;
import app.midetra.data.model.User;
import app.midetra.domain.model.ConversationMemberInfo;
import app.midetra.domain.model.UserModel;
import app.midetra.data.AssetRepository;
import app.midetra.formatting.AvatarIds;

import app.profile.Profile;

import java.io.File;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class UserMapper2 extends BaseMapper {
    /**
     * Read only in toUserProfile, to fetch the owner whose id decides the OWNER role; the entity
     * path never consults it.
     */
    private final DatabaseBoxes boxKeeper;

    /**
     * The asset repository is handed to BaseMapper; this class keeps only the database boxes.
     */
    public UserMapper2(DatabaseBoxes boxKeeper, AssetRepository persRepo) {
        super(persRepo);
        this.boxKeeper = boxKeeper;
    }

    /**
     * Maps each Priority constant to the MemberRole of the same name. A constant with no case here
     * lands in default and throws NoWhenBranchMatchedException rather than falling back to
     * DEFAULT, so adding a priority needs a matching branch.
     */
    private final ConversationMemberInfo.MemberRole toDisplayType(User.Priority priority) {
        switch (priority) {
            case DEFAULT:
                return ConversationMemberInfo.MemberRole.DEFAULT;
            case CONTACT_FAVOURITE:
                return ConversationMemberInfo.MemberRole.CONTACT_FAVOURITE;
            case EMOJI_NAME:
                return ConversationMemberInfo.MemberRole.EMOJI_NAME;
            case SYSTEM:
                return ConversationMemberInfo.MemberRole.SYSTEM;
            case OWNER:
                return ConversationMemberInfo.MemberRole.OWNER;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Builds the photo info from a personalization record: its normalized id, an optional custom
     * id, and the pca file turned into a file URI string.
     */
    private final UserModel.PersDataInfo toPhotoInfo(PersonalizationData data) {
        String normalizedId = data.getNormalizedId();
        String trimmedId = AvatarIds.trimIdSuffix(data.getId());
        String customId;
        // The trimmed id is only passed on when it differs from the normalized one
        if (Intrinsics.areEqual(trimmedId, data.getNormalizedId())) {
            customId = null;
        } else {
            customId = trimmedId;
        }

        Uri pcaUri = Uri.fromFile(data.getPcaFile());
        String pcaUrl = pcaUri.toString();
        return new UserModel.PersDataInfo(normalizedId, customId, pcaUrl);
    }

    /**
     * The face mesh URL is null when the profile has no avatar object; the avatar id and custom
     * skin are passed through as the profile returns them.
     */
    private final UserModel.PersDataInfo toAvatarInfo(ProfileData profile) {
        Personalization pca;
        return new UserModel.PersDataInfo(profile.getAvatarId(), profile.getCurrentCustomSkin(), (pca = profile.getAvatar()) != null ? pca.getFaceMeshUrl() : null);
    }

    /**
     * The checks are ordered so that SYSTEM wins: a system profile keeps SYSTEM even if its id
     * equals the owner's. Otherwise the id is compared with the stored owner; for example, with
     * owner 42, profile 42 gets OWNER and profile 7 gets DEFAULT.
     */
    private final UserModel toUserProfile(ProfileData profile) {
        long userId = profile.getUserId();
        Uri photoUri = Uri.parse(profile.getPhotoUrl());
        String msisdn = String.valueOf(profile.getMsisdn());
        String firstName = profile.getFirstName();
        String lastName = profile.getLastName();
        String nickname = profile.getNickname();
        String avatarStateId = profile.getAvatarStateId();
        long lastOnlineTime = profile.getLastOnlineTime();
        boolean registered = profile.isRegistered();
        ConversationMemberInfo.MemberRole role;
        if (profile.isSystem()) {
            role = ConversationMemberInfo.MemberRole.SYSTEM;
        } else {
            long profileUserId = profile.getUserId();
            // With no stored owner this is null, and every non-system profile then becomes
            // DEFAULT.
            User user = this.boxKeeper.getOwner();
            if (user != null && profileUserId == user.getUserId()) {
                role = ConversationMemberInfo.MemberRole.OWNER;
            } else {
                role = ConversationMemberInfo.MemberRole.DEFAULT;
            }
        }

        long updatedTimestamp = profile.getUpdatedTimestamp();
        boolean blocked = profile.isBlocked();
        long blockedStateTimestamp = profile.getBlockedStateTimestamp();
        boolean fakeMsisdn = profile.isFakeMsisdn();
        UserModel.PersDataInfo avatarInfo = toAvatarInfo(profile);
        byte[] moodData = profile.getMoodData();
        // The profile's version number fills the visits-count slot of the model.
        int allWorldsVisitsCount = profile.getVersion();
        return new UserModel(userId, photoUri, msisdn, firstName, lastName, nickname, avatarStateId, lastOnlineTime, registered, role, updatedTimestamp, blocked, blockedStateTimestamp, fakeMsisdn, avatarInfo, moodData, allWorldsVisitsCount);
    }

    /**
     * The photo URI comes from the linked personalization's image file and stays null when there
     * is no linked record or the record has no image.
     */
    public final UserModel toDomainUser(User user) {
        long userId = user.getUserId();
        Uri photoUri = null;

        PersonalizationData personalization = user.personalization.getTarget();
        File imageFile = personalization != null ? personalization.getImage() : null;
        if (imageFile != null) {
            photoUri = Uri.fromFile(imageFile);
        }

        String phone = user.getPhone();
        String name = user.getName();
        String lastName = user.getLastName();
        String nickname = user.getNickname();
        String avatarState = user.getAvatarState();
        String avatarStateId;
        // A null avatar state becomes an empty avatarStateId, so the model never holds null here.
        if (avatarState == null) {
            avatarStateId = "";
        } else {
            avatarStateId = avatarState;
        }

        long lastSeen = user.getLastSeen();
        boolean isMidetraUser = user.isMidetraUser();
        // Unlike the profile path, the role here follows the stored priority, so OWNER or SYSTEM
        // depends on what was saved, not on an owner lookup.
        ConversationMemberInfo.MemberRole role = this.toDisplayType(user.getPriority());
        long lastUpdated = user.getLastUpdated();
        Boolean isBlocked = user.isBlocked();
        boolean blocked;
        // The missing blocked flag, blocked timestamp, fake-msisdn flag and visits count each fall
        // back to false or zero. A record with none of them set maps to an unblocked user with
        // timestamp 0 and 0 visits.
        if (isBlocked != null) {
            blocked = isBlocked;
        } else {
            blocked = false;
        }

        Long blockedTimestamp = user.getBlockedStatusTimeStamp();
        long blockedStatusTimeStamp;
        if (blockedTimestamp != null) {
            blockedStatusTimeStamp = blockedTimestamp;
        } else {
            blockedStatusTimeStamp = 0L;
        }

        Boolean isFakeMsisdn = user.isFakeMsisdn();
        boolean fakeMsisdn;
        if (isFakeMsisdn != null) {
            fakeMsisdn = isFakeMsisdn;
        } else {
            fakeMsisdn = false;
        }

        // The relation target is read again here; when it is null the model gets no photo info at
        // all, not an empty one.
        PersonalizationData personalizationData = user.personalization.getTarget();
        UserModel.PersDataInfo photoInfo = null;
        if (personalizationData != null) {
            photoInfo = this.toPhotoInfo(personalizationData);
        }

        byte[] moodData = user.getMoodData();
        Integer visitsCount = user.getAllWorldsVisitsCount();
        int allWorldsVisitsCount;
        if (visitsCount != null) {
            allWorldsVisitsCount = visitsCount;
        } else {
            allWorldsVisitsCount = 0;
        }

        return new UserModel(userId, photoUri, phone, name, lastName, nickname, avatarStateId, lastSeen, isMidetraUser, role, lastUpdated, blocked, blockedStatusTimeStamp, fakeMsisdn, photoInfo, moodData, allWorldsVisitsCount);
    }

    /**
     * Converts the DTO with ProfileData.Companion.fromProfile first, so the result follows the
     * rules of toUserProfile, including the owner lookup in boxKeeper.
     */
    public final UserModel fromProfileDto(Profile profile) {
        return this.toUserProfile(ProfileData.Companion.fromProfile(profile));
    }
}
