package app.midetra.data;

import kotlinx.coroutines.flow.Flow;

/**
 * Key-value user preferences. The getters and setters are synchronous; only the preferred language
 * can also be observed as a Flow.
 */
public interface AppSettings extends Syncable {
    float getVolume();

    void setVolume(float f);

    String getPreferredLanguage();

    void setPreferredLanguage(String str);

    boolean isDarkMode();

    void setDarkMode(boolean z);

    boolean isNotificationsEnabled();

    void setNotificationsEnabled(boolean z);

    boolean isSoundEnabled();

    void setSoundEnabled(boolean z);

    boolean isHapticsEnabled();

    void setHapticsEnabled(boolean z);

    boolean isAnalyticsEnabled();

    void setAnalyticsEnabled(boolean z);

    boolean isAdsDisabled();

    void setAdsDisabled(boolean z);

    boolean isOnboardingDone();

    void setOnboardingDone(boolean z);

    /**
     * The token may be empty or absent before a first sync; the interface does not say which.
     */
    String getLastSyncToken();

    void setLastSyncToken(String str);

    long getLastOpenedTime();

    void setLastOpenedTime(long j);

    Flow<String> observePreferredLanguage();
}
