/*
 * Handles the broadcast sent after the user picks a target in a share chooser, and records which
 * app was chosen. It requires the chosen component extra and throws if it is absent. It reads the
 * source screen and content type from string extras and tracks a sharing event only when both of
 * those and the package name are all present.
 */
package app.midetra;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.analytics.AnalyticsEvent;
import app.analytics.EventTracker2;

public final class SharingBroadcastReceiver extends BroadcastReceiver {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Parcelable parcelableExtra = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
        if (parcelableExtra == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ComponentName componentName = (ComponentName) parcelableExtra;
        String sourceScreen = intent.getStringExtra("source_screen_key");
        String contentType = intent.getStringExtra("content_type_key");
        String packageName = componentName.getPackageName();
        // A missing extra silently skips tracking rather than sending a partial event.
        if (!(sourceScreen == null || contentType == null || packageName == null)) {
            EventTracker2.track(new AnalyticsEvent.SharingContentEvent(sourceScreen, contentType, packageName));
        }
    }
}
