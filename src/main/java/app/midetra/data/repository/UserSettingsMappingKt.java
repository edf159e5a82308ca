package app.midetra.data.repository;

import app.midetra.domain.model.UserSettings;

import org.jetbrains.annotations.NotNull;

import app.profile.Profile;
import proto.api.model.ProfileSettings;

public final class UserSettingsMappingKt {
   @NotNull
   public static final UserSettings toUserSettings(@NotNull Profile profile) {
      Object companion = UserSettings.Companion;
      ProfileSettings.Settings2 settings = profile.getSettings();
      ProfileSettings.Settings2.PrivacySettings privacy;
      d.c.c.a_2 showInPeople;
      boolean visible;
      if (settings != null && (privacy = settings.getPrivacy()) != null && (showInPeople = privacy.getShowInPeople()) != null) {
         visible = showInPeople.b();
      } else {
         visible = true;
      }

      UserSettings.Privacy userPrivacy = new UserSettings.Privacy(visible);
      return new UserSettings(userPrivacy);
   }
}
