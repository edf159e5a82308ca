package app.midetra.data;

import kotlinx.coroutines.flow.Flow;

/**
 * Key-value user preferences. The getters and setters are synchronous; only the region
 * can also be observed as a Flow.
 */
public interface AppSettings extends Syncable {
    float getKeyboardHeight();

    void setKeyboardHeight(float height);

    String getRegion();

    void setSavedPhone(String phone);

    boolean isAuthorized();

    void setNewUser(boolean newUser);

    boolean isStickersBoardShown();

    void setAvatarsBannerShown(boolean shown);

    boolean isStickerPreviewExplained();

    void setStickerPreviewExplained(boolean explained);

    boolean isAssetsVerified();

    void setCreateWorldExplained(boolean explained);

    boolean isAvatarsBannerShown();

    void setAssetsVerified(boolean verified);

    boolean isNewUser();

    void setDeveloper(boolean developer);

    boolean isDeveloper();

    void setStickersBoardShown(boolean shown);

    /**
     * The phone may be empty or absent before a first sync; the interface does not say which.
     */
    String getSavedPhone();

    void setRegion(String region);

    long getCallUnlockTime();

    void setCallUnlockTime(long time);

    Flow<String> observeRegion();
}
