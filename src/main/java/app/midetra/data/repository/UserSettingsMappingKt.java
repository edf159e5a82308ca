/*
 * Builds a domain UserSettings from a profile and carries over only the show-in-people visibility
 * flag.
 */
package app.midetra.data.repository;

import app.midetra.domain.model.UserSettings;

import org.jetbrains.annotations.NotNull;

import app.profile.Profile;
import app.settings.Settings;

public final class UserSettingsMappingKt {
   @NotNull
   public static final UserSettings toUserSettings(@NotNull Profile profile) {
      Object companion = UserSettings.Companion;
      Settings settings = profile.getSettings();
      Settings.PrivacySettings privacy;
      app.proto.wrapper.BoolValue showInPeople;
      boolean visible;
      // If any level is missing (settings, privacy or the wrapped flag), the user is visible by
      // default; only an explicit false value hides them.
      if (settings != null && (privacy = settings.getPrivacy()) != null && (showInPeople = privacy.getShow_in_people()) != null) {
         visible = showInPeople.getValue();
      } else {
         visible = true;
      }

      UserSettings.Privacy userPrivacy = new UserSettings.Privacy(visible);
      return new UserSettings(userPrivacy);
   }
}
