package app.midetra.mapper;

import android.net.Uri;
import android.util.Log;

import app.profile.Profile;
import app.world.World;

import app.midetra.data.database.DatabaseBoxes;
import app.midetra.data.model.ProfileData;
import app.midetra.data.model.WorldData;
import app.midetra.data.model.WorldTemplateData;
import app.midetra.data.model.WorldTemplateDataEntityInfo;
import app.midetra.domain.model.EditWorldModel;
import app.midetra.domain.model.WorldMember;
import app.midetra.domain.model.WorldModel;

import java.util.ArrayList;
import java.util.List;

import io.objectbox.query.QueryBuilder;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

public final class WorldMapper {

    /**
     * Single static privacy translator with no state, used by fromProto to map the server privacy
     * type.
     */
    public static final PrivacyConverter Companion = new PrivacyConverter(null);
    private final DatabaseBoxes boxKeeper;

    public WorldMapper(DatabaseBoxes boxKeeper) {
        this.boxKeeper = boxKeeper;
    }

    /**
     * Stored rows keep no members, so the list is always empty. isCreatedByOwner fills the owned
     * position; the custom-thumbnail flag comes from the stored row.
     */
    public final WorldModel toDomain(WorldData worldData, boolean isCreatedByOwner) {
        String id = worldData.getId();
        String title = worldData.getTitle();
        // A row without a linked template gives an empty template id.
        WorldTemplateData tmpTemplate = (WorldTemplateData) worldData.getTemplate().getTarget();
        String tmpId = tmpTemplate != null ? tmpTemplate.getId() : null;
        if (tmpId == null) {
            tmpId = "";
        }
        String thumbnailUrl = worldData.getThumbnailUrl();
        if (thumbnailUrl == null) {
            thumbnailUrl = "";
        }
        // A missing thumbnail becomes an empty string before parsing, so the Uri is never parsed
        // from null.
        Uri thumbnailUri = Uri.parse(thumbnailUrl);
        long ownerId = worldData.getOwnerId();
        List<WorldMember> members = kotlin.collections.CollectionsKt.emptyList();
        WorldModel.PrivacyType privacyType = worldData.getPrivacyType();
        Boolean tmpIsBuildingAllowed = worldData.getIsBuildingAllowed();
        // Unset optional flags fall back to fixed defaults: building allowed and online
        // notifications true, featured and custom thumbnail false, and visitor count 0.
        boolean isBuildingAllowed = tmpIsBuildingAllowed != null ? tmpIsBuildingAllowed.booleanValue() : true;
        Integer tmpVisitorsCount = worldData.getVisitorsCount();
        int visitorsCount = tmpVisitorsCount != null ? tmpVisitorsCount.intValue() : 0;
        Boolean tmpIsFeatured = worldData.getIsFeatured();
        boolean isFeatured = tmpIsFeatured != null ? tmpIsFeatured.booleanValue() : false;
        Boolean tmpIsNotificationsEnable = worldData.getIsOnlineNotificationsEnabled();
        boolean isNotificationsEnabled = tmpIsNotificationsEnable != null ? tmpIsNotificationsEnable.booleanValue() : true;
        Boolean tmpIsCustomThumbnail = worldData.getIsCustomThumbnail();
        boolean isCustomThumbnail = tmpIsCustomThumbnail != null ? tmpIsCustomThumbnail.booleanValue() : false;
        return new WorldModel(
                id,
                title,
                tmpId,
                thumbnailUri,
                isCustomThumbnail,
                ownerId,
                members,
                privacyType,
                isBuildingAllowed,
                isCreatedByOwner,
                visitorsCount,
                isFeatured,
                isNotificationsEnabled
        );
    }

    /**
     * Copies the model's scalar fields into a new row, with thumbnail Uri turned into its string
     * form. Members and isCreatedByOwner are not written, which is why reading the row back cannot
     * restore them.
     */
    public final Object toData(WorldModel model, Continuation<? super WorldData> continuation) {
        WorldData data = new WorldData(
                model.getId(),
                model.getTitle(),
                model.getOwnerId(),
                model.getPrivacyType(),
                "",
                model.isBuildingAllowed(),
                model.isCustomThumbnail(),
                model.getThumbnailUri().toString(),
                model.getVisitorsCount(),
                model.isFeatured(),
                model.isOnlineNotificationsEnabled()
        );
        final class TemplateIdQuery extends Lambda implements Function1 {
            TemplateIdQuery() {
                super(1);
            }

            public final void applyQuery(QueryBuilder<WorldTemplateData> receiver) {
                receiver.equal(WorldTemplateDataEntityInfo.idProperty, model.getTemplateId());
            }

            @Override
            public Object invoke(Object p1) {
                applyQuery((QueryBuilder) p1);
                return Unit.INSTANCE;
            }
        }
        data.getTemplate().setTarget((WorldTemplateData) boxKeeper.queryWorldTemplate(new TemplateIdQuery()).findFirst());
        return data;
    }

