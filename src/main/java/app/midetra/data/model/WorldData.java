/*
 * Holds one world's properties as an ObjectBox entity, with a to-one relation to a
 * WorldTemplateData. The constructor sets a provisional internalId from the id's hash and binds
 * the template relation, and WorldDataCursor.put later replaces internalId with the stored id and
 * sets the store reference. PrivacyType is persisted as an integer through the nested converter.
 * Equals, hashCode and copy deal only with the eleven constructor properties, not with internalId
 * or the template.
 */
package app.midetra.data.model;

import app.midetra.data.database.DatabaseMarker;
import app.midetra.domain.model.WorldModel;
import app.midetra.domain.model.WorldModel.PrivacyType;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.converter.PropertyConverter;
import io.objectbox.relation.ToOne;

import kotlin.jvm.internal.Intrinsics;

/**
 * Entity model
 */
@Entity
public final class WorldData implements DatabaseMarker {

    private long internalId;

    private final String id;
    private final String title;
    private final long ownerId;
    private final PrivacyType privacyType;
    private final String token;
    /**
     * The Boolean and Integer properties may be null; the cursor then leaves that property out of
     * the stored record instead of writing false or zero.
     */
    private final Boolean isBuildingAllowed;
    private final Boolean isCustomThumbnail;
    private final String thumbnailUrl;
    private final Integer visitorsCount;
    private final Boolean isFeatured;
    private final Boolean isOnlineNotificationsEnabled;

    /**
     * Set by WorldDataCursor after a put; it is transient, so Java serialization skips it.
     */
    transient BoxStore __boxStore;

    public ToOne<WorldTemplateData> template;

    public WorldData(
        String id,
        String title,
        long ownerId,
        PrivacyType privacyType,
        String token,
        Boolean isBuildingAllowed,
        Boolean isCustomThumbnail,
        String thumbnailUrl,
        Integer visitorsCount,
        Boolean isFeatured,
        Boolean isOnlineNotificationsEnabled
    ) {
        // id must be non-null, since its hashCode is taken below; for example, id "ab" gives
        // internalId 97*31+98 = 3105.
        this.id = id;
        this.title = title;
        this.ownerId = ownerId;
        this.privacyType = privacyType;
        this.token = token;
        this.isBuildingAllowed = isBuildingAllowed;
        this.isCustomThumbnail = isCustomThumbnail;
        this.thumbnailUrl = thumbnailUrl;
        this.visitorsCount = visitorsCount;
        this.isFeatured = isFeatured;
        this.isOnlineNotificationsEnabled = isOnlineNotificationsEnabled;
        // The local database id is derived from the id's hash.
        internalId = id.hashCode();
        // Each instance gets its own relation object, bound to this entity and to
        // WorldDataEntityInfo.templateRelation, with no target set.
        template = new ToOne<>(this, WorldDataEntityInfo.templateRelation);
    }

    public String getId() {
        return id;
    }

