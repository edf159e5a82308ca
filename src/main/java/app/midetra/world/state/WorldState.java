/*
 * Models a world's state as one of two values with final fields: Fail, which carries only an int,
 * and Content, which carries the world's details, its owner, two paged lists and a loading flag. A
 * Content can be built with defaults through a bit-mask constructor, or derived from an existing
 * Content through copy and copy$default, which choose each field by a bit mask. Fail, Content and
 * Content's two nested types each define equals, hashCode and toString over all of their fields.
 */
package app.midetra.world.state;

import androidx.paging.PagingData;

import app.midetra.domain.model.WorldModel;
import app.midetra.userlist.UserItem;
import app.midetra.worlds.list.item.WorldAction;
import app.midetra.worlds.list.item.WorldItem;
import app.midetra.worldtag.WorldTag;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class WorldState {

    /**
     * Private, so code outside WorldState reaches it only through the marker constructor below.
     */
    private WorldState() {

    }

    /**
     * The marker argument is never read; both subclasses pass null for it.
     */
    public /* synthetic */ WorldState(DefaultConstructorMarker marker) {
        this();
    }

    public static final class Fail extends WorldState {
        /**
         * An int chosen by the caller; it is all that equals and hashCode look at for a Fail.
         */
        private final int errorStringRes;

        public Fail(int errorStringRes) {
            super(null);
            this.errorStringRes = errorStringRes;
        }

        public final int getErrorStringRes() {
            return this.errorStringRes;
        }

        @Override
        public boolean equals(Object obj) {
            if(this != obj) {
                // Reached only when obj is a different reference; it must then be a Fail holding
                // the same int.
                return (obj instanceof Fail) && this.errorStringRes == ((Fail) obj).errorStringRes;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Integer.hashCode returns the int itself, so a Fail built with 5 hashes to 5.
            return Integer.hashCode(this.errorStringRes);
        }

        @Override
        public String toString() {
            return "Fail(errorStringRes=" + this.errorStringRes + ')';
        }
    }

    public static final class Content extends WorldState {
        /**
         * The mask constructor gives both paged lists PagingData.empty() by default but leaves
         * worldInfo and worldOwnerInfo null.
         */
        private final PagingData<WorldItem> otherWorld;
        private final PagingData<UserItem> recentVisitors;
        private final WorldInfo worldInfo;
        private final OwnerInfo worldOwnerInfo;
        private final boolean isLoading;

        /**
         * Mask 31 is binary 11111 with every bit set, so all five arguments take defaults: null
         * worldInfo and owner, empty paging data for both lists, and isLoading false.
         */
        public Content() {
            this(null, null, null, null, false, 31, null);
        }

        public final PagingData<WorldItem> getOtherWorld() {
            return this.otherWorld;
        }

        public final PagingData<UserItem> getRecentVisitors() {
            return recentVisitors;
        }

        public final WorldInfo getWorldInfo() {
            return this.worldInfo;
        }

        public final OwnerInfo getWorldOwnerInfo() {
            return this.worldOwnerInfo;
        }

        public final boolean isLoading() {
            return this.isLoading;
        }

        public Content(WorldInfo worldInfo, OwnerInfo ownerInfo, PagingData<UserItem> recentVisitors, PagingData<WorldItem> otherWorld, boolean isLoading) {
            super(null);
            this.worldInfo = worldInfo;
            this.worldOwnerInfo = ownerInfo;
            this.recentVisitors = recentVisitors;
            this.otherWorld = otherWorld;
            this.isLoading = isLoading;
        }

        // Default-argument bridge: each set bit in mask replaces that argument with its default.
        public Content(WorldInfo worldInfo, OwnerInfo ownerInfo, PagingData recentVisitors, PagingData otherWorld, boolean isLoading, int mask, DefaultConstructorMarker marker) {
            // Bits map to parameters in order: 1 worldInfo, 2 ownerInfo, 4 recentVisitors, 8
            // otherWorld, 16 isLoading. For example, mask 12 (4+8) empties both paged lists and
            // keeps the other three arguments as passed; the marker is never read.
            this((mask & 1) != 0 ? null : worldInfo, (mask & 2) != 0 ? null : ownerInfo, (mask & 4) != 0 ? PagingData.Companion.empty() : recentVisitors, (mask & 8) != 0 ? PagingData.Companion.empty() : otherWorld, (mask & 16) != 0 ? false : isLoading);
        }

        /**
         * Here a set bit keeps the source's current field instead of taking a default. With mask
         * 15 (1+2+4+8) only isLoading comes from the arguments, so copy$default(c, null, null,
         * null, null, true, 15, null) returns a Content equal to c except that isLoading is true.
         */
        public static Content copy$default(Content content, WorldInfo worldInfo, OwnerInfo ownerInfo, PagingData recentVisitors, PagingData otherWorld, boolean isLoading, int mask, Object marker) {
            if ((mask & 1) != 0) {
                worldInfo = content.worldInfo;
            }
            if ((mask & 2) != 0) {
                ownerInfo = content.worldOwnerInfo;
            }
            if((mask & 4) != 0) {
                recentVisitors = content.recentVisitors;
            }

            if((mask & 8) != 0) {
                otherWorld = content.otherWorld;
            }

            if((mask & 16) != 0) {
                isLoading = content.isLoading;
            }

            return content.copy(worldInfo, ownerInfo, recentVisitors, otherWorld, isLoading);
        }


        /**
         * Always builds a new Content from the arguments alone; the receiver's own fields are not
         * used.
         */
        public final Content copy(WorldInfo worldInfo, OwnerInfo ownerInfo, PagingData<UserItem> recentVisitors, PagingData<WorldItem> otherWorld, boolean isLoading) {
            return new Content(worldInfo, ownerInfo, recentVisitors, otherWorld, isLoading);
        }

        @Override
        public boolean equals(Object other) {
            if(this == other) {
                return true;
            }
            if(!(other instanceof Content)) {
                return false;
            }
            Content state = (Content) other;
            // Intrinsics.areEqual is true for two nulls and otherwise defers to equals, so a null
            // worldInfo or owner matches only another null.
            return Intrinsics.areEqual(this.worldInfo, state.worldInfo)
                    && Intrinsics.areEqual(this.worldOwnerInfo, state.worldOwnerInfo)
                    && Intrinsics.areEqual(this.recentVisitors, state.recentVisitors)
                    && Intrinsics.areEqual(this.otherWorld, state.otherWorld)
                    && this.isLoading == state.isLoading;
        }

        @Override
        public int hashCode() {
            int hashCode;
            WorldInfo worldInfo = this.worldInfo;
            int hashCode2 = (worldInfo == null ? 0 : worldInfo.hashCode()) * 31;
            OwnerInfo ownerInfo = this.worldOwnerInfo;
            // Folds the fields in equals order with multiplier 31, counting a null worldInfo or
            // owner as 0. With both null the result is 961·hash(recentVisitors) +
            // 31·hash(otherWorld), and the step below then adds 1 when isLoading is true.
            int result = (this.otherWorld.hashCode() + ((this.recentVisitors.hashCode() + ((hashCode2 + (ownerInfo == null ? 0 : ownerInfo.hashCode())) * 31)) * 31)) * 31;
            boolean loading = this.isLoading;
            if (loading) {
                hashCode = 1;
            } else {
                hashCode = 0;
            }
            return result + hashCode;
        }

        @Override
        public String toString() {
            return "Content(worldInfo=" + this.worldInfo + ", worldOwnerInfo=" + this.worldOwnerInfo + ", recentVisitors=" + this.recentVisitors + ", otherWorld=" + this.otherWorld + ", isLoading=" + this.isLoading + ')';
        }

        /**
         * Identifies the owner by an id and three strings, all four of which take part in
         * equality.
         */
        public static final class OwnerInfo {
            private final long id;
            private final String name;
            private final String nickname;
            private final String photoUrl;

            public OwnerInfo(long id, String name, String nickname, String photoUrl) {
                this.id = id;
                this.name = name;
                this.nickname = nickname;
                this.photoUrl = photoUrl;
            }

            public final long getId() {
                return this.id;
            }

            public final String getName() {
                return this.name;
            }

            public final String getNickname() {
                return this.nickname;
            }

            public final String getPhotoUrl() {
                return this.photoUrl;
            }

            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof OwnerInfo)) {
                    return false;
                }
                OwnerInfo info = (OwnerInfo) other;
                // Compares the id numerically first, then the three strings with null-safe
                // equality.
                return this.id == info.id
                        && Intrinsics.areEqual(this.name, info.name)
                        && Intrinsics.areEqual(this.nickname, info.nickname)
                        && Intrinsics.areEqual(this.photoUrl, info.photoUrl);
            }

            @Override
            public int hashCode() {
                // Computes ((Long.hashCode(id)·31 + name)·31 + nickname)·31 + photoUrl.
                // Long.hashCode XORs the high and low 32 bits, so id 1 contributes 1·31³ = 29791.
                return this.photoUrl.hashCode() + ((this.nickname.hashCode() + ((this.name.hashCode() + (Long.hashCode(this.id) * 31)) * 31)) * 31);
            }

            @Override
            public String toString() {
                return "OwnerInfo(id=" + this.id + ", name=" + this.name + ", nickname=" + this.nickname + ", photoUrl=" + this.photoUrl + ')';
            }
        }

        /**
         * Holds a world's title, template id, two flags, privacy type, thumbnail url, visitor
         * count, tags and the WorldAction list returned by getMenuItems.
         */
        public static final class WorldInfo {
            private final boolean isBuildingAllowed;
            private final boolean isCreatedByOwner;
            private final List<WorldAction> menuItems;
            private final WorldModel.PrivacyType privacyType;
            private final List<WorldTag> tags;
            private final String templateId;
            private final String thumbUrl;
            private final int visitorsCount;
            private final String worldTitle;

            public WorldInfo(String worldTitle, String templateId, boolean isBuildingAllowed, boolean isCreatedByOwner, WorldModel.PrivacyType privacyType, String thumbUrl, int visitorsCount, List<? extends WorldTag> tags, List<? extends WorldAction> menuItems) {
                this.worldTitle = worldTitle;
                this.templateId = templateId;
                this.isBuildingAllowed = isBuildingAllowed;
                this.isCreatedByOwner = isCreatedByOwner;
                this.privacyType = privacyType;
                this.thumbUrl = thumbUrl;
                this.visitorsCount = visitorsCount;
                // The unchecked casts only retype the wildcard lists; the same list objects are
                // stored, so any later change to them shows through getTags and getMenuItems.
                this.tags = (List<WorldTag>) tags;
                this.menuItems = (List<WorldAction>) menuItems;
            }

            public final List<WorldAction> getMenuItems() {
                return this.menuItems;
            }

            public final List<WorldTag> getTags() {
                return this.tags;
            }

            public final String getTemplateId() {
                return this.templateId;
            }

            public final String getThumbUrl() {
                return this.thumbUrl;
            }

            public final int getVisitorsCount() {
                return this.visitorsCount;
            }

            public final String getWorldTitle() {
                return this.worldTitle;
            }

            public final boolean isBuildingAllowed() {
                return this.isBuildingAllowed;
            }

            public final boolean isCreatedByOwner() {
                return this.isCreatedByOwner;
            }

            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof WorldInfo)) {
                    return false;
                }
                WorldInfo info = (WorldInfo) other;
                // Compares all nine fields; privacyType is an enum, so areEqual on it amounts to
                // an identity check.
                return Intrinsics.areEqual(this.worldTitle, info.worldTitle)
                        && Intrinsics.areEqual(this.templateId, info.templateId)
                        && this.isBuildingAllowed == info.isBuildingAllowed
                        && this.isCreatedByOwner == info.isCreatedByOwner
                        && Intrinsics.areEqual(this.privacyType, info.privacyType)
                        && Intrinsics.areEqual(this.thumbUrl, info.thumbUrl)
                        && this.visitorsCount == info.visitorsCount
                        && Intrinsics.areEqual(this.tags, info.tags)
                        && Intrinsics.areEqual(this.menuItems, info.menuItems);
            }

            @Override
            public int hashCode() {
                int hashCode;
                int hashCode2;
                // Starts the 31-multiplier chain with worldTitle and then templateId, and
                // continues in the same field order that equals uses.
                int hashCode3 = (this.templateId.hashCode() + (this.worldTitle.hashCode() * 31)) * 31;
                boolean buildingAllowed = this.isBuildingAllowed;
                boolean createdFlag = true;
                if (buildingAllowed) {
                    hashCode = 1;
                } else {
                    hashCode = 0;
                }
                int result = (hashCode3 + hashCode) * 31;
                boolean createdByOwner = this.isCreatedByOwner;
                // createdFlag starts true and is overwritten only when isCreatedByOwner is false,
                // so it always ends equal to isCreatedByOwner and contributes 1 or 0.
                if (!createdByOwner) {
                    createdFlag = createdByOwner;
                }
                hashCode2 = createdFlag ? 1 : 0;
                // privacyType contributes the enum's identity hash, which can differ between runs,
                // so the result can be compared only within one process.
                return this.menuItems.hashCode() + ((this.tags.hashCode() + ((Integer.hashCode(this.visitorsCount) + ((this.thumbUrl.hashCode() + ((this.privacyType.hashCode() + ((result + (hashCode2)) * 31))) * 31)) * 31)) * 31)) * 31;
            }

            @Override
            public String toString() {
                return "WorldInfo(worldTitle=" + this.worldTitle + ", templateId=" + this.templateId + ", isBuildingAllowed=" + this.isBuildingAllowed + ", isCreatedByOwner=" + this.isCreatedByOwner + ", privacyType=" + this.privacyType + ", thumbUrl=" + this.thumbUrl + ", visitorsCount=" + this.visitorsCount + ", tags=" + this.tags + ", menuItems=" + this.menuItems + ')';
            }
        }
    }
}