    private WorldMember toMember(ProfileData profile) {
        return new WorldMember(
                profile.getUserId(),
                profile.getNickname(),
                profile.getPhotoUrl()
        );
    }

    /**
     * Builds the domain model from a server world. The owned flag is taken from the caller,
     * because it is not read from the message.
     */
    public final Object fromProto(World nessWorld, boolean owned, Continuation<? super WorldModel> continuation) {
        String id = nessWorld.getId();
        String name = nessWorld.getName();
        String templateId = nessWorld.getTemplate_id();
        Uri parsedUri;
        // A thumbnail that throws while being parsed is logged and replaced by Uri.EMPTY, so one
        // bad value does not stop the whole conversion.
        try {
            String thumbnail = nessWorld.getThumbnail_uri();
            parsedUri = Uri.parse(thumbnail);
        } catch (Exception e) {
            Log.e("happy", "safe call caught exception");
            e.printStackTrace();
            parsedUri = null;
        }
        Uri thumbnailUri = parsedUri;
        if (thumbnailUri == null) {
            thumbnailUri = Uri.EMPTY;
        }
        boolean isCustomThumbnail = nessWorld.is_custom_thumbnail();
        long ownerId = nessWorld.getOwner_id();
        // Each member profile passes through ProfileData before becoming a WorldMember, keeping
        // only the user id, nickname and photo url.
        ArrayList<WorldMember> members = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(nessWorld.getMembers(), 10));
        for (Profile profile : nessWorld.getMembers()) {
            members.add(toMember(ProfileData.Companion.fromProfile(profile)));
        }
        // An unlisted server privacy value throws in the converter and so ends this conversion
        // too.
        WorldModel.PrivacyType privacyType = Companion.toDomainPrivacy(nessWorld.getPrivacy_type());
        boolean isBuildingAllowed = nessWorld.is_building_allowed();
        int visitsCount = nessWorld.getVisits_count();
        boolean isFeatured = nessWorld.is_featured();
        World.NotificationSettings notifSettings = nessWorld.getNotification_settings();
        Boolean onlineNotification = notifSettings != null ? notifSettings.is_online_notification_enabled() : null;
        return new WorldModel(
                id,
                name,
                templateId,
                thumbnailUri,
                isCustomThumbnail,
                ownerId,
                members,
                privacyType,
                isBuildingAllowed,
                owned,
                visitsCount,
                isFeatured,
                onlineNotification != null ? onlineNotification : true
        );
    }

    public final EditWorldModel toSummary(WorldData worldData) {
        Boolean tmpIsBuildingAllowed = worldData.getIsBuildingAllowed();
        return new EditWorldModel(
                worldData.getId(),
                worldData.getTitle(),
                worldData.getPrivacyType(),
                tmpIsBuildingAllowed != null ? tmpIsBuildingAllowed.booleanValue() : true
        );
    }

    /**
     * Maps privacy types both ways. PRIVATE and PUBLIC match by name, and the domain UNKNOWN pairs
     * with the proto UNRECOGNIZED, so a round trip through both methods returns the starting
     * value.
     */
    public static final class PrivacyConverter {

        private PrivacyConverter() {
        }

        public PrivacyConverter(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final World.PrivacyType toProtoPrivacy(WorldModel.PrivacyType privacyType) {
            World.PrivacyType proto;
            // A null privacy type makes the switch throw NullPointerException, and the default
            // branch throws for any constant not listed.
            switch (privacyType) {
                case PRIVATE:
                    proto = World.PrivacyType.PRIVATE;
                    break;
                case PUBLIC:
                    proto = World.PrivacyType.PUBLIC;
                    break;
                case UNKNOWN:
                    proto = World.PrivacyType.UNRECOGNIZED;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            return proto;
        }

        public final WorldModel.PrivacyType toDomainPrivacy(World.PrivacyType proto) {
            WorldModel.PrivacyType domain;
            // Only the three listed proto values are accepted; any other value reaches the default
            // branch and throws.
            switch (proto) {
                case PRIVATE:
                    domain = WorldModel.PrivacyType.PRIVATE;
                    break;
                case PUBLIC:
                    domain = WorldModel.PrivacyType.PUBLIC;
                    break;
                case UNRECOGNIZED:
                    domain = WorldModel.PrivacyType.UNKNOWN;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            return domain;
        }
    }
}
