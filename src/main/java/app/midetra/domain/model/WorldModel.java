/*
 * Immutable description of a world: id, title, a template id, a thumbnail URI with a
 * custom-thumbnail flag, owner id, member list, privacy type, and flags and counters for building,
 * owner creation, visitors, featuring and online notifications. Every field has a getter. equals,
 * hashCode and toString cover all thirteen fields, so a change to any one of them, including a
 * single member list entry, produces a distinct value.
 */
package app.midetra.domain.model;

import android.net.Uri;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class WorldModel extends DomainModel {
    private final String id;
    private final String title;
    private final String templateId;
    private final Uri thumbnailUri;
    private final boolean isCustomThumbnail;
    /**
     * A primitive, so equals compares it with ==, and hashCode folds it with Long.hashCode.
     */
    private final long ownerId;
    private final List<WorldMember> members;
    /**
     * Uses the same three-constant enum that EditWorldModel refers to.
     */
    private final PrivacyType privacyType;
    private final boolean isBuildingAllowed;
    private final boolean isCreatedByOwner;
    private final int visitorsCount;
    private final boolean isFeatured;
    private final boolean isOnlineNotificationsEnabled;

    /**
     * Stores all thirteen arguments as given, with no checks. members is kept by reference, so
     * mutations to the caller's list show through getMembers and change equals and hashCode.
     */
    public WorldModel(String id, String title, String templateId, Uri thumbnailUri, boolean isCustomThumbnail, long ownerId, List<WorldMember> members, PrivacyType privacyType, boolean isBuildingAllowed, boolean isCreatedByOwner, int visitorsCount, boolean isFeatured, boolean isOnlineNotificationsEnabled) {
        super();
        this.id = id;
        this.title = title;
        this.templateId = templateId;
        this.thumbnailUri = thumbnailUri;
        this.isCustomThumbnail = isCustomThumbnail;
        this.ownerId = ownerId;
        this.members = members;
        this.privacyType = privacyType;
        this.isBuildingAllowed = isBuildingAllowed;
        this.isCreatedByOwner = isCreatedByOwner;
        this.visitorsCount = visitorsCount;
        this.isFeatured = isFeatured;
        this.isOnlineNotificationsEnabled = isOnlineNotificationsEnabled;
    }

    public final String getId() {
        return this.id;
    }

    public final List<WorldMember> getMembers() {
        return this.members;
    }

    public final long getOwnerId() {
        return this.ownerId;
    }

    public final PrivacyType getPrivacyType() {
        return this.privacyType;
    }

    public final String getTemplateId() {
        return this.templateId;
    }

    public final Uri getThumbnailUri() {
        return this.thumbnailUri;
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getVisitorsCount() {
        return this.visitorsCount;
    }

    public final boolean isBuildingAllowed() {
        return this.isBuildingAllowed;
    }

    public final boolean isCreatedByOwner() {
        return this.isCreatedByOwner;
    }

    public final boolean isCustomThumbnail() {
        return this.isCustomThumbnail;
    }

    public final boolean isFeatured() {
        return this.isFeatured;
    }

    public final boolean isOnlineNotificationsEnabled() {
        return this.isOnlineNotificationsEnabled;
    }

    /**
     * Reference fields go through Intrinsics.areEqual, where null equals null, and primitives
     * through ==. Member order matters because List.equals compares position by position.
     */
    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof WorldModel) {
                WorldModel that = (WorldModel) other;
                if (Intrinsics.areEqual(this.id, that.id) && Intrinsics.areEqual(this.title, that.title) && Intrinsics.areEqual(this.templateId, that.templateId) && Intrinsics.areEqual(this.thumbnailUri, that.thumbnailUri) && this.isCustomThumbnail == that.isCustomThumbnail && this.ownerId == that.ownerId && Intrinsics.areEqual(this.members, that.members) && Intrinsics.areEqual(this.privacyType, that.privacyType) && this.isBuildingAllowed == that.isBuildingAllowed && this.isCreatedByOwner == that.isCreatedByOwner && this.visitorsCount == that.visitorsCount && this.isFeatured == that.isFeatured && this.isOnlineNotificationsEnabled == that.isOnlineNotificationsEnabled) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Uses the same multiply-by-31 fold in declaration order. Booleans add 1 or 0, nulls add 0,
     * and the enum's identity hash can make equal data hash differently between runs. Any field
     * used here must also be checked in equals, or equal values could hash differently.
     */
    @Override
    public int hashCode() {
        int result = this.id != null ? this.id.hashCode() : 0;
        result = result * 31 + (this.title != null ? this.title.hashCode() : 0);
        result = result * 31 + (this.templateId != null ? this.templateId.hashCode() : 0);
        result = result * 31 + (this.thumbnailUri != null ? this.thumbnailUri.hashCode() : 0);
        result = result * 31 + (this.isCustomThumbnail ? 1 : 0);
        result = result * 31 + Long.hashCode(this.ownerId);
        result = result * 31 + (this.members != null ? this.members.hashCode() : 0);
        result = result * 31 + (this.privacyType != null ? this.privacyType.hashCode() : 0);
        result = result * 31 + (this.isBuildingAllowed ? 1 : 0);
        result = result * 31 + (this.isCreatedByOwner ? 1 : 0);
        result = result * 31 + Integer.hashCode(this.visitorsCount);
        result = result * 31 + (this.isFeatured ? 1 : 0);
        result = result * 31 + (this.isOnlineNotificationsEnabled ? 1 : 0);
        return result;
    }

    /**
     * members is printed through List.toString, which calls each WorldMember's toString.
     */
    public String toString() {
        return "WorldModel(id=" + this.id + ", title=" + this.title + ", templateId=" + this.templateId + ", thumbnailUri=" + this.thumbnailUri + ", isCustomThumbnail=" + this.isCustomThumbnail + ", ownerId=" + this.ownerId + ", members=" + this.members + ", privacyType=" + this.privacyType + ", isBuildingAllowed=" + this.isBuildingAllowed + ", isCreatedByOwner=" + this.isCreatedByOwner + ", visitorsCount=" + this.visitorsCount + ", isFeatured=" + this.isFeatured + ", isOnlineNotificationsEnabled=" + this.isOnlineNotificationsEnabled + ")";
    }

    /**
     * Three constants, also referenced by EditWorldModel. Enum hashCode is identity-based, which
     * is why hashes of WorldModel and EditWorldModel are not stable across runs.
     */
    public static enum PrivacyType {
        PRIVATE,
        PUBLIC,
        UNKNOWN;
        

        private PrivacyType() {
        }
    }
}
