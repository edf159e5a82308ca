package app.midetra.data.model;

import app.profile.CustomSkinData;

public final class AvatarDataMappingKt {
    /**
     * Reverses fromSkin: the skin's own id goes to the skin-id slot and assetId, the avatar id, to
     * the avatar-id slot.
     */
    public static final CustomSkinData toCustomSkinData(AvatarData2 avatarData) {
        return new CustomSkinData(avatarData.getId(), avatarData.getAssetId(), avatarData.getImageUrl(), avatarData.getPcaUrl(), avatarData.getUpdateTimestamp(), okio.ByteString.EMPTY);
    }
}