    public long getInternalId() {
        return internalId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public PrivacyType getPrivacyType() {
        return privacyType;
    }

    public ToOne<WorldTemplateData> getTemplate() {
        return template;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getToken() {
        return token;
    }

    public Integer getVisitorsCount() {
        return visitorsCount;
    }

    public Boolean getIsBuildingAllowed() {
        return isBuildingAllowed;
    }

    public Boolean getIsCustomThumbnail() {
        return isCustomThumbnail;
    }

    public Boolean getIsFeatured() {
        return isFeatured;
    }

    public Boolean getIsOnlineNotificationsEnabled() {
        return isOnlineNotificationsEnabled;
    }

    public void setInternalId(long internalId) {
        this.internalId = internalId;
    }

    /**
     * Copies the object the other world's relation resolves to, not just an id, and returns this
     * so the call can follow copy in a chain; a null argument throws.
     */
    public WorldData copyTemplateFrom(WorldData worldData) {
        // Point this world's template relation at the other world's template.
        template.setTarget(worldData.template.getTarget());
        return this;

    }

    /**
     * Stores PrivacyType as its enum ordinal, so stored numbers depend on the declaration order of
     * PrivacyType's constants; reordering or inserting constants changes how existing rows read
     * back.
     */
    public static final class PrivacyTypeConverter implements PropertyConverter<PrivacyType, Integer> {

        @Override
        public PrivacyType convertToEntityProperty(Integer databaseValue) {
            PrivacyType type = null;
            // Linear search for the constant whose ordinal equals the stored value, with null
            // compared as -1, which no ordinal matches; 1 selects the second declared constant,
            // while null, -1 or a number past the last ordinal yields UNKNOWN.
            for (PrivacyType value : PrivacyType.values()) {
                if (value.ordinal() == (databaseValue != null ? databaseValue : -1)) {
                    type = value;
                    break;
                }
            }
            return type != null ? type : PrivacyType.UNKNOWN;
        }

        @Override
        public Integer convertToDatabaseValue(PrivacyType entityProperty) {
            // A null property is stored as UNKNOWN's ordinal, so it reads back as UNKNOWN rather
            // than null.
            return (entityProperty != null ? entityProperty : PrivacyType.UNKNOWN).ordinal();
        }
    }

    /**
     * Fills every property with a fixed default: empty strings, owner 0, UNKNOWN privacy, building
     * allowed, no custom thumbnail, zero visitors, not featured and notifications on.
     */
    public WorldData() {
        this("", "", 0, WorldModel.PrivacyType.UNKNOWN, "", true, false, "", 0, false, true);
    }

    public final WorldData copy(String id, String title, long ownerId, PrivacyType privacyType, String token, Boolean isBuildingAllowed, Boolean isCustomThumbnail, String thumbnailUrl, Integer visitorsCount, Boolean isFeatured, Boolean isOnlineNotificationsEnabled) {
        // checkNotNullParameter throws when id, title, privacyType or token is null; the other
        // arguments may be null. The new entity gets its own relation with no target and a
        // hash-based internalId, so neither the template nor the stored id is carried over from
        // this one.
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(privacyType, "privacyType");
        Intrinsics.checkNotNullParameter(token, "token");
        return new WorldData(id, title, ownerId, privacyType, token, isBuildingAllowed, isCustomThumbnail, thumbnailUrl, visitorsCount, isFeatured, isOnlineNotificationsEnabled);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // instanceof also rejects null; internalId and the template are not compared, so a stored
        // and an unstored entity with equal properties are equal.
        if (!(obj instanceof WorldData)) return false;

        WorldData worldData = (WorldData) obj;
        return Intrinsics.areEqual(this.id, worldData.id) &&
               Intrinsics.areEqual(this.title, worldData.title) &&
               this.ownerId == worldData.ownerId &&
               Intrinsics.areEqual(this.privacyType, worldData.privacyType) &&
               Intrinsics.areEqual(this.token, worldData.token) &&
               Intrinsics.areEqual(this.isBuildingAllowed, worldData.isBuildingAllowed) &&
               Intrinsics.areEqual(this.isCustomThumbnail, worldData.isCustomThumbnail) &&
               Intrinsics.areEqual(this.thumbnailUrl, worldData.thumbnailUrl) &&
               Intrinsics.areEqual(this.visitorsCount, worldData.visitorsCount) &&
               Intrinsics.areEqual(this.isFeatured, worldData.isFeatured) &&
               Intrinsics.areEqual(this.isOnlineNotificationsEnabled, worldData.isOnlineNotificationsEnabled);
    }

    @Override
    public int hashCode() {
        // Folds the same eleven fields that equals compares with multiplier 31, with null counting
        // as 0, so equal objects hash alike.
        int result = (this.id == null ? 0 : this.id.hashCode()) * 31 + (this.title == null ? 0 : this.title.hashCode());
        result = 31 * result + Long.hashCode(ownerId);
        result = 31 * result + (privacyType == null ? 0 : privacyType.hashCode());
        result = 31 * result + (token == null ? 0 : token.hashCode());
        result = 31 * result + (isBuildingAllowed == null ? 0 : isBuildingAllowed.hashCode());
        result = 31 * result + (isCustomThumbnail == null ? 0 : isCustomThumbnail.hashCode());
        result = 31 * result + (thumbnailUrl == null ? 0 : thumbnailUrl.hashCode());
        result = 31 * result + (visitorsCount == null ? 0 : visitorsCount.hashCode());
        result = 31 * result + (isFeatured == null ? 0 : isFeatured.hashCode());
        result = 31 * result + (isOnlineNotificationsEnabled == null ? 0 : isOnlineNotificationsEnabled.hashCode());
        return result;
    }

    /**
     * internalId and the template are left out of the text.
     */
    public String toString() {
        return "WorldData(id=" + this.id
               + ", title=" + this.title
               + ", ownerId=" + this.ownerId
               + ", privacyType=" + this.privacyType
               + ", token=" + this.token
               + ", isBuildingAllowed=" + this.isBuildingAllowed
               + ", isCustomThumbnail=" + this.isCustomThumbnail
               + ", thumbnailUrl=" + (this.thumbnailUrl != null ? this.thumbnailUrl : "null")
               + ", visitorsCount=" + this.visitorsCount
               + ", isFeatured=" + this.isFeatured
               + ", isOnlineNotificationsEnabled=" + this.isOnlineNotificationsEnabled + ")";
    }

}
