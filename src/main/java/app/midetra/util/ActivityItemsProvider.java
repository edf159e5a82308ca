/*
 * Supplies the sign-in options shown on an activity: a Google client bound to that activity and an
 * Apple client, built fresh on each call.
 */
package app.midetra.util;

import android.app.Activity;

import java.util.Arrays;
import java.util.List;

import app.midetra.util.providers.ActivityItemsSource;

public final class ActivityItemsProvider implements ActivityItemsSource {
   public List<SignInProvider> getItems(Activity activity) {
      // Arrays.asList gives a fixed-size list, so callers cannot add or remove providers from it.
      return Arrays.asList(new SignInProvider[]{new GoogleSignInClient(activity), new AppleSignInClient()});
   }
}
