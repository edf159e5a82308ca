/*
 * Immutable value holding an avatar's combined id, asset id, image URL, PCA URL and update time.
 * Instances come either from the public constructor, which stores its arguments as given, or from
 * Companion.fromSkin, which maps a CustomSkinData through the private constructor.
 */
package app.midetra.data.model;

import app.midetra.formatting.AvatarIds;
import app.profile.CustomSkinData;

public final class AvatarData2 {
    /**
     * The only route from outside the class to the private skin-mapping constructor.
     */
    public static final AvatarDataCompanion Companion = new AvatarDataCompanion();

    // Builds an instance from an all-default skin; the result is not kept.
    static {
        new AvatarData2(new CustomSkinData());
    }

    private final String id;
    private final String assetId;
    private final String imageUrl;
    private final String pcaUrl;
    private final long updateTimestamp;

    private AvatarData2(CustomSkinData customSkinData) {
        // id is AvatarIds.combineIds of the avatar id and the skin id, assetId keeps the avatar id
        // alone, and the photo and face-mesh URLs become imageUrl and pcaUrl.
        this(AvatarIds.combineIds(customSkinData.getAvatar_id(), customSkinData.getSkin_id()), customSkinData.getAvatar_id(), customSkinData.getPhoto_url(), customSkinData.getFace_mesh_url(), customSkinData.getUpdated_timestamp());
    }

    public AvatarData2(String id, String assetId, String imageUrl, String pcaUrl, long updateTimestamp) {
        this.id = id;
        this.assetId = assetId;
        this.imageUrl = imageUrl;
        this.pcaUrl = pcaUrl;
        this.updateTimestamp = updateTimestamp;
    }

    public static final class AvatarDataCompanion {
        private AvatarDataCompanion() {
        }

        public final AvatarData2 fromSkin(CustomSkinData customSkinData) {
            return new AvatarData2(customSkinData);
        }
    }

    public final String getAssetId() {
        return this.assetId;
    }

    public final String getId() {
        return this.id;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final String getPcaUrl() {
        return this.pcaUrl;
    }

    public final long getUpdateTimestamp() {
        return this.updateTimestamp;
    }

    @Override
    public String toString() {
        // The label printed is AvatarData, not the class name AvatarData2.
        return "AvatarData(id=" + this.id + ", assetId=" + this.assetId + ", imageUrl=" + this.imageUrl + ", pcaUrl=" + this.pcaUrl + ", updateTimestamp=" + this.updateTimestamp + ")";
    }
}
