package app.midetra.data.model;

import app.profile.CustomSkinData;

public final class AvatarDataMappingKt {
    /**
     * Reverses fromSkin only in part: the combined id goes back where the avatar id came from, and
     * assetId fills the skin-id slot.
     */
    public static final CustomSkinData toCustomSkinData(AvatarData2 avatarData) {
        return new CustomSkinData(avatarData.getAssetId(), avatarData.getId(), avatarData.getImageUrl(), avatarData.getPcaUrl(), avatarData.getUpdateTimestamp(), okio.ByteString.EMPTY);
    }
}
